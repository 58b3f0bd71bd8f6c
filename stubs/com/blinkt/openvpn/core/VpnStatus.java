// Stand-in for the OpenVPN engine (ics-openvpn), which is not served: the engine's state, log and byte-count hub.
package com.blinkt.openvpn.core;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static volatile String lastConnectedVPNUUID;

    /**
     * Only adds the listener; ics-openvpn also hands a newly added state listener the last state
     * at once, so here a listener first hears of the state at the next update.
     */
    public static void addStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    public static void addLogListener(LogListener listener) {
        logListeners.addIfAbsent(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /** True from the start of a profile until it is reported not connected. */
    public static boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** UUID of the profile last started, or null. */
    public static String getLastConnectedVPNProfile() {
        return lastConnectedVPNUUID;
    }

    static void setConnectedVPNProfile(String uuid) {
        lastConnectedVPNUUID = uuid;
        for (StateListener listener : stateListeners)
            listener.setConnectedVPN(uuid);
    }

    /** The level follows the state name: CONNECTED, CONNECTING, anything else not connected. */
    public static void updateStateString(String state, String msg) {
        // Here only CONNECTED and CONNECTING get a connected or connecting level; ics-openvpn maps
        // further states such as WAIT or AUTH to connecting levels, while this stub reports them
        // as not connected.
        ConnectionStatus level = "CONNECTED".equals(state) ? ConnectionStatus.LEVEL_CONNECTED
                : "CONNECTING".equals(state) ? ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                : ConnectionStatus.LEVEL_NOTCONNECTED;
        updateStateString(state, msg, 0, level);
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        lastLevel = level;
        logInfo("state " + state + " " + msg + " (" + level + ")");
        for (StateListener listener : stateListeners)
            listener.updateState(state, msg, resid, level);
    }

    /** Totals since the profile started and the growth since the previous report. */
    static void updateByteCount(long in, long out, long diffIn, long diffOut) {
        for (ByteCountListener listener : byteCountListeners)
            listener.updateByteCount(in, out, diffIn, diffOut);
    }

    public static void logException(String context, Exception e) {
        Log.w("OpenVPN", context, e);
        newLogItem(new LogItem(context + ": " + e, 0));
    }

    public static void logError(int resourceId) {
        newLogItem(new LogItem(null, resourceId));
    }

    public static void logError(String msg) {
        Log.w("OpenVPN", msg);
        newLogItem(new LogItem(msg, 0));
    }

    static void logInfo(String msg) {
        Log.i("OpenVPN", msg);
        newLogItem(new LogItem(msg, 0));
    }

    private static void newLogItem(LogItem item) {
        for (LogListener listener : logListeners)
            listener.newLog(item);
    }
}
