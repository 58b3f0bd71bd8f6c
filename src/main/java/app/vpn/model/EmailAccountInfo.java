/*
 * Mutable record of an email account's token, status code, numeric uid and time value.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class EmailAccountInfo implements  IMembers {

    public String email;
    public String token;
    public int status;
    public long uid;
    public long time;
}
