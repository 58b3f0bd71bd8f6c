package com.valtavo.master.iranvpn.ui.home;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

/**
 * Binds the ad card container. Unbind nulls it, and a second unbind throws IllegalStateException.
 */
public class SmallNativeAdFragment_ViewBinding implements Unbinder {
    public SmallNativeAdFragment target;

    public SmallNativeAdFragment_ViewBinding(SmallNativeAdFragment smallNativeAdFragment, View view) {
        this.target = smallNativeAdFragment;
        smallNativeAdFragment.mAdNativeContainer = Utils.findRequiredViewAsType(view, R.id.ad_native_container, "field 'mAdNativeContainer'", CardView.class);
    }

    @Override
    public void unbind() {
        SmallNativeAdFragment smallNativeAdFragment = this.target;
        if (smallNativeAdFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        smallNativeAdFragment.mAdNativeContainer = null;
    }
}
