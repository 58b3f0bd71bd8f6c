/*
 * Binds the icon ImageView of ExitActivity by id and clears it in unbind. Binding fails if the
 * view is missing or not an ImageView, and a second unbind throws IllegalStateException.
 */
package com.valtavo.master.iranvpn.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class ExitActivity_ViewBinding implements Unbinder {
  public ExitActivity target;

  public ExitActivity_ViewBinding(ExitActivity target, View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
  }
}
