package app.vpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.home.ConnectModeFragment;

import java.io.File;
import java.util.Locale;

import app.vpn.VpnConnector;
import app.vpn.config.AppPrefs;
import app.vpn.connection.VpnConnection;
import okhttp3.OkHttpClient;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import app.vpn.core.common.network.event.EventBus;
import app.vpn.network.AppHelper;

/** Connecting from the home screen's button, through the engine stand-ins to the server stand-in's ports. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private static final Duration WAIT = Duration.ofSeconds(30);
    private MainActivity home;
    private final List<Object> states = new CopyOnWriteArrayList<>();

    /** The home screen in the given mode, with the server list loaded the app's way. */
    private ConnectFragment home(int mode) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppHelper.savePreference("vpn.mode", mode);
        // a phone that has not yet given this app VPN consent
        ShadowVpnService.setPrepareResult(new Intent());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Runs.until(() -> VpnManager.instance.requestUpdate(null), WAIT));
        assertTrue(Runs.until(() -> !VpnManager.instance.updating, Duration.ofSeconds(60)));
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
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        assertTrue(Runs.until(() -> (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && asked[0].requestCode == request, WAIT));
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(asked[0].intent, Activity.RESULT_OK, null);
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

    private void connectAndDisconnect(ConnectFragment connect, int request) {
        states.clear();
        connect.connectButton.connectBtn.performClick();
        grantConsent(home, request);
        assertTrue(Runs.until(() -> VpnManager.instance.isConnected() && connect.connectButton.ivConnect.isSelected(), WAIT));
        assertTrue(Runs.until(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(ConnectReportActivity.class.getName());
        }, WAIT));
        assertTrue(Runs.until(() -> home.networkSpeedFragment.tvSpeedDownload.getText().toString().startsWith("\u2193"), WAIT));
        connect.connectButton.connectBtn.performClick();
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected() && states.contains(0), WAIT));
        // the presenter re-attaching while connected repeats the connected state; the order is what counts
        assertEquals(List.of(2, 1, 3, 0), states.stream().distinct().collect(Collectors.toList()));
        assertTrue(connect.connectButton.ivConnect.getVisibility() == android.view.View.VISIBLE && !connect.connectButton.ivConnect.isSelected());
    }

    @After
    public void tearDown() {
        if (VpnManager.instance.isConnected()) {
            VpnManager.instance.disconnect();
            Runs.until(() -> !VpnManager.instance.isConnected(), WAIT);
        }
    }

    @Test
    public void openVpnUdpAndTcpConnectAndDisconnect() {
        ConnectFragment connect = home(1);
        connectAndDisconnect(connect, 70);
        AppHelper.savePreference("vpn.mode", 2);
        ShadowVpnService.setPrepareResult(new Intent());
        connectAndDisconnect(connect, 70);
    }

    @Test
    public void ikev2ConnectAndDisconnect() {
        connectAndDisconnect(home(3), 0);
        assertTrue(VpnManager.instance.current instanceof app.vpn.connection2.VpnManager);
    }

    @Test
    public void modeSelectorChoosesTheEngineAndAsksBeforeSwitchingWhileConnected() {
        ConnectFragment connect = home(0);
        ConnectModeFragment modes = new ConnectModeFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, modes).commitNow();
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
        connect.connectButton.connectBtn.performClick();
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected(), WAIT));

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
            connect.connectButton.connectBtn.performClick();
            assertTrue(Runs.until(() -> !VpnManager.instance.isConnected(), WAIT));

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
}
