/*
 * Hosts the server list pages in a ViewPager: when VIP is active it shows a free tab and a VIP tab
 * under a tab strip, otherwise only the free page with the strip hidden. The refresh menu item
 * either offers to disconnect a live VPN connection or posts "server_refresh" with the current
 * page index, which the list fragments compare against their own tab index.
 */
package com.valtavo.master.iranvpn.ui.servers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;

import app.vpn.config.AppPrefs;
import app.vpn.connect.VpnManager;
import e.k.a.ui.common.BaseActivity;
import app.ui.dialog.ActivityDialog;
import app.servers.FreeServerListFragment;
import app.servers.VipServerListFragment;
import app.vpn.core.common.network.event.EventBus;

public class ServerListTabActivity extends BaseActivity {

    @BindView(R.id.viewPagerTab)
    public SmartTabLayout viewPagerTab;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_server_list_tab;
    }

    @Override
    public int getTitleResId() {
        return R.string.activity_label_server_list;
    }

    @Override
    public void initViews() {
        // The tab strip is connected only in the two-tab case; with one page it is hidden and
        // never given the pager.
        if (AppPrefs.isVipActive()) {
            FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
            // Free is added first, so it is page 0 and VIP is page 1.
            creator.add(R.string.server_list_title_free, FreeServerListFragment.class);
            creator.add(R.string.server_list_title_vip, VipServerListFragment.class);
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getSupportFragmentManager(), creator.create());
            viewPager.setAdapter(adapter);
            viewPagerTab.setViewPager(viewPager);
        } else {
            FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
            creator.add(R.string.server_list_title_free, FreeServerListFragment.class);
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getSupportFragmentManager(), creator.create());
            viewPager.setAdapter(adapter);
            viewPagerTab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_server_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            // Refreshing is not allowed while connected; the dialog's confirm button disconnects
            // and its cancel button just closes it.
            if (VpnManager.instance.isConnected()) {
                SingleRoundDialog srd = SingleRoundDialog.create(this, R.string.disconnect_dialog_else_title);
                srd.callback = new ActivityDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        VpnManager.instance.disconnect();
                        srd.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        srd.dismiss();
                    }
                };
                srd.show();
            } else {
                // While an update is running, nothing is posted.
                if (!VpnManager.instance.updating) {
                    // The payload is the pager index, for example 1 while the VIP page is showing.
                    EventBus.instance.post("server_refresh", viewPager.getCurrentItem());
                }
            }
        }
        // The base implementation runs for every item, refresh included.
        return super.onOptionsItemSelected(item);
    }
}
