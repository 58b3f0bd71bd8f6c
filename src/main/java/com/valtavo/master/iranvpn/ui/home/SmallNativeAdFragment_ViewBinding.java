/*
 * Binds the ad card container of a SmallNativeAdFragment and clears it on unbind. A missing or
 * mistyped ad_native_container view throws at bind time, and unbinding twice throws
 * IllegalStateException.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class SmallNativeAdFragment_ViewBinding implements Unbinder {
    public SmallNativeAdFragment target;

    public SmallNativeAdFragment_ViewBinding(SmallNativeAdFragment target, View source) {
        this.target = target;
        target.mAdNativeContainer = Utils.findRequiredViewAsType(source, R.id.ad_native_container, "field 'mAdNativeContainer'", CardView.class);
    }

    @Override
    public void unbind() {
        SmallNativeAdFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mAdNativeContainer = null;
    }
}
