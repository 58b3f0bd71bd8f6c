/*
 * Tests the launch screen: it runs the server-list update, shows its status, then starts
 * MainActivity and finishes, both when the update succeeds and when its requests fail. Before each
 * test, any running update is awaited and lastUpdateTime is reset to -1, the state of an install
 * with no list loaded, and Picasso's provider is registered; after each test, the paths made to
 * fail on TestApp.server are cleared. The first test follows on into the home screen and its
 * server list with ScreensTest's helpers.
 */
package com.valtavo.master.iranvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valtavo.master.iranvpn.ui.ScreensTest.openServerList;
import static com.valtavo.master.iranvpn.ui.ScreensTest.page;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.TestApp;
import com.valtavo.master.iranvpn.ui.home.ConnectFragment;
import com.valtavo.master.iranvpn.ui.home.MainActivity;
import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;
import com.valtavo.master.iranvpn.ui.servers.ServerListTabActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.servers.FreeServerListFragment;
import app.servers.VipServerListFragment;
import app.vpn.config.AppPrefs;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A fresh install: no server list loaded yet. */
    @Before
    public void freshInstall() {
        // An update still running is awaited first, so the reset below is not followed by that
        // update's write.
        assertTrue(Runs.until(() -> !VpnManager.instance.updating, Duration.ofSeconds(60)));
        VpnManager.instance.lastUpdateTime = -1;
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void serveAgain() {
        TestApp.server.failing.clear();
    }

    /**
     * Reads the status line the splash screen updates as the update progresses.
     */
    private static String status(SplashActivity splash) {
        return ((TextView) splash.findViewById(R.id.splash_status)).getText().toString();
    }

    @Test
    public void launcherUpdatesServersThenLeadsToHomeScreenWithItsFragments() {
        // the list's reply is held until the status has been read, so the update cannot end first
        CountDownLatch reply = new CountDownLatch(1);
        OkHttpClient client = AppHelper.httpClient;
        // The interceptor holds every request of the replaced client until the latch opens;
        // restoring the client and opening the latch in finally keeps a failed assertion from
        // leaving requests blocked.
        AppHelper.httpClient = client.newBuilder().addInterceptor(chain -> {
            try {
                reply.await();
            } catch (InterruptedException e) {
                // Interceptor.intercept may only throw IOException, so the interrupt is wrapped in
                // one.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build();
        SplashActivity splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(splash.getString(R.string.updating), status(splash));
        } finally {
            reply.countDown();
            AppHelper.httpClient = client;
        }
        Intent next = Runs.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(VpnManager.instance.updating);
        assertEquals(splash.getString(R.string.update_ok), status(splash));
        ServerInfo chosen = ServerManager.instance.getSelectedServer();
        // After a successful update the selected server is a free one.
        assertFalse(chosen.bVip);

        // The home screen is built from the intent the splash started, so it gets whatever extras
        // the splash put in.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        ConnectFragment connect = (ConnectFragment) fragments.findFragmentById(R.id.connect_fragment);
        assertTrue(connect.isAdded());
        assertTrue(fragments.findFragmentById(R.id.home_network_speed).isAdded());
        assertTrue(fragments.findFragmentById(R.id.home_whats_ip).isAdded());
        // The home ad fragment is found by its tag AD_HOME, the others by their container ids.
        assertTrue(fragments.findFragmentByTag("AD_HOME").isAdded());
        // the chosen server's flag, loaded into the server row
        assertTrue(Runs.until(() -> connect.ivCountryFlag.getDrawable().getClass().getSimpleName()
                .equals("PicassoDrawable"), Duration.ofSeconds(10)));

        // the server list's Free and VIP tabs are filled on first open
        assertTrue(Runs.until(AppPrefs::isVipActive, Duration.ofSeconds(30)));
        // The VIP flag is awaited first, then both tabs must fill within 10 seconds of opening the
        // list from the server row.
        ServerListTabActivity tab = openServerList(home, connect.serverRegionLayout::performClick);
        assertEquals(2, tab.viewPager.getAdapter().getCount());
        ServerListFragment free = page(tab, FreeServerListFragment.class);
        ServerListFragment vip = page(tab, VipServerListFragment.class);
        assertTrue(Runs.until(() -> !free.items.isEmpty() && !vip.items.isEmpty(), Duration.ofSeconds(10)));
    }

    @Test
    public void aFailedUpdateIsShownAndTheHomeScreenStillOpens() {
        // Making both the config and the server-list paths fail makes the update fail; the splash
        // must still start the home screen, and after 200 ms the status reads update_fail.
        TestApp.server.failing.add("/config.php");
        TestApp.server.failing.add("/example-user/example-repo/master/servers_info");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Runs.nextStarted(splash).getComponent().getClassName());
        Runs.run(Duration.ofMillis(200));
        assertEquals(splash.getString(R.string.update_fail), status(splash));
    }
}
