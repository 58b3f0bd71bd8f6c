// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 19.x), whose every load needs Google's ad servers: a plain local ad, no network.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: loads at once for any unit id; shown, it opens and closes on the next main-loop turn. */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MainThread.postLoad(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; without a loaded ad this does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
            MainThread.post(listener::onAdClosed);
        }
    }
}
