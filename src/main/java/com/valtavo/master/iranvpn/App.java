package com.valtavo.master.iranvpn;

import android.app.Application;

import app.ads.config.AdConfigStore;
import app.vpn.analytics.AnalyticsTracker;
import app.vpn.client.core.user.UserManager;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;

import com.valtavo.master.iranvpn.core.InstallReferrerReceiver;
import com.valtavo.master.iranvpn.core.PlaceHolderService;

/**
 * Process start: context and HTTP client first, since everything after them reads preferences or
 * goes to the network.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.setAppContext(this);
        // A client handed in before start (a run pointing the app at another server) is kept.
        if (AppHelper.httpClient == null) {
            AppHelper.initClient(this);
        }
        AnalyticsTracker.getInstance().initialize(this);
        PlaceHolderService.ensureHandler();
        VpnManager.instance.initialize(this);
        VpnManager.instance.attachContext(this);
        InstallReferrerReceiver.restorePendingReferrer(this);
        AdConfigStore.Holder.INSTANCE.load();
        UserManager.instance.refresh();
    }
}
