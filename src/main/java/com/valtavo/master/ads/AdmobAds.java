package com.valtavo.master.ads;

import com.valtavo.master.iranvpn.utils.proguard.IClassName;

import app.ads.AdMarker;

/**
 * Declares no members beyond the constructor.
 */
public final class AdmobAds implements AdMarker , IClassName {
    public AdmobAds() {
    }
}
