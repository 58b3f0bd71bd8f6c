package app.vpn.core.common.network.event;

import android.util.Log;

/**
 * Logs errors that reach an event consumer.
 */
public final class ErrorReporter {

    public static void report(Object source, Throwable t) {
        Log.e("EventBus", String.valueOf(source), t);
    }
}
