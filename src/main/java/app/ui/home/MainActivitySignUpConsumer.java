package app.ui.home;

import app.vpn.core.common.network.event.ErrorReporter;
import app.vpn.core.common.network.event.EventBus;

import com.valtavo.master.iranvpn.ui.home.MainActivity;

/**
 * Passes each event object to onSignUp on the activity; errors go to ErrorReporter rather than
 * propagating.
 */
public final class MainActivitySignUpConsumer implements EventBus.ErrorConsumer {

    private final MainActivity activity;

    public MainActivitySignUpConsumer(final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void accept(final Object object) {

        activity.onSignUp(object);
    }

    @Override
    public void onError(Throwable t) {

        ErrorReporter.report(this, t);
    }
}
