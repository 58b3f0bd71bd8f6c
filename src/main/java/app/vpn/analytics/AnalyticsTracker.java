/*
 * Sends analytics events and screen views to Firebase Analytics through one shared instance.
 * initialize must run first to obtain the Firebase handle; until it succeeds, both log methods
 * return without doing anything. Each log call wraps a single key/value pair in a Bundle built by
 * StringHelper.bundleOf.
 */
package app.vpn.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.StringHelper;

public class AnalyticsTracker {
    public static AnalyticsTracker instance = new AnalyticsTracker();
    public FirebaseAnalytics firebase;

    public void initialize(Context context) {
        try {
            firebase = FirebaseAnalytics.getInstance(context);
        } catch (Throwable noFirebaseApp) {
            // Without a Firebase project, firebase stays null and every log call does nothing.
        }
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null)
            instance = new AnalyticsTracker();
        return instance;
    }

    public void logScreen(Activity activity, String event) {
        if (firebase == null)
            return;
        Bundle bundle = StringHelper.bundleOf("event", event);
        // Every screen view is also logged as an event named "any_vpn" whose "event" parameter
        // carries the same screen name.
        firebase.logEvent("any_vpn", bundle);
        firebase.setCurrentScreen(activity, event, null);
    }

    public void logEvent(String eventName, String key, String value) {
        if (firebase == null)
            return;
        Bundle bundle = StringHelper.bundleOf(key, value);
        firebase.logEvent(eventName, bundle);
    }
}
