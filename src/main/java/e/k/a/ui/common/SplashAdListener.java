/*
 * Passes splash ad load results to SplashActivity by writing its fields directly. A loaded ad sets
 * quickLaunch, and startAd is assigned even when the ad is null, replacing any ad stored before.
 * Start and failure events are ignored.
 */
package e.k.a.ui.common;

import com.valtavo.master.iranvpn.ui.SplashActivity;

import app.ads.listener.AdEventListener;
import app.ads.loader.BaseAd;
import app.vpn.config.AppPrefs;

public class SplashAdListener implements AdEventListener {
    public final SplashActivity activity;
    public SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onAdLoaded(BaseAd startAd) {
        if (startAd != null){
            activity.quickLaunch = true;
        }
        activity.startAd = startAd;
        final int firstOpen = AppPrefs.getFirstOpen();
        // launchNext is posted, with a 1 ms delay, only when getFirstOpen returns 1.
        if (firstOpen == 1) {
            // Posting through the activity's handler runs launchNext on that handler's thread
            // after this callback returns.
            activity.handler.postDelayed(() -> SplashActivity.launchNext(activity), 1);
        }
    }

    @Override
    public void onAdFailed(int code) {
    }
}
