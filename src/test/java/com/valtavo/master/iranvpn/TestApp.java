package com.valtavo.master.iranvpn;

import java.io.File;
import java.io.IOException;

import app.vpn.connect.TrafficMonitor;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;
import server.StandInServer;

/**
 * The app as a phone starts it, pointed at the server stand-in: the app's own HTTP client gets a
 * redirect to 127.0.0.1 before the Application runs, and the process carries the package's name.
 */
public class TestApp extends App {

    public static StandInServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = new StandInServer(new File("stubs/server/data"));
                server.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppHelper.initClient(this);
        AppHelper.httpClient = server.redirect(AppHelper.httpClient);
        VpnManager.processName = getPackageName();
        // Robolectric empties the background loopers between tests, where a phone's process keeps the
        // traffic monitor's ticker going from its first start.
        TrafficMonitor.instance.restartTicker();
        super.onCreate();
    }
}
