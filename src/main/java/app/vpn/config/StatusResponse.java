/*
 * Holds the int status code of a status response, with a getter.
 */
package app.vpn.config;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class StatusResponse implements IMembers {
    public int status;

    public int getStatus() {
        return status;
    }
}
