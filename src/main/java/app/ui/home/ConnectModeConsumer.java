/*
 * Event-bus consumer that passes each event object to ConnectModeFragment.updateEnabledState.
 * Errors go to ErrorReporter with this consumer as the source, never to the fragment.
 */
package app.ui.home;

import app.vpn.core.common.network.event.ErrorReporter;
import app.vpn.core.common.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.home.ConnectModeFragment;

public final class ConnectModeConsumer implements EventBus.ErrorConsumer {

    private final ConnectModeFragment fragment;

    public ConnectModeConsumer(final ConnectModeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object object) {

        fragment.updateEnabledState(object);
    }

    @Override
    public void onError(Throwable t) {

        ErrorReporter.report(this, t);
    }
}
