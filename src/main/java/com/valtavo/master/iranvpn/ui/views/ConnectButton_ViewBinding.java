/*
 * Looks up the five child views of a ConnectButton by id within a source view and stores them in
 * the button's public fields. unbind sets those fields back to null. Each binding object can be
 * unbound only once.
 */
package com.valtavo.master.iranvpn.ui.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class ConnectButton_ViewBinding implements Unbinder {
  public ConnectButton target;

  /**
   * findRequiredViewAsType fails when an id is missing or the view has the wrong class. The quoted
   * string names the field in that error message.
   */
  public ConnectButton_ViewBinding(ConnectButton target, View source) {
    this.target = target;

    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tvConnect'", TextView.class);
    target.ivConnect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'ivConnect'", ImageView.class);
    target.connectBtn = Utils.findRequiredViewAsType(source, R.id.connect_btn, "field 'connectBtn'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressBarReverse = Utils.findRequiredViewAsType(source, R.id.progress_bar_reverse, "field 'progressBarReverse'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ConnectButton target = this.target;
    // Clearing target before the fields are nulled means a second unbind call throws instead of
    // running again unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConnect = null;
    target.ivConnect = null;
    target.connectBtn = null;
    target.progressBar = null;
    target.progressBarReverse = null;
  }
}
