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

/**
 * Binds the check views and routes clicks on both the button layout and the title to
 * onViewClicked.
 */
public class TestConnectionFragment_ViewBinding implements Unbinder {
    public TestConnectionFragment target;
    public View btnLayoutView;
    public View checkTitleView;

    public TestConnectionFragment_ViewBinding(final TestConnectionFragment testConnectionFragment, View view) {
        this.target = testConnectionFragment;
        testConnectionFragment.ivCheckIcon = Utils.findRequiredViewAsType(view, R.id.iv_check_icon, "field 'ivCheckIcon'", ImageView.class);
        testConnectionFragment.tvCheckBtn = Utils.findRequiredViewAsType(view, R.id.tv_check_btn, "field 'tvCheckBtn'", TextView.class);
        testConnectionFragment.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // findRequiredView throws if the id is missing from the layout. The message names both the
        // field and the click method.
        View btnLayout = Utils.findRequiredView(view, R.id.btn_layout, "field 'btnLayout' and method 'onViewClicked'");
        testConnectionFragment.btnLayout = Utils.castView(btnLayout, R.id.btn_layout, "field 'btnLayout'", FrameLayout.class);
        // The view is kept so unbind can detach its click listener.
        this.btnLayoutView = btnLayout;
        // Butter Knife's debounced listener drops extra clicks that land before the first one has
        // been handled, so one tap starts one test.
        btnLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                testConnectionFragment.onViewClicked(p0);
            }
        });
        View checkTitle = Utils.findRequiredView(view, R.id.tv_check_title, "field 'tvCheckTitle' and method 'onViewClicked'");
        testConnectionFragment.tvCheckTitle = Utils.castView(checkTitle, R.id.tv_check_title, "field 'tvCheckTitle'", TextView.class);
        // The title doubles as a second tap target for the same test.
        this.checkTitleView = checkTitle;
        checkTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                testConnectionFragment.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TestConnectionFragment testConnectionFragment = this.target;
        if (testConnectionFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        testConnectionFragment.ivCheckIcon = null;
        testConnectionFragment.tvCheckBtn = null;
        testConnectionFragment.progressBar = null;
        testConnectionFragment.btnLayout = null;
        testConnectionFragment.tvCheckTitle = null;
        // Each anonymous listener captures the fragment. Clearing the listeners releases that
        // reference along with the nulled fields.
        this.btnLayoutView.setOnClickListener(null);
        this.btnLayoutView = null;
        this.checkTitleView.setOnClickListener(null);
        this.checkTitleView = null;
    }
}
