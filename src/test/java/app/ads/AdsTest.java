/*
 * Robolectric tests of the ad flow across splash, home, connect, report, location and exit
 * screens. Each test edits the ad configs kept in preferences through editConfigs, reloads
 * AdConfigStore, builds activities, and waits with Runs for loads, renders and started screens. It
 * then checks which headline was drawn, which screen opened next, and whether PendingAdRegistry
 * still holds the ad. The registry and the per-placement loading flags are shared singletons, so
 * the @Before step resets them before each test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.ui.AdvancedNativeAdActivity;
import com.valtavo.master.iranvpn.ui.ConnectReportActivity;
import com.valtavo.master.iranvpn.ui.ExitActivity;
import com.valtavo.master.iranvpn.ui.SplashActivity;
import com.valtavo.master.iranvpn.ui.home.MainActivity;
import com.valtavo.master.iranvpn.ui.home.SmallNativeAdFragment;
import com.valtavo.master.iranvpn.ui.location.LocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import app.ads.config.AdConfigStore;
import app.ads.listener.AdEventListener;
import app.ads.loader.AdSourceManager;
import app.ads.loader.BaseAd;
import app.ads.loader.InterstitialAdHolder;
import app.ads.mediation.sdk.core.cache.PendingAdRegistry;
import app.ui.home.ConnectPresenter;
import app.vpn.config.AppPrefs;
import app.vpn.connect.VpnManager;
import app.vpn.model.AdConfig;
import app.vpn.model.AdSource;
import app.vpn.network.AppHelper;
import io.supercharge.shimmerlayout.ShimmerLayout;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Expected headlines are "Ad for " plus this prefix and a suffix that differs for each served
     * ad.
     */
    private static final String UNIT = "ca-app-pub-0000000000000000/100000000";
    private final PendingAdRegistry registry = PendingAdRegistry.Holder.INSTANCE;

    /** The config poll of this start has stored the stand-in's configInfo; no load of an earlier test lingers. */
    @Before
    public void configFromServer() {
        // Sets up Picasso's provider under Robolectric before any native card tries to load
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Polls up to 30 s until the VIP config reports status true.
        assertTrue(Runs.until(() -> AppPrefs.getVipConfig().status, Duration.ofSeconds(30)));
        // Empties cached ads so getAd checks in each test start from nothing.
        registry.ads.clear();
        // Clears the loading flag of all six placements; a flag left true would make
        // SplashActivity's waitForAd believe the start load is still running.
        for (String p : new String[]{"AD_START", "AD_HOME", "AD_CONNECT", "AD_REPORT", "AD_MESSAGE", "AD_CLOSE"}) {
            AdSourceManager.setAdLoading(p, false);
        }
    }

    @Test
    public void nativeCardsLoadFromTheirSourcesRenderRefreshAndLeaveTheRegistry() {
        // The home card's first source is a banner, which a card cannot load: the next source is tried.
        editConfigs(list -> config(list, "AD_HOME").adSources.add(0, source("ban")));
        // setup runs create, start and resume, so the home card begins loading at once.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The home card is registered under a tag equal to its placement id.
        SmallNativeAdFragment card = (SmallNativeAdFragment) home.get().getSupportFragmentManager().findFragmentByTag("AD_HOME");
        assertEquals("Ad for " + UNIT + "2", headline(card));
        // A card that shows its ad takes it out of the registry.
        assertNull(registry.getAd("AD_HOME"));

        BaseAd first = card.mLoader.nativeAd;
        // Pausing and resuming must fetch a new ad object, fully loaded, and leave nothing cached.
        home.pause().resume();
        assertTrue(Runs.until(() -> card.mLoader.nativeAd != first && card.mLoader.nativeAd.loaded
                && registry.ads.isEmpty(), Duration.ofSeconds(10)));
        // Exactly one child proves the refreshed ad replaced the old view rather than being added
        // beside it.
        assertEquals(1, card.mAdNativeContainer.getChildCount());

        // The connect report and location screens each render their own card from their own
        // placement.
        assertEquals("Ad for " + UNIT + "4", headline(cardOf(Robolectric.buildActivity(ConnectReportActivity.class,
                new Intent().putExtra("EXTRA_CONNECT", true)).setup().get(), R.id.nativeAdLayout)));
        assertEquals("Ad for " + UNIT + "5", headline(cardOf(
                Robolectric.buildActivity(LocationActivity.class).setup().get(), R.id.adContainer)));
        // After three screens have rendered, no ad is left cached.
        assertTrue(registry.ads.isEmpty());
    }

    @Test
    public void placementSwitchedOffOrWithoutConfigStaysEmptyAndOneWhoseSourcesAllFailReportsMinusOne() {
        // AD_HOME is switched off and AD_REPORT loses its config altogether; both cases must end
        // with no loader.
        editConfigs(list -> {
            config(list, "AD_HOME").adStatus = false;
            list.remove(config(list, "AD_REPORT"));
        });
        SmallNativeAdFragment home = (SmallNativeAdFragment) Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("AD_HOME");
        SmallNativeAdFragment report = cardOf(Robolectric.buildActivity(ConnectReportActivity.class,
                new Intent().putExtra("EXTRA_CONNECT", true)).setup().get(), R.id.nativeAdLayout);
        // Gives any scheduled work one second to run before checking that nothing appeared.
        Runs.run(Duration.ofSeconds(1));
        assertNull(home.mLoader);
        assertNull(report.mLoader);
        assertEquals(0, home.mAdNativeContainer.getChildCount());
        assertEquals(0, report.mAdNativeContainer.getChildCount());
        assertTrue(registry.ads.isEmpty());

        // AD_MESSAGE gets only a banner and a video source, so every source fails for this loader.
        AdConfig message = AdConfigStore.Holder.INSTANCE.getConfig("AD_MESSAGE");
        message.adSources = new ArrayList<>(Arrays.asList(source("ban"), source("video")));
        // An array so the anonymous listener can write the reported code.
        int[] code = {0};
        AdSourceManager loader = new AdSourceManager(AppHelper.appContext, message);
        loader.callback = new AdEventListener() {
            public void onStart() {
            }

            public void onAdFailed(int errorCode) {
                code[0] = errorCode;
            }

            public void onAdLoaded(BaseAd ad) {
            }
        };
        loader.startLoading();
        Runs.run(Duration.ofMillis(500));
        assertEquals(-1, code[0]);
        // The loading flag is cleared on failure as well as on success.
        assertFalse(AdSourceManager.isAdLoading("AD_MESSAGE"));

        // switched off, a loadable source is passed over too, and the end is reported
        message.adSources.add(source("nav"));
        // Switched off, even the native source is skipped, so -1 is reported again.
        message.adStatus = false;
        code[0] = 0;
        loader.startLoading();
        Runs.run(Duration.ofMillis(500));
        assertEquals(-1, code[0]);

        // the five-minute timeout, run before the source's ad arrives, reports the failure too
        message.adStatus = true;
        code[0] = 0;
        loader.startLoading();
        loader.run();
        assertEquals(-1, code[0]);
        // The forced timeout also clears the loading flag.
        assertFalse(AdSourceManager.isAdLoading("AD_MESSAGE"));
    }

    @Test
    public void connectAdCountsDownInTheConfigColourAndClosesOnlyThenIntoTheReport() {
        // the user's first connect (a server list loaded): the ad loads while the phone asks for VPN
        // consent, and opens once connected
        ShadowVpnService.setPrepareResult(new Intent());
        // requestUpdate is retried until it returns true, then the update is awaited so a server
        // list exists.
        assertTrue(Runs.until(() -> VpnManager.instance.requestUpdate(null), Duration.ofSeconds(30)));
        assertTrue(Runs.until(() -> !VpnManager.instance.updating, Duration.ofSeconds(60)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ConnectPresenter) home.getPresenter()).toggleConnection();
        // The connect ad is loaded and cached while the consent screen is still up.
        assertTrue(Runs.until(() -> registry.getAd("AD_CONNECT") != null, Duration.ofSeconds(10)));
        // The consent screen was started for a result; getNextStartedActivity drains it so that
        // Runs.nextStarted sees the screen after it.
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity(); // that consent screen
        // A null prepare result now means permission is held, so the connect can go ahead.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Intent started = Runs.nextStarted(home);
        // Once connected, the native connect ad screen opens.
        assertEquals(AdvancedNativeAdActivity.class.getName(), started.getComponent().getClassName());

        AdvancedNativeAdActivity ad = Robolectric.buildActivity(AdvancedNativeAdActivity.class, started).setup().get();
        // Opening the ad screen takes the ad out of the registry.
        assertNull(registry.getAd("AD_CONNECT"));
        assertEquals("Ad for " + UNIT + "3", ((TextView) ad.findViewById(R.id.ad_native_title)).getText().toString());
        // The close label's background takes its colour from the config, here #43A047.
        assertEquals(Color.parseColor("#43A047"),
                ((GradientDrawable) ad.closeText.getBackground()).getColor().getDefaultColor());
        // After 1.5 s the label still counts down, and a click is ignored.
        Runs.run(Duration.ofMillis(1500));
        assertTrue(ad.closeText.getText().toString().startsWith("Skip in "));
        ad.closeText.performClick();
        assertFalse(ad.isFinishing());

        // while skipping is refused the label never counts 0 s
        assertTrue(Runs.until(() -> {
            assertNotEquals("Skip in 0 s", ad.closeText.getText().toString());
            return "Skip".contentEquals(ad.closeText.getText());
        }, Duration.ofSeconds(6)));
        ad.closeText.performClick();
        // Only the enabled close finishes the ad screen and opens the report marked as a connect.
        assertTrue(ad.isFinishing());
        Intent report = shadowOf(ad).getNextStartedActivity();
        assertEquals(ConnectReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("EXTRA_CONNECT", false));
        // Disconnects and waits, so no later test starts connected.
        VpnManager.instance.disconnect();
        assertTrue(Runs.until(() -> !VpnManager.instance.isConnected(), Duration.ofSeconds(30)));
    }

    @Test
    public void startAdOnTheSplashLeadsHomeAsAdScreenOrOverTheHomeScreen() {
        // The stand-in's start ad is an interstitial: the home screen opens and the ad shows over it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Runs.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.quickLaunch);
        // The interstitial was shown over the home screen, so it no longer counts as loaded.
        assertFalse(((InterstitialAdHolder) splash.startAd).interstitial.isLoaded());
        // launchNext removed the shown ad from the registry.
        assertTrue(registry.ads.isEmpty());

        // A native start ad opens the ad screen, which closes into the home screen.
        editConfigs(list -> config(list, "AD_START").adSources.get(0).adFormatType = "nav");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent adScreen = Runs.nextStarted(splash);
        assertEquals(AdvancedNativeAdActivity.class.getName(), adScreen.getComponent().getClassName());
        AdvancedNativeAdActivity ad = Robolectric.buildActivity(AdvancedNativeAdActivity.class, adScreen).setup().get();
        // The close button stays disabled for a while; the test waits until it is enabled.
        assertTrue(Runs.until(() -> ad.closeEnabled, Duration.ofSeconds(5)));
        ad.closeText.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenShowsTheSkeletonUntilItsAdReplacesIt() {
        // While no ad has come (its only source a banner, which fails), the skeleton holds the slot.
        editConfigs(list -> config(list, "AD_CLOSE").adSources.get(0).adFormatType = "ban");
        // A banner as the only source fails, so the skeleton keeps the slot.
        ExitActivity waiting = Robolectric.buildActivity(ExitActivity.class).setup().get();
        Runs.run(Duration.ofMillis(500));
        assertTrue(waiting.findViewById(R.id.ad_native_container_show) instanceof ShimmerLayout);
        assertEquals(0, waiting.adContainer.getChildCount());

        editConfigs(list -> config(list, "AD_CLOSE").adSources.get(0).adFormatType = "nav");
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Waits for the native ad view to be added to the container.
        assertTrue(Runs.until(() -> exit.adContainer.getChildCount() == 1, Duration.ofSeconds(10)));
        View slot = exit.findViewById(R.id.ad_native_container_show);
        assertFalse(slot instanceof ShimmerLayout);
        // The ad container must sit immediately after the slot in their shared parent.
        assertEquals(((ViewGroup) slot.getParent()).indexOfChild(slot) + 1,
                ((ViewGroup) slot.getParent()).indexOfChild(exit.adContainer));
        assertEquals("Ad for " + UNIT + "6", ((TextView) exit.adView.findViewById(R.id.ad_headline)).getText().toString());
        assertNull(registry.getAd("AD_CLOSE"));
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndWithinItsFiftyMinutes() {
        // show is called before the load ends, so nothing is shown; the ad then reaches the
        // registry within 5 s.
        AdSourceManager loader = new AdSourceManager(AppHelper.appContext, AdConfigStore.Holder.INSTANCE.getConfig("AD_START"));
        loader.startLoading();
        InterstitialAdHolder ad = loader.interstitialAd;
        ad.show();
        assertFalse(ad.isReady());
        assertTrue(Runs.until(() -> registry.getAd("AD_START") == ad, Duration.ofSeconds(5)));

        // Makes the ad 50 minutes old: getAd drops it as expired and show leaves it unshown, so it
        // stays loaded.
        ad.loadTime -= 50 * 60 * 1000;
        assertNull(registry.getAd("AD_START"));
        ad.show();
        assertTrue(ad.interstitial.isLoaded());

        // Now 49 minutes old, it is within the limit, so show displays it and it is no longer
        // loaded.
        ad.loadTime += 60 * 1000;
        ad.show();
        assertFalse(ad.interstitial.isLoaded());
    }

    /**
     * Round-trips the stored config JSON through Gson; the store is reloaded afterwards, because
     * otherwise getConfig would still serve the old values.
     */
    private static void editConfigs(Consumer<List<AdConfig>> edit) {
        String json = (String) AppHelper.readPreference(AppHelper.appContext, "ad_cfgs", "app.ad.cfgs", "");
        List<AdConfig> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, AdConfig[].class)));
        edit.accept(list);
        AppPrefs.saveAdConfigs(list);
        AdConfigStore.Holder.INSTANCE.load();
    }

    /**
     * Finds a placement's config in the list, failing the test with an error naming the placement
     * if it is absent.
     */
    private static AdConfig config(List<AdConfig> list, String place) {
        for (AdConfig c : list) {
            if (place.equals(c.adPlaceID)) {
                return c;
            }
        }
        throw new AssertionError(place);
    }

    /**
     * Builds an enabled admob source whose format and place id both come from the format argument.
     */
    private static AdSource source(String format) {
        AdSource s = new AdSource();
        s.adPlaceID = "ca-app-pub-0000000000000000/" + format;
        s.adFormatType = format;
        s.adSourceName = "admob";
        s.adStatus = true;
        return s;
    }

    /**
     * Looks up the card fragment by the id of the container that holds it.
     */
    private static SmallNativeAdFragment cardOf(FragmentActivity activity, int container) {
        return (SmallNativeAdFragment) activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static String headline(SmallNativeAdFragment card) {
        // Waits up to 10 s for the headline view to appear before reading its text.
        assertTrue(Runs.until(() -> card.mAdNativeContainer.findViewById(R.id.ad_headline) != null, Duration.ofSeconds(10)));
        return ((TextView) card.mAdNativeContainer.findViewById(R.id.ad_headline)).getText().toString();
    }
}
