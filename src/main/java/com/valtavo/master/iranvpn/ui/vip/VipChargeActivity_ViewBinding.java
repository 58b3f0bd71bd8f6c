/*
 * Looks up the VipChargeActivity's title bar, grid, four tier layouts and info text by id within a
 * source view and fills its fields. It also wires the back icon to onViewClicked through a
 * debouncing listener. unbind clears every field and detaches that listener. A binding can be
 * unbound only once.
 */
package com.valtavo.master.iranvpn.ui.vip;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class VipChargeActivity_ViewBinding implements Unbinder {
  public VipChargeActivity target;

  /**
   * The back icon is kept here so unbind can detach its click listener even after target.leftIcon
   * has been set to null.
   */
  public View leftIconView;

  public VipChargeActivity_ViewBinding(VipChargeActivity target, View source) {
    this.target = target;

    View view;
    // Finding the view and casting it are separate steps so the untyped view can be stored and
    // given a listener. The description string names both the field and the method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.left_icon, "field 'leftIcon' and method 'onViewClicked'");
    target.leftIcon = Utils.castView(view, R.id.left_icon, "field 'leftIcon'", ImageView.class);
    leftIconView = view;
    // A debouncing listener makes a burst of rapid taps trigger onViewClicked once instead of
    // finishing the activity repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleInfo = Utils.findRequiredViewAsType(source, R.id.title_info, "field 'titleInfo'", TextView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
    target.vip01 = Utils.findRequiredViewAsType(source, R.id.vip_01, "field 'vip01'", LinearLayout.class);
    target.vip02 = Utils.findRequiredViewAsType(source, R.id.vip_02, "field 'vip02'", LinearLayout.class);
    target.vip03 = Utils.findRequiredViewAsType(source, R.id.vip_03, "field 'vip03'", LinearLayout.class);
    target.vip04 = Utils.findRequiredViewAsType(source, R.id.vip_04, "field 'vip04'", LinearLayout.class);
    target.chagInfo = Utils.findRequiredViewAsType(source, R.id.chag_info, "field 'chagInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    VipChargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIcon = null;
    target.titleInfo = null;
    target.grid = null;
    target.vip01 = null;
    target.vip02 = null;
    target.vip03 = null;
    target.vip04 = null;
    target.chagInfo = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the activity reachable.
    leftIconView.setOnClickListener(null);
    leftIconView = null;
  }
}
