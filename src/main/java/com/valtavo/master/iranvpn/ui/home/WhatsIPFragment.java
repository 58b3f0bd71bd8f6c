/*
 * Shows the device's apparent location and opens LocationActivity when the info layout is tapped.
 * initViews subscribes consumers built on this fragment to the "ip_info" and "vpn_state" topics,
 * then starts an IP lookup through FlowableHelper.fetchIpInfo. Each lookup result goes to
 * showServerInfo, which maps the country code to a name through ServerManager and writes it into
 * the title. onVpnStateChanged starts a new lookup for states 0 and 1. onDestroyView unsubscribes
 * both topics and disposes the latest lookup.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.location.LocationActivity;

import app.mvp.base.BaseFragment;
import app.mvp.base.BasePresenter;
import app.ui.home.ConnectServerView;
import app.ui.home.ConnectViewActions;
import app.ui.home.WhatsIpInfoConsumer;
import app.ui.home.WhatsIpVpnStateConsumer;
import app.vpn.config.FlowableHelper;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.vpn.model.IpLocation;
import app.vpn.network.AppHelper;
import app.vpn.core.common.network.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;


public class WhatsIPFragment extends BaseFragment implements ConnectServerView {

    @BindView(R.id.ipInfoLayout)
    public RelativeLayout ipInfoLayout;

    @BindView(R.id.tv_location_btn)
    public TextView tvLocationBtn;

    @BindView(R.id.tv_location_title)
    public TextView tvLocationTitle;
    public Disposable vpnStateSubscription;
    public Disposable ipInfoSubscription;
    /**
     * Holds only the latest lookup; each fetchIpInfo call overwrites it.
     */
    public Disposable ipLookupSubscription;

    /**
     * Expects an IpLocation; any other object throws ClassCastException.
     */
    public void onIpInfoChanged(Object obj) {
        showServerInfo((IpLocation) obj);
    }

    @Override
    public void onDestroyView() {
        // The subscriptions and the latest lookup end with the view, so neither events nor the
        // lookup's reply reach its views.
        EventBus.instance.unsubscribe(this.vpnStateSubscription);
        EventBus.instance.unsubscribe(this.ipInfoSubscription);
        if (this.ipLookupSubscription != null) {
            this.ipLookupSubscription.dispose();
        }
        super.onDestroyView();
    }

    public void onVpnStateChanged(Object obj) {
        // Unboxing throws NullPointerException on null; states other than 0 and 1 are ignored.
        int state = (Integer) obj;
        if (state == 1 || state == 0) {
            fetchIpInfo(this);
        }
    }

    @OnClick({R.id.ipInfoLayout})
    public void onViewClicked() {
        AppHelper.openActivityNewTask(getContext(), LocationActivity.class);
    }

    @Override
    public void initViews() {
        this.ipInfoSubscription = EventBus.instance.subscribe("ip_info", new WhatsIpInfoConsumer(this));
        this.vpnStateSubscription = EventBus.instance.subscribe("vpn_state", new WhatsIpVpnStateConsumer(this));
        // A lookup starts right away, not only after a state event.
        fetchIpInfo(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return (BasePresenter) this.presenter;
    }

    @Override
    public BasePresenter createPresenter() {
        this.presenter = new BasePresenter<>();
        return (BasePresenter) this.presenter;
    }

    @Override
    public void showConnecting() {
        ConnectViewActions.showProgress(this);
    }

    @Override
    public void showSpeed(String download, String upload) {
        ConnectViewActions.showSpeed(this, download, upload);
    }

    @Override
    public void showConnectionState(int state) {
        ConnectViewActions.showStatus(this, state);
    }

    @Override
    public void showConnectionResult(boolean enabled) {
        ConnectViewActions.showToggle(this, enabled);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_whats_ip;
    }

    /**
     * The result goes to the parameter rather than to this fragment, so any ConnectServerView can
     * receive it; this class always passes itself.
     */
    public void fetchIpInfo(final ConnectServerView connectServerView) {
        ipLookupSubscription = FlowableHelper.fetchIpInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(ipLocation -> {
            // The country string is lowercased before matching, so "CN" becomes "cn" and also
            // turns permission off.
            if (ipLocation.country.toLowerCase().contains("cn")) {
                VpnManager.instance.setPermitted(false);
            }
            connectServerView.showServerInfo(ipLocation);
        }, error -> {
            // On failure, showServerInfo(null) leaves the title unchanged, since that method
            // ignores null.
            if (error != null) {
                error.printStackTrace();
            }
            try {
                connectServerView.showServerInfo(null);
            } catch (Exception e) {
            }
        });
    }

    @Override
    public void showServerInfo(IpLocation ipLocation) {
        // Null input or a detached fragment leaves the current title.
        if (!isDetached() && ipLocation != null) {
            ServerManager serverManager = ServerManager.instance;
            String countryCode = ipLocation.country;
            // The country code is looked up in ServerManager's countryNames. An unknown code gives
            // null, and the title stays as it was.
            String country = serverManager.countryNames.get(countryCode);
            if (!TextUtils.isEmpty(country)) {
                this.tvLocationTitle.setText(String.format(getString(R.string.local_location), country));
            }
        }
    }
}
