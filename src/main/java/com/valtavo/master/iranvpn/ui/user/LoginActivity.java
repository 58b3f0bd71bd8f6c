/*
 * Sign-in screen that is the SignInView for the SignInPresenterImpl made in createPresenter. Email
 * sign-in checks the address format and asks the presenter to sign in with code 1. The Google row
 * asks the shared SignInManager, started in initViews, to select provider 2, and activity results
 * are passed on to that manager. onSignInResult hides the loading dialog, shows a toast and closes
 * the screen on success. The sign-up button swaps this screen for SignUpActivity.
 */
package com.valtavo.master.iranvpn.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valtavo.master.iranvpn.R;

import e.k.a.auth.google.SignInCallback;
import e.k.a.auth.google.SignInManager;
import e.k.a.ui.common.BaseActivity;
import e.k.a.ui.signin.SignInPresenter;
import e.k.a.ui.signin.SignInPresenterImpl;
import e.k.a.ui.signin.SignInView;
import app.vpn.network.AppHelper;

public class LoginActivity extends BaseActivity<SignInView, SignInPresenter<SignInView>> implements SignInView {

    @BindView(R.id.email)
    public EditText email;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.signin)
    public TextView signin;
    @BindView(R.id.signup)
    public TextView signup;
    @BindView(R.id.google)
    public RelativeLayout google;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    public void beforeSetContent() {
        // Centres the window, removes the decor padding and makes the window fill the parent in
        // both directions; SignUpActivity does the same setup.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void initViews() {
        // The listener holds this activity, which is how code reached through the manager gets
        // back to this screen.
        SignInCallback callback = new SignInListener(this);
        // The sign-in manager is started here with this screen's listener. Provider results reach it
        // through onActivityResult below.
        SignInManager.instance.start(this, callback, null);
    }


    @Override
    public void setLoading(boolean pLoading) {
        // true shows BaseActivity's custom dialog and false dismisses it. onSignInResult always
        // passes false before it does anything else.
        if (pLoading)
            showCustomDialog();
        else
            dismissDialog();
    }

    @Override
    public void onSignInResult(int code) {
        setLoading(false);
        // Only code 1 counts as success. For example, 1 picks login_success and finishes the
        // screen, while 0 or any other code picks login_fail and leaves the form open.
        int msg = code == 1 ? R.string.login_success : R.string.login_fail;
        if (code == 1)
            finish();

        // The toast is made after finish() has been requested, because finish only schedules
        // closing the screen.
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the manager gets every result, so provider screens such as
        // Google's can report back to it.
        SignInManager.instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.google, R.id.signin, R.id.signup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.signin:
                // Only the email format is checked. The password is sent as typed, even when it is
                // empty.
                if (AppHelper.isValidEmail(email.getText().toString()))
                    getPresenter().signIn(1, email.getText().toString(),
                            password.getText().toString());
                else
                    Toast.makeText(this, R.string.email_error, Toast.LENGTH_LONG).show();
                break;
            case R.id.signup:
                // The login screen is finished so the sign-up screen replaces it instead of
                // stacking on top of it.
                AppHelper.openActivity(this, SignUpActivity.class);
                finish();
                break;
            case R.id.google:
                // Relies on the manager having been started in initViews with this screen's
                // listener.
                SignInManager.instance.selectProvider(2);
                break;
        }
    }

    @Override
    public SignInPresenter<SignInView> createPresenter() {
        return new SignInPresenterImpl();
    }

    /**
     * The callback handed to the sign-in manager. GoogleSignInHelper reaches this screen's
     * presenter through activity.
     */
    public static class SignInListener implements SignInCallback {
        /**
         * Set once in the constructor and never changed.
         */
        public final LoginActivity activity;

        public SignInListener(LoginActivity activity) {
            this.activity = activity;
        }
    }
}
