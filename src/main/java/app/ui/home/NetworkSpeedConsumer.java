/*
 * Event-bus consumer that forwards each event object to NetworkSpeedFragment.onVpnStateChanged.
 * onError sends the throwable to ErrorReporter with this consumer as the source, so errors never
 * reach the fragment.
 */
package app.ui.home;

import app.vpn.core.common.network.event.ErrorReporter;
import app.vpn.core.common.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.home.NetworkSpeedFragment;

public final class NetworkSpeedConsumer implements EventBus.ErrorConsumer {

    private final NetworkSpeedFragment fragment;

    public NetworkSpeedConsumer(final NetworkSpeedFragment fragment) {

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
