/*
 * Drives an IKEv2 VPN connection for the home screen through a bound VpnStateService. connect
 * takes the selected server, requests VPN permission when needed, and hands the profile arguments
 * to the service in onActivityResult. The service reports back through stateChanged, which saves
 * the connected server and port, starts or cancels the listener's timer, retries on another port
 * after an error, and posts the new state to the presenter on the main thread. Byte-count
 * callbacks are formatted and shown as speed text. startVpn does nothing until attachContext has
 * supplied a profile, and the port it uses comes from setStatusCallback or from the retry logic.
 */
package app.vpn.connection2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blinkt.openvpn.core.OpenVPNService;
import com.blinkt.openvpn.core.VpnStatus;
import com.valtavo.master.iranvpn.R;

import app.serverlog.ServerLogger;
import app.ui.home.ConnectPresenter;
import app.ui.home.ConnectPresenterBase;
import app.ui.home.ConnectView;
import app.vpn.config.AppPrefs;
import app.vpn.config.FlowableHelper;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.TrafficMonitor;
import app.vpn.connection.VpnConnection;
import app.vpn.network.AppHelper;

import org.ikev2.android.data.VpnProfile;
import org.ikev2.android.data.VpnType;
import org.ikev2.android.logic.TrustedCertificateManager;
import org.ikev2.android.logic.VpnStateService;
import org.ikev2.android.logic.VpnStateService.ErrorState;
import org.ikev2.android.logic.VpnStateService.State;

public class Ikev2Connector implements VpnConnection, VpnStateService.VpnStateListener, VpnStatus.ByteCountListener {
    public VpnStateService service;
    public ServerInfo server;
    public VpnProfile profile;
    public boolean permissionPending;
    public Bundle pendingArgs;
    public Context context;
    public ConnectPresenterBase presenter;

    /**
     * 1 means connected and 0 otherwise; every change first copies currentState into
     * previousState.
     */
    public int previousState = 0;
    public int currentState = 0;
    public VpnConnection.ConnectListener listener;

    /**
     * Runs presenter and view updates on the main thread, since service and traffic callbacks may
     * arrive on other threads.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as text and parsed in startVpn; it is chosen in setStatusCallback and replaced when a
     * connection fails.
     */
    public String port;

