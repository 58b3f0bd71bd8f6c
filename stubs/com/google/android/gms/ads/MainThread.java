// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 19.x), whose every load needs Google's ad servers: a plain local ad, no network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts the stand-in's callbacks on the main looper, as the SDK delivers them. */
final class MainThread {
    private MainThread() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A load's result comes a moment later, as from the network, not within the caller's own turn. */
    static void postLoad(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, 300);
    }
}
