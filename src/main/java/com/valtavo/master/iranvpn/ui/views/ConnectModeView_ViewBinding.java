/*
 * Looks up the four mode TextViews and the options layout of a ConnectModeView by id within a
 * source view and stores them in its fields. unbind sets them back to null. A missing or wrongly
 * typed view fails during construction, and a second unbind throws.
 */
package com.valtavo.master.iranvpn.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class ConnectModeView_ViewBinding implements Unbinder {
  public ConnectModeView target;

  /**
   * Each lookup checks both that the id exists and that the view has the expected class. The
   * quoted field name appears in the error if either check fails.
   */
  public ConnectModeView_ViewBinding(ConnectModeView target, View source) {
    this.target = target;

    target.connectMode0 = Utils.findRequiredViewAsType(source, R.id.connect_mode_0, "field 'connectMode0'", TextView.class);
    target.connectMode1 = Utils.findRequiredViewAsType(source, R.id.connect_mode_1, "field 'connectMode1'", TextView.class);
    target.connectMode2 = Utils.findRequiredViewAsType(source, R.id.connect_mode_2, "field 'connectMode2'", TextView.class);
    target.connectMode3 = Utils.findRequiredViewAsType(source, R.id.connect_mode_3, "field 'connectMode3'", TextView.class);
    target.connectOptionsLayout = Utils.findRequiredViewAsType(source, R.id.connect_options_layout, "field 'connectOptionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConnectModeView target = this.target;
    // Nulling target first is what makes a repeated unbind throw instead of silently clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectMode0 = null;
    target.connectMode1 = null;
    target.connectMode2 = null;
    target.connectMode3 = null;
    target.connectOptionsLayout = null;
  }
}
