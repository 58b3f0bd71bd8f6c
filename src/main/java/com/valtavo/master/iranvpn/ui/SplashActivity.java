package com.valtavo.master.iranvpn.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.home.MainActivity;

import app.ads.config.AdConfigStore;
import app.ads.loader.AdSourceManager;
import app.ads.loader.BaseAd;
import app.ads.loader.NativeAdWrapper;
import app.ads.mediation.sdk.core.cache.PendingAdRegistry;
import app.vpn.connect.VpnManager;
import app.vpn.model.AdConfig;
import app.vpn.network.AppHelper;
import e.k.a.ui.common.SplashAdListener;

/**
 * Launcher. Updates the server list when it is missing or stale, showing its status, and shows the
 * splash while the "AD_START" ad loads; once both have ended it opens the home screen, through
 * the ad screen when a native start ad is ready. Without a config for that placement it moves on
 * after a short delay.
 */
public class SplashActivity extends AppCompatActivity implements VpnManager.MessageListener {

    // How long the splash waits for the start ad before moving on without it.
    private static final long MAX_AD_WAIT_MS = 5000;
    private static final long NO_AD_DELAY_MS = 1000;
    private static final long POLL_MS = 200;

    /**
     * Set by SplashAdListener once a start ad has loaded.
     */
    public boolean quickLaunch;
    /**
     * The loaded start ad, or null.
     */
    public BaseAd startAd;
    public Handler handler;

    private AdSourceManager adLoader;
    private boolean launched;
    private long waitStart;

    /**
     * Moves on once an ad has arrived, the load has ended without one, or the wait is over.
     */
    private final Runnable waitForAd = new Runnable() {
        @Override
        public void run() {
            boolean loadEnded = !AdSourceManager.isAdLoading(AdConfig.AD_PLACE_ID_START);
            if (quickLaunch || loadEnded
                    || SystemClock.elapsedRealtime() - waitStart >= MAX_AD_WAIT_MS) {
                launchNext(SplashActivity.this);
            } else {
                handler.postDelayed(this, POLL_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        if (VpnManager.instance.needsUpdate()) {
            VpnManager.instance.requestUpdate(this);
        }

        AdConfig config = AdConfigStore.Holder.INSTANCE.getConfig(AdConfig.AD_PLACE_ID_START);
        if (config == null || !config.adStatus || config.adSources == null) {
            handler.postDelayed(() -> launchNext(this), NO_AD_DELAY_MS);
            return;
        }
        SplashAdListener listener = new SplashAdListener(this);
        // A start ad already loaded and still ready is used as it is.
        BaseAd pending = PendingAdRegistry.Holder.INSTANCE.getAd(AdConfig.AD_PLACE_ID_START);
        if (pending != null) {
            listener.onAdLoaded(pending);
        } else {
            adLoader = new AdSourceManager(this, config);
            adLoader.callback = listener;
            adLoader.startLoading();
        }
        waitStart = SystemClock.elapsedRealtime();
        handler.postDelayed(waitForAd, POLL_MS);
    }

    @Override
    public void showStatus(int msgId) {
        ((TextView) findViewById(R.id.splash_status)).setText(msgId);
    }

    /**
     * Leaves the splash once, after a running server update has ended. A ready native start ad
     * opens the ad screen, which opens the home screen when closed; otherwise the home screen
     * opens, and a ready interstitial shows over it.
     */
    public static void launchNext(SplashActivity activity) {
        if (activity.launched || activity.isFinishing()) {
            return;
        }
        if (VpnManager.instance.updating) {
            activity.handler.postDelayed(() -> launchNext(activity), POLL_MS);
            return;
        }
        activity.launched = true;
        activity.handler.removeCallbacksAndMessages(null);

        BaseAd ad = activity.startAd;
        if (activity.quickLaunch && ad != null && ad.isReady()) {
            if (ad instanceof NativeAdWrapper) {
                AdvancedNativeAdActivity.startAd(activity, ad.placement, ad.placeId);
            } else {
                AppHelper.openActivityNewTask(activity, MainActivity.class);
                ad.show();
                PendingAdRegistry.Holder.INSTANCE.remove(ad);
            }
        } else {
            AppHelper.openActivityNewTask(activity, MainActivity.class);
        }
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            // Gives up a load still running, as the loader's own timeout does.
            adLoader.handler.removeCallbacks(adLoader);
            adLoader.run();
        }
        super.onDestroy();
    }
}
