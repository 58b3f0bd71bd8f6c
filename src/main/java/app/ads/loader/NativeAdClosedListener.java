/*
 * SDK listener for a native ad: a load failure logs an analytics event and reports the error code,
 * and closing does nothing.
 */
package app.ads.loader;

import com.google.android.gms.ads.AdListener;

import app.vpn.analytics.AnalyticsTracker;

public class NativeAdClosedListener extends AdListener {

    public final NativeAdWrapper nativeAd;

    public NativeAdClosedListener(NativeAdWrapper nativeAdWrapper) {
        this.nativeAd = nativeAdWrapper;
    }

    @Override
    public void onAdClosed() {
    }


    @Override
    public void onAdFailedToLoad(int errorCode) {
        AnalyticsTracker.getInstance().logEvent("nat_ad_load","ad","loaded fail");
        nativeAd.notifyFailed(errorCode);
    }
}
