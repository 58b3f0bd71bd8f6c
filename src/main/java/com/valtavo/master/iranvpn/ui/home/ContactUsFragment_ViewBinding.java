/*
 * Looks up the feedback view by id and casts it to TextView, throwing if it is missing or of
 * another type. The cast view is kept only in a local variable.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class ContactUsFragment_ViewBinding implements Unbinder {

    public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.tv_feedback_btn,
                "field 'tvFeedbackBtn' and method 'onViewClicked'");
        TextView feedbackButton = Utils.castView(view, R.id.tv_feedback_btn,
                "field 'tvFeedbackBtn'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        // No target is stored, so unbind has nothing to clear and always throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
