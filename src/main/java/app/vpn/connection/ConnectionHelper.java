/*
 * A final, static-only holder whose attach method ignores both arguments.
 */
package app.vpn.connection;

public final class ConnectionHelper {

    // No-op.
    public static void attach(VpnConnection vpnConnection, VpnConnection.ConnectListener connectListener) {
    }

}
