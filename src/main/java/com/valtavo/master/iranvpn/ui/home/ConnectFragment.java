/*
 * Drives the home screen's connect button and its two picker rows from VPN state codes.
 * MainActivity passes codes 0 to 3 into handleVpnState. The "vpn_state" subscription made in
 * initViews hands the same posted codes to a consumer built around this fragment. Taps on the
 * button go through onClick to the activity's presenter. The rows open the proxy-app and server
 * pickers, whose results come back through MainActivity.onActivityResult. The connecting flag ties
 * the state-2 and state-3 branches of handleVpnState together.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.proxyapps.AppsManagerActivity;
import com.valtavo.master.iranvpn.ui.servers.ServerListTabActivity;
import com.valtavo.master.iranvpn.ui.views.ConnectButton;

import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.serverlog.ServerLogger;
import app.mvp.base.BaseFragment;
import app.mvp.base.BasePresenter;
import app.ui.dialog.ActivityDialog;
import app.ui.home.ConnectFragmentConsumer;
import app.ui.home.ConnectModePageView;
import app.ui.home.ConnectPresenterBase;
import app.ui.home.ConnectViewActions;
import app.vpn.network.AppHelper;
import app.vpn.core.common.network.event.EventBus;

public class ConnectFragment extends BaseFragment
        implements ConnectModePageView, View.OnClickListener {

    /**
     * Set by state 2 and cleared by states 0 and 3. State 1 leaves it as it is, so the sequence 2,
     * 1, 3 still finds it true at the 3.
     */
    public boolean connecting;
    @BindView(R.id.connectButton)
    public ConnectButton connectButton;

    @BindView(R.id.server_region_layout)
    public LinearLayout serverRegionLayout;
    @BindView(R.id.proxy_app_layout)
    public LinearLayout proxyAppLayout;
    @BindView(R.id.iv_country_flag)
    public ImageView ivCountryFlag;

    /**
     * Rows stay tappable in states 0 and 1 and are locked in states 2 and 3. Any other code leaves
     * them unchanged. The int cast unboxes the value, so anything that is not an Integer throws
     * ClassCastException.
     */
    public void updateLayoutClickable(Object state) {
        int s = (int) state;
        if (s == 1 || s == 0) {
            proxyAppLayout.setClickable(true);
            serverRegionLayout.setClickable(true);
        } else if (s == 2 || s == 3) {
            proxyAppLayout.setClickable(false);
            serverRegionLayout.setClickable(false);
        }
    }

    /**
     * Example: 2 then 3 shows connecting, then emits event 2 to ServerLogger and shows
     * disconnecting. The sequence 0 then 3 shows disconnecting without emitting. Codes outside 0
     * to 3 do nothing.
     */
    public void handleVpnState(int state) {
        if (state == 1) {
            connectButton.showConnected();
        } else if (state == 0) {
            connecting = false;
            connectButton.showDisconnected();
        } else if (state == 2) {
            connecting = true;
            connectButton.showConnecting();
        } else if (state == 3) {
            if (connecting) {
                // Emitted only when a state 2 came earlier with no 0 or 3 in between.
                ServerLogger.InstanceHolder.INSTANCE.emit(2);
            }
            connecting = false;
            connectButton.showDisconnecting();
        }
    }

    /**
     * Callback of user clicking on proxy apps setting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 257 is the proxy-app list request. A live connection is
        // re-applied with a null server so the new app selection is used; while disconnected
        // nothing is done.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            // Relies on the activity's presenter being a ConnectPresenterBase, because
            // getPresenter returns null otherwise.
            if (getPresenter().isConnected()) {
                getPresenter().switchServer(null);
            }
        }
    }



    @Override
    public void onClick(View view) {
        // The loop body runs once, and break skips the dialog. If the VPN is permitted or already
        // connected, the presenter toggles the connection; otherwise the leave-app dialog is
        // shown. MainActivity.initViews calls this with a null view for auto-connect, which works
        // because the view is never read.
        do {
            if (VpnManager.instance.permitted  || VpnManager.instance.isConnected()) {
                getPresenter().toggleConnection();
                break;
            }
            this.showConnecting();
        } while (false);
    }

    @Override
    public void showConnecting() {
        // Confirm dismisses the dialog and finishes the host activity; cancel only dismisses it.
        final SingleRoundDialog dialog = SingleRoundDialog.create
                ( getActivity(), R.string.dialog_avoid_msg);

        dialog.callback = new ActivityDialog.DialogCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };

        dialog.show();
    }

    @OnClick({R.id.proxy_app_layout, R.id.server_region_layout})
    public void onViewClicked(View view) {
        // The request codes must match those tested in onActivityResult. This fragment handles
        // 257, the app list, and MainActivity handles 256, the server pick.
        switch (view.getId()) {
            case R.id.proxy_app_layout:
                AppHelper.openActivityForResult(getActivity(), AppsManagerActivity.class,
                        257);
                break;
            case R.id.server_region_layout:
                AppHelper.openActivityForResult(getActivity(), ServerListTabActivity.class,
                        256);
                break;
        }
    }

    @Override
    public void initViews() {
        connectButton.setOnClickListener(this);
        // The flag is loaded only when a server is already selected, with a placeholder shown
        // until the icon arrives.
        ServerInfo selectedServer = ServerManager.instance.getSelectedServer();
        if (selectedServer != null) {
            String icon = selectedServer.getIcon();
            RequestCreator request = Picasso.get().load(icon);
            request.placeholder(R.drawable.ic_default_server);
            request.into(ivCountryFlag,null);
        }
        // The consumer wraps this fragment, so later "vpn_state" posts from MainActivity reach it
        // as well as the direct handleVpnState call.
        EventBus.instance.subscribe("vpn_state",
                new ConnectFragmentConsumer(this));

    }

    @Override
    public void showConnectionResult(boolean enabled) {
        // These display callbacks only hand the fragment to the shared ConnectViewActions helpers.
        ConnectViewActions.showToggle(this, enabled);
    }

    @Override
    public void showConnectionState(int state) {
        ConnectViewActions.showStatus(this, state);
    }

    @Override
    public void showSpeed(String download, String upload) {
        ConnectViewActions.showSpeed(this, download, upload);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect;
    }

    @Override
    public ConnectPresenterBase getPresenter() {
        // Borrows the activity's presenter and returns null when that presenter is not a
        // ConnectPresenterBase. The callers in this class use the result unchecked.
        BasePresenter presenter = super.getActivityPresenter();
        if (presenter instanceof ConnectPresenterBase) {
            return (ConnectPresenterBase) presenter;
        }
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        // A plain presenter; connection work goes through the activity presenter from getPresenter
        // instead.
        return new BasePresenter();
    }
}
