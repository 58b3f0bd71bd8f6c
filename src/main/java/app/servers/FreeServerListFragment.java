package app.servers;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

/**
 * ServerListFragment variant for tab 0, listing server type 2 (free).
 */
public class FreeServerListFragment extends ServerListFragment {
    @Override
    public int getTabPosition() {
        return 0;
    }
    @Override
    public int getServerType() {
        return 2;
    }
}
