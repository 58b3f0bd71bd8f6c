/*
 * Drives the home screen and the screens reached from it, using ScreensTest's helpers (home, open,
 * loadServers) and the local server. Before each test it runs ScreensTest's clicksEnabled. After
 * each test it disconnects and waits up to 10 s, so the next test starts unconnected. One test
 * swaps AppHelper.httpClient for slowed and failing clients and puts the original back in a
 * finally block. Other tests age the first-use time through ageFirstUse, so that the home screen
 * asks for a rating.
 */
package com.valtavo.master.iranvpn.ui;

import static com.valtavo.master.iranvpn.ui.ScreensTest.home;
import static com.valtavo.master.iranvpn.ui.ScreensTest.loadServers;
import static com.valtavo.master.iranvpn.ui.ScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.ui.home.MainActivity;
import com.valtavo.master.iranvpn.ui.home.TestConnectionFragment;
import com.valtavo.master.iranvpn.ui.home.WhatsIPFragment;
import com.valtavo.master.iranvpn.ui.questions.FAQActivity;
import com.valtavo.master.iranvpn.ui.settings.SettingsActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.ui.home.ConnectPresenter;
import app.vpn.config.AppPrefs;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The home screen's own panels and the screens of its drawer, the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * A wide bound for waits on network and ads, so a loaded machine does not fail them.
     */
    private static final Duration WAIT = Duration.ofSeconds(60);

    @Before
    public void clicksEnabled() {
        new ScreensTest().clicksEnabled();
    }

    @After
    public void disconnect() {
        VpnManager.instance.disconnect();
        // The result is not asserted; a slow disconnect only shortens the wait.
        Runs.until(() -> !VpnManager.instance.isConnected(), Duration.ofSeconds(10));
    }

    @Test
    public void homeShowsLocationTitleAndTheConnectionTestsLatencyOrItsError() {
        loadServers();
        MainActivity home = home();
        FragmentManager fragments = home.getSupportFragmentManager();
        WhatsIPFragment whatsIp = (WhatsIPFragment) fragments.findFragmentById(R.id.home_whats_ip);
        // The title is built from the same string resource and country name, so it matches in any
        // locale.
        String title = home.getString(R.string.local_location, ServerManager.instance.getCountryName("IR"));
        assertTrue(Runs.until(() -> title.contentEquals(whatsIp.tvLocationTitle.getText()), WAIT));

        // a reply that takes 300 ms shows at least that, read as soon as it arrives
        TestConnectionFragment test = (TestConnectionFragment) fragments.findFragmentById(R.id.home_test_connection);
        OkHttpClient client = AppHelper.httpClient;
        // Each request sleeps 300 ms before proceeding, so the latency shown must be at least 300.
        AppHelper.httpClient = client.newBuilder().addInterceptor(chain -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build();
        test.btnLayout.performClick();
        // The progress bar is visible right after the click, before any reply.
        assertEquals(View.VISIBLE, test.progressBar.getVisibility());
        long end = System.nanoTime() + WAIT.toNanos();
        // Only the main looper is idled, without Runs' 50 ms steps, so the title is read as soon
        // as the result is posted.
        while (!test.tvCheckTitle.getText().toString().startsWith("Connection works (") && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Strips every non-digit: a title reading "Connection works (312 ms)" gives 312.
        long shown = Long.parseLong(test.tvCheckTitle.getText().toString().replaceAll("\\D", ""));
        assertTrue(shown + " ms", shown >= 300 && shown < WAIT.toMillis());
        assertEquals(View.GONE, test.progressBar.getVisibility());
        assertEquals(View.VISIBLE, test.tvCheckBtn.getVisibility());

        // Every request now fails with an IOException, which the fragment turns into its error
        // title.
        AppHelper.httpClient = client.newBuilder().addInterceptor(chain -> {
            throw new IOException("network unreachable");
        }).build();
        try {
            test.tvCheckTitle.performClick();
            String error = home.getString(R.string.connection_test_error, "fail to connect www.google.com");
            assertTrue(Runs.until(() -> error.contentEquals(test.tvCheckTitle.getText()), WAIT));
            assertEquals(View.GONE, test.progressBar.getVisibility());
        } finally {
            // Restores the original client for later tests even when an assertion fails.
            AppHelper.httpClient = client;
        }
    }

    @Test
    public void connectReportShowsTheServerElapsedTimeTrafficAndItsAd() {
        loadServers();
        // Selects the Frankfurt entry among the type-2 servers; without one, the selection stays
        // unchanged and the checks below fail.
        for (ServerInfo server : ServerManager.instance.getServersByType(2)) {
            if ("Frankfurt".equals(server.getCity())) {
                ServerManager.instance.saveSelectedServer(server);
            }
        }
        // The start time is 3,661,000 ms in the past: 3,600 + 60 + 1 s is 1 h 1 m 1 s, hence "01h
        // 01m 01s ".
        AppHelper.savePreference("app.vpn.start.time", SystemClock.elapsedRealtime() - 3_661_000L);
        Application app = RuntimeEnvironment.getApplication();
        ConnectReportActivity report = open(ConnectReportActivity.class,
                new Intent(app, ConnectReportActivity.class).putExtra("EXTRA_CONNECT", true));
        assertEquals("Germany", report.tvCountryName.getText().toString());
        assertEquals("Frankfurt", report.tvServerIp.getText().toString());
        assertEquals("01h 01m 01s ", report.tvConnectTime.getText().toString());
        // Traffic lines start with ↓ for download and ↑ for upload.
        assertTrue(report.tvDataDownload.getText().toString().startsWith("\u2193"));
        assertTrue(report.tvDataUpload.getText().toString().startsWith("\u2191"));
        ViewGroup ad = report.findViewById(R.id.nativeAdLayout).findViewById(R.id.ad_native_container);
        // The native ad is loaded asynchronously, so the test waits until the container has a
        // child.
        assertTrue(Runs.until(() -> ad.getChildCount() > 0, WAIT));
        report.onBackPressed();
        assertTrue(report.isFinishing());
        // Leaving by back must stop the traffic timer and set it to null.
        assertEquals(null, report.trafficTimer);
    }

    @Test
    public void settingsAreSavedOnLeavingAndAutoConnectConnectsTheNextHomeScreen() {
        loadServers();
        MainActivity home = home();
        home.navView.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        // The settings item starts SettingsActivity, which is built here from that same Intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        SettingsActivity settings = controller.get();
        assertFalse(settings.connectVpnStartsBtn.isChecked() || settings.switchNotification.isChecked());
        settings.connectVpnStartsBtn.performClick();
        settings.switchNotification.performClick();
        // Clicking alone does not save the switches; they are written when the screen is left, as
        // checked after destroy().
        assertFalse(AppPrefs.isStartConnectVpn());

        settings.tvAboutUs.performClick();
        AboutActivity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("Version 1.0 (build 1)", about.aboutVer.getText().toString());
        about.privacy.performClick();
        PrivateActivity privacy = open(PrivateActivity.class, shadowOf(about).getNextStartedActivity());
        String page = "http://www.app-site.example/privacy/";
        assertEquals(page, shadowOf(privacy.webView).getLastLoadedUrl());
        assertTrue(privacy.loadingDialog.isShowing());
        // The loading dialog stays until onPageFinished, which is called here by hand because no
        // page really loads.
        shadowOf(privacy.webView).getWebViewClient().onPageFinished(privacy.webView, page);
        assertFalse(privacy.loadingDialog.isShowing());

        // Leaving settings saves both switches; a new home screen then reads auto-connect and
        // starts connecting.
        controller.pause().stop().destroy();
        assertTrue(AppPrefs.isStartConnectVpn());
        assertTrue(AppHelper.readAppPreference("app.notification.flag", false));
        assertEquals(2, ((ConnectPresenter) home().getPresenter()).connectionState);
    }

    @Test
    public void faqFromTheDrawerExpandsEveryQuestionToItsAnswer() {
        MainActivity home = home();
        home.navView.getMenu().performIdentifierAction(R.id.nav_faq, 0);
        FAQActivity faq = open(FAQActivity.class, shadowOf(home).getNextStartedActivity());
        String[] questions = faq.getResources().getStringArray(R.array.faq_question);
        String[] answers = faq.getResources().getStringArray(R.array.faq_answer);
        ExpandableListView list = faq.faqListView;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(questions.length, adapter.getGroupCount());
        // Going from last to first, each expansion adds rows only below the groups still to check,
        // so their flat positions do not shift.
        for (int i = questions.length - 1; i >= 0; i--) {
            View question = adapter.getGroupView(i, false, null, list);
            assertEquals(questions[i], text(question));
            assertFalse(list.isGroupExpanded(i));
            list.performItemClick(question, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
            assertTrue(list.isGroupExpanded(i));
            // Child 0 of each group is its answer row.
            assertEquals(answers[i], text(adapter.getChildView(i, 0, true, null, list)));
        }
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.faq_textview)).getText().toString();
    }

    private static void ageFirstUse(int days) {
        // One extra second puts the first use strictly past the given number of days.
        AppPrefs.saveFirstUsedTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - 1000);
    }

    @Test
    public void backAfterTwoDaysAsksForARatingAndLaterClosesTheHome_drawerSendsFeedbackAndShares() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = home();
        home.navView.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // The feedback mail is started through the application, while sharing starts from the home
        // activity.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppHelper.getDeviceInfo()));
        home.navView.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        ageFirstUse(2);
        // After two days of use, back is consumed and opens the rating screen for a result instead
        // of closing the home screen.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(272, ask.requestCode);
        RateUsActivity rate = open(RateUsActivity.class, ask.intent);
        // Opened from back, the rating screen hides its feedback button.
        assertEquals(View.GONE, rate.feedbackBtn.getVisibility());
        rate.rateNextBtn.performClick();
        assertTrue(rate.isFinishing());
        assertFalse(home.isFinishing());
        // Feeding the rating screen's result back to the home screen makes the home screen finish.
        shadowOf(home).receiveResult(ask.intent, shadowOf(rate).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateOnResumeOffersFeedbackAndRating_thenBackOpensTheExitScreenWithItsAd() {
        loadServers();
        Application app = RuntimeEnvironment.getApplication();
        ageFirstUse(3);
        MainActivity home = home();
        // After three days of use, showing the home screen starts the rating screen on its own.
        Intent ask = shadowOf(home).getNextStartedActivity();
        RateUsActivity rate = open(RateUsActivity.class, ask);
        rate.feedbackBtn.performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals("mailto:support@app-mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppHelper.getDeviceInfo()));
        assertTrue(rate.isFinishing());

        // Reopens the rating screen from the same Intent to try its rate button.
        RateUsActivity again = open(RateUsActivity.class, ask);
        again.rateBtn.performClick();
        assertTrue(again.isFinishing());
        assertTrue(AppHelper.readAppPreference("rate_app", false));

        // The first use is aged again before pressing back; with the app already rated, back
        // closes the home screen and starts the exit screen.
        ageFirstUse(3);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        ExitActivity exit = open(ExitActivity.class, shadowOf(home).getNextStartedActivity());
        // adContainer may still be null while the exit screen sets up, so the wait checks it
        // first.
        assertTrue(Runs.until(() -> exit.adContainer != null && exit.adContainer.getChildCount() > 0, WAIT));
    }
}
