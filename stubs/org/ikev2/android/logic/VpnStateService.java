// Stand-in for the IKEv2 engine (strongSwan for Android), which is not served: the service holding the VPN state.
// Instead of an IKEv2 tunnel it opens a plain TCP connection to the profile's gateway and port, sends a keep-alive
// line every second and counts the bytes that pass. States change and listeners hear of them on the main thread.
package org.ikev2.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.ikev2.android.data.VpnProfile;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import app.vpn.config.FlowableHelper;

public class VpnStateService extends Service {
    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        /** The gateway refused the connection, did not answer, or dropped it. */
        UNREACHABLE,
        /** Set by the caller through disconnect(ErrorState) when it moves on to another port. */
        UNREACHABLE2
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private static final byte[] KEEPALIVE = "keepalive\n".getBytes(StandardCharsets.US_ASCII);

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<VpnStateListener> listeners = new CopyOnWriteArrayList<>();
    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;
    /** The profile of the running connection (with its selected apps); null when none runs. */
    private VpnProfile profile;
    private Socket socket;
    /** Counts connects and disconnects, so results of an abandoned connection are dropped. */
    private int session;
    private volatile long bytesIn, bytesOut;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    /**
     * Connects to the gateway and port of the profile named by "_uuid" (the app's one IKEv2 profile,
     * FlowableHelper.ikev2Profile). Call on the main thread.
     */
    public void connect(Bundle profileInfo, boolean fromScratch) {
        closeSocket();
        VpnProfile candidate = FlowableHelper.ikev2Profile;
        profile = candidate != null && candidate.getUUID() != null
                && candidate.getUUID().toString().equals(profileInfo.getString("_uuid")) ? candidate : null;
        final int mine = session;
        final String host = profile == null ? null : profile.getGateway();
        final Integer port = profile == null ? null : profile.getPort();
        final Socket s = socket = new Socket();
        bytesIn = 0;
        bytesOut = 0;
        setState(State.CONNECTING, ErrorState.NO_ERROR);
        new Thread(() -> run(mine, s, host, port), "IKEv2 stand-in " + host + ":" + port).start();
    }

    public void disconnect() {
        disconnect(ErrorState.NO_ERROR);
    }

    /** Stops the connection; the error state tells listeners why. Call on the main thread. */
    public void disconnect(ErrorState reason) {
        Log.i("IKEv2", "disconnect (" + reason + "): sent " + bytesOut + " B, received " + bytesIn + " B");
        closeSocket();
        profile = null;
        setState(State.DISCONNECTING, reason);
        setState(State.DISABLED, reason);
    }

    private void closeSocket() {
        session++;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private void setState(State newState, ErrorState newError) {
        state = newState;
        errorState = newError;
        for (VpnStateListener listener : listeners)
            listener.stateChanged();
    }

    /** On the main thread, and only while the connection of session mine is still the current one. */
    private void post(int mine, Runnable change) {
        handler.post(() -> {
            if (session == mine)
                change.run();
        });
    }

    private void run(int mine, Socket s, String host, Integer port) {
        try {
            if (host == null || port == null)
                throw new IOException("no gateway or port in the profile");
            s.connect(new InetSocketAddress(host, port), 10000);
            post(mine, () -> setState(State.CONNECTED, ErrorState.NO_ERROR));
            InputStream input = s.getInputStream();
            OutputStream output = s.getOutputStream();
            byte[] buffer = new byte[8192];
            while (!s.isClosed()) {
                output.write(KEEPALIVE);
                bytesOut += KEEPALIVE.length;
                long end = System.currentTimeMillis() + 1000;
                for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                    s.setSoTimeout((int) left);
                    try {
                        int n = input.read(buffer);
                        if (n < 0)
                            throw new EOFException("closed by the server");
                        bytesIn += n;
                    } catch (SocketTimeoutException quiet) {
                        break;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Unreachable: listeners see DISCONNECTING with the error, then DISABLED unless one reconnected.
            post(mine, () -> {
                closeSocket();
                int after = session;
                setState(State.DISCONNECTING, ErrorState.UNREACHABLE);
                if (session == after)
                    setState(State.DISABLED, ErrorState.UNREACHABLE);
            });
        }
    }
}
