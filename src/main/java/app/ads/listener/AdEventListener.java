package app.ads.listener;

import app.ads.loader.BaseAd;

/**
 * Exposes the ad loading events to other classes.
 */
public interface AdEventListener {

    void onStart();

    /**
     * errorCode -1 means every configured ad source was tried without success.
     */
    void onAdFailed(int errorCode);

    void onAdLoaded(BaseAd ad);

}
