/*
 * Wraps a single integer connection status code.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class ConnectStatus implements IMembers {

    public int status;
}
