/*
 * Shows the connection-mode selector and enables or disables all of its choices from the same
 * state codes 0 to 3. The codes arrive through the "vpn_state" bus subscription made in initViews.
 * Display callbacks pass through to ConnectViewActions, and getPresenter borrows the hosting
 * activity's presenter.
 */
package com.valtavo.master.iranvpn.ui.home;


import butterknife.BindView;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.views.ConnectModeView;

import app.mvp.base.BaseFragment;
import app.mvp.base.BasePresenter;
import app.ui.home.ConnectModeConsumer;
import app.ui.home.ConnectPresenterBase;
import app.ui.home.ConnectStatsView;
import app.ui.home.ConnectViewActions;
import app.vpn.core.common.network.event.EventBus;

public class ConnectModeFragment extends BaseFragment
        implements ConnectStatsView {

    @BindView(R.id.connectModeView)
    public ConnectModeView connectModeView;

    /**
     * Codes 0 and 1 enable every mode, codes 2 and 3 disable them, and other codes keep the
     * current state. A non-Integer value fails the int cast.
     */
    public void updateEnabledState(Object state) {
        int s = (int) state;
        if (s == 1 || s == 0) {
            connectModeView.setAllEnable(true);
        } else if (s == 2 || s == 3) {
            connectModeView.setAllEnable(false);
        }
    }


    @Override
    public void initViews() {
        // The listener's onModeChange body is empty, so picking a mode has no effect through this
        // handler.
        connectModeView.setOnModeSelection(new ModeSelectionHandler(this));

        EventBus.instance.subscribe("vpn_state",
                new ConnectModeConsumer(this));
    }



    /**
     * The view's mode listener; ConnectModeView reaches this fragment through its field.
     */
    public static class ModeSelectionHandler implements ConnectModeView.ModeSelectionListener {
        public final ConnectModeFragment fragment;

        public ModeSelectionHandler(ConnectModeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onModeChange(int mode, int index) {
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_mode;
    }


    @Override
    public ConnectPresenterBase getPresenter() {
        // Null when the activity's presenter is not a ConnectPresenterBase.
        BasePresenter presenter = super.getActivityPresenter();
        if (presenter instanceof ConnectPresenterBase) {
            return (ConnectPresenterBase) presenter;
        }
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void showConnecting() {
        // Here the connecting callback shows progress through ConnectViewActions rather than a
        // dialog.
        ConnectViewActions.showProgress(this);
    }

    @Override
    public void showConnectionState(int status) {
        ConnectViewActions.showStatus(this, status);
    }

    @Override
    public void showSpeed(String download, String upload) {
        ConnectViewActions.showSpeed(this, download, upload);
    }

    @Override
    public void showConnectionResult(boolean enabled) {
        ConnectViewActions.showToggle(this, enabled);
    }
}
