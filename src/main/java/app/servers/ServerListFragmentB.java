package app.servers;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

/**
 * ServerListFragment variant with mode 1 and a span count of 1.
 */
public class ServerListFragmentB extends ServerListFragment {
    @Override
    public int getMode() {
        return 1;
    }
    @Override
    public int getSpanCount() {
        return 1;
    }
}
