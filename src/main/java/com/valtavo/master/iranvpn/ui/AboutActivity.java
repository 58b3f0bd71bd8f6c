/*
 * Renders the about screen. The base activity gets the layout and title through getLayoutId and
 * getTitleResId, initViews fills the version line and wires up the privacy link, and a tap on that
 * link opens PrivateActivity.
 */
package com.valtavo.master.iranvpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valtavo.master.iranvpn.R;

import app.vpn.network.AppHelper;
import e.k.a.ui.common.BaseActivity;

/**
 * about
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.about_ver)
    public TextView aboutVer;
    @BindView(R.id.privacy)
    public TextView privacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void beforeSetContent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_about_layout;
    }

    @Override
    public void initViews() {
        String versionName = AppHelper.getVersionName();
        String versionCode = String.valueOf(AppHelper.getVersionCode());
        // app_about_info must have two placeholders that take the version name and then the code;
        // e.g. name 1.4 and code 14 fill them in that order.
        String aboutInfo = String.format(getString(R.string.app_about_info), versionName, versionCode);
        aboutVer.setText(aboutInfo);
        privacy.setOnClickListener(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.about;
    }

    @Override
    public void onClick(View view) {
        // Only the privacy view registers this listener, so any click opens PrivateActivity
        // without checking the source view.
        AppHelper.openActivity(this, PrivateActivity.class);
    }
}
