/*
 * Binds the two speed TextViews of a NetworkSpeedFragment from its inflated view and clears them
 * on unbind.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class NetworkSpeedFragment_ViewBinding implements Unbinder {
    public NetworkSpeedFragment target;

    /**
     * findRequiredViewAsType throws when either id is missing or has another view type, so the
     * layout must contain both.
     */
    public NetworkSpeedFragment_ViewBinding(NetworkSpeedFragment target, View source) {
        this.target = target;
        target.tvSpeedUpload = Utils.findRequiredViewAsType(source, R.id.tvSpeedUpload, "field 'tvSpeedUpload'", TextView.class);
        target.tvSpeedDownload = Utils.findRequiredViewAsType(source, R.id.tvSpeedDownload, "field 'tvSpeedDownload'", TextView.class);
    }

    @Override
    public void unbind() {
        NetworkSpeedFragment target = this.target;
        // A second unbind throws, since target was nulled by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvSpeedUpload = null;
        target.tvSpeedDownload = null;
    }
}
