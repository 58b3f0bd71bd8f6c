/*
 * Exercises VpnManager's server-list update and the startup config poll against the local server
 * that TestApp runs. Each update goes through update(), which waits for any running update to end,
 * starts one, and checks that a second request is refused while it runs. It then waits for exactly
 * two reported statuses. Tests force server paths to fail through TestApp.server.failing, a set
 * shared by all tests, which serveAgain empties after each test so that later tests see a working
 * server.
 */
package app.vpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.config.AdConfigStore;
import app.vpn.config.AppConfig;
import app.vpn.config.AppPrefs;
import app.vpn.config.FlowableHelper;
import app.vpn.config.ServerInfo;
import app.vpn.network.AppHelper;

/** The server list update (config.php, then servers_info) and the periodic configInfo poll. */
@RunWith(RobolectricTestRunner.class)
public class ServerUpdateTest {

    private final VpnManager vpn = VpnManager.instance;
    /**
     * A copy-on-write list, so the size check in update() can read it without locking even if the
     * status callback runs on another thread.
     */
    private final List<Integer> shown = new CopyOnWriteArrayList<>();

    @After
    public void serveAgain() {
        TestApp.server.failing.clear();
    }

    /** Runs one update to its end and returns the statuses it reported. */
    private List<Integer> update() {
        shown.clear();
        // An earlier update may still be running; requestUpdate refuses to start while one runs,
        // so without this wait the next assertion could fail.
        assertTrue(Runs.until(() -> !vpn.updating, Duration.ofSeconds(30)));
        assertTrue(vpn.requestUpdate(shown::add));
        assertFalse("a second update while one runs", vpn.requestUpdate(null));
        // Two statuses mark the end of a run: updating first, then update_ok or update_fail.
        // updating must also be false again so that the next run can start.
        assertTrue(Runs.until(() -> shown.size() == 2 && !vpn.updating, Duration.ofSeconds(30)));
        return shown;
    }

    @Test
    public void updateLoadsPingsCachesAndPicksBestFreeServer() throws Exception {
        assertEquals(Arrays.asList(R.string.updating, R.string.update_ok), update());

        // Type 3 must hold four servers, matching the cached config below: three plain servers
        // plus one VIP server.
        List<ServerInfo> servers = ServerManager.instance.getServersByType(3);
        assertEquals(4, servers.size());
        for (ServerInfo server : servers) {
            // Every server needs a measured ping from 0 to 999 ms, so a negative value fails.
            assertTrue(server.ip + " pinged", server.pingTime >= 0 && server.pingTime < 1000);
        }
        ServerInfo chosen = ServerManager.instance.getSelectedServer();
        assertFalse(chosen.bVip);
        assertEquals(chosen.id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("myvp", Context.MODE_PRIVATE).getInt("my_vpn", 0));
        // The fetched config is also cached in the private file vpn_cfg, and it is read back here.
        AppConfig cached = (AppConfig) FlowableHelper.readFromStream(vpn.appContext.openFileInput("vpn_cfg"), true);
        assertEquals(3, cached.getServers().size());
        assertEquals(1, cached.getVip_servers().size());
    }

    @Test
    public void updateFallsBackToServersInfoAndReportsFailureWhenBothFail() {
        // With config.php failing, the run still reports update_ok by falling back to
        // servers_info, which also stores the geo lookup URL under git.client.local.
        TestApp.server.failing.add("/config.php");
        assertEquals(Arrays.asList(R.string.updating, R.string.update_ok), update());
        assertEquals("http://geo.mirror.example:9091/util/ip2loc",
                AppHelper.readDefaultPreference(vpn.appContext, "git.client.local", ""));
        assertEquals(4, ServerManager.instance.getServersByType(3).size());

        // Now both sources fail, so the status pair ends in update_fail.
        TestApp.server.failing.add("/example-user/example-repo/master/servers_info");
        assertEquals(Arrays.asList(R.string.updating, R.string.update_fail), update());
    }

    @Test
    public void configPollSetsLimitsIntervalAdsAndVipConfig() {
        // Each run's start (VpnManager.initialize) schedules the poll, which fires at once with
        // no load time stored yet.
        assertTrue(Runs.until(() -> AppPrefs.getVipConfig().status, Duration.ofSeconds(30)));
        // The cap is 500 MiB: 500 × 1024 × 1024 = 524,288,000 bytes.
        assertEquals(500L * 1024 * 1024, (long) AppHelper.readAppPreference("app.vpn.limit.cap", 0L));
        assertEquals(60, AppPrefs.getLimitTime());
        assertEquals(60, (int) AppHelper.readAppPreference("app.vpn.loadcfg.interval", 0));
        assertEquals(5, AppPrefs.getVipConfig().times);
        assertEquals("ca-app-pub-0000000000000000/1000000003",
                AdConfigStore.Holder.INSTANCE.getConfig("AD_CONNECT").adSources.get(0).adPlaceID);
        // The ad configs are also kept as a single string under app.ad.cfgs in the ad_cfgs
        // preferences, checked here for another placement.
        String stored = (String) AppHelper.readPreference(AppHelper.appContext, "ad_cfgs", "app.ad.cfgs", "");
        assertTrue(stored.contains("ca-app-pub-0000000000000000/1000000006"));
    }
}
