// Stand-in for the IKEv2 engine (strongSwan for Android), which is not served: an IKEv2 profile. The field names are
// the JSON keys of the asset ikev2.pro, which the app reads with Gson.
package org.ikev2.android.data;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class VpnProfile {
    private String mName;
    private String mGateway;
    private Integer mPort;
    private String mUsername;
    private String mPassword;
    private VpnType mVpnType;
    private UUID mUUID;
    /** Packages routed through the tunnel; empty means all. */
    private TreeSet<String> mSelectedApps = new TreeSet<>();

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public void setUUID(UUID uuid) {
        mUUID = uuid;
    }

    public Set<String> getSelectedApps() {
        return mSelectedApps;
    }

    public void setSelectedApps(Set<String> packages) {
        mSelectedApps = new TreeSet<>(packages);
    }
}
