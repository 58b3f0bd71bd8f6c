/*
 * Pairs an email address with a password, both set by the only constructor.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class EmailCredentials implements IMembers {

    public String email;
    public String passwd;

    public EmailCredentials(String email, String passwd) {
        this.email = email;
        this.passwd = passwd;
    }
}
