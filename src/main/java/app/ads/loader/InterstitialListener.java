/*
 * Bridges SDK interstitial events to the holder. A load marks it loaded, a load failure reports
 * the error code, and closing or leaving the app call the close and click hooks. Opening adds
 * nothing beyond the base class.
 */
package app.ads.loader;

import com.google.android.gms.ads.AdListener;

public class InterstitialListener extends AdListener {

    public final InterstitialAdHolder ad;

    public InterstitialListener(InterstitialAdHolder interstitialAdHolder) {
        this.ad = interstitialAdHolder;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        ad.onClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        ad.notifyFailed(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        ad.onClicked();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        ad.markLoaded();
    }
}
