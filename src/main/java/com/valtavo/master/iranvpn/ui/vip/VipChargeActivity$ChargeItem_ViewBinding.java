/*
 * Looks up the two info TextViews of a VipChargeActivity.ChargeItem by id within that item's view,
 * and sets them back to null on unbind. A binding can be cleared only once.
 */
package com.valtavo.master.iranvpn.ui.vip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class VipChargeActivity$ChargeItem_ViewBinding implements Unbinder {
  public VipChargeActivity.ChargeItem target;

  public VipChargeActivity$ChargeItem_ViewBinding(VipChargeActivity.ChargeItem target, View source) {
    this.target = target;

    target.info1 = Utils.findRequiredViewAsType(source, R.id.charge_info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.charge_info2, "field 'info2'", TextView.class);
  }

  @Override
  public void unbind() {
    VipChargeActivity.ChargeItem target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info1 = null;
    target.info2 = null;
  }
}
