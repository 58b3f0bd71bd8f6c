/*
 * Extends ConnectView with one method that receives an IpLocation to display.
 */
package app.ui.home;

import app.vpn.model.IpLocation;

public interface ConnectServerView extends ConnectView {

    void showServerInfo(IpLocation serverInfo);
}
