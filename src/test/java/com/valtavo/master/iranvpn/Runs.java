package com.valtavo.master.iranvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the app run as on a phone: the main looper and its own threads (network, VPN engines) together. */
public final class Runs {

    private Runs() {
    }

    /** Runs the main looper and the app's threads for the given time. */
    public static void run(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs until the condition holds, for at most the given time of the machine's clock (a loaded machine
     * runs the app's own threads slower; the looper's clock goes on meanwhile); false when it never did.
     */
    public static boolean until(BooleanSupplier condition, Duration atMost) {
        long end = System.nanoTime() + atMost.toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            run(Duration.ofMillis(50));
        }
        return true;
    }

    /** The next screen the activity started, waiting up to 30 s for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, Duration.ofSeconds(30));
        if (next[0] == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
        }
        return next[0];
    }
}
