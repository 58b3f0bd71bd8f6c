/*
 * Binds the location views of a WhatsIPFragment and routes clicks on ipInfoLayout, through a
 * DebouncingOnClickListener, to the no-argument onViewClicked. unbind clears the three fields and
 * removes the listener; calling it twice throws IllegalStateException.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class WhatsIPFragment_ViewBinding implements Unbinder {
    public WhatsIPFragment target;
    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    public View ipInfoLayoutView;

    public WhatsIPFragment_ViewBinding(final WhatsIPFragment target, View source) {
        this.target = target;
        target.tvLocationBtn = Utils.findRequiredViewAsType(source, R.id.tv_location_btn, "field 'tvLocationBtn'", TextView.class);
        target.tvLocationTitle = Utils.findRequiredViewAsType(source, R.id.tv_location_title, "field 'tvLocationTitle'", TextView.class);
        // The layout is both a field and a click target, so it is found with findRequiredView and
        // cast separately. A missing view or a wrong type throws at bind time.
        View ipInfoLayout = Utils.findRequiredView(source, R.id.ipInfoLayout, "field 'ipInfoLayout' and method 'onViewClicked'");
        target.ipInfoLayout = Utils.castView(ipInfoLayout, R.id.ipInfoLayout, "field 'ipInfoLayout'", RelativeLayout.class);
        this.ipInfoLayoutView = ipInfoLayout;
        ipInfoLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is dropped, since the target method takes no argument.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        WhatsIPFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvLocationBtn = null;
        target.tvLocationTitle = null;
        target.ipInfoLayout = null;
        // Removing the listener means the layout view no longer references the fragment through
        // it.
        this.ipInfoLayoutView.setOnClickListener(null);
        this.ipInfoLayoutView = null;
    }
}
