/*
 * Shows live download and upload speeds from VPN byte counts. initViews sets up the shared
 * TrafficMonitor singleton based on whether the activity's presenter reports a connection, and
 * subscribes a NetworkSpeedConsumer built on this fragment to the "vpn_state" topic.
 * updateVpnListener either stops the monitor or replaces its listener list with this fragment.
 * updateByteCount, called as a VpnStatus.ByteCountListener, formats the interval values and posts
 * them to showSpeed on the UI thread.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.content.res.Resources;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.blinkt.openvpn.core.OpenVPNService;
import com.blinkt.openvpn.core.VpnStatus;
import com.valtavo.master.iranvpn.R;

import app.mvp.base.BaseFragment;
import app.mvp.base.BasePresenter;
import app.ui.home.ConnectAdView;
import app.ui.home.ConnectPresenterBase;
import app.ui.home.ConnectViewActions;
import app.ui.home.NetworkSpeedConsumer;
import app.vpn.connect.TrafficMonitor;
import app.vpn.core.common.network.event.EventBus;

/**
 * Implementing ByteCountListener lets TrafficMonitor hold this fragment in its listener list. The
 * generic presenter is BasePresenter, but getPresenter returns the host activity's presenter
 * instead.
 */
public class NetworkSpeedFragment extends BaseFragment<ConnectAdView, BasePresenter<ConnectAdView>> implements ConnectAdView, VpnStatus.ByteCountListener {

    @BindView(R.id.tvSpeedDownload)
    public TextView tvSpeedDownload;

    @BindView(R.id.tvSpeedUpload)
    public TextView tvSpeedUpload;

    /**
     * The state must be a boxed Integer: any other type throws ClassCastException, and null throws
     * NullPointerException on unboxing.
     */
    public void onVpnStateChanged(Object obj) {
        updateVpnListener(((Integer) obj).intValue());
    }

    // State 1 stops the traffic monitor, state 0 makes this fragment its only listener.
    public final void updateVpnListener(int state) {
        // Any state other than 0 and 1 changes nothing.
        if (state == 1) {
            Log.w("VPN22", "remove");
            TrafficMonitor.instance.stop();
        } else if (state == 0) {
            Log.w("VPN22", "add");
            TrafficMonitor trafficMonitor = TrafficMonitor.instance;
            // Clearing before adding means repeated 0 states never add this fragment twice. It
            // also drops every listener registered earlier, from any source.
            trafficMonitor.listeners.clear();
            trafficMonitor.listeners.add(this);
        }
    }

    @Override
    public void initViews() {
        // getPresenter returns null when the activity's presenter is not a ConnectPresenterBase,
        // and this call then throws NullPointerException.
        if (getPresenter().isConnected()) {
            updateVpnListener(1);
        } else {
            updateVpnListener(0);
        }
        EventBus.instance.subscribe("vpn_state", new NetworkSpeedConsumer(this));
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void showConnecting() {
        ConnectViewActions.showProgress(this);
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
        return R.layout.fragment_network_speed;
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        try {
            // Returns without output once the fragment is detached, before getResources and
            // getString are reached.
            if (isDetached()) {
                return;
            }
            Resources resources = getResources();
            String speedFormat = getString(R.string.speed_info);
            final String downloadSpeed = String.format(speedFormat, OpenVPNService.humanReadableByteCount(diffIn, true, resources));
            final String uploadSpeed = String.format(speedFormat, OpenVPNService.humanReadableByteCount(diffOut, true, resources));
            // Posting through the view runs showSpeed on the UI thread, whatever thread
            // delivered the count.
            this.tvSpeedDownload.post(new Runnable() {
                @Override
                public void run() {
                    showSpeed(downloadSpeed, uploadSpeed);
                }
            });
        } catch (Exception e) {
            // Any exception while formatting or posting empties TrafficMonitor's whole listener
            // list, so no listener receives counts until a 0 state adds this fragment again.
            TrafficMonitor.instance.listeners.clear();
        }
    }

    @Override
    public void showSpeed(String download, String upload) {
        // Checked again because the posted runnable can run after the fragment has been detached.
        if (isDetached()) {
            return;
        }
        // Each value gets an arrow prefix, up for upload and down for download.
        this.tvSpeedUpload.setText("\u2191" + upload);
        this.tvSpeedDownload.setText("\u2193" + download);
    }

    @Override
    public ConnectPresenterBase getPresenter() {
        // The presenter comes from the host activity, not from createPresenter; any other
        // presenter type yields null.
        BasePresenter presenter = super.getActivityPresenter();
        if (presenter instanceof ConnectPresenterBase) {
            return (ConnectPresenterBase) presenter;
        }
        return null;
    }
}
