// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 19.x), whose every load needs Google's ad servers: a plain local ad, no network.
package com.google.android.gms.ads;

/** A request carries nothing here: every unit id gets the same plain ad. */
public final class AdRequest {
    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
