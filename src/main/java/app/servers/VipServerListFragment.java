package app.servers;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

/**
 * ServerListFragment variant for tab 1, listing server type 1 (VIP).
 */
public class VipServerListFragment extends ServerListFragment {
    @Override
    public int getTabPosition() {
        return 1;
    }
    @Override
    public int getServerType() {
        return 1;
    }
}
