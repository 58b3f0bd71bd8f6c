/*
 * Binds the five views of a TestConnectionFragment and routes clicks on btn_layout and
 * tv_check_title to onViewClicked, passing in the clicked view. Each listener is a
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind nulls the fields and removes
 * both listeners; a second unbind throws IllegalStateException.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class TestConnectionFragment_ViewBinding implements Unbinder {
    public TestConnectionFragment target;
    /**
     * The clickable views are kept so unbind can remove the listener from the exact views it was
     * set on.
     */
    public View btnLayoutView;
    public View checkTitleView;

    public TestConnectionFragment_ViewBinding(final TestConnectionFragment target, View source) {
        this.target = target;
        target.ivCheckIcon = Utils.findRequiredViewAsType(source, R.id.iv_check_icon, "field 'ivCheckIcon'", ImageView.class);
        target.tvCheckBtn = Utils.findRequiredViewAsType(source, R.id.tv_check_btn, "field 'tvCheckBtn'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // findRequiredView checks that the view exists, then castView checks its type. The error
        // message names both the field and the click method, since this view serves both.
        View btnLayout = Utils.findRequiredView(source, R.id.btn_layout, "field 'btnLayout' and method 'onViewClicked'");
        target.btnLayout = Utils.castView(btnLayout, R.id.btn_layout, "field 'btnLayout'", FrameLayout.class);
        this.btnLayoutView = btnLayout;
        // The listener captures the final target and passes the clicked view, so onViewClicked can
        // branch on its id.
        btnLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View checkTitle = Utils.findRequiredView(source, R.id.tv_check_title, "field 'tvCheckTitle' and method 'onViewClicked'");
        target.tvCheckTitle = Utils.castView(checkTitle, R.id.tv_check_title, "field 'tvCheckTitle'", TextView.class);
        this.checkTitleView = checkTitle;
        checkTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TestConnectionFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivCheckIcon = null;
        target.tvCheckBtn = null;
        target.progressBar = null;
        target.btnLayout = null;
        target.tvCheckTitle = null;
        // Removing the listeners means the views no longer reference the fragment through them.
        this.btnLayoutView.setOnClickListener(null);
        this.btnLayoutView = null;
        this.checkTitleView.setOnClickListener(null);
        this.checkTitleView = null;
    }
}
