// Stand-in for the OpenVPN engine (ics-openvpn), which is not served: the profile the app imports, saves and starts.
package com.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import com.blinkt.openvpn.core.Connection;
import com.valtavo.master.iranvpn.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mName;
    public int mVersion;
    public long mLastUsed;
    public Connection[] mConnections = new Connection[0];
    /** Packages routed through the tunnel; with mAllowedAppsVpnAreDisallowed the set is excluded instead. */
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;
    private UUID mUuid;

    public VpnProfile(String name) {
        mName = name;
        mUuid = UUID.randomUUID();
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public String getName() {
        return mName;
    }

    /** R.string.no_error_found when the first connection names a server and a numeric port. */
    public int checkProfile(Context context) {
        if (mConnections == null || mConnections.length == 0 || mConnections[0] == null
                || TextUtils.isEmpty(mConnections[0].mServerName)
                || TextUtils.isEmpty(mConnections[0].mServerPort)
                || !TextUtils.isDigitsOnly(mConnections[0].mServerPort))
            return R.string.no_remote_defined;
        return R.string.no_error_found;
    }

    /** Fills what an older saved copy of the profile lacks. */
    public void upgradeProfile() {
        if (mAllowedAppsVpn == null)
            mAllowedAppsVpn = new HashSet<>();
    }

    /** Before saving: drops empty entries of the connection list. */
    public void setConnections() {
        ArrayList<Connection> list = new ArrayList<>();
        for (Connection c : mConnections == null ? new Connection[0] : mConnections)
            if (c != null)
                list.add(c);
        mConnections = list.toArray(new Connection[0]);
    }

    /** After reading: a profile saved without a UUID gets one. */
    public void setmUuid() {
        if (mUuid == null)
            mUuid = UUID.randomUUID();
    }

    /** After reading: a missing connection list becomes empty and empty entries go. */
    public void resetConnections() {
        setConnections();
    }

    @Override
    public String toString() {
        return mName + " " + Arrays.toString(mConnections);
    }
}
