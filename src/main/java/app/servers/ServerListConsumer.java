package app.servers;

import app.vpn.core.common.network.event.ErrorReporter;
import app.vpn.core.common.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

/**
 * Forwards events to the fragment's onRefreshEvent. Errors go to ErrorReporter with this consumer as the
 * source.
 */
public final class ServerListConsumer implements EventBus.ErrorConsumer {
    private final ServerListFragment fragment;

    @Override
    public void onError(Throwable thr) {
        ErrorReporter.report(this, thr);
    }

    public final void accept(Object obj) {
        this.fragment.onRefreshEvent(obj);
    }

    public ServerListConsumer(ServerListFragment fragment) {
        this.fragment = fragment;
    }
}
