/*
 * Wraps an SDK interstitial that uses placeId as its ad unit ID. show displays it only when the
 * SDK reports it loaded and isReady holds.
 */
package app.ads.loader;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import app.vpn.model.AdSource;

public class InterstitialAdHolder extends BaseAd {

    public InterstitialAd interstitial;

    public InterstitialAdHolder(Context context, String placement, AdSource config) {
        super(context, placement, config);
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(placeId);
    }


    @Override
    public void release() {
        // After release, show does nothing because interstitial is null.
        interstitial = null;
    }

    @Override
    public void show() {
        try {
            if (interstitial != null && interstitial.isLoaded()) {
                if (isReady()) {
                    interstitial.show();
                }
            }
        } catch (Throwable t) {
        }
    }
}
