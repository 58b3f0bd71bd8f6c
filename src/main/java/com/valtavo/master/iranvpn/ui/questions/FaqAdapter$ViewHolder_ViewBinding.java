/*
 * Fills a FaqAdapter row holder's text field from the row view, and releases it on unbind so the
 * holder no longer refers to the view.
 */
package com.valtavo.master.iranvpn.ui.questions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class FaqAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FaqAdapter.ViewHolder target;

  public FaqAdapter$ViewHolder_ViewBinding(FaqAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvFaq = Utils.findRequiredViewAsType(source, R.id.faq_textview, "field 'tvFaq'", TextView.class);
  }

  @Override
  public void unbind() {
    FaqAdapter.ViewHolder target = this.target;
    // Clearing the target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFaq = null;
  }
}
