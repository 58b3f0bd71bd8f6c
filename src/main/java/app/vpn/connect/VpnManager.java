/*
 * Singleton that coordinates an Android VPN client. It picks one of two connectors for each
 * connect call, from the saved mode or from the active network, local address and country. It
 * enforces a daily received-bytes cap, a session time limit and a paid-time countdown through
 * three single-thread scheduled executors. It also fetches and caches remote configuration and
 * server lists. Startup order matters: initialize(Context) runs in the main process and builds the
 * connectors, then attachContext binds them, and only then may connect, disconnect or the status
 * callbacks be used. The main-looper handler carries UI-facing work back to the main thread.
 */
package app.vpn.connect;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blinkt.openvpn.VpnProfile;
import com.blinkt.openvpn.core.ConfigParser;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.core.LocationSingleton;
import com.valtavo.master.iranvpn.data.VpnType;

import app.vpn.profile.ProfileManager;
import app.vpn.connection.VpnConnection;
import app.vpn.connection.ConnectionHelper;
import app.vpn.model.DeviceInfo;
import app.vpn.config.AppPrefs;
import app.vpn.config.CountryCodes;
import app.vpn.config.FlowableHelper;
import app.vpn.config.ReportUrls;
import app.vpn.config.ServerInfo;
import app.vpn.config.AppConfig;
import app.vpn.analytics.AnalyticsTracker;
import app.vpn.VpnConnector;
import app.vpn.connection2.Ikev2Connector;
import app.vpn.network.AppHelper;
import app.vpn.network.Crypto;
import app.ui.home.ConnectPresenterBase;
import app.ads.config.AdConfigStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ikev2.android.logic.TrustedCertificateManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okio.Okio;

public final class VpnManager implements VpnConnection, VpnConnection.ConnectListener {

    /**
     * Cached once per process from /proc by initialize(Context) and compared with the package name
     * to detect the main process.
     */
    public static String processName;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static VpnManager instance = new VpnManager();
    public Context appContext;
    /**
     * When false, connect returns at once without scheduling or selecting anything.
     */
    public boolean permitted = true;
    /**
     * Bound to the main looper, so every runnable and the update-timeout message posted here run
     * on the UI thread.
     */
    public Handler handler;
    /**
     * The connector that status, connect, disconnect and activity results are forwarded to; null
     * until attachContext or connect assigns one.
     */
    public VpnConnection current;

    /**
     * Filled by initialize(Context) with index 0 for OpenVPN-style TCP/UDP and index 1 for IKEv2;
     * stays null until then.
     */
    public VpnConnection[] connections;

    /**
     * Runs the five-minute limit check that connect schedules; checkFuture holds the task so
     * disconnect can remove it.
     */
    public ScheduledThreadPoolExecutor checkExecutor = new ScheduledThreadPoolExecutor(1);
    public ScheduledFuture checkFuture;

    public ConnectPresenterBase uiListener;

    /**
     * Runs the one-minute paid-time countdown started by startTimer.
     */
    public ScheduledThreadPoolExecutor timerExecutor = new ScheduledThreadPoolExecutor(1);
    public ScheduledFuture timerFuture;

    /**
     * Runs the remote-config poll that initialize(Context) schedules every 300 seconds.
     */
    public ScheduledThreadPoolExecutor configExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * Drops the pending update-timeout message, matched by its what code, and then reopens
     * requestUpdate for new calls.
     */
    public final void clearUpdating() {
        handler.removeMessages(0x2c3c);
        updating = false;
    }

    public VpnManager() {
       handler = new Handler(Looper.getMainLooper());
    }

    public static VpnManager getInstance() {
        return instance;
    }

    /**
     * Guards requestUpdate against overlapping fetches; volatile because background callbacks and
     * the ping thread clear it.
     */
    public volatile boolean updating = false;

    @Override
    public int getStatus() {
        // Reports 0 when no connector has been chosen yet.
        if (current != null) {
            return current.getStatus();
        }
        return 0;
    }

    public void setPermitted(boolean permitted) {
        this.permitted = permitted;
    }

