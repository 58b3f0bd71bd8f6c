/*
 * Identifies a client by user id and chid; aid comes from AppHelper.getAndroidId when the field
 * initializer runs, before the constructor body.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import app.vpn.network.AppHelper;

public class ClientInfo implements IMembers {

    public String aid = AppHelper.getAndroidId();
    public long userId;
    public String chid;

    public ClientInfo(long userId, String chid) {
        this.userId = userId;
        this.chid = chid;
    }
}
