package com.valtavo.master.iranvpn;

import com.hannesdorfmann.mosby3.PresenterManager;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import app.vpn.connect.TrafficMonitor;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;
import okhttp3.OkHttpClient;
import org.robolectric.util.ReflectionHelpers;
import server.StandInServer;

/**
 * The app as a phone starts it, pointed at the server stand-in: the app's own HTTP client (and
 * Picasso's) gets a redirect to 127.0.0.1 before the Application runs, and the process carries the
 * package's name.
 */
public class TestApp extends App {

    public static StandInServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = new StandInServer(new File("stubs/server/data"));
                server.start(0);
                // Picasso's own client (server flags, message images) is pointed at the stand-in too.
                Picasso.setSingletonInstance(new Picasso.Builder(this)
                        .downloader(new OkHttp3Downloader(server.redirect(new OkHttpClient()))).build());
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
        // A new process starts with Mosby's presenter registry empty, where Robolectric keeps the last test's.
        ReflectionHelpers.callStaticMethod(PresenterManager.class, "reset");
        super.onCreate();
    }
}
