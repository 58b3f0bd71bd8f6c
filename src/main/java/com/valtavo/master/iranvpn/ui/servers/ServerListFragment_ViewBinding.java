/*
 * Binds the server list fragment's views by id and wires the got-it button, which hides the tip
 * view and saves the "server.list.tip.got.it" preference as true, so initViews keeps the tip
 * hidden on later visits. unbind clears every bound field and detaches the button listener.
 */
package com.valtavo.master.iranvpn.ui.servers;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

import app.vpn.network.AppHelper;

public class ServerListFragment_ViewBinding implements Unbinder {
  public ServerListFragment target;

  public View viewBtnGetIt;

  public ServerListFragment_ViewBinding(final ServerListFragment target, View source) {
    this.target = target;

    View view;
    target.lvServerList = Utils.findRequiredViewAsType(source, R.id.lv_server_list, "field 'lvServerList'", RecyclerView.class);
    target.cardViewLayout = Utils.findRequiredViewAsType(source, R.id.card_view_layout, "field 'cardViewLayout'", androidx.cardview.widget.CardView.class);
    // The button view is kept in viewBtnGetIt so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.btn_get_it, "field 'btnGetIt' and method 'onViewClicked'");
    target.btnGetIt = Utils.castView(view, R.id.btn_get_it, "field 'btnGetIt'", Button.class);
    viewBtnGetIt = view;
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // serverMsgView is assigned below, after this listener is set, but the click can only run
        // later, once the field is bound.
        target.serverMsgView.setVisibility(View.GONE);
        AppHelper.savePreference("server.list.tip.got.it", true);
      }
    });
    target.serverMsgView = Utils.findRequiredView(source, R.id.select_server_msg, "field 'serverMsgView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ServerListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvServerList = null;
    target.cardViewLayout = null;
    target.btnGetIt = null;
    target.serverMsgView = null;
    target.swipeRefreshLayout = null;

    viewBtnGetIt.setOnClickListener(null);
    viewBtnGetIt = null;
  }
}
