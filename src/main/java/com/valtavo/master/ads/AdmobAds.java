package com.valtavo.master.ads;

import com.valtavo.master.iranvpn.utils.proguard.IClassName;

import app.ads.AdMarker;

import java.util.ArrayDeque;

/**
 * Declares no members beyond the constructor, and the deque it builds is not kept.
 */
public final class AdmobAds implements AdMarker , IClassName {
    public AdmobAds() {
        new ArrayDeque<>(5);
    }
}
