package com.valtavo.master.iranvpn.user;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

/**
 * The signed-in user as the sign-in and sign-up answers describe it. UserManager keeps it in the
 * preferences as JSON.
 */
public class UserProfile implements IMembers {
    public String account;
    public long id;
    public long time;
}
