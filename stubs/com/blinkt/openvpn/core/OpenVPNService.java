// Stand-in for the OpenVPN engine (ics-openvpn), which is not served: the VPN service. Instead of a tunnel it opens a
// plain TCP connection to the profile's first server, sends a keep-alive line every second, counts the bytes that
// pass both ways and reports them once a second, and reports the states the app reacts to.
package com.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import com.blinkt.openvpn.VpnProfile;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class OpenVPNService extends Service {
    private static final byte[] KEEPALIVE = "keepalive\n".getBytes(StandardCharsets.US_ASCII);
    /** The running connection; one at a time, as the engine runs one VPN. */
    private static Tunnel current;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return stopTunnel();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Replaces a running connection without a report and connects to the profile's first server. */
    static synchronized void startTunnel(VpnProfile profile) {
        if (current != null)
            current.close();
        Connection server = profile.mConnections[0];
        current = new Tunnel(server.mServerName, server.mServerPort);
        VpnStatus.setConnectedVPNProfile(profile.getUUIDString());
        VpnStatus.updateStateString("CONNECTING", server.toString(), 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        new Thread(current, "OpenVPN stand-in " + server).start();
    }

    /**
     * Asks the running connection to stop; as the engine's process does, it ends on its own thread and reports not
     * connected from there. False when none ran.
     */
    static synchronized boolean stopTunnel() {
        Tunnel tunnel = current;
        if (tunnel == null)
            return false;
        tunnel.stopped = true;
        return true;
    }

    /** E.g. 1536 → "1.5 KB"; with speed the count is per second and shown in bits: 1536 → "12.3 kbit/s". */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        String[] units = speed ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[]{"B", "KB", "MB", "GB"};
        int base = speed ? 1000 : 1024;
        double value = speed ? bytes * 8 : bytes;
        int exp = 0;
        while (value >= base && exp < units.length - 1) {
            value /= base;
            exp++;
        }
        return exp == 0 ? (long) value + " " + units[0] : String.format(Locale.getDefault(), "%.1f %s", value, units[exp]);
    }

    private static final class Tunnel implements Runnable {
        private final String host;
        private final String port;
        private final Socket socket = new Socket();
        private volatile boolean closed;
        /** A stop asked for: the connection ends at its next report and as disconnected, not refused or lost. */
        private volatile boolean stopped;

        Tunnel(String host, String port) {
            this.host = host;
            this.port = port;
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /** Reports only while this is still the running connection; an ended one stops being it. */
        private void report(String state, String msg, ConnectionStatus level, boolean ended) {
            synchronized (OpenVPNService.class) {
                if (current != this || (stopped && !ended))
                    return;
                if (ended)
                    current = null;
                if (stopped)
                    VpnStatus.updateStateString("DISCONNECTED", "stopped", 0, level);
                else
                    VpnStatus.updateStateString(state, msg, 0, level);
            }
        }

        @Override
        public void run() {
            String where = host + ":" + port;
            try {
                socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 10000);
            } catch (IOException | RuntimeException e) {
                close();
                report("CONNECTION_REFUSED", where + ": " + e, ConnectionStatus.LEVEL_NOTCONNECTED, true);
                return;
            }
            report("CONNECTED", "SUCCESS," + where, ConnectionStatus.LEVEL_CONNECTED, false);
            long in = 0, out = 0, lastIn = 0, lastOut = 0;
            byte[] buffer = new byte[8192];
            try {
                InputStream input = socket.getInputStream();
                OutputStream output = socket.getOutputStream();
                while (!closed && !stopped) {
                    output.write(KEEPALIVE);
                    out += KEEPALIVE.length;
                    // reads what comes back for one second, then reports
                    long end = System.currentTimeMillis() + 1000;
                    for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                        socket.setSoTimeout((int) left);
                        try {
                            int n = input.read(buffer);
                            if (n < 0)
                                throw new EOFException("closed by the server");
                            in += n;
                        } catch (SocketTimeoutException quiet) {
                            break;
                        }
                    }
                    synchronized (OpenVPNService.class) {
                        if (current != this || stopped)
                            break;
                        VpnStatus.updateByteCount(in, out, in - lastIn, out - lastOut);
                    }
                    lastIn = in;
                    lastOut = out;
                }
                close();
                report("CONNECTION_LOST", where + ": closed", ConnectionStatus.LEVEL_NOTCONNECTED, true);
            } catch (IOException e) {
                close();
                report("CONNECTION_LOST", where + ": " + e, ConnectionStatus.LEVEL_NOTCONNECTED, true);
            }
        }
    }
}
