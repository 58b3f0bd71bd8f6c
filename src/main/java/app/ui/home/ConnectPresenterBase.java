/*
 * Abstract presenter contract for the connect screen: VPN state and status-message callbacks, plus
 * connecting, server switching and a connected query, all implemented by ConnectPresenter.
 */
package app.ui.home;

import app.vpn.config.ServerInfo;
import app.mvp.base.BasePresenter;

public abstract class ConnectPresenterBase<V extends ConnectView> extends BasePresenter<V> {

    public abstract void onConnectionStateChanged(int state);

    public abstract void onStatusMessage(String message);

    public abstract boolean isConnected();

    public abstract void toggleConnection();

    public abstract void switchServer(ServerInfo serverInfo);
}
