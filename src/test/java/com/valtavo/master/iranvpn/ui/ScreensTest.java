/*
 * Drives the app's side screens under Robolectric the way a user reaches them from the home
 * screen: the server list, the proxy-apps chooser, the location screen and a notification message,
 * with TestApp.server answering the network calls. Static helpers build the home activity, open
 * whatever activity the home screen recorded as started, tap list rows with real touch events, and
 * find rows or ViewPager pages; SplashActivityTest reuses openServerList and page. Asynchronous
 * results are awaited with Runs.until under a timeout, or by running the looper for a fixed time
 * with Runs.run. Tests that depend on the server list or the stored VIP config call loadServers
 * first, and the @After hook disconnects the VPN after each test.
 */
package com.valtavo.master.iranvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.TestApp;
import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.home.MainActivity;
import com.valtavo.master.iranvpn.ui.home.WhatsIPFragment;
import com.valtavo.master.iranvpn.ui.location.LocationActivity;
import com.valtavo.master.iranvpn.ui.proxyapps.AppsManagerActivity;
import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;
import com.valtavo.master.iranvpn.ui.servers.ServerListTabActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.ads.config.AdConfigStore;
import app.proxy.apps.ProxyAppInfo;
import app.servers.FreeServerListFragment;
import app.servers.VipServerListFragment;
import app.servers.model.ServerItem;
import app.ui.home.ConnectPresenter;
import app.vpn.config.AppPrefs;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/** The side screens as a user reaches them from the home screen, the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Upper bound for each Runs.until poll on network-backed work; a condition not met within 60
     * seconds makes the surrounding assertTrue fail instead of hanging the run.
     */
    private static final Duration WAIT = Duration.ofSeconds(60);

    /** ButterKnife's click debouncer re-enables itself through the main looper, which Robolectric clears between tests. */
    @Before
    public void clicksEnabled() {
        // The private static flag is set by reflection, so the first performClick of a test is not
        // dropped as a repeat of a click from the previous test.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Runs after every test so that a tunnel opened by one test is not still up in the next one.
     */
    @After
    public void disconnect() {
        VpnManager.instance.disconnect();
        // The result of this wait is not asserted, so a disconnect slower than 10 seconds does not
        // fail the test that just ran.
        Runs.until(() -> !VpnManager.instance.isConnected(), Duration.ofSeconds(10));
    }

    /** The server list loaded the app's way, and the config poll's VIP config stored. */
    static void loadServers() {
        // Starts the same update the app runs, with no callback; the poll then needs the update
        // flag cleared, VIP active and the AD_HOME ad config stored before any screen is opened.
        VpnManager.instance.requestUpdate(null);
        assertTrue(Runs.until(() -> !VpnManager.instance.updating && AppPrefs.isVipActive()
                && AdConfigStore.Holder.INSTANCE.getConfig("AD_HOME") != null, WAIT));
    }

    static MainActivity home() {
        // Picasso's default instance takes its context from this provider, so it is registered
        // before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A navigation to the wrong screen fails here, before the activity is built from the
        // recorded intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Sends DOWN and, 20 ms later, UP at the row's centre in the list's coordinates, so the
     * RecyclerView's own touch handling decides the click; a row at left 0, width 400, top 120,
     * height 80 is touched at (200, 160).
     */
    static void tap(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // 300 ms of looper time lets the click handler and anything it posts run before the caller
        // asserts.
        Runs.run(Duration.ofMillis(300));
    }

    static View row(RecyclerView list, int textId, String text) {
        // Runs pending layout first so the rows are bound before their labels are read.
        Runs.run(Duration.ofMillis(300));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            // Matches by prefix, so "Germany" finds a label that carries more text after the
            // country; only attached children are searched, so a row scrolled out of view ends in
            // the AssertionError.
            if (label != null && label.getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static int color(int res) {
        // Resolves the colour through the application context so it can be compared with
        // TextView.getCurrentTextColor.
        return RuntimeEnvironment.getApplication().getColor(res);
    }

    /**
     * Returns the first fragment of the given class among those added to the tab's fragment
     * manager; the ViewPager pages are only present after the looper has run, which openServerList
     * provides.
     */
    static <T extends Fragment> T page(ServerListTabActivity tab, Class<T> type) {
        for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The click must make the home screen start the list for a result with request code 256; the
     * one second run afterwards lets the tabs and their pages be created.
     */
    static ServerListTabActivity openServerList(MainActivity home, Runnable how) {
        how.run();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(256, request.requestCode);
        ServerListTabActivity tab = open(ServerListTabActivity.class, request.intent);
        Runs.run(Duration.ofSeconds(1));
        return tab;
    }

    @Test
    public void serverListFromTheServerRowGroupsServersAndThePickedOneIsConnected() {
        loadServers();
        MainActivity home = home();
        ShadowVpnService.setPrepareResult(null);  // VPN consent given before
        // With consent already given, tapping connect starts the tunnel; it has to be up before
        // the list opens, because the refresh checks below expect the disconnect dialog.
        home.connectFragment.connectButton.connectBtn.performClick();
        assertTrue(Runs.until(VpnManager.instance::isConnected, WAIT));
        ServerListTabActivity tab = openServerList(home, () -> home.connectFragment.serverRegionLayout.performClick());
        // Exactly two pages are expected, the second titled VIP, with the tab strip visible.
        assertEquals(2, tab.viewPager.getAdapter().getCount());
        assertEquals("VIP", tab.viewPager.getAdapter().getPageTitle(1).toString());
        assertEquals(View.VISIBLE, tab.viewPagerTab.getVisibility());
        ServerListFragment free = page(tab, FreeServerListFragment.class);
        ServerListFragment vip = page(tab, VipServerListFragment.class);
        // items counts top-level entries (two on the free page, the first a Germany group with two
        // sub-items), while the child count of 3 counts rendered rows; waiting on both makes sure
        // the rows are bound before they are read.
        assertTrue(Runs.until(() -> free.items.size() == 2 && vip.items.size() == 1
                && free.lvServerList.getChildCount() == 3, WAIT));

        ServerItem germany = (ServerItem) free.items.get(0);
        assertTrue(germany.name.startsWith("Germany"));
        assertEquals(2, germany.getSubItems().size());
        assertTrue(((ServerItem) vip.items.get(0)).name.startsWith("United States"));
        TextView load = row(free.lvServerList, R.id.item_country_name, "Netherlands").findViewById(R.id.item_server_load);
        // The Netherlands server reports 80% load and must be coloured color_bad, while Germany's
        // load is coloured color_best.
        assertEquals("80%", load.getText().toString());
        assertEquals(color(R.color.color_bad), load.getCurrentTextColor());
        load = row(free.lvServerList, R.id.item_country_name, "Germany").findViewById(R.id.item_server_load);
        assertEquals(color(R.color.color_best), load.getCurrentTextColor());
        TextView ping = row(free.lvServerList, R.id.item_country_name, "Germany").findViewById(R.id.item_ping_time);
        // The expected ping colour is worked out from the measured pingTime with a 200 ms limit: a
        // ping of 150 expects color_best, one of 250 expects color_good.
        assertEquals(color(germany.pingTime <= 200 ? R.color.color_best : R.color.color_good), ping.getCurrentTextColor());

        // The tip banner shows on the free page only; tapping its button hides it and saves
        // server.list.tip.got.it as true.
        assertEquals(View.VISIBLE, free.serverMsgView.getVisibility());
        assertEquals(View.GONE, vip.serverMsgView.getVisibility());
        free.btnGetIt.performClick();
        assertEquals(View.GONE, free.serverMsgView.getVisibility());
        assertTrue(AppHelper.readAppPreference("server.list.tip.got.it", false));

        // Connected, the refresh item and the pull offer to disconnect: cancel keeps the tunnel, confirm ends it.
        shadowOf(tab).clickMenuItem(R.id.refresh);
        answerDisconnect(R.id.btn_dialog_cancel);
        assertTrue(VpnManager.instance.isConnected());
        // The pull is reproduced by calling the refresh listener directly; confirming the same
        // dialog this time must end the tunnel.
        pull(free);
        answerDisconnect(R.id.btn_dialog_confirm);
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected(), WAIT));

        // Then, not connected, the refresh item and the pull reload the list shown.
        reloads(free, () -> shadowOf(tab).clickMenuItem(R.id.refresh));
        // Once disconnected, both the menu item and the pull must run a new update and redraw the
        // three rows.
        reloads(free, () -> pull(free));

        // Picking a row finishes the list with RESULT_OK; Robolectric does not deliver that result
        // on its own, so it is passed to the home screen with receiveResult.
        tap(free.lvServerList, row(free.lvServerList, R.id.item_country_name, "Netherlands"));
        assertTrue(tab.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tab).getResultCode());
        shadowOf(home).receiveResult(new Intent(home, ServerListTabActivity.class), Activity.RESULT_OK, shadowOf(tab).getResultIntent());
        // The home screen must select the picked server, whose city is Amsterdam, and its
        // presenter's connectionState must then read 2.
        assertEquals("Amsterdam", ServerManager.instance.getSelectedServer().getCity());
        assertEquals(2, ((ConnectPresenter) home.getPresenter()).connectionState);
    }

    /**
     * Registers a package with the shadow package manager, giving it a default icon and a fixed
     * label, so the apps screen lists it under that label without any real install.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Reads SwipeRefreshLayout's private mListener field and calls it, which is the callback a
     * completed pull gesture triggers.
     */
    private static void pull(ServerListFragment list) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.swipeRefreshLayout, "mListener")).onRefresh();
    }

    /**
     * Keeps lastUpdateTime from before the action and waits until it has grown, the spinner has
     * stopped and three rows are shown; with a before value of 1000, only a later update stamp
     * passes, so a reload that never started fails after WAIT.
     */
    private static void reloads(ServerListFragment list, Runnable how) {
        long before = VpnManager.instance.lastUpdateTime;
        how.run();
        assertTrue(Runs.until(() -> VpnManager.instance.lastUpdateTime > before && !list.swipeRefreshLayout.isRefreshing()
                && list.lvServerList.getChildCount() == 3, WAIT));
    }

    /**
     * The latest dialog must be a showing SingleRoundDialog with the disconnect_dialog_else_title
     * text; the given button is clicked and must dismiss it.
     */
    private static void answerDisconnect(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SingleRoundDialog && dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.disconnect_dialog_else_title),
                ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Same flow as openServerList with request code 257; it then waits for two attached rows, one
     * per package the test installs.
     */
    private static AppsManagerActivity openApps(MainActivity home, Runnable how) {
        how.run();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(257, request.requestCode);
        AppsManagerActivity apps = open(AppsManagerActivity.class, request.intent);
        assertTrue(Runs.until(() -> apps.recyclerView.getChildCount() == 2, WAIT));
        return apps;
    }

    /**
     * Looks up the model entry by exact label, so selection is read from appList instead of from
     * the row views.
     */
    private static ProxyAppInfo app(AppsManagerActivity apps, String label) {
        for (ProxyAppInfo info : apps.appList) {
            if (info.label.equals(label)) {
                return info;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void proxyAppsFromTheHomeRowToggleAndAreSavedOnBackAndOnTheArrow() {
        install("org.example.mail", "Mail");
        install("org.example.news", "News");
        MainActivity home = home();
        AppsManagerActivity apps = openApps(home, () -> home.connectFragment.proxyAppLayout.performClick());
        assertEquals(2, apps.appList.size());
        // With no saved choice yet, both installed apps start selected and the select-all box is
        // checked.
        assertTrue(apps.checkAllApp.isChecked());
        assertTrue(app(apps, "Mail").selected && app(apps, "News").selected);

        // Deselecting one app clears the select-all box; clicking the box then selects every app
        // and clicking it again clears them all.
        tap(apps.recyclerView, row(apps.recyclerView, R.id.tv_app_name, "Mail"));
        assertFalse(app(apps, "Mail").selected);
        assertFalse(apps.checkAllApp.isChecked());
        apps.checkAllApp.performClick();
        assertTrue(app(apps, "Mail").selected && app(apps, "News").selected);
        apps.checkAllApp.performClick();
        assertFalse(app(apps, "Mail").selected || app(apps, "News").selected);
        tap(apps.recyclerView, row(apps.recyclerView, R.id.tv_app_name, "News"));
        assertTrue(app(apps, "News").selected);
        // Going back after a change saves the selection, here only News, and reports RESULT_OK.
        apps.onBackPressed();
        assertTrue(apps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        assertEquals(Collections.singleton("org.example.news"), AppPrefs.getAllowedPackages());
        // The result is delivered by hand, as Robolectric does not route it to the home screen.
        shadowOf(home).receiveResult(new Intent(home, AppsManagerActivity.class), Activity.RESULT_OK, null);

        // From the drawer, the saved choice comes back; leaving by the arrow unchanged reports no change.
        AppsManagerActivity again = openApps(home, () -> home.navView.getMenu().performIdentifierAction(R.id.nav_proxy_app, 0));
        assertTrue(app(again, "News").selected);
        assertFalse(app(again, "Mail").selected || again.checkAllApp.isChecked());
        // The toolbar's up arrow is reached through navigationButton; leaving this way with
        // nothing changed gives RESULT_CANCELED and keeps the saved set.
        navigationButton(again.toolbar).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(Collections.singleton("org.example.news"), AppPrefs.getAllowedPackages());

        // A choice of no apps is stored as the app's own package; leaving it unchanged again reports no change.
        AppsManagerActivity none = openApps(home, () -> home.connectFragment.proxyAppLayout.performClick());
        // Deselecting News leaves no app chosen, which must be saved as the app's own package
        // name.
        tap(none.recyclerView, row(none.recyclerView, R.id.tv_app_name, "News"));
        none.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertEquals(Collections.singleton(home.getPackageName()), AppPrefs.getAllowedPackages());
        AppsManagerActivity unchanged = openApps(home, () -> home.connectFragment.proxyAppLayout.performClick());
        unchanged.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
    }

    /**
     * Returns the first ImageButton child of the toolbar, taken to be the navigation icon, so any
     * earlier ImageButton child would be returned in its place.
     */
    static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void locationScreenRecreatedKeepsWorkingAndDestroyedInTheBackgroundThrowsNothing() {
        // Recreating the screen and still seeing the IP arrive checks that the new instance
        // receives the lookup reply.
        ActivityController<LocationActivity> location = Robolectric.buildActivity(LocationActivity.class).setup();
        location.recreate();
        assertTrue(Runs.until(() -> "203.0.113.7".contentEquals(location.get().tvIP.getText()), WAIT));
        // the system reclaims the screen while it is in the background, without finishing it
        location.pause().stop().destroy();
    }

    @Test
    public void locationFromTheHomeRowShowsTheIpLookupRefreshesAndLinksToTheMap() {
        loadServers();
        MainActivity home = home();
        // This start is taken out of the queue here, so the next getNextStartedActivity returns
        // the one started by the IP row.
        shadowOf(home).clickMenuItem(R.id.location_item);
        assertEquals(LocationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        WhatsIPFragment whatsIp = (WhatsIPFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_whats_ip);
        // Half a second of looper time lets the fragment's pending work run before its row is
        // clicked.
        Runs.run(Duration.ofMillis(500));
        whatsIp.ipInfoLayout.performClick();
        LocationActivity location = open(LocationActivity.class, shadowOf(home).getNextStartedActivity());

        assertTrue(Runs.until(() -> "203.0.113.7".contentEquals(location.tvIP.getText()), WAIT));
        assertEquals("Tehran", location.tvCity.getText().toString());
        assertEquals("Tehran", location.tvRegion.getText().toString());
        // The expected country name comes from ServerManager for the code IR, not from a literal.
        assertEquals(ServerManager.instance.getCountryName("IR"), location.tvCountry.getText().toString());
        assertEquals("11369", location.tvPostal.getText().toString());
        assertEquals("35.6944", location.tvLat.getText().toString());
        assertEquals("51.4215", location.tvLng.getText().toString());
        assertNotNull(location.ivCountryFlag.getDrawable());

        try {
            // The server answers with DE only for this refresh; the finally block resets it so a
            // failed wait does not leave later lookups changed.
            TestApp.server.country = "DE";
            shadowOf(location).clickMenuItem(R.id.refresh);
            assertTrue(Runs.until(() -> ServerManager.instance.getCountryName("DE").contentEquals(location.tvCountry.getText()), WAIT));
        } finally {
            TestApp.server.country = null;
        }

        // With no activity able to handle an https VIEW intent, tapping the map starts nothing.
        location.maskView.performClick();
        assertEquals(null, shadowOf(location).getNextStartedActivity());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // After a maps activity with a matching filter is registered, the same tap must start a
        // VIEW intent centred on the coordinates shown.
        shadowOf(location.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(location.getPackageManager()).addIntentFilterForActivity(maps, filter);
        Runs.run(Duration.ofMillis(600));
        location.maskView.performClick();
        Intent map = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().contains("center=35.6944,51.4215"));

        ViewGroup card = location.adContainer.findViewById(R.id.ad_native_container);
        // The native ad card must get at least one child within WAIT.
        assertTrue(Runs.until(() -> card.getChildCount() > 0, WAIT));
    }

    @Test
    public void messageFromANotificationShowsTextAndImageAndItsButtonOpensTheLinkAndReportsItRead() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // An 8×8 PNG is written to the cache and passed as a file URI, so Picasso loads the image
        // locally without a network fetch.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "news.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), MsgNotifyActivity.class)
                .putExtra("title", "News").putExtra("info", "A faster server is up")
                .putExtra("imgUrl", Uri.fromFile(image).toString())
                .putExtra("url", "https://www.app-site.example/news").putExtra("type", 1).putExtra("id", 42);
        MsgNotifyActivity message = open(MsgNotifyActivity.class, notified);
        assertEquals("A faster server is up", message.infoTxt.getText().toString());
        assertTrue(Runs.until(() -> message.imageView.getDrawable() != null, WAIT));

        // OK opens the message's link with a VIEW intent and finishes the screen; the wait then
        // needs the server to have recorded message 42 as read.
        message.btnOk.performClick();
        Intent link = shadowOf(message).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.app-site.example/news", link.getDataString());
        assertTrue(message.isFinishing());
        assertTrue(Runs.until(() -> TestApp.server.readMessages.contains("[42]"), WAIT));
    }
}
