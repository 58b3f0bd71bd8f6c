/*
 * Drives the connect screen from the shared VpnManager. attachView registers this presenter as the
 * manager's status callback and reads the current connection. toggleConnection then connects or
 * disconnects, and onConnectionStateChanged records each 1 or 0 state, may open the connect report
 * and passes the state on to the view. switchServer saves the chosen server; if the VPN is up, it
 * disconnects and sets reconnecting, so the following state-0 callback connects to the new server.
 */
package app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valtavo.master.iranvpn.ui.AdvancedNativeAdActivity;
import com.valtavo.master.iranvpn.ui.ConnectReportActivity;

import app.ads.config.AdConfigStore;
import app.ads.loader.AdSourceManager;
import app.ads.loader.BaseAd;
import app.ads.mediation.sdk.core.cache.PendingAdRegistry;
import app.vpn.config.AppPrefs;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.vpn.model.AdConfig;

public class ConnectPresenter extends ConnectPresenterBase<ConnectView> {

    public VpnManager vpnManager;
    public boolean connected;
    public boolean reconnecting;
    public int connectionState;
    public Activity activity;

    public ConnectPresenter(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void attachView(ConnectView view) {
        // A null view, or a second attach while a view is held, is ignored, so the existing view
        // and the subscriptions list created by super.attachView are kept.
        if (view == null) {
            return;
        }

        if (this.view != null) {
            return;
        }

        super.attachView(view);

        vpnManager = VpnManager.instance;
        vpnManager.setStatusCallback(this);

        // Seeds connected from the manager so the first toggle after attach takes the right
        // branch.
        connected = vpnManager.isConnected();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (vpnManager != null) {
            vpnManager.initialize();
        }
    }

    @Override
    public boolean isConnected() {
        return vpnManager.isConnected();
    }

    public final void openConnectReport(boolean bShow) {
        BaseAd ad = PendingAdRegistry.Holder.INSTANCE.getAd(AdConfig.AD_PLACE_ID_CONNECT);
        // With a ready cached ad for the connect place, the native ad activity opens with the flag
        // in a Bundle; otherwise the report activity gets the same EXTRA_CONNECT flag as an Intent
        // extra.
        if (ad != null && ad.isReady()) { // If exists ad to show natively
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_CONNECT", bShow);
            AdvancedNativeAdActivity.startAdWithExtras(activity, ad.placement, ad.placeId, bundle);
        } else {
            Intent intent = new Intent(activity, ConnectReportActivity.class);
            intent.putExtra("EXTRA_CONNECT", bShow);
            activity.startActivity(intent);
        }
    }

    // State 1 means connected, 0 disconnected
    @Override
    public void onConnectionStateChanged(int state) {
        if (state == 1) {
            connected = true;
            // The first-use time is written only while it still reads the default 0 and a view is
            // attached, so it is set once.
            if (view != null && AppPrefs.getFirstUsedTime(0L) == 0L) {
                AppPrefs.saveFirstUsedTime(System.currentTimeMillis());
            }
            // The report opens with true only when the manager's status is 0, and a disconnect
            // opens it with false only when the status is 1.
            if (vpnManager.getStatus() == 0) {
                openConnectReport(true);
            }
        } else if (state == 0) {
            connected = false;
            // After switchServer disconnects, this state-0 callback connects to the newly saved
            // server and returns early, so the view never receives state 0 for that switch.
            if (reconnecting) {
                toggleConnection();
                return;
            }
            if (vpnManager.getStatus() == 1) {
                openConnectReport(false);
            }
        }
        if (view != null) {
            view.showConnectionState(state);
        }
    }

    @Override
    public void onStatusMessage(String message) {

    }

    @Override
    public void toggleConnection() {
        // Registers again before each toggle and clears reconnecting, so a later disconnect is not
        // mistaken for a server switch.
        vpnManager.setStatusCallback(this);
        reconnecting = false;

        // Branches on the cached connected flag rather than asking the manager.
        if (!connected) {
            // Without VPN permission, the view is only told to show connecting and nothing is
            // started.
            if (!vpnManager.permitted) {
                if (view != null) {
                    view.showConnecting();
                }
                return;
            }

            ServerInfo serverInfo = ServerManager.instance.getSelectedServer();
            // With no selected server, the manager gets requestUpdate(null) and the view gets
            // showConnectionResult(false).
            if (serverInfo == null) {
                VpnManager.instance.requestUpdate(null);
                if (view != null) {
                    view.showConnectionResult(false);
                }
                return;
            }

            if (serverInfo.bVip && AppPrefs.isVipActive()) { // VIP
                // A VIP server while VIP is active but the stored VIP time is 0 or less stops here
                // with showConnectionResult(true).
                if (AppPrefs.getVipTime() <= 0) {
                    if (view != null) {
                        view.showConnectionResult(true);
                    }
                    return;
                }
            }

            // The full-screen ad that openConnectReport shows once connected loads while the tunnel
            // comes up.
            AdConfig adConfig = AdConfigStore.Holder.INSTANCE.getConfig(AdConfig.AD_PLACE_ID_CONNECT);
            if (adConfig != null && adConfig.adStatus) {
                new AdSourceManager(activity, adConfig).startLoading();
            }
            vpnManager.connect();
            // State 2 follows connect() and state 3 follows disconnect(); the view shows it at
            // once, ahead of the 1 or 0 that onConnectionStateChanged passes on.
            connectionState = 2;
        } else {
            vpnManager.disconnect();
            connectionState = 3;
        }

        if (view != null) {
            view.showConnectionState(connectionState);
        }
    }

    @Override
    public void switchServer(ServerInfo serverInfo) {
        // Saved first, so the connect path, whether now or after the reconnect, reads the new
        // server from getSelectedServer.
        ServerManager.instance.saveSelectedServer(serverInfo);

        // Checks the manager rather than the cached flag; when connected, the connect step waits
        // for the disconnect callback.
        if (vpnManager.isConnected()) {
            vpnManager.disconnect();
            reconnecting = true;
        } else {
            toggleConnection();
        }
    }
}