    public Ikev2Connector(Context context) {
        // Certificates load on a pool thread while the service binds; the service field stays null
        // until onServiceConnected runs, so calls that use it must come after binding.
        new CertLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (service == null) {
            Intent bind_intent = new Intent(context, VpnStateService.class);
            context.bindService(bind_intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
        profile = FlowableHelper.ikev2Profile;

        // When a connection already exists, for example after the screen is recreated, byte counts
        // are routed to this connector again.
        if (isConnected())
            registerListener();
    }

    @Override
    public int getStatus() {
        // Returns the state before the latest change, not currentState.
        return previousState;
    }

    /**
     * Clears the listener list so only this connector gets traffic callbacks.
     */
    public final void registerListener() {
        TrafficMonitor.instance.stop();
        TrafficMonitor monitor = TrafficMonitor.instance;
        monitor.listeners.clear();
        monitor.listeners.add(this);
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering makes the service call stateChanged on later changes.
            Ikev2Connector.this.service = ((VpnStateService.LocalBinder) service).getService();
            Ikev2Connector.this.service.registerListener(Ikev2Connector.this);

            // With a presenter attached, a disconnect action in the activity's intent is applied
            // first, then stateChanged syncs the view with the service's current state.
            if (presenter != null) {
                Intent intent = getActivity().getIntent();
                if (intent != null && "org.ikev2.android.action.DISCONNECT".equals(intent.getAction()))
                    disconnect();
                stateChanged();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Ikev2Connector.this.service = null;
        }
    };

    @Override
    public void connect() {
        Log.w("VPN22", "IKE VPN");
        TrafficMonitor.instance.resetBaseline();
        // The server is read when connect is called, so a later change of selection does not
        // affect this attempt.
        this.server = ServerManager.instance.getSelectedServer();
        ServerLogger.InstanceHolder.INSTANCE.logPing(System.currentTimeMillis());
        registerListener();
        startVpn();
    }

    /**
     * presenter must be a ConnectPresenter, or the cast throws.
     */
    public final Activity getActivity() {
        return ((ConnectPresenter) presenter).activity;
    }

    @Override
    public void disconnect() {
        // Requires a bound service; the field is null before onServiceConnected and after
        // onServiceDisconnected.
        service.disconnect();
        TrafficMonitor.instance.stop();
    }

    public final void startVpn() {
        if (profile != null) {

            // These arguments are what service.connect receives in onActivityResult.
            Bundle args = new Bundle();

            profile.setName(server.getName());
            args.putString("_uuid", profile.getUUID().toString());
            args.putString("username", profile.getUsername());
            args.putString("password", profile.getPassword());
            args.putBoolean("REQUIRES_PASSWORD", profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
            args.putString("PROFILE_NAME", profile.getName());
            // The proxy-app choice: only the chosen packages use the VPN; none chosen means all.
            profile.setSelectedApps(AppPrefs.getAllowedPackages());

            try {
                // The gateway is set before the port, so if the port is empty or not a number,
                // parseInt throws, the trace is printed, and the profile keeps its previous port
                // with the new gateway.
                profile.setGateway(server.getIp());
                profile.setPort(Integer.parseInt(port));
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            /*
              Check if we have to wait for permissions
             */
            if (permissionPending) {
                // Only the newest request's arguments are kept; they are used when the outstanding
                // permission result arrives.
                pendingArgs = args;
            } else {
                /*
                    Otherwise directly start the VPN
                 */
                Intent prepareIntent = null;
                try {
                    /*
                        Check for VPN permissions
                     */
                    prepareIntent = VpnService.prepare(context);
                } catch (IllegalStateException ex) {
                    /*
                        Happens if the vpn app is set to lockdown mode
                     */
                    Toast.makeText(context, R.string.vpn_not_supported_during_lockdown, Toast.LENGTH_LONG).show();
                    return;
                } catch (NullPointerException ex) {
                    Toast.makeText(context, R.string.vpn_not_supported, Toast.LENGTH_LONG).show();
                    return;
                }
                // Stored before branching, so both the dialog path and the direct path find them
                // in onActivityResult.
                pendingArgs = args;

                // A null intent means permission is already granted, so the result handler is
                // called at once with RESULT_OK.
                if (prepareIntent != null) {
                    /*
                        No permissions yet, request them
                     */
                    try {
                        // Set before launching so a second startVpn only queues its args. It is
                        // cleared when the result arrives in onActivityResult, or at once if no
                        // activity can handle the request.
                        permissionPending = true;
                        getActivity().startActivityForResult(prepareIntent, 0);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, R.string.vpn_not_supported, Toast.LENGTH_LONG).show();
                        permissionPending = false;
                    }
                } else {
                    /*
                        Permissions granted, start the connection directly
                     */
                    onActivityResult(0, Activity.RESULT_OK, null);
                }
            }
        }
    }


    @Override
    public boolean isConnected() {
        // An error state counts as not connected, while CONNECTING counts as connected.
        if (service == null) {
            return false;
        }

        if (service.getErrorState() != ErrorState.NO_ERROR) {
            return false;
        }

        return service.getState() == State.CONNECTED || service.getState() == State.CONNECTING;
    }

    @Override
    public void stateChanged() {
        // Called by the bound service and from onServiceConnected, so service is non-null here.
        VpnStateService.State state = service.getState();
        ServerInfo selected_server = ServerManager.instance.getSelectedServer();

        boolean fireEvent = false;
        if (state == State.CONNECTED) {
            // elapsedRealtime counts from boot and is unaffected by wall-clock changes.
            AppHelper.savePreference("app.vpn.start.time", SystemClock.elapsedRealtime());
            previousState = currentState;
            currentState = 1;
            fireEvent = true;
            // server must be set here; the saved id and port let setStatusCallback reuse this port
            // next time the same server is selected.
            int cur_server = server.getId();
            String cur_port = port;
            AppHelper.savePreference("server1_id", cur_server);
            AppHelper.savePreference("ike_port", cur_port);
            ServerLogger.InstanceHolder.INSTANCE.emit(1);
            if (listener != null && selected_server != null) {
                boolean isVip = selected_server.isbVip();
                listener.startTimer(isVip);
            }

        } else if (state == State.DISCONNECTING) {
            previousState = currentState;
            currentState = 0;
            fireEvent = true;
            VpnStateService.ErrorState error_state = service.getErrorState();
            // UNREACHABLE2 is the error this method itself passes to service.disconnect; it
            // returns before the timer is cancelled or the presenter is told.
            if (error_state == ErrorState.UNREACHABLE2) {
                return;
            }
            if (error_state != ErrorState.NO_ERROR) {

                if (server != null) {
                    // Asks the server for an unused IKE port given the current one; a non-empty
                    // result starts a new attempt on it without notifying the presenter, while an
                    // empty result just disconnects.
                    port = server.getUnusedPort(port, ServerInfo.T_IKE);
                    if (!TextUtils.isEmpty(port)) {
                        service.disconnect(ErrorState.UNREACHABLE2);
                        startVpn();
                        fireEvent = false;
                    } else {
                        service.disconnect(ErrorState.UNREACHABLE2);
                    }
                }
            }
            if (listener != null && selected_server != null) {
                boolean isVip = selected_server.isbVip();
                listener.cancelTimer(isVip);
            }
        }
        // Copied into final locals so the posted lambda uses the values from this call, not later
        // changes.
        int state2 = currentState;
        boolean fire = fireEvent;
        Runnable r = () -> {
            if (presenter != null && fire) presenter.onConnectionStateChanged(state2);
        };
        handler.post(r);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        /*
            Received permissions or another activity result
         */
        if (request == 0) {
            // Cleared first so a later startVpn can ask for permission again.
            permissionPending = false;
            // The "no permission" toast is shown when the user declined or when no arguments are
            // queued; the view is then told state 0, as nothing connects, with the status left at 0
            // so no disconnect report opens. A granted result with no bound service connects
            // nothing and shows no message.
            if (result == Activity.RESULT_OK) {
                if (pendingArgs != null) {
                    if (service != null) {
                        // pendingArgs is not cleared, so a later granted result connects with the
                        // same arguments.
                        service.connect(pendingArgs, true);
                    }
                    return;
                }
            }
            Toast.makeText(context, R.string.vpn_not_supported_no_permission, Toast.LENGTH_LONG).show();
            previousState = currentState;
            currentState = 0;
            if (presenter != null) {
                presenter.onConnectionStateChanged(0);
            }
        }
    }

    @Override
    public void setStatusCallback(ConnectPresenterBase presenter) {
        this.presenter = presenter;
        // presenter must be a ConnectPresenter, or the cast throws.
        context = ((ConnectPresenter) presenter).activity;
        server = ServerManager.instance.getSelectedServer();
        if (server != null) {
            // Example: if the saved server1_id is 7 with ike_port "4500" and the current server's
            // id is 7, port becomes "4500"; for id 9 it becomes this fresh port, and an empty
            // saved port also falls back to it.
            String port = server.getUnusedPort("", ServerInfo.T_IKE);
            int prev_server = AppHelper.readAppPreference("server1_id", 0);
            if (prev_server != server.getId()) {
                this.port = port;
            } else {
                String prev_port = AppHelper.readAppPreference("ike_port", port);
                if (TextUtils.isEmpty(prev_port)) {
                    prev_port = port;
                }
                this.port = prev_port;
            }
        }

    }

    /**
     * Detaches the presenter, so later state and speed updates are dropped.
     */
    @Override
    public void initialize() {
        this.presenter = null;
    }

    @Override
    public void updateByteCount(long traffic_in, long traffic_out, long rate_in, long rate_out) {
        if (presenter != null) {
            // Formatting happens on the callback thread; only the showSpeed call is posted to the
            // main thread.
            Resources resources = getActivity().getResources();
            String text = context.getString(R.string.speed_info);
            String rateInText = String.format(text, OpenVPNService.humanReadableByteCount(rate_in, true, resources));
            String rateOutText = String.format(text, OpenVPNService.humanReadableByteCount(rate_out, true, resources));
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // Reads presenter again at run time, because initialize may have cleared it
                    // after posting.
                    ConnectPresenterBase current = presenter;
                    if (current != null) {
                        ConnectView connectView = ((ConnectPresenter) current).view;
                        if (connectView != null)
                            connectView.showSpeed(rateInText, rateOutText);
                    }
                }
            };
            handler.post(run);

        }
    }

    /**
     * An inner class, so each task holds a reference to its connector while it runs.
     */
    public class CertLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            /* preload certificates */
            TrustedCertificateManager.getInstance().load();
            return null;
        }
    }

    @Override
    public void setListener(ConnectListener listener) {
        // The listener receives startTimer and cancelTimer with the selected server's VIP flag
        // from stateChanged.
        this.listener = listener;
    }
}
