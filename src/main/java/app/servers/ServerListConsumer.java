package app.servers;

import app.vpn.network.event.ErrorReporter;
import app.vpn.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

/**
 * Forwards events to the fragment's onEvent. Errors go to ErrorReporter with this consumer as the
 * source.
 */
public final class ServerListConsumer implements EventBus.ErrorConsumer {
    private final ServerListFragment fragment;

    @Override
    public void onError(Throwable thr) {
        ErrorReporter.onError(this, thr);
    }

    public final void accept(Object obj) {
        this.fragment.onEvent(obj);
    }

    public ServerListConsumer(ServerListFragment fragment) {
        this.fragment = fragment;
    }
}
