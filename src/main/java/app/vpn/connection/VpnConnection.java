package app.vpn.connection;

import android.content.Context;
import android.content.Intent;

import app.ui.home.ConnectPresenterBase;

public interface VpnConnection {

    /**
     * Told when a tunnel comes up (startTimer) or goes down (cancelTimer); the flag is the selected
     * server's VIP status.
     */
    interface ConnectListener {
        void startTimer(boolean vip);

        void cancelTimer(boolean vip);
    }

    void attachContext(Context context);

    void initialize();

    void setStatusCallback(ConnectPresenterBase presenter);

    void onActivityResult(int request, int result, Intent data);

    void connect();

    void setListener(ConnectListener listener);

    void disconnect();

    int getStatus();

    boolean isConnected();
}
