package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

/**
 * Looks up both speed views when the view is created and nulls them on unbind.
 */
public class NetworkSpeedFragment_ViewBinding implements Unbinder {
    public NetworkSpeedFragment target;

    public NetworkSpeedFragment_ViewBinding(NetworkSpeedFragment networkSpeedFragment, View view) {
        this.target = networkSpeedFragment;
        networkSpeedFragment.tvSpeedUpload = Utils.findRequiredViewAsType(view, R.id.tvSpeedUpload, "field 'tvSpeedUpload'", TextView.class);
        networkSpeedFragment.tvSpeedDownload = Utils.findRequiredViewAsType(view, R.id.tvSpeedDownload, "field 'tvSpeedDownload'", TextView.class);
    }

    @Override
    public void unbind() {
        NetworkSpeedFragment networkSpeedFragment = this.target;
        // A second unbind throws, because the first one cleared target.
        if (networkSpeedFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        networkSpeedFragment.tvSpeedUpload = null;
        networkSpeedFragment.tvSpeedDownload = null;
    }
}
