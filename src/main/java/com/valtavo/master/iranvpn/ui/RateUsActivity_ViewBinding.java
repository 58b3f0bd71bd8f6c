/*
 * Binds RateUsActivity's three Button fields to views found in the given root, and clears them
 * again on unbind. Each lookup is required, so a layout without one of these ids fails at bind
 * time rather than later.
 */
package com.valtavo.master.iranvpn.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

/**
 * ButterKnife binder for the three buttons. RateUsActivity sets their click listeners itself in
 * initViews, so there are no click bindings here.
 */
public class RateUsActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity's fields; it becomes null after the first unbind.
   */
  public RateUsActivity target;

  public RateUsActivity_ViewBinding(RateUsActivity target, View source) {
    this.target = target;

    target.rateNextBtn = Utils.findRequiredViewAsType(source, R.id.rate_next_btn, "field 'rateNextBtn'", Button.class);
    target.rateBtn = Utils.findRequiredViewAsType(source, R.id.rate_btn, "field 'rateBtn'", Button.class);
    target.feedbackBtn = Utils.findRequiredViewAsType(source, R.id.feedback_btn, "field 'feedbackBtn'", Button.class);
  }

  @Override
  public void unbind() {
    RateUsActivity target = this.target;
    // Because the first unbind clears target, a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rateNextBtn = null;
    target.rateBtn = null;
    target.feedbackBtn = null;
  }
}
