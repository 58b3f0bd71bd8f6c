/*
 * Sign-up screen that is a SignInView. On the sign-up click it checks the email format and that
 * both password fields match. It then posts the credentials to signup itself instead of through a
 * presenter method, using the SignInPresenterImpl's disposables and its onSignUpResult and
 * onSignInError handlers. onSignInResult turns the returned code into a toast: code 1 is success,
 * 1021 means the account is already registered, and any other code is a failure.
 */
package com.valtavo.master.iranvpn.ui.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valtavo.master.iranvpn.R;

import app.vpn.model.EmailAccountInfo;
import app.vpn.model.EmailCredentials;
import e.k.a.ui.common.BaseActivity;
import app.mvp.base.BaseView;
import e.k.a.ui.signin.SignInPresenter;
import e.k.a.ui.signin.SignInPresenterImpl;
import e.k.a.ui.signin.SignInView;
import app.vpn.network.AppHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class SignUpActivity extends BaseActivity<SignInView,SignInPresenter<SignInView>> implements SignInView {

    @BindView(R.id.email)
    public EditText email;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.signup)
    public TextView signup;
    @BindView(R.id.password2)
    public EditText password2;


    @Override
    public int getLayoutId() {
        return R.layout.activity_signup;
    }

    @Override
    public void beforeSetContent() {
        // The same full-size window setup as LoginActivity: centred, with no decor padding, and
        // matching the parent in width and height.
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
    }

    @Override
    public SignInPresenter<SignInView> createPresenter() {
        return new SignInPresenterImpl();
    }

    @Override
    public void setLoading(boolean pLoading) {
        // true shows BaseActivity's dialog and false dismisses it. The click handler sets loading
        // on through the presenter's view.
        if(pLoading)
            showCustomDialog();
        else
            dismissDialog();
    }

    @Override
    public void onSignInResult(int code) {
        setLoading(false);

        // For example, 1021 shows repeat_signup and leaves the form open so another address can be
        // tried. Only code 1 finishes the screen, and every other code gives signup_fail.
        int msg;
        switch (code) {
            case 1: {
                msg = R.string.signup_success;
                finish();
                break;
            }
            case 1021: {
                msg = R.string.repeat_signup;
                break;
            }
            default:
                msg = R.string.signup_fail;
                break;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.signup)
    public void onViewClicked() {
        // The email format and the repeated password are checked before the request goes out.
        if (AppHelper.isValidEmail(email.getText().toString())) {
            // equals compares the text exactly, so a difference in case or a trailing space counts
            // as a mismatch and nothing is sent.
            if (!password.getText().toString().equals(password2.getText().toString())) {
                Toast.makeText(this, R.string.password_mismatch, Toast.LENGTH_LONG).show();
                return;
            }
            // The request below hands its result to the presenter on the Android main thread
            // through observeOn, so the handlers can update this screen. An error goes to
            // onSignInError and is not thrown.
            SignInPresenter<SignInView> presenter = getPresenter();
            String emailText = email.getText().toString();
            String passwordText = password.getText().toString();
            // The cast depends on createPresenter returning a SignInPresenterImpl; any other
            // presenter type would throw ClassCastException here.
            SignInPresenterImpl presenterImpl = (SignInPresenterImpl) presenter;
            BaseView attachedView = presenterImpl.view;
            // Loading is switched on only when the presenter has a view attached. Without one the
            // request is still sent, just without a dialog.
            if (attachedView != null) {
                ((SignInView) attachedView).setLoading(true);
            }
            // Send the sign-up request and hand the result or the error back to the presenter
            EmailCredentials credentials = new EmailCredentials(emailText, passwordText);
            // The subscription is added to the presenter's disposables alongside its other
            // requests. The result is an EmailAccountInfo, the type passed to postEncoded.
            presenterImpl.getSubscriptions().add(AppHelper.postEncoded("signup", credentials, EmailAccountInfo.class).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> presenterImpl.onSignUpResult(result), error -> presenterImpl.onSignInError(error)));
        } else
            Toast.makeText(this, R.string.email_error, Toast.LENGTH_LONG).show();
    }
}
