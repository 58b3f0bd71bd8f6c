/*
 * Describes the device and app (android id, package, SDK level, version code, whether a VPN is up,
 * stored country, UI language) together with the current connection snapshot and per-server
 * statuses. The no-arg constructor reads every device field live through initData. The args
 * constructor copies those fields from an existing ClientState when one is given, otherwise reads
 * them live, and in both cases takes the two status fields from the args.
 */
package app.vpn.model;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import app.vpn.network.AppHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ClientState implements IMembers {

    public static class ClientStateArgs {
        public ClientState client;

        public StatusSnapshot currentStatus;

        public ArrayList<ServerStatus> serversStatus;
    }

    public String aid;
    public String pkg;
    public int sdk;
    public int ver;
    public boolean bvpn;
    public String country;
    public String lang;

    public StatusSnapshot currentStatus;

    public ArrayList<ServerStatus> serversStatus;

    public ClientState() {
        initData();
    }

    /**
     * Needs AppHelper.appContext to be set before it runs; the country preference is read with an
     * empty string as its default.
     */
    private void initData() {
        aid = AppHelper.getAndroidId();
        pkg = AppHelper.appContext.getPackageName();
        sdk = android.os.Build.VERSION.SDK_INT;
        ver = AppHelper.getVersionCode();
        bvpn = AppHelper.isVpnConnected();
        country = AppHelper.readAppPreference("app.local.country", "");
        // Prefers the locale of the resource configuration and falls back to the JVM default
        // locale when that locale is null or reading it throws.
        try {
            Resources resources = AppHelper.appContext.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = configuration.locale;
            if (locale != null) {
                lang = locale.getLanguage();
            } else {
                lang = Locale.getDefault().getLanguage();
            }
        } catch (Exception e) {
            lang = Locale.getDefault().getLanguage();
        }

    }

    /**
     * args must be non-null; currentStatus and serversStatus are stored as the same references the
     * args hold, so later changes to them show through here.
     */
    public ClientState(ClientStateArgs args) {
        if (null != args.client) {
            aid = args.client.aid;
            pkg = args.client.pkg;
            sdk = args.client.sdk;
            ver = args.client.ver;
            bvpn = args.client.bvpn;
            country = args.client.country;
            lang = args.client.lang;
        } else {
            initData();
        }
        currentStatus = args.currentStatus;
        serversStatus = args.serversStatus;
    }
}
