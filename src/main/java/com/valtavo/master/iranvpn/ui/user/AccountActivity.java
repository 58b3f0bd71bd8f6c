/*
 * Titled screen that only supplies its layout and title to BaseActivity; its initViews does
 * nothing.
 */
package com.valtavo.master.iranvpn.ui.user;

import com.valtavo.master.iranvpn.R;

import e.k.a.ui.common.BaseActivity;

public class AccountActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getTitleResId() {
        return R.string.account_activity_title;
    }
}
