/*
 * Drives OpenVPN connections for the selected server and relays their state to the home-screen
 * presenter. connect loads the first stored profile, takes the selected server, starts
 * ServerLogger's timing and binds the service. applyProfile then writes the server address, port
 * and protocol into the profile, saves it, and either asks for VPN consent (request 70) or starts
 * the VPN at once through onActivityResult. VpnStatus states arrive in updateState, which tracks
 * currentState and previousState as 0 or 1, retries another unused port when the server never
 * replied, and posts changes to the callback on the main thread. setStatusCallback picks the
 * starting port, reusing the saved one for the same server.
 */
package app.vpn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.blinkt.openvpn.VpnProfile;
import com.blinkt.openvpn.core.Connection;
import com.blinkt.openvpn.core.ConnectionStatus;
import com.blinkt.openvpn.core.IOpenVPNServiceInternal;
import com.blinkt.openvpn.core.LogItem;
import com.blinkt.openvpn.core.OpenVPNService;
import com.blinkt.openvpn.core.Preferences;
import com.blinkt.openvpn.core.VPNLaunchHelper;
import com.blinkt.openvpn.core.VpnStatus;
import com.valtavo.master.iranvpn.R;

import app.vpn.profile.ProfileManager;
import app.vpn.connect.ServerManager;
import app.vpn.config.AppPrefs;
import app.vpn.config.ServerInfo;
import app.vpn.connection.VpnConnection;
import app.vpn.network.AppHelper;
import app.serverlog.ServerLogger;
import app.ui.home.ConnectPresenter;
import app.ui.home.ConnectPresenterBase;
import app.ui.home.ConnectView;

import java.io.IOException;
import java.util.Collection;

public class VpnConnector implements VpnConnection, VpnStatus.StateListener, VpnStatus.ByteCountListener, VpnStatus.LogListener {
    /**
     * Filled and cleared by serviceConnection once the bind from connect completes; disconnect
     * stops the VPN through it only when set.
     */
    public IOpenVPNServiceInternal vpnService;

    /**
     * Set false by a no-reply-yet state and true by a reply, a connection, disconnect or a
     * declined consent; while false with a server set, a not-connected state retries another port
     * instead of reporting.
     */
    public boolean serverReplied;
    /**
     * Protocol written into the profile; reread from the connected profile and used to choose UDP
     * or TCP ports.
     */
    public boolean useUdp;
    /**
     * Set once, on the first byte count after a callback is attached, in tenths of a second.
     */
    public long firstTrafficTick;
    public VpnProfile profile;
    /**
     * Set by a successful su command; once set, applyProfile skips the chown step.
     */
    public boolean tunReady = false;
    /**
     * 0 means not connected, 1 connected; updateState copies the old value into previousState
     * before changing it.
     */
    public int currentState = 0;
    public int previousState = 0;
    public ServerInfo serverInfo;
    /**
     * Port for the next attempt, chosen in setStatusCallback and advanced by the port retry.
     */
    public String port;

    public Handler mainHandler;
    public ConnectPresenterBase callback;

