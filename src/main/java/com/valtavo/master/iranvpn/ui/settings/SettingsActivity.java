/*
 * Settings screen that shows two stored boolean preferences, app.start.con.vpn and
 * app.notification.flag, as switches. initViews loads the stored values into the switches, and
 * onDestroy writes the switch states back, so nothing is saved while the user toggles. The about
 * label opens AboutActivity.
 */
package com.valtavo.master.iranvpn.ui.settings;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.AboutActivity;

import e.k.a.ui.common.BaseActivity;
import app.vpn.network.AppHelper;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.connect_vpn_starts_btn)
    public SwitchCompat connectVpnStartsBtn;
    @BindView(R.id.switchNotification)
    public SwitchCompat switchNotification;
    @BindView(R.id.tv_about_us)
    public TextView tvAboutUs;


    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        // Both keys default to false when nothing has been stored, so both switches start off on a
        // first run.
        boolean connectVpnStart = AppHelper.readAppPreference("app.start.con.vpn", Boolean.FALSE);
        connectVpnStartsBtn.setChecked(connectVpnStart);

        boolean notificationFlag = AppHelper.readAppPreference("app.notification.flag", Boolean.FALSE);
        switchNotification.setChecked(notificationFlag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // This is the only place the switch states are saved. A toggle survives only if the screen
        // reaches onDestroy, and both states are read before super.onDestroy runs.
        AppHelper.savePreference("app.start.con.vpn", connectVpnStartsBtn.isChecked());

        // Save notification flag
        boolean notificationFlag = switchNotification.isChecked();
        AppHelper.savePreference("app.notification.flag", notificationFlag);

        super.onDestroy();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_title;
    }

    @OnClick(R.id.tv_about_us)
    public void onViewClicked() {
        AppHelper.openActivity(this, AboutActivity.class);
    }
}
