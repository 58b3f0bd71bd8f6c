/*
 * Tests how install referrers reach the server: through the INSTALL_REFERRER broadcast extra, or
 * through the Play Store's referrer service when that store is present. The tests check both
 * uploads through TestApp.server.referrers and force an upload to fail through
 * TestApp.server.failing. A referrer not yet uploaded waits under the PENDING preference, which
 * holds an empty string once an upload succeeds. A last test drives a screen and an event through
 * AnalyticsTracker with no Firebase project.
 */
package com.valtavo.master.iranvpn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.TestApp;
import com.valtavo.master.iranvpn.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.vpn.analytics.AnalyticsTracker;
import app.vpn.network.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    /**
     * Holds a referrer not yet uploaded; after a successful upload it reads as an empty string.
     */
    private static final String PENDING = "app.install.referer";

    private static Intent installBroadcast(String referrer) {
        // Callers pass the referrer URL-encoded (%3D, %26); the tests expect the uploaded form
        // decoded.
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
    }

    @Test
    public void installBroadcastUploadsTheReferrerAndClearsThePendingOne() {
        Application app = RuntimeEnvironment.getApplication();
        // An older pending referrer is seeded to show that the broadcast's upload leaves the key
        // emptied.
        AppHelper.savePreference(PENDING, "utm_source=earlier");
        app.sendBroadcast(installBroadcast("utm_source%3Dbroadcast%26utm_medium%3Dcpc"));

        assertTrue(Runs.until(() -> TestApp.server.referrers.contains("utm_source=broadcast&utm_medium=cpc"),
                Duration.ofSeconds(20)));
        // The default "x" makes a missing key fail; only a stored empty string passes.
        assertTrue(Runs.until(() -> "".equals(AppHelper.readAppPreference(PENDING, "x")), Duration.ofSeconds(5)));
    }

    /**
     * A Play Store new enough to serve the Install Referrer API, its referrer service as the phone has it:
     * the receiver asks the service instead of reading the extra; a failed upload stays pending and is sent
     * at the next start.
     */
    @Test
    public void newPlayStoreIsAskedThroughTheApiAndAFailedUploadIsResentAtNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        // Robolectric binds a service only when the package, the service component with its intent
        // filter, and the bound binder are all registered, as the next lines do.
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        Intent bind = new Intent(action).setComponent(service);
        // Binding with exactly this Intent returns the stub, whose c() answers with the referrer
        // and its click and install seconds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source=store-api");
                        details.putLong("referrer_click_timestamp_seconds", 1500);
                        details.putLong("install_begin_timestamp_seconds", 1520);
                        return details;
                    }
                });
        // The upload joins the service's referrer with its click and install seconds as query
        // parameters.
        String sent = "utm_source=store-api&clickSeconds=1500&installSeconds=1520";

        // The finally block removes the failure even when an assertion throws, since the set is
        // shared with later tests.
        TestApp.server.failing.add("/s/gpch");
        try {
            app.sendBroadcast(installBroadcast("utm_source%3Dextra-not-read"));
            // The failed upload is detected through the VPN_REF log line "up: fail".
            assertTrue(Runs.until(() -> ShadowLog.getLogsForTag("VPN_REF").stream()
                    .anyMatch(log -> log.msg.equals("up: fail")), Duration.ofSeconds(20)));
        } finally {
            TestApp.server.failing.remove("/s/gpch");
        }
        // After the failure nothing reached the server, but the full string waits as the pending
        // referrer.
        assertFalse(TestApp.server.referrers.contains(sent));
        assertEquals(sent, AppHelper.readAppPreference(PENDING, ""));

        // Runs the pending-referrer step that happens at the next start, this time with the server
        // answering.
        InstallReferrerReceiver.restorePendingReferrer(app);
        assertTrue(Runs.until(() -> TestApp.server.referrers.contains(sent), Duration.ofSeconds(20)));
        assertTrue(Runs.until(() -> "".equals(AppHelper.readAppPreference(PENDING, "x")), Duration.ofSeconds(5)));
        // The broadcast's own extra was never uploaded, since the service path replaces it.
        assertFalse(TestApp.server.referrers.contains("utm_source=extra-not-read"));
    }

    /** The real firebase-analytics with no Firebase project: each screen logs its steps, events log, nothing throws. */
    @Test
    public void analyticsWithoutFirebaseProjectLeavesScreensAndEventsWorking() {
        // The firebase field must be set even though no Firebase project exists.
        assertNotNull(AnalyticsTracker.getInstance().firebase);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        AnalyticsTracker.getInstance().logEvent("vpn_limit_cap", "rx", "1024");
        // The full lifecycle and the event must complete without throwing; there is nothing else
        // to assert.
        screen.pause().stop().destroy();
        Runs.run(Duration.ofMillis(500));
    }
}
