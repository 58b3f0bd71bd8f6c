/*
 * Holds the shared state and lifecycle of one ad from one source. Subclasses create the SDK
 * object, and their SDK listeners call markLoaded or notifyFailed, which forward to the
 * AdEventListener the manager assigns. isReady requires the ready flag and a load no older than
 * the validity window. onClosed, onClicked, onReward and onImpression are empty hooks that
 * subclasses may override.
 */
package app.ads.loader;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;

import app.ads.listener.AdEventListener;
import app.vpn.model.AdSource;

public abstract class BaseAd<T> {

    public Context context;
    public AdSource config;

    public AdEventListener listener;
    public boolean failed;
    public boolean loaded;

    public String placement;
    public String placeId;
    public long loadTime;
    public boolean ready;

    public T adObject;

    public BaseAd(Context context, String placement, AdSource config) {
        this.context = context;
        this.config = config;
        this.placement = placement;
        // Taken from the source config, so it can differ from the placement string passed in.
        placeId = config.adPlaceID;
    }


    public void onClosed() {

    }

    public void onClicked() {

    }

    public void onReward(RewardItem item) {

    }

    public void onImpression() {

    }

    public void notifyFailed(int errorCode) {
        if (listener != null) {
            listener.onAdFailed(errorCode);
        }
    }

    // A loaded ad stays usable for 50 minutes
    public boolean isReady() {
        long now = System.currentTimeMillis();
        long slaveDistance = now - loadTime;
        // 3000 × 1000 = 3,000,000 ms. An ad loaded 49 minutes ago passes, and one loaded exactly
        // 50 minutes ago fails because the comparison is strict.
        long loadingPeriodTimeMS = 3000 * 1000;
        boolean success = (slaveDistance < loadingPeriodTimeMS ? true : false);
        return success && ready;
    }

    public void markLoaded() {
        loaded = true;
        // Timestamped before the listener runs, so isReady already holds inside that callback.
        loadTime = System.currentTimeMillis();
        this.ready = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public abstract void release() ;

    public abstract void show();
}
