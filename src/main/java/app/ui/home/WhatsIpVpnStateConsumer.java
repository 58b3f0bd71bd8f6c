/*
 * Event-bus consumer that passes each event object to WhatsIPFragment.onVpnStateChanged. onError
 * hands the throwable to ErrorReporter with this consumer as the source, so the fragment is never
 * called for errors.
 */
package app.ui.home;

import app.vpn.core.common.network.event.ErrorReporter;
import app.vpn.core.common.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.home.WhatsIPFragment;

public final class WhatsIpVpnStateConsumer implements EventBus.ErrorConsumer {

    private final WhatsIPFragment fragment;

    public WhatsIpVpnStateConsumer(final WhatsIPFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object object) {

        fragment.onVpnStateChanged(object);
    }

    @Override
    public void onError(Throwable t) {

        ErrorReporter.report(this, t);
    }
}
