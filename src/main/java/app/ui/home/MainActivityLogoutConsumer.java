/*
 * Event-bus consumer that passes each event object unchanged to MainActivity.onLogout. onError
 * reports the throwable through ErrorReporter with this consumer as the source, so the activity is
 * never called for errors.
 */
package app.ui.home;

import app.vpn.core.common.network.event.ErrorReporter;
import app.vpn.core.common.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.home.MainActivity;

public final class MainActivityLogoutConsumer implements EventBus.ErrorConsumer {

    private final MainActivity activity;

    public MainActivityLogoutConsumer(final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void accept(final Object object) {

        activity.onLogout(object);
    }

    @Override
    public void onError(Throwable t) {

        ErrorReporter.report(this, t);
    }
}
