/*
 * Binds SignUpActivity's three text fields and its sign-up label from the source view and sends
 * debounced clicks on the label to the no-argument onViewClicked. Only the sign-up view is kept,
 * because it is the only one whose listener unbind must remove. unbind clears all four fields and
 * throws IllegalStateException when it is called again.
 */
package com.valtavo.master.iranvpn.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public final class SignUpActivity_ViewBinding implements Unbinder {
    public SignUpActivity target;

    public View signupView;

    public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
        this.target = target;

        target.email = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.password = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        // The description names both the field and the click method, so a missing id points to
        // both in the exception.
        View viewSignup = butterknife.internal.Utils.findRequiredView(source, R.id.signup, "field 'signup' and method 'onViewClicked'");
        target.signup = butterknife.internal.Utils.castView(viewSignup, R.id.signup, "field 'signup'", TextView.class);
        signupView = viewSignup;
        viewSignup.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // A missing password2 id, like any other missing id, makes the constructor throw before
        // the screen can be used.
        target.password2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.password2, "field 'password2'", EditText.class);
    }

    @Override
    public void unbind() {
        SignUpActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.password = null;
        target.signup = null;
        target.password2 = null;


        // Removing the listener lets go of the anonymous class that holds the old activity.
        signupView.setOnClickListener(null);
        signupView = null;
    }
}
