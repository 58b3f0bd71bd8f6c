/*
 * Binds LoginActivity's two input fields and its three clickable views from the source view.
 * Clicks on sign in, sign up and the Google row all go to the single onViewClicked(View), which
 * switches on the view id. The three clickable views are kept so that unbind can clear the
 * activity's fields, remove the listeners and drop these references. unbind throws
 * IllegalStateException if it is called a second time.
 */
package com.valtavo.master.iranvpn.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class LoginActivity_ViewBinding implements Unbinder {
    public LoginActivity target;

    public View signinView;
    public View signupView;
    public View googleView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, using the description, if the id is missing or the view
        // is not an EditText.
        target.email = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.password = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        // Each clickable view is fetched once and used twice: cast into the activity's field, and
        // stored here for unbind.
        View viewSignin = butterknife.internal.Utils.findRequiredView(source, R.id.signin, "field 'signin' and method 'onViewClicked'");
        target.signin = butterknife.internal.Utils.castView(viewSignin, R.id.signin, "field 'signin'", TextView.class);
        signinView = viewSignin;
        // The clicked view p0 is passed on, because onViewClicked needs its id to tell the three
        // buttons apart.
        viewSignin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View viewSignup = butterknife.internal.Utils.findRequiredView(source, R.id.signup, "field 'signup' and method 'onViewClicked'");
        target.signup = butterknife.internal.Utils.castView(viewSignup, R.id.signup, "field 'signup'", TextView.class);
        signupView = viewSignup;
        viewSignup.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View viewGoogle = butterknife.internal.Utils.findRequiredView(source, R.id.google, "field 'google' and method 'onViewClicked'");
        // The Google row is a RelativeLayout, so its cast differs from the two TextView buttons.
        target.google = butterknife.internal.Utils.castView(viewGoogle, R.id.google, "field 'google'", RelativeLayout.class);
        googleView = viewGoogle;
        viewGoogle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A null target means the bindings were already cleared, so the repeated call fails at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.password = null;
        target.signin = null;
        target.signup = null;
        target.google = null;


        // Detaching each listener lets go of the anonymous classes that hold the target activity.
        signinView.setOnClickListener(null);
        signinView = null;
        signupView.setOnClickListener(null);
        signupView = null;
        googleView.setOnClickListener(null);
        googleView = null;
    }
}
