/*
 * Plain mutable record of an account name, token, status code, numeric uid and time value.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class AccountInfo implements IMembers  {

    public String account;
    public String token;
    public int status;
    public long uid;
    public long time;
}
