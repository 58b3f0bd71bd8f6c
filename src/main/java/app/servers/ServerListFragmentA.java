package app.servers;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

/**
 * ServerListFragment variant with mode 0 and a span count of 2.
 */
public class ServerListFragmentA extends ServerListFragment {
    @Override
    public int getMode() {
        return 0;
    }
    @Override
    public int getSpanCount() {
        return 2;
    }
}