    public Context context;
    public ConnectListener listener;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
            vpnService = null;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }
    };

    /**
     * Byte counts are registered later, in attachContext, connect and setStatusCallback.
     */
    public VpnConnector() {
        mainHandler = new Handler(Looper.getMainLooper());
        VpnStatus.addStateListener(this);
        VpnStatus.addLogListener(this);
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;

        // Removed before being added, so repeated attaching leaves a single registration.
        VpnStatus.removeByteCountListener(this);
        VpnStatus.addByteCountListener(this);

        getProfileManager();
        loadProfile();
    }

    @Override
    public int getStatus() {
        // Returns previousState, the value currentState had before the last not-connected or
        // connected update; e.g. right after connecting it is 0.
        return previousState;
    }

    public final void refreshListeners() {
        VpnStatus.removeByteCountListener(this);
        VpnStatus.addByteCountListener(this);
    }

    @Override
    public void connect() {
        Log.w("VPN22", "Open VPN");
        // A missing profile is reported through updateState(...) itself, so the callback sees the
        // not-connected state. serverInfo is cleared so that path skips the port retry.
        VpnProfile profile = loadProfile();
        if (profile == null) {
            serverInfo = null;
            updateState("VPN Profile is Not Exist!", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return;
        }

        refreshListeners();

        serverInfo = ServerManager.instance.getSelectedServer();

        applyProfile(profile);

        // Starts the two-minute timing before binding; the connected state later emits 1 to end
        // it.
        ServerLogger.InstanceHolder.INSTANCE.logPing(System.currentTimeMillis());
        if (vpnService == null) {
            Intent intent = new Intent(context, OpenVPNService.class);
            intent.setAction("com.blinkt.openvpn.START_SERVICE");
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public final ProfileManager getProfileManager() {
        return ProfileManager.getInstance(context);
    }

    @Override
    public void disconnect() {
        // Acts only while connected and when the loaded profile's UUID equals the last started one.
        // Otherwise this is a no-op.
        if (VpnStatus.isVPNActive() && profile != null && profile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile())) {
            VpnStatus.removeByteCountListener(this);
            try {
                // A stop asked for is no refused port: no port retry may start from it.
                serverReplied = true;
                VpnStatus.updateStateString("DISCONNECTED", "open vpn disconnected!");
                SharedPreferences prefs = Preferences.getDefaultSharedPreferences(context);
                prefs.edit().putString("lastConnectedProfile", null).apply();
                if (vpnService != null)
                    vpnService.stopVPN(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches and returns the first profile the collection yields; with no profiles it returns null
     * and leaves profile as it was.
     */
    public final VpnProfile loadProfile() {
        Collection profiles = getProfileManager().getProfiles();

        if (profiles.isEmpty())
            return null;

        profile = (VpnProfile) profiles.toArray()[0];

        return profile;
    }

    @Override
    public boolean isConnected() {
        return VpnStatus.isVPNActive();
    }

    /**
     * Runs the command as root through su -c and blocks until it exits; exit code 0 sets tunReady,
     * while a failed start or an interrupt is logged and leaves it unchanged.
     */
    public final void runSuCommand(String suCommand) {
        try {
            Process su = new ProcessBuilder("su", "-c", suCommand).start();
            int result = su.waitFor();
            if (result == 0)
                tunReady = true;

        } catch (InterruptedException | IOException e) {
            VpnStatus.logException("SU command", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 70 is the request code applyProfile uses for the consent screen, and also for its direct
        // call when consent is already given.
        if (requestCode == 70) {
            if (resultCode == Activity.RESULT_OK) {
                profile.mLastUsed = System.currentTimeMillis();
                // The temporary profile is started but not saved.
                if (profile != ProfileManager.temporaryProfile) {
                    ProfileManager.saveProfile(context, profile, false, false);
                }
                VPNLaunchHelper.startOpenVpn(profile, context);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A declined consent is no refused port: no port retry may start from it.
                serverReplied = true;
                VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", R.string.state_user_vpn_permission_cancelled,
                        ConnectionStatus.LEVEL_NOTCONNECTED);
                // The state was already 0, so updateState tells no one: the view is told here.
                if (callback != null) {
                    callback.onConnectionStateChanged(0);
                }
            }
        }
    }

    @Override
    public void updateState(String state, String message, int resId, ConnectionStatus level) {
        boolean updateCallback = false;

        if (level == ConnectionStatus.LEVEL_NOTCONNECTED) {
            previousState = currentState;
            currentState = 0;

            // no server reply yet: retry with another unused port of the same server
            if (!serverReplied && serverInfo != null) {
                updateCallback = false;
                if (useUdp) {
                    // The current port goes in and another unused port of the same protocol comes
                    // back; an empty or null result means none remain, so 0 is reported. Otherwise
                    // applyProfile reruns with the new port and the view is not told.
                    port = serverInfo.getUnusedUdpPort(port);
                } else {
                    port = serverInfo.getUnusedTcpPort(port);
                }

                if (!TextUtils.isEmpty(port)) {
                    applyProfile(profile);

                } else {
                    updateCallback = true;
                }
            } else updateCallback = currentState != previousState;

            // The timer is cancelled on every not-connected state, retry or not.
            if (listener != null) {
                ServerInfo selectedServer = ServerManager.instance.getSelectedServer();

                if (selectedServer != null)
                    listener.cancelTimer(selectedServer.isbVip());
            }
        } else if (level == ConnectionStatus.LEVEL_CONNECTED) {
            // Stores the connect time as elapsedRealtime, which does not jump with wall-clock
            // changes.
            AppHelper.savePreference("app.vpn.start.time", SystemClock.elapsedRealtime());
            previousState = currentState;
            currentState = 1;
            serverReplied = true;

            AppHelper.savePreference("server_id", serverInfo.getId());
            // Saved as useUdp, an underscore, then the port, e.g. true_443, the form
            // setStatusCallback splits.
            AppHelper.savePreference("port", (useUdp ? "true_" : "false_") + port);

            // useUdp is reread from the first connection of the reloaded profile, which
            // applyProfile set.
            Connection con = loadProfile().mConnections[0];
            useUdp = con.mUseUdp;

            updateCallback = true;

            // Ends the ServerLogger timing with status 1, which also clears its queued start
            // times.
            ServerLogger.InstanceHolder.INSTANCE.emit(1);

            if (listener != null) {
                ServerInfo selectedServer = ServerManager.instance.getSelectedServer();
                if (selectedServer != null)
                    listener.startTimer(selectedServer.isbVip());
            }

        } else if (level == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
            serverReplied = false;
        } else if (level == ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED) {
            serverReplied = true;
        }

        // Copied for the lambda, so the post reports the state as of this call even if another
        // update runs first.
        int finalState = currentState;
        boolean finalUpdateCallback = updateCallback;
        Runnable runnable = () -> {
            if (finalUpdateCallback && callback != null)
                callback.onConnectionStateChanged(finalState);
        };
        // Posted to the main looper, so the callback runs on the main thread whichever thread sent
        // the state.
        mainHandler.post(runnable);

        String logMessage = "state: " + state + ", msg: " + message + ", level: " + level.toString();
    }


    /**
     * Both callers pass the profile field, so the edits made here are the ones checkProfile sees.
     */
    public final void applyProfile(VpnProfile profile) {
        profile.mVersion = 1;
        try {
            if (serverInfo != null) {
                Connection connections[] = profile.mConnections;
                int count = connections.length;
                Connection connection = connections[0];
                // Keeps only the first connection, so the server written here is the only one
                // tried.
                if (count > 1) {
                    profile.mConnections = new Connection[]{connection};
                }
                connection.mServerName = serverInfo.getIp();
                connection.mServerPort = port;
                connection.mUseUdp = useUdp;
            }
            // The proxy-app choice: only the chosen packages use the VPN; none chosen means all.
            profile.mAllowedAppsVpn = AppPrefs.getAllowedPackages();
            profile.mAllowedAppsVpnAreDisallowed = profile.mAllowedAppsVpn.isEmpty();
            getProfileManager().updateProfile(context, profile);
        } catch (Exception e) {
            // Any failure while rewriting or saving is printed, and the check below still runs.
            e.printStackTrace();
        }

        // An invalid profile starts nothing and reports no state.
        if (this.profile.checkProfile(context) == R.string.no_error_found) {
            // VpnService.prepare returns an intent when the user must still consent, and null when
            // consent is already granted.
            Intent intent = VpnService.prepare(context);

            SharedPreferences mPrefs = Preferences.getDefaultSharedPreferences(context);
            boolean doUseCm9Fix = mPrefs.getBoolean("useCM9Fix", false);
            boolean loadTunModule = mPrefs.getBoolean("loadTunModule", false);

            if (loadTunModule) {
                runSuCommand("insmod /system/lib/modules/tun.ko");
            }

            // A tunReady set by the module load above skips the chown.
            if (doUseCm9Fix && !tunReady) {
                runSuCommand("chown system /dev/tun");
            }

            if (intent != null) {
                VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
                try {
                    ((Activity) context).startActivityForResult(intent, 70);
                } catch (ActivityNotFoundException ane) {
                    VpnStatus.logError(R.string.no_vpn_support_image);
                }
            } else {
                // With consent already given, the start takes the same path as an accepted consent
                // screen.
                onActivityResult(70, Activity.RESULT_OK, null);
            }
        }
    }

    @Override
    public void setStatusCallback(ConnectPresenterBase callback) {
        this.callback = callback;

        // The presenter's activity replaces the context; applyProfile casts it to Activity for the
        // consent screen.
        this.context = ((ConnectPresenter) callback).activity;

        // An already running VPN sets both states to 1, so a later drop to 0 counts as a change
        // and reaches the view.
        if (VpnStatus.isVPNActive()) {
            currentState = 1;
            previousState = 1;

            callback.onConnectionStateChanged(1);
            VpnStatus.removeByteCountListener(this);
            VpnStatus.addByteCountListener(this);
        }

        serverInfo = ServerManager.instance.getSelectedServer();

        // Without a selected server the port stays as it was.
        if (serverInfo == null)
            return;
        String unusedPort = serverInfo.getUnusedPort("", useUdp ? ServerInfo.T_UDP : ServerInfo.T_TCP);
        Integer savedServerId = AppHelper.readAppPreference("server_id", 0);

        // A different saved server id always takes the fallback port.
        if (savedServerId != serverInfo.getId()) {
            port = unusedPort;
        } else {
            // the saved port is stored as "<useUdp>_<port>"
            String lastUseOfPort = AppHelper.readAppPreference("port", unusedPort);

            if (lastUseOfPort.equals(unusedPort)) {
                port = unusedPort;
            } else {
                // E.g. a saved true_443 with useUdp true gives 443; with useUdp false, or a value
                // without an underscore, the fallback is used.
                String[] values = lastUseOfPort.split("_");
                if (values.length == 1)
                    port = unusedPort;
                else if (values[0].equals("true")) {
                    if (useUdp)
                        port = values[1];
                    else port = unusedPort;
                } else {
                    if (!useUdp)
                        port = values[1];
                    else port = unusedPort;
                }

            }
        }

    }

    @Override
    public void initialize() {
        // A null callback makes byte-count and state updates skip the view.
        callback = null;
    }


    @Override
    public void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut) {
        if (callback == null)
            return;
        if (firstTrafficTick == 0)
            firstTrafficTick = System.currentTimeMillis() / 100L;

        Resources resources = ((ConnectPresenter) callback).activity.getResources();
        // Half of each diff is formatted, e.g. a diffIn of 2048 is shown as 1024 bytes.
        final String downloadText = String.format(context.getString(R.string.speed_info), OpenVPNService.humanReadableByteCount(diffIn / 2, true, resources));
        final String uploadText = String.format(context.getString(R.string.speed_info), OpenVPNService.humanReadableByteCount(diffOut / 2, true, resources));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since initialize may clear the callback after
                // the post.
                if (callback != null) {
                    ConnectView view = ((ConnectPresenter) callback).view;
                    if (view != null) {
                        view.showSpeed(downloadText, uploadText);
                    }
                }
            }
        };

        mainHandler.post(runnable);
    }

    @Override
    public void newLog(LogItem logItem) {
    }

    @Override
    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setConnectedVPN(String s) {

    }
}
