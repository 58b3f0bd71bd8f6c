/*
 * Runs a manual connectivity test. A tap on the button layout or the title sends a request to a
 * fixed public web page through AppHelper.fetchJson, then shows the elapsed time or an error in
 * the title. While the request runs, the button text is hidden and a progress bar is shown; both
 * outcomes restore them. The latest request's Disposable is kept so onDestroyView can cancel it.
 * The connection-view methods forward to ConnectViewActions.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valtavo.master.iranvpn.R;

import app.mvp.base.BaseFragment;
import app.mvp.base.BasePresenter;
import app.ui.home.ConnectPresenterBase;
import app.ui.home.ConnectReportView;
import app.ui.home.ConnectViewActions;
import app.vpn.network.AppHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class TestConnectionFragment extends BaseFragment implements ConnectReportView {

    @BindView(R.id.btn_layout)
    public FrameLayout btnLayout;

    @BindView(R.id.iv_check_icon)
    public ImageView ivCheckIcon;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.tv_check_btn)
    public TextView tvCheckBtn;

    @BindView(R.id.tv_check_title)
    public TextView tvCheckTitle;

    /**
     * Holds only the latest test; each tap overwrites it.
     */
    public Disposable testSubscription;

    @Override
    public void initViews() {
    }

    @OnClick({R.id.btn_layout, R.id.tv_check_title})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Limits the handler to the two ids whose clicks the ViewBinding routes here.
        if (id == R.id.btn_layout || id == R.id.tv_check_title) {
            // The button text hides while the spinner runs.
            this.tvCheckBtn.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            // The start time is wall-clock milliseconds, and the success handler subtracts it from
            // the time the reply arrives.
            final long timeMillis = System.currentTimeMillis();
            // Both handlers touch views, so results are observed on the main thread.
            testSubscription = AppHelper.fetchJson("https://www.google.com", null).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                // The shown time is the elapsed time; for example, 320 ms measured shows 320.
                this.tvCheckTitle.setText(String.format(getString(R.string.connection_test_available), System.currentTimeMillis() - timeMillis));
                this.tvCheckBtn.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
            }, error -> {
                // Any exception while showing the error is swallowed; the success path has no such
                // guard.
                try {
                    this.tvCheckTitle.setText(String.format(getString(R.string.connection_test_error), "fail to connect www.google.com"));
                    this.tvCheckBtn.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // A test still waiting for its reply ends with the view.
        if (this.testSubscription != null) {
            this.testSubscription.dispose();
        }
        super.onDestroyView();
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
    public void showConnectionState(int state) {
        ConnectViewActions.showStatus(this, state);
    }

    @Override
    public void showSpeed(String download, String upload) {
        ConnectViewActions.showSpeed(this, download, upload);
    }

    @Override
    public void showConnectionResult(boolean enabled) {
        ConnectViewActions.showToggle(this, enabled);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_test_connection;
    }

    @Override
    public ConnectPresenterBase getPresenter() {
        // The presenter comes from the host activity; any type other than ConnectPresenterBase
        // yields null.
        BasePresenter presenter = super.getActivityPresenter();
        if (presenter instanceof ConnectPresenterBase) {
            return (ConnectPresenterBase) presenter;
        }
        return null;
    }
}
