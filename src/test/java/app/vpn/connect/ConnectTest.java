package app.vpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.view.View;

import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.home.ConnectModeFragment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.Locale;

import app.vpn.VpnConnector;
import app.vpn.config.ServerInfo;
import com.valtavo.master.iranvpn.TestApp;
import com.valtavo.master.iranvpn.core.PlaceHolderService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import app.vpn.config.AppPrefs;
import app.vpn.connection.VpnConnection;
import app.vpn.connection2.Ikev2Connector;
import okhttp3.OkHttpClient;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.ui.AdvancedNativeAdActivity;
import com.valtavo.master.iranvpn.ui.ConnectReportActivity;
import com.valtavo.master.iranvpn.ui.home.ConnectFragment;
import com.valtavo.master.iranvpn.ui.home.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import app.vpn.core.common.network.event.EventBus;
import app.vpn.network.AppHelper;

/**
 * Connecting from the home screen's button, through the engine stand-ins to the server stand-in's ports,
 * and the rules on that path (limits, VIP, server and app switches, the connection log, the placeholder).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private static final Duration WAIT = Duration.ofSeconds(30);
    private ActivityController<MainActivity> homeScreen;
    private MainActivity home;
    private final List<Object> states = new CopyOnWriteArrayList<>();

    /** The home screen in the given mode, with the server list loaded the app's way. */
    private ConnectFragment home(int mode) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppHelper.savePreference("vpn.mode", mode);
        // a phone that has not yet given this app VPN consent
        ShadowVpnService.setPrepareResult(new Intent());
        assertTrue(Runs.until(() -> VpnManager.instance.requestUpdate(null), WAIT));
        assertTrue(Runs.until(() -> !VpnManager.instance.updating, Duration.ofSeconds(60)));
        // the start's configInfo poll: limits and VIP config
        assertTrue(Runs.until(() -> AppHelper.readAppPreference("app.vpn.loadcfg.time", 0L) > 0, WAIT));
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        home = homeScreen.get();
        EventBus.instance.subscribe("vpn_state", new EventBus.ErrorConsumer() {
            public void accept(Object o) {
                states.add(o);
            }

            public void onError(Throwable t) {
            }
        });
        return (ConnectFragment) home.getSupportFragmentManager().findFragmentById(R.id.connect_fragment);
    }

    /** Answers the VPN consent screen as a phone would: granted, and not asked again. */
    private static void grantConsent(Activity activity, int request) {
        answer(activity, request, Activity.RESULT_OK, null);
        ShadowVpnService.setPrepareResult(null);
    }

    /** The screen the activity started for this request returns the result with the data. */
    private static void answer(Activity activity, int request, int result, Intent data) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        assertTrue(Runs.until(() -> (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && asked[0].requestCode == request, WAIT));
        shadowOf(activity).receiveResult(asked[0].intent, result, data);
    }

    /** Picks a server on the server list screen. */
    private void choose(ConnectFragment connect, ServerInfo server) {
        Runs.run(Duration.ofMillis(100));  // ButterKnife takes one click per frame
        connect.serverRegionLayout.performClick();
        answer(home, 256, Activity.RESULT_OK, new Intent().putExtra("COUNTRY_FLAG_EXTRA", server.id));
    }

    /** Runs the app's scheduled task once, as when its period has passed. */
    private static void elapse(ScheduledThreadPoolExecutor executor, ScheduledFuture<?> task) {
        executor.remove((Runnable) task);
        ((Runnable) task).run();
        executor.remove((Runnable) task);
        Runs.run(Duration.ofMillis(200));
    }

    private static VpnConnector openVpn() {
        return (VpnConnector) VpnManager.instance.connections[0];
    }

    /** Clicks connect, answers the consent when asked, and waits until connected. */
    private void connect(ConnectFragment connect, int request) {
        states.clear();
        connect.connectButton.connectBtn.performClick();
        if (request >= 0) {
            grantConsent(home, request);
        }
        assertTrue(Runs.until(() -> VpnManager.instance.isConnected() && connect.connectButton.ivConnect.isSelected(), WAIT));
    }

    /** Clicks the button while connected and waits until the UI has heard the drop. */
    private void disconnect(ConnectFragment connect) {
        connect.connectButton.connectBtn.performClick();
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected() && states.contains(0), WAIT));
    }

    /** The report screen, or the connect ad in front of it when that ad loaded in time. */
    private static boolean isReport(Intent next) {
        return next != null && next.getComponent() != null && List.of(ConnectReportActivity.class.getName(),
                AdvancedNativeAdActivity.class.getName()).contains(next.getComponent().getClassName());
    }

    private static boolean showsDisconnected(ConnectFragment connect) {
        return connect.connectButton.ivConnect.getVisibility() == View.VISIBLE && !connect.connectButton.ivConnect.isSelected();
    }

    /** Clicks connect and declines the consent: the button shows disconnected again, with no report. */
    private void decline(ConnectFragment connect, int request) {
        connect.connectButton.connectBtn.performClick();
        answer(home, request, Activity.RESULT_CANCELED, null);
        assertTrue(Runs.until(() -> showsDisconnected(connect), WAIT));
        Runs.run(Duration.ofMillis(500));
        assertFalse(VpnManager.instance.isConnected());
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(isReport(next));
        }
    }

    private void connectAndDisconnect(ConnectFragment connect, int request) {
        connect(connect, request);
        assertTrue(Runs.until(() -> isReport(shadowOf(home).getNextStartedActivity()), WAIT));
        assertTrue(Runs.until(() -> home.networkSpeedFragment.tvSpeedDownload.getText().toString().startsWith("\u2193"), WAIT));
        disconnect(connect);
        // the disconnect report
        assertTrue(Runs.until(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return isReport(next) && !next.getBooleanExtra("EXTRA_CONNECT", true);
        }, WAIT));
        // the presenter re-attaching while connected repeats the connected state; the order is what counts
        assertEquals(List.of(2, 1, 3, 0), states.stream().distinct().collect(Collectors.toList()));
        assertTrue(showsDisconnected(connect));
    }

    @After
    public void tearDown() {
        HeldCounters.held.countDown();
        if (VpnManager.instance.isConnected()) {
            VpnManager.instance.disconnect();
            Runs.until(() -> !VpnManager.instance.isConnected(), WAIT);
        }
    }

    /** The phone's traffic counters, whose reads on the traffic monitor's thread wait while they are held. */
    @Implements(TrafficStats.class)
    public static class HeldCounters extends ShadowTrafficStats {
        static volatile CountDownLatch held = new CountDownLatch(0);

        @Implementation
        protected static long getTotalRxBytes() {
            if (Thread.currentThread().getName().equals("net traffics")) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return ShadowTrafficStats.getTotalRxBytes();
        }
    }

    @Test
    @Config(shadows = HeldCounters.class)
    public void openVpnUdpAndTcpConnectAndDisconnect() {
        // the speed panel's first tick counts from the monitor's start, not from the phone's boot
        ShadowTrafficStats.setTotalRxBytes(2_000_000_000);
        HeldCounters.held = new CountDownLatch(1);
        TrafficMonitor.instance = new TrafficMonitor();
        ConnectFragment connect = home(1);
        ShadowTrafficStats.setTotalRxBytes(2_000_001_000);
        HeldCounters.held.countDown();
        assertTrue(Runs.until(() -> "\u21938.0 kbit/s".contentEquals(home.networkSpeedFragment.tvSpeedDownload.getText()), WAIT));

        // a declined consent is no refused port: the consent is not asked again and no port is marked;
        // the next click asks again
        decline(connect, 70);
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
        assertTrue(ServerManager.instance.getSelectedServer().getAllInvalidPorts().isEmpty());

        connectAndDisconnect(connect, 70);
        AppHelper.savePreference("vpn.mode", 2);
        ShadowVpnService.setPrepareResult(new Intent());
        connectAndDisconnect(connect, 70);
    }

    @Test
    public void ikev2ConnectAndDisconnect() {
        ConnectFragment connect = home(3);
        connectAndDisconnect(connect, 0);
        assertTrue(VpnManager.instance.current instanceof Ikev2Connector);

        // consent withdrawn after that session and declined: no disconnect report, and the next click asks again
        ShadowVpnService.setPrepareResult(new Intent());
        decline(connect, 0);
        assertEquals(home.getString(R.string.vpn_not_supported_no_permission), ShadowToast.getTextOfLatestToast());
        connect(connect, 0);
    }

    @Test
    public void homeScreenRecreatedAsOnARotationStillConnects() {
        home(3);
        homeScreen.recreate();
        home = homeScreen.get();
        connect((ConnectFragment) home.getSupportFragmentManager().findFragmentById(R.id.connect_fragment), 0);
    }

    @Test
    public void modeSelectorChoosesTheEngineAndAsksBeforeSwitchingWhileConnected() {
        ConnectFragment connect = home(0);
        ConnectModeFragment modes = (ConnectModeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_connect_mode);
        assertTrue(modes.connectModeView.isShown());
        VpnConnection[] engines = VpnManager.instance.connections;

        modes.connectModeView.connectMode3.performClick();
        connect(connect, 0);
        assertEquals(engines[1], VpnManager.instance.current);

        // while connected: the confirm dialog, and only its confirm stops the tunnel and keeps the choice
        modes.connectModeView.connectMode2.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SingleRoundDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals(3, AppPrefs.getVpnMode(0));
        modes.connectModeView.connectMode2.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected() && !connect.connectButton.ivConnect.isSelected(), WAIT));
        assertEquals(2, AppPrefs.getVpnMode(0));

        connect(connect, -1);
        assertEquals(engines[0], VpnManager.instance.current);
        assertFalse(((VpnConnector) engines[0]).useUdp);
        disconnect(connect);

        modes.connectModeView.connectMode1.performClick();
        assertEquals(engines[0], VpnManager.instance.selectConnection(home));
        assertTrue(((VpnConnector) engines[0]).useUdp);
        // auto: a country listed in the config (IR) takes IKEv2 whatever the network
        modes.connectModeView.connectMode0.performClick();
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            assertEquals(engines[1], VpnManager.instance.selectConnection(home));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void refusedPortsMoveToTheNextAndTheDropReachesTheUi() throws Exception {
        // a stand-in of its own, since closed ports stay closed
        StandInServer own = new StandInServer(new File("stubs/server/data"));
        own.start(0);
        OkHttpClient before = AppHelper.httpClient;
        AppHelper.httpClient = own.redirect(before);
        try {
            own.closePort(11194);
            own.closePort(11500);
            ConnectFragment connect = home(3);
            // IKEv2, consent asked first: 11500 refuses, the retry after that consent takes 14500
            connect(connect, 0);
            assertEquals("14500", AppHelper.readAppPreference("ike_port", ""));
            disconnect(connect);

            // OpenVPN TCP: 443 and 11194 both refuse, the UI hears the drop
            AppHelper.savePreference("vpn.mode", 2);
            states.clear();
            connect.connectButton.connectBtn.performClick();
            assertTrue(Runs.until(() -> states.contains(0), WAIT));
            assertFalse(VpnManager.instance.isConnected());
            assertEquals(View.VISIBLE, connect.connectButton.ivConnect.getVisibility());
            assertEquals(List.of("443_invalid", "11194_invalid"), List.of(ServerManager.instance.getSelectedServer().tcpPorts));

            AppHelper.savePreference("vpn.mode", 3);
            // and none left
            own.closePort(14500);
            states.clear();
            connect.connectButton.connectBtn.performClick();
            assertTrue(Runs.until(() -> states.contains(0), WAIT));
            assertFalse(VpnManager.instance.isConnected());
        } finally {
            AppHelper.httpClient = before;
            own.stop();
        }
    }

    @Test
    public void dataCapAndSessionTimeEndTheTunnel() {
        ConnectFragment connect = home(2);
        long cap = AppHelper.readAppPreference("app.vpn.limit.cap", 0L);
        assertEquals(500L << 20, cap);
        // today's traffic already at the cap: status 20, then after 20 s the drop and its toast
        AppHelper.savePreference("app.first.used.time", System.currentTimeMillis());
        AppHelper.savePreference("app.today.rx.data", AppHelper.getRxBytes() - cap);
        connect.connectButton.connectBtn.performClick();
        Runs.run(Duration.ofSeconds(21));
        assertFalse(VpnManager.instance.isConnected());
        assertEquals(List.of(2, 0), states);
        assertEquals(home.getString(R.string.app_vpn_netowrk_error), ShadowToast.getTextOfLatestToast());

        // under the cap it connects, also within 20 s of a tap at the cap, whose drop then never comes;
        // the check after the cap is reached ends the tunnel
        connect.connectButton.connectBtn.performClick();
        Runs.run(Duration.ofMillis(100));
        AppHelper.savePreference("app.today.rx.data", AppHelper.getRxBytes());
        connect(connect, 70);
        Runs.run(Duration.ofSeconds(20));
        assertTrue(VpnManager.instance.isConnected() && connect.connectButton.ivConnect.isSelected());
        assertFalse(states.contains(0));
        AppHelper.savePreference("app.today.rx.data", AppHelper.getRxBytes() - cap);
        elapse(VpnManager.instance.checkExecutor, VpnManager.instance.checkFuture);
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected() && states.contains(0), WAIT));

        // the session limit (60 min from the config): the check within it keeps, past it ends the tunnel
        AppHelper.savePreference("app.today.rx.data", AppHelper.getRxBytes());
        connect(connect, -1);
        elapse(VpnManager.instance.checkExecutor, VpnManager.instance.checkFuture);
        assertTrue(VpnManager.instance.isConnected());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        elapse(VpnManager.instance.checkExecutor, VpnManager.instance.checkFuture);
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected() && states.contains(0), WAIT));
    }

    @Test
    public void vipServerNeedsVipTimeWhichCountsDownWhileConnected() {
        ConnectFragment connect = home(2);
        assertTrue(AppPrefs.isVipActive());
        ServerInfo vip = ServerManager.instance.getServersByType(1).get(0);
        AppPrefs.saveVipTime(0);
        choose(connect, vip);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(ServerManager.instance.getSelectedServer().bVip);

        AppPrefs.saveVipTime(150);
        choose(connect, vip);
        grantConsent(home, 70);
        assertTrue(Runs.until(() -> VpnManager.instance.isConnected() && connect.connectButton.ivConnect.isSelected(), WAIT));
        assertEquals(vip.ip, openVpn().profile.mConnections[0].mServerName);
        elapse(VpnManager.instance.timerExecutor, VpnManager.instance.timerFuture);
        assertEquals(90, AppPrefs.getVipTime());
        elapse(VpnManager.instance.timerExecutor, VpnManager.instance.timerFuture);
        assertTrue(VpnManager.instance.isConnected());
        elapse(VpnManager.instance.timerExecutor, VpnManager.instance.timerFuture);
        assertEquals(0, AppPrefs.getVipTime());
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected() && states.contains(0), WAIT));
    }

    @Test
    public void anotherServerOrProxyAppChoiceWhileConnectedReconnects() {
        ConnectFragment connect = home(2);
        connect(connect, 70);
        ServerInfo other = ServerManager.instance.getServersByType(2).stream()
                .filter(s -> !s.equals(ServerManager.instance.getSelectedServer())).findFirst().get();
        // a switch reconnects without showing the drop
        states.clear();
        choose(connect, other);
        assertTrue(Runs.until(() -> states.contains(1)
                && other.ip.equals(openVpn().profile.mConnections[0].mServerName), WAIT));
        assertEquals(other, ServerManager.instance.getSelectedServer());

        // the proxy-app screen stores its choice; its OK result reconnects with it
        states.clear();
        AppHelper.writePreference(AppHelper.appContext, "applist", "app.allowed.pkgs", new HashSet<>(Set.of("org.example.browser")));
        connect.proxyAppLayout.performClick();
        answer(home, 257, Activity.RESULT_OK, null);
        assertTrue(Runs.until(() -> states.contains(1)
                && openVpn().profile.mAllowedAppsVpn.equals(Set.of("org.example.browser")), WAIT));
        assertFalse(openVpn().profile.mAllowedAppsVpnAreDisallowed);
    }

    @Test
    public void eachAttemptIsLoggedSentAndDroppedOnceAccepted() {
        ConnectFragment connect = home(2);
        int sent = TestApp.server.connectionLogs.size();
        TestApp.server.failing.add("/s/send");
        try {
            connect(connect, 70);
            assertTrue(Runs.until(() -> AppPrefs.getServerLogs().size() == 1, WAIT));
            Runs.run(Duration.ofSeconds(2));
            assertEquals(1, AppPrefs.getServerLogs().size());
        } finally {
            TestApp.server.failing.remove("/s/send");
        }
        disconnect(connect);
        connect(connect, -1);
        assertTrue(Runs.until(() -> AppPrefs.getServerLogs().isEmpty(), WAIT));
        assertEquals(sent + 2, TestApp.server.connectionLogs.size());
        assertTrue(TestApp.server.connectionLogs.get(sent).contains("\"status\":1"));
    }

    @Test
    public void placeholderServiceRunsOnlyWhileDisconnected() {
        ConnectFragment connect = home(2);
        Intent[] started = new Intent[1];
        assertTrue(Runs.until(() -> (started[0] = shadowOf(home.getApplication()).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(PlaceHolderService.class.getName()), WAIT));
        PlaceHolderService service = Robolectric.buildService(PlaceHolderService.class, started[0]).create().startCommand(0, 1).get();
        Runs.run(Duration.ofSeconds(16));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // while it runs, the home screen's restart call starts it no second time
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(home, PlaceHolderService.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        shadowOf(home.getApplication()).clearStartedServices();
        PlaceHolderService.restartIfNotConnected(home);
        Runs.run(Duration.ofSeconds(1));
        assertNull(shadowOf(home.getApplication()).getNextStartedService());
        connect(connect, 70);
        assertTrue(Runs.until(() -> shadowOf(service).isStoppedBySelf(), WAIT));
    }
}
