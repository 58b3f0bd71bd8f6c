/*
 * Finds the check-all box and the app list in the inflated layout and assigns them to the
 * activity's fields. unbind clears both fields and fails if it is called a second time.
 */
package com.valtavo.master.iranvpn.ui.proxyapps;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class AppsManagerActivity_ViewBinding implements Unbinder {
  public AppsManagerActivity target;

  public AppsManagerActivity_ViewBinding(AppsManagerActivity target, View source) {
    this.target = target;

    target.checkAllApp = Utils.findRequiredViewAsType(source, R.id.check_all_app, "field 'checkAllApp'", CheckBox.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppsManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkAllApp = null;
    target.recyclerView = null;
  }
}
