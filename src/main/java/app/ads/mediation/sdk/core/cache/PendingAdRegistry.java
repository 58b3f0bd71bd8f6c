package app.ads.mediation.sdk.core.cache;

import app.ads.loader.BaseAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loaded ads waiting to be shown, one list for the whole process. AdSourceManager adds each ad
 * it loads; a screen that shows an ad removes it.
 */
public final class PendingAdRegistry {

    public static final class Holder {
        public static final PendingAdRegistry INSTANCE = new PendingAdRegistry();
    }

    // Copy-on-write, so a screen can walk the list while another removes from it.
    public final List<BaseAd> ads = new CopyOnWriteArrayList<>();

    private PendingAdRegistry() {
    }

    /**
     * The first ad loaded for this placement (BaseAd.placement, an AdConfig.adPlaceID such as
     * "AD_CONNECT") that is still ready to show, or null.
     */
    public BaseAd getAd(String placement) {
        for (BaseAd ad : ads) {
            if (ad != null && placement != null && placement.equals(ad.placement) && ad.isReady()) {
                return ad;
            }
        }
        return null;
    }

    public void remove(BaseAd ad) {
        ads.remove(ad);
    }
}
