package app.vpn.connection;

import android.content.Context;
import android.content.Intent;

import app.ui.home.ConnectPresenterBase;

public interface VpnConnection {

    /**
     * Declares no methods, so any object that implements it can be passed to setListener.
     */
    interface ConnectListener {
    }

    void attachContext(Context context);

    void initialize();

    void setStatusCallback(ConnectPresenterBase mView);

    void onActivityResult(int request, int result, Intent data);

    void connect();

    void setListener(ConnectListener listener);

    void disconnect();

    int getStatus();

    boolean isConnected();
}
