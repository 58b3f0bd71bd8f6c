package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valtavo.master.iranvpn.R;

import app.mvp.base.BaseFragment;
import app.mvp.base.BasePresenter;
import app.ui.home.ConnectErrorView;
import app.ui.home.ConnectViewActions;
import app.vpn.network.AppHelper;

/**
 * Feedback panel with one button. Nothing places it and it has no layout of its own.
 */
public class ContactUsFragment extends BaseFragment
        implements ConnectErrorView {

    @BindView(R.id.tv_feedback_btn)
    public TextView tvFeedbackBtn;

    @OnClick({R.id.tv_feedback_btn})
    public void onViewClicked(View view) {
        AppHelper.sendEmail("feedback@mail.example", "Feedback", AppHelper.getDeviceInfo());
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void showConnecting() {
        ConnectViewActions.showProgress(this);
    }

    @Override
    public void showConnectionState(int i) {
        ConnectViewActions.showStatus(this, i);
    }

    @Override
    public void showErrorMessage(String first, String second) {
        ConnectViewActions.showMessage(this, first, second);
    }

    @Override
    public void showConnectionResult(boolean enabled) {
        ConnectViewActions.showToggle(this, enabled);
    }
}
