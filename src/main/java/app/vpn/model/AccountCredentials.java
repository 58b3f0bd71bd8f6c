/*
 * Holds a login triple of integer account type, account name and password, all three set together
 * by the only constructor.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class AccountCredentials implements IMembers {

    public int type;
    public String account;
    public String passwd;

    public AccountCredentials(int type, String account, String passwd) {
        this.type = type;
        this.account = account;
        this.passwd = passwd;
    }
}
