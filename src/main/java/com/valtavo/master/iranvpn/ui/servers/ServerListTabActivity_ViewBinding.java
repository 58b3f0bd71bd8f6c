/*
 * Binds the tab strip and the view pager of ServerListTabActivity from the activity's view, and
 * nulls both on unbind, throwing if unbind is called a second time.
 */
package com.valtavo.master.iranvpn.ui.servers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valtavo.master.iranvpn.R;

public class ServerListTabActivity_ViewBinding implements Unbinder {
  public ServerListTabActivity target;

  public ServerListTabActivity_ViewBinding(ServerListTabActivity target, View source) {
    this.target = target;

    // Both views are required, so a layout lacking either id fails at bind time rather than later,
    // when initViews uses them.
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewPagerTab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ServerListTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerTab = null;
    target.viewPager = null;
  }
}
