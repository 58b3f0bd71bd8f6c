package com.valtavo.master.iranvpn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.TestApp;
import com.valtavo.master.iranvpn.data.LocalData;
import com.valtavo.master.iranvpn.data.LocalData2;
import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.vpn.config.FlowableHelper;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;

/** The location lookup the app's start runs (geo endpoint and IP country), and the region block. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void permitAgain() {
        TestApp.server.country = null;
        VpnManager.instance.setPermitted(true);
    }

    @Test
    public void startLookupStoresLocationAndCountry() throws Exception {
        assertTrue(Runs.until(() -> "ir".equals(AppHelper.readAppPreference("app.local.country", ""))
                && app.getFileStreamPath("localdata2").exists(), Duration.ofSeconds(30)));
        LocalData local = (LocalData) FlowableHelper.readFromStream(app.openFileInput("localdata"), false);
        assertEquals("Iran", local.getCountry_long());
        LocalData2 local2 = (LocalData2) FlowableHelper.readFromStream(app.openFileInput("localdata2"), false);
        assertEquals("Tehran", local2.getCityName());
        assertTrue(LocationSingleton.instance.locationFound);
        assertTrue(VpnManager.instance.permitted);
    }

    @Test
    public void blockedCountryTurnsConnectIntoAvoidDialog() {
        // The start's own lookup first, so that its answer cannot land after the one below.
        assertTrue(Runs.until(() -> "ir".equals(AppHelper.readAppPreference("app.local.country", "")), Duration.ofSeconds(30)));
        // The start's lookup once more, the stand-in now reporting a blocked country: the geo
        // endpoint's country_long "China" blocks (the IP country "china" has no "cn").
        TestApp.server.country = "China";
        LocationSingleton.instance.initialize(app);
        assertTrue(Runs.until(() -> !VpnManager.instance.permitted
                && "china".equals(AppHelper.readAppPreference("app.local.country", "")), Duration.ofSeconds(30)));

        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.connect_btn).performClick();
        Runs.run(Duration.ofMillis(200));
        SingleRoundDialog dialog = (SingleRoundDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_avoid_msg),
                ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertFalse(VpnManager.instance.isConnected());

        // The IP country "cn" blocks on its own (the geo country_long "CN" is not "China").
        VpnManager.instance.setPermitted(true);
        TestApp.server.country = "CN";
        LocationSingleton.instance.initialize(app);
        assertTrue(Runs.until(() -> !VpnManager.instance.permitted, Duration.ofSeconds(30)));
        assertEquals("cn", AppHelper.readAppPreference("app.local.country", ""));
    }
}
