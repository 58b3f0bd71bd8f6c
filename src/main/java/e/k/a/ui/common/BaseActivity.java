/*
 * Base for the app's MVP screens, giving each one a fixed setup sequence, a toolbar, one tracked
 * dialog and lifecycle logging. onCreate applies the Android 8.0 translucent-window workaround
 * before super.onCreate, then runs beforeSetContent, inflates getLayoutId, sets up the toolbar,
 * colours the system bars, binds views with ButterKnife and finally calls initViews, so subclasses
 * can use bound views there. The dialog field holds whichever progress or custom dialog was shown
 * last, and the dismiss methods clear it. Each lifecycle callback reports an event name to
 * AnalyticsTracker.
 */
package e.k.a.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.vpn.analytics.AnalyticsTracker;
import app.ui.dialog.LoadingDialog;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.vpn.network.AppHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import com.valtavo.master.iranvpn.R;

import java.lang.reflect.Field;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpActivity<V, P> implements BaseView {
    /**
     * Most recently shown dialog, either a ProgressingDialog or a LoadingDialog, and null after a
     * dismiss.
     */
    public Dialog dialog;
    public Unbinder unbinder;
    public Toolbar toolbar;

    public abstract void initViews();

    public Context getContext() {
        return this;
    }

    /**
     * The default action bar is hidden, and a toolbar found in the layout replaces it, so the
     * second lookup below returns the toolbar's bar; without a toolbar, home-as-up is enabled on
     * the hidden default bar.
     */
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (this.toolbar != null) {
            int title = getTitleResId();
            // Zero, the default from getTitleResId, leaves the toolbar title unset.
            if (title > 0) {
                this.toolbar.setTitle(title);
            }
            setSupportActionBar(this.toolbar);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation arrow closes this screen rather than opening a parent
                    // activity.
                    finish();
                }
            });
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_common_with_title;
    }

    public int getTitleResId() {
        return 0;
    }

    public void showCustomDialog() {
        // The ProgressingDialog is built once and reused, but if dialog still holds a
        // LoadingDialog from showProgress, that one is shown again instead.
        if (dialog == null) {
            dialog = new ProgressingDialog(getContext());
        }
        dialog.show();
    }

    public void showLoading() {
        showProgress(R.string.loading);
    }

    public void showProgress(String message) {
        // Any dialog already showing is dismissed first, so only one is open and tracked at a
        // time.
        dismissProgress();
        final LoadingDialog progressDialog = new LoadingDialog(this, R.style.DarkDialog);
        progressDialog.setMessage(message);
        progressDialog.show();
        dialog = progressDialog;
    }

    public void showProgress(int id) {
        showProgress(getString(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Android 8.0, clear the fixed orientation of translucent activities
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && AppHelper.isWindowTranslucent(this)) {
            // Reflection on a private Activity field; if it is missing or inaccessible, the
            // exception is printed and creation continues.
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo activityInfo = (ActivityInfo) field.get(this);
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);

        // Hook for subclasses that must act after super.onCreate but before the layout is
        // inflated.
        beforeSetContent();

        setContentView(getLayoutId());
        initToolbar();

        // Bar colours need API 21 or higher, so older devices keep the theme's colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int navigationBar = getResources().getColor(R.color.common_bg);
            getWindow().setNavigationBarColor(navigationBar);
            final int statusBarColor = getResources().getColor(R.color.colorPrimary);
            getWindow().setStatusBarColor(statusBarColor);
        }

        // Binding comes after setContentView, so the views exist, and before initViews, which can
        // rely on the bound fields.
        unbinder = ButterKnife.bind(this);

        initViews();

        AnalyticsTracker.getInstance().logScreen(this, "enter");
    }

    public void beforeSetContent() {

    }

    @Override
    public void onDestroy() {
        // unbinder is null if onCreate never reached the bind step.
        if (null != unbinder) {
            unbinder.unbind();
        }

        AnalyticsTracker.getInstance().logScreen(this, "exit");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        AnalyticsTracker.getInstance().logScreen(this, "new_intent");
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        AnalyticsTracker.getInstance().logScreen(this, "resume");
        super.onResume();
    }

    @Override
    public void onStart() {
        AnalyticsTracker.getInstance().logScreen(this, "start");
        super.onStart();
    }

    @Override
    public void onStop() {
        AnalyticsTracker.getInstance().logScreen(this, "stop");
        super.onStop();
    }

    /**
     * Ignores orientation requests of translucent activities on Android 8.0.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && AppHelper.isWindowTranslucent(this)) {
            // Do nothing
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Dismiss the last used dialog(assume that you use it as progress bar)
     */
    public void dismissDialog() {
        // Unlike dismissProgress, this dismisses without checking isShowing.
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    /**
     * Dismiss the last used dialog(assume that you use it as progress bar)
     */
    public void dismissProgress() {
        // The reference is cleared even when the dialog was not showing, so the next
        // showCustomDialog builds a fresh ProgressingDialog.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    @Override
    public P createPresenter() {
        // Gives each screen a plain BasePresenter unless a subclass overrides this, and because
        // the cast to P is unchecked under erasure, it does not fail here even when P names a
        // narrower type.
        return (P) new BasePresenter<>();
    }
}
