/*
 * Event-bus consumer that forwards each event object unchanged to
 * ConnectFragment.updateLayoutClickable. onError passes the throwable to ErrorReporter with this
 * consumer as the source, so errors never reach the fragment.
 */
package app.ui.home;

import app.vpn.core.common.network.event.ErrorReporter;
import app.vpn.core.common.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.home.ConnectFragment;

public final class ConnectFragmentConsumer implements EventBus.ErrorConsumer {

    private final ConnectFragment fragment;

    public ConnectFragmentConsumer(final ConnectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object object) {

        fragment.updateLayoutClickable(object);
    }

    @Override
    public void onError(Throwable t) {

        ErrorReporter.report(this, t);
    }
}
