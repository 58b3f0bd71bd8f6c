/*
 * Holds a native ad delivered by an AdLoader. show launches a separate activity with placement and
 * placeId instead of rendering the ad here.
 */
package app.ads.loader;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.valtavo.master.iranvpn.ui.AdvancedNativeAdActivity;

import app.vpn.analytics.AnalyticsTracker;
import app.vpn.model.AdSource;

public class NativeAdWrapper extends BaseAd<UnifiedNativeAd> {

    public AdLoader loader;

    public NativeAdWrapper(Context context, String placement, AdSource config) {
        super(context, placement, config);
    }

    @Override
    public void release() {
        loader = null;
    }

    @Override
    public void show() {
        AdvancedNativeAdActivity.startAd(context, placement, placeId);
    }

    /**
     * While the loader still reports loading, the delivered ad is only logged and not kept.
     * Otherwise it is stored, and markLoaded runs only when a listener is set. After release,
     * loader is null and delivered ads are ignored.
     */
    public void onNativeAdLoaded(UnifiedNativeAd ad) {
        if (loader != null) {
            if (loader.isLoading()) {
                AnalyticsTracker.getInstance().logEvent("nat_ad_loading", "ad", "loaded");
            } else {
                adObject = ad;
                if (listener != null) {
                    markLoaded();
                }
                AnalyticsTracker.getInstance().logEvent("nat_ad_show", "ad", "loaded");
            }
        }
    }
}
