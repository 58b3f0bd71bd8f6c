/*
 * Connects the fragment's layout to its fields. Each view is found by id and cast to the field's
 * type, and a missing or mismatched view makes the constructor throw. The two picker rows also get
 * debounced click listeners that forward to onViewClicked. unbind reverses everything and may run
 * only once.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.views.ConnectButton;

public class ConnectFragment_ViewBinding implements Unbinder {
    public ConnectFragment target;

    /**
     * Kept so unbind can detach the click listeners after the fragment's fields are nulled.
     */
    public View proxyAppLayoutView;
    public View serverRegionLayoutView;

    public ConnectFragment_ViewBinding(final ConnectFragment target, View source) {
        this.target = target;

        View view;
        target.connectButton = Utils.findRequiredViewAsType(source, R.id.connectButton,
                "field 'connectButton'", ConnectButton.class);
        // The description string is used only in the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.server_region_layout,
                "field 'serverRegionLayout' and method 'onViewClicked'");
        target.serverRegionLayout = Utils.castView(view, R.id.server_region_layout,
                "field 'serverRegionLayout'", LinearLayout.class);
        serverRegionLayoutView = view;
        // Rapid repeat clicks are suppressed before the click reaches onViewClicked, which chooses
        // the picker by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.proxy_app_layout,
                "field 'proxyAppLayout' and method 'onViewClicked'");
        target.proxyAppLayout = Utils.castView(view, R.id.proxy_app_layout,
                "field 'proxyAppLayout'", LinearLayout.class);
        proxyAppLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_country_flag,
                "field 'ivCountryFlag'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied before the field is cleared, so a second unbind fails the null
        // check and throws.
        ConnectFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.connectButton = null;
        target.serverRegionLayout = null;
        target.proxyAppLayout = null;
        target.ivCountryFlag = null;

        // Removing the listeners means the views no longer reference this binding or, through it,
        // the fragment.
        serverRegionLayoutView.setOnClickListener(null);
        serverRegionLayoutView = null;
        proxyAppLayoutView.setOnClickListener(null);
        proxyAppLayoutView = null;
    }
}