    @Override
    public void connect() {
        if (!permitted) {
            return;
        }
        // A cap already reached today blocks the connection, and the UI gets state 20 instead.
        if (!checkDailyLimit()) {
            uiListener.onConnectionStateChanged(20);
            return;
        }
        // Every five minutes, starting five minutes after connect, a live session is checked again
        // and disconnected if the daily cap or the session time limit has been passed. The check
        // does nothing while disconnected.
        checkFuture = this.checkExecutor.scheduleAtFixedRate(() -> {
            try {
                if (isConnected()) {
                    boolean b = checkDailyLimit();
                    if (b) {
                        b = true;
                        long st = AppPrefs.getStartTime();
                        long ct = SystemClock.elapsedRealtime();
                        // Limit time is in minutes. For example, a limit of 60 becomes 3,600,000
                        // ms, measured against the elapsedRealtime stored as the start time.
                        if (ct - st > AppPrefs.getLimitTime() * 60 * 1000) {
                            b = false;
                            AnalyticsTracker.getInstance().logEvent("vpn_limit_time", "time", AppPrefs.getLimitTime() + "");
                        }
                    }
                    if (b) {
                        return;
                    }
                    // The disconnect is posted to the main thread because this check runs on the
                    // executor thread.
                    handler.post(() -> VpnManager.this.disconnect());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5L, 5L, TimeUnit.MINUTES);

        // The connector is chosen again on each connect, so a change of network or mode can switch
        // protocols between sessions.
        VpnConnection con = selectConnection(appContext);
        // When the connector changes, the old one gets initialize() before the new one is wired to
        // the UI callback and to this manager as its listener.
        if (this.current != con) {
            if (this.current != null) {
                current.initialize();
            }
            this.current = con;
            this.current.setStatusCallback(uiListener);
            this.current.setListener(this);
        }
        // The connect call is posted to the main thread and happens only when a server is
        // selected. With no selection, the periodic check is already scheduled but nothing
        // connects.
        new Thread(() -> {
            if (current != null) {
                if (ServerManager.instance.getSelectedServer() != null) {
                    handler.post(() -> current.connect());
                }
            }
        }).start();
    }

    @Override
    public void disconnect() {
        // Stops the periodic limit check so it cannot disconnect a later session made through
        // another path.
        if (checkFuture != null) {
            checkExecutor.remove((Runnable) checkFuture);
        }
        checkFuture = null;

        if (current != null) {
            current.disconnect();
        }

        LocationSingleton locationSingleton = LocationSingleton.instance;
        // If the location lookup has not succeeded yet, it is retried 200 ms after the disconnect.
        if (!locationSingleton.locationFound) {
            handler.postDelayed(() -> locationSingleton.loadLocationPage(), 200);
        }
    }

    @Override
    public boolean isConnected() {
        if (current != null) {
            return current.isConnected();
        }
        return false;
    }

    /**
     * An update is due if none has run in this process, if the last one is over two hours old
     * (7,200,000 ms), or if no servers of type 3 are loaded.
     */
    public boolean needsUpdate() {
        return instance.lastUpdateTime == -1 ||
                ((SystemClock.elapsedRealtime() - instance.lastUpdateTime) > 2 * 60 * 60 * 1000) ||
                ServerManager.instance.getServersByType(3).size() == 0;

    }

    /**
     * elapsedRealtime of the last config handled by handleConfig; -1 means none yet.
     */
    public long lastUpdateTime = -1;
    /**
     * Returns false once bytes received since today's first check reach the cap. The first call on
     * a new day stores the current wall time and receive counter as today's baseline and returns
     * true.
     */
    public boolean checkDailyLimit() {
        long readTime = AppHelper.readAppPreference("app.first.used.time", 0L);
        long currentRx = AppHelper.getRxBytes();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long todayStart = cal.getTimeInMillis();
        // The last millisecond of the local day, so the stored time is compared with [midnight,
        // midnight + 24h - 1].
        long todayEnd = todayStart + TimeUnit.HOURS.toMillis(24) - 1;

        if (readTime >= todayStart && readTime <= todayEnd) {
            long todayRx = AppHelper.readAppPreference("app.today.rx.data", 0L);
            // The default cap is 2048 * 1024 * 1024 = 2,147,483,648 bytes. The multiply by 1024L
            // makes the product a long. The config poll may overwrite the cap with its own value
            // in bytes.
            long maxRx = AppHelper.readAppPreference("app.vpn.limit.cap", 2048 * 1024 * 1024L);
            // Usage is the current device receive counter minus the baseline. For example, a
            // baseline of 100 MB and a counter of 2,200 MB gives 2,100 MB, which is at least the
            // 2,048 MB default and fails the check.
            long totalRx = currentRx - todayRx;
            if (totalRx >= maxRx) {
                AnalyticsTracker.getInstance().logEvent("vpn_limit_cap", "rx", Long.toString(maxRx));
                return false;
            }
        } else {
            AppHelper.savePreference("app.first.used.time", System.currentTimeMillis());
            AppHelper.savePreference("app.today.rx.data", currentRx);
        }

        return true;
    }

    /**
     * Returns connections[1] for IKEv2, or connections[0] after setting its useUdp flag. Needs
     * initialize(Context) to have filled connections.
     */
    public final VpnConnection selectConnection(Context context) {
        int vpnMode = AppPrefs.getVpnMode(0);
        VpnType type = VpnType.VPN_IKEV1;
        // Mode 0 is automatic and derives the protocol below. A stored mode of 1, 2 or 3 picks one
        // directly, and any other stored value falls back to IKEv2.
        if (vpnMode == 0) {
            // A do-while(false) used as a breakable block, so each detection branch can exit early
            // with its mode set.
            do {
                try {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        int netType = info.getType();
                        // Wi-Fi maps to mode 4, which becomes UDP.
                        if (netType == ConnectivityManager.TYPE_WIFI) {
                            vpnMode = 4;
                            break;
                        } else if (netType == ConnectivityManager.TYPE_MOBILE
                                || netType == ConnectivityManager.TYPE_MOBILE_DUN
                                || netType == ConnectivityManager.TYPE_MOBILE_HIPRI
                                || netType == ConnectivityManager.TYPE_MOBILE_MMS
                                || netType == ConnectivityManager.TYPE_MOBILE_SUPL
                                ) {
                            boolean useProxy = false;
                            String host = Proxy.getDefaultHost();
                            useProxy = !TextUtils.isEmpty(host);
                            // On mobile, LTE gives mode 5 (UDP). Otherwise a system proxy host
                            // gives mode 1 (TCP), a 3G-class network type gives mode 3 (UDP), and
                            // anything slower gives mode 2 (TCP).
                            boolean isLte = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()
                                    == TelephonyManager.NETWORK_TYPE_LTE;
                            if (isLte) {
                                vpnMode = 5;
                            } else if (useProxy) {
                                vpnMode = 1;
                            } else {
                                boolean isFast = false;
                                switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        isFast = true;
                                        break;
                                }
                                if (isFast) {
                                    vpnMode = 3;
                                } else {
                                    vpnMode = 2;
                                }
                            }
                            break;
                        }
                    }
                    // Reached only when there is no connected network, or the network is neither
                    // Wi-Fi nor mobile. Mode 0 then keeps the IKEv2 default.
                    vpnMode = 0;
                } catch (Throwable th) {
                    vpnMode = 0;
                }
            } while (false);
            // The detected mode maps to a protocol: 1 and 2 mean TCP, 3 to 5 mean UDP, and 0
            // leaves IKEv2.
            if (vpnMode == 1 || vpnMode == 2) {
                type = VpnType.VPN_TCP;
            } else if (vpnMode == 3 || vpnMode == 4 || vpnMode == 5) {
                type = VpnType.VPN_UDP;
            }
            boolean privateIp = false;
            String lh = "";
            try {
                search:
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            lh = inetAddress.getHostAddress();
                            break search;
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
            String segs[] = lh.split("\\.");
            if (segs.length == 4) {
                int x = Integer.parseInt(segs[0]);
                int y = Integer.parseInt(segs[1]);
                if (x == 10 || (x == 172 && ((y >= 16 && y <= 31))) || (x == 192 && y == 168)) {
                    privateIp = true;
                }
            }
            // A private local address forces TCP even when the network type chose UDP.
            if (privateIp) {
                type = VpnType.VPN_TCP;
            }
            boolean isChina = false;
            try {
                // The country counts as matched when the stored calling code is positive and
                // listed in CountryCodes.phoneCodes.
                int callCode = LocationSingleton.instance.readCountryCode();
                boolean found = false;
                if (callCode > 0) {
                    for (int c : CountryCodes.phoneCodes) {
                        if (callCode == c) {
                            found = true;
                            break;
                        }
                    }
                }
                // Without a calling-code match, the default locale's country is looked up in the
                // countries of the config cached in vpn_cfg. If that file is missing or
                // unreadable, the exception leaves the flag false.
                if (!found) {
                    AppConfig config = (AppConfig) FlowableHelper.readFromStream(appContext.openFileInput("vpn_cfg"), true);
                    if (config != null) {
                        String cc = Locale.getDefault().getCountry();
                        List<String> lc = config.getCountries();
                        if (lc != null && lc.contains(cc)) {
                            isChina = true;
                        }
                    }
                } else {
                    isChina = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (isChina) {
                //使用IKEV2
                type = VpnType.VPN_IKEV1;
            }

        } else if (vpnMode == 3) {
            // In the explicit modes, 3 means IKEv2, 2 means TCP and 1 means UDP.
            type = VpnType.VPN_IKEV1;
        } else if(vpnMode == 2) {
            type = VpnType.VPN_TCP;
        } else if(vpnMode == 1) {
            type = VpnType.VPN_UDP;
        }
        // Both TCP and UDP share the single VpnConnector instance, so its useUdp flag is rewritten
        // on every selection.
        if (type == VpnType.VPN_IKEV1) {
            return connections[1];
        } else {
            ((VpnConnector) connections[0]).useUdp = type == VpnType.VPN_UDP;
        }
        return connections[0];
    }

    @Override
    public void attachContext(Context context) {
        // Only the first call takes effect, and it stores the application context rather than the
        // caller's. It assumes initialize(Context) has already built connections, since the loops
        // below need the array.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        for (VpnConnection connection : connections) {
            connection.attachContext(appContext);
        }
        // A connector that already reports a live tunnel is adopted, so the manager follows it
        // instead of picking anew.
        for (VpnConnection connection : connections) {
            if (connection.isConnected()) {
                this.current = connection;
                break;
            }
        }
        if (this.current == null) {
            this.current = selectConnection(appContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.current != null) {
            this.current.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initialize(Context context) {
        // The process name is read only while it is empty, so a failed read is tried again on the
        // next call.
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();

            FileReader reader = null;
            try {
                String cmdline = "/proc/" + pid + "/cmdline";
                reader = new FileReader(cmdline);
                BufferedReader ins = new BufferedReader(reader);
                // cmdline is NUL-separated. trim() removes the trailing NUL characters because
                // they are below the space character, which leaves the bare process name.
                processName = ins.readLine().trim();

            } catch (Throwable th) {
                processName = "";
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignoredd) {
                    }
                }
            }
        }

        // Secondary processes of the app return here and skip location, servers, config polling
        // and connector setup.
        boolean notMain = !processName.equals(context.getPackageName());

        if (notMain) {
            return;
        }

        LocationSingleton.instance.initialize(context.getApplicationContext());
        ServerManager.instance.init(context);

        // Polls every 300 seconds, starting at once. A request is sent only when no fetch time is
        // stored or the saved interval has passed. The default of 480 minutes is 28,800,000 ms.
        configExecutor.scheduleAtFixedRate(() -> {
            long lastTime = AppPrefs.getLoadConfigTime();
            int iv = AppHelper.readAppPreference("app.vpn.loadcfg.interval", 480);
            if (lastTime <= 0 || System.currentTimeMillis() >= lastTime + iv * 60 * 1000) {
                DeviceInfo info = new DeviceInfo();
                AppHelper.postEncoded("configInfo", info, app.vpn.model.AppConfig.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .subscribe((resp) -> {
                            // Only a response with status 1 is applied. Fields that are zero or
                            // negative, and intervals of 10 or less, keep the stored values.
                            if (resp.status == 1) {
                                long cap = resp.vpnLimit;
                                int limit_time = resp.vpnLimitTime;
                                if (cap > 0) {
                                    // The cap arrives in megabytes and is stored in bytes. For
                                    // example, 500 becomes 524,288,000.
                                    cap = cap * 1024 * 1024;
                                    AppHelper.savePreference("app.vpn.limit.cap", cap);
                                }
                                if (limit_time > 0) {
                                    AppHelper.savePreference("app.vpn.limit.time", limit_time);
                                }
                                int interval = resp.interval;
                                if (interval > 10) {
                                    AppHelper.savePreference("app.vpn.loadcfg.interval", interval);
                                }
                                // The fetch time is stored on every successful response, which
                                // restarts the interval even if nothing else changed.
                                AppHelper.savePreference("app.vpn.loadcfg.time", System.currentTimeMillis());

                                // Ad configs are saved to both stores only when the list is
                                // non-empty, and the VIP config is written only inside that case.
                                if (resp.adCfgs != null && resp.adCfgs.size() > 0) {
                                    AdConfigStore.Holder.INSTANCE.save(resp.adCfgs);
                                    AppPrefs.saveAdConfigs(resp.adCfgs);
                                    if (resp.vipCfg != null) {
                                        String json = FlowableHelper.toJson(resp.vipCfg);
                                        AppHelper.writePreference(AppHelper.appContext, "vip_cfg", "app.vip.cfg", json);
                                    }
                                }
                            }
                        }, (t) -> {
                            t.printStackTrace();
                        });
            }

        }, 0, 300, TimeUnit.SECONDS);

        // The connectors and their profiles are built once. Later calls in the main process still
        // reschedule the config poll.
        if (connections == null) {
            X509Certificate caCert = null;
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Loads the bundled CA certificate. A read or parse error leaves caCert null,
                // which skips the keystore step without stopping setup.
                byte[] caData = Okio.buffer(Okio.source(context.getAssets().open("ca.data"))).readByteArray();
                if (caData != null) {
                    caCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(caData));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            if (caCert != null) {
                KeyStore keystore;
                try {
                    // Stores the CA in the IKEv2 library's local certificate store and then resets
                    // the trust manager so it reloads certificates, including the new one.
                    keystore = KeyStore.getInstance("LocalCertificateStore");
                    keystore.load(null, null);
                    keystore.setCertificateEntry(null, caCert);
                    TrustedCertificateManager.getInstance().reset();
                    (new Thread(() -> {
                        FlowableHelper.preloadAll();
                    })).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Builds the shared IKEv2 profile from a bundled JSON asset. Each startup gives it
                // a fresh random UUID and sets the EAP type before it is published through
                // FlowableHelper.
                byte[] ikevData = Okio.buffer(Okio.source(context.getAssets().open("ikev2.pro"))).readByteArray();
                String jss = new String(ikevData);
                org.ikev2.android.data.VpnProfile mVpnProfile = FlowableHelper.fromJson(jss,
                        org.ikev2.android.data.VpnProfile.class);
                mVpnProfile.setUUID(UUID.randomUUID());
                mVpnProfile.setPassword("VPN_PASSWORD");
                mVpnProfile.setVpnType(org.ikev2.android.data.VpnType.IKEV2_EAP);
                FlowableHelper.ikev2Profile = mVpnProfile;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The bundled OpenVPN config is imported only when no profiles are saved yet, so
                // an existing profile is never replaced.
                if (!ProfileManager.hasSavedProfiles(context)) {
                    byte[] openVpnConfig = Okio.buffer(Okio.source(context.getAssets().open("open.vp"))).readByteArray();
                    VpnProfile profile = null;
                    ByteArrayInputStream stream = new ByteArrayInputStream(openVpnConfig);
                    ConfigParser cp = new ConfigParser();
                    try {
                        cp.parseConfig(new InputStreamReader(stream));
                        profile = cp.convertProfile();
                    } catch (IOException | ConfigParser.ConfigParseError ex) {
                        ex.printStackTrace();
                    }
                    ProfileManager.getInstance(context).addProfile(profile);
                    ProfileManager.getInstance(context).saveProfileList(context);
                    ProfileManager.getInstance(context).updateProfile(context, profile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // selectConnection relies on this order: index 0 is VpnConnector and index 1 is
            // the IKEv2 connector.
            VpnConnection[] vpns = new VpnConnection[2];
            // Connectors are created after the profiles and certificate above, which they may rely
            // on once used.
            vpns[0] = new VpnConnector();
            vpns[1] = new Ikev2Connector(context);
            this.connections = vpns;
        }
    }

    @Override
    public void setStatusCallback(final ConnectPresenterBase uListener) {
        // A null callback is ignored, so the previous UI listener stays in place.
        if (uListener == null) {
            return;
        }
        this.uiListener = uListener;
        if (this.current != null) {
            this.current.setStatusCallback(this.uiListener);
            this.current.setListener(this);
            // Shows the selected server's name right away so the UI has a label before any state
            // change arrives.
            ServerInfo info = ServerManager.instance.getSelectedServer();
            if (info != null) {
                this.uiListener.onStatusMessage(info.getName());
            }
        }
    }

    @Override
    public void setListener(ConnectListener listener) {
        // Delegates to ConnectionHelper instead of storing the listener; this manager itself is
        // the listener of the current connector.
        ConnectionHelper.attach(this, listener);
    }

    public boolean isBlocked() {
        return false;
    }

    @Override
    public void initialize() {
        if (this.current != null) {
            this.current.initialize();
        }
    }

    /**
     * Returns false without any action while an update is running or a tunnel is up. Otherwise it
     * sets updating and returns true, and the result arrives later through handleConfig.
     */
    public boolean requestUpdate(final MessageListener listener) {
        if (!updating && !isConnected()) {
            updating = true;
            // A five-minute timeout message runs UpdateTimeoutTask. Its what code is the one
            // clearUpdating removes when a fetch ends first.
            Message msg = Message.obtain(handler, new UpdateTimeoutTask(this));
            msg.what = 0x2c3c;
            handler.sendMessageDelayed(msg, 5 * 60 * 1000);
            if (listener != null) {
                listener.showStatus(R.string.updating);
            }
            // The primary source returns an encrypted config body. Any error falls through to
            // fetchServers as a fallback.
            AppHelper.sendWithRetry("https://www.service.example/config.php", "GET", null, 1, new AppHelper.ResultCallback() {
                @Override
                public void onSuccess(byte[] result) {
                    handleConfig(result, listener, false);
                }

                @Override
                public void onError(Throwable th, String url) {
                    fetchServers(listener);
                }

                @Override
                public int getThreadMode() {
                    return 0;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Fallback source whose body is a wrapper object. It is handled with encode=true. Failure here
     * ends the update and shows update_fail on the main thread.
     */
    public void fetchServers(final MessageListener listener) {
        AppHelper.sendWithRetry("https://raw.githubusercontent.com/example-user/example-repo/master/servers_info", "GET", null, 2,
                new AppHelper.ResultCallback() {
            @Override
            public void onSuccess(byte[] result) {
                handleConfig(result, listener, true);
            }

            @Override
            public void onError(Throwable error, String url) {
                try {
                    if (error != null) {
                        error.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs in finally so that updating is released even if logging the error
                    // throws.
                    clearUpdating();
                    handler.post(() -> {
                        if (listener != null) {
                            listener.showStatus(R.string.update_fail);
                        }
                    });
                }
            }

            @Override
            public int getThreadMode() {
                return 0;
            }
        });
    }

    /**
     * Turns a fetched body into an AppConfig, caches it in vpn_cfg for selectConnection, loads it
     * into ServerManager and pings type-3 servers. With encode set, the body is a ReportUrls
     * wrapper whose statusUrl holds the encrypted config and whose localUrl holds encoded URL
     * settings.
     */
    public final void handleConfig(byte[] data, final MessageListener listener, boolean encode) {
        try {
            String json = null;
            // The URL settings are decoded and saved separately, so a failure there still leaves
            // the config itself to be applied.
            if (encode) {
                ReportUrls rurls = FlowableHelper.fromJson(new String(data), ReportUrls.class);
                ReportUrls.UrlSaver saver = null;

                json = FlowableHelper.decrypt("CHANGEME", rurls.statusUrl);
                try {
                    byte[] bs = Crypto.decode(rurls.localUrl);
                    saver = FlowableHelper.fromJson(new String(bs, "utf-8"), ReportUrls.UrlSaver.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (saver != null) {
                    saver.save(appContext);
                }
            } else {
                json = FlowableHelper.decrypt("CHANGEME", new String(data));
            }

            // Parse or decrypt failures jump to the catch below, which releases updating and
            // reports failure.
            final AppConfig config = FlowableHelper.fromJson(json, AppConfig.class);
            FlowableHelper.writeToStream(appContext.openFileOutput("vpn_cfg", Context.MODE_PRIVATE), config, true);
            // Loading the config happens on the main thread, while pinging runs on its own thread
            // so the UI is not blocked. update_ok is shown before the pings finish.
            handler.post(() -> {
                ServerManager.instance.loadConfig(config);
                (new Thread(() -> {
                    ServerManager manager = ServerManager.instance;
                    // The pinging flag keeps two update rounds from pinging at once. A round that
                    // finds it set skips pinging and only clears updating.
                    if (manager.servers != null && !manager.pinging) {
                        try {
                            manager.pinging = true;
                            // Latency is measured once per IP, so servers that share an address
                            // are pinged once.
                            ArrayList<ServerInfo> list = manager.getServersByType(3);
                            HashMap<String, Long> map = new HashMap<>();
                            for (ServerInfo server : list) {
                                map.put(server.ip, (long) AppHelper.pingLatency(server.ip, true));
                            }
                            // The list is fetched again, and any server missing from the map is
                            // pinged on its own.
                            for (ServerInfo server : manager.getServersByType(3)) {
                                Long time = map.get(server.ip);
                                if (time != null) {
                                    server.pingTime = time;
                                    continue;
                                }
                                server.pingTime = (long) AppHelper.pingLatency(server.ip, true);
                            }
                            // The best server is chosen automatically only while my_vpn in the
                            // myvp preferences is 0.
                            if (manager.context.getSharedPreferences("myvp", Context.MODE_PRIVATE).getInt("my_vpn", 0) == 0) {
                                manager.saveSelectedServer(manager.pickBestServer(2));
                            }
                        } catch (Throwable th) {
                        }
                        manager.pinging = false;
                    }
                    // updating stays set until the ping round ends, so requestUpdate stays closed
                    // until servers have fresh latencies.
                    clearUpdating();
                })).start();
                if (listener != null) {
                    listener.showStatus(R.string.update_ok);
                }
            });
            // Recorded as soon as the main-thread work is posted, which resets the two-hour window
            // in needsUpdate.
            lastUpdateTime = SystemClock.elapsedRealtime();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing and the failure status are posted together so the listener is called on the
            // main thread.
            handler.post(() -> {
                clearUpdating();
                if (listener != null) {
                    listener.showStatus(R.string.update_fail);
                }
            });
        }
    }
    /**
     * With now set, any running countdown is removed and a new one starts. Each minute it takes 60
     * off the stored paid time and disconnects once it reaches 0. For example, 150 becomes 90,
     * then 30, then 0, and the session disconnects. A stored value of 0 or less disconnects on the
     * first tick.
     */
    public void startTimer(boolean now) {
        if (now) {
            if (timerFuture != null && timerExecutor != null) {
                timerExecutor.remove((Runnable) timerFuture);
            }
            timerFuture = timerExecutor.scheduleAtFixedRate(() -> {
                try {
                    int whole = AppPrefs.getVipTime();
                    if (whole > 0) {
                        int remain = whole - 1 * 60;
                        if (remain < 0) {
                            remain = 0;
                        }
                        AppPrefs.saveVipTime(remain);
                        if (remain <= 0) {
                            disconnect();
                        }
                    } else {
                        disconnect();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 1, 1, TimeUnit.MINUTES);
        }
    }

    /**
     * Removes the countdown task. The stored remaining time is left unchanged.
     */
    public void cancelTimer(boolean clearTime) {
        if (timerFuture != null && timerExecutor != null) {
            timerExecutor.remove((Runnable) timerFuture);
        }
    }

    /**
     * Callback for update progress, given string resource IDs such as updating, update_ok and
     * update_fail.
     */
    public interface MessageListener {
        void showStatus(int msgId);
    }
}
