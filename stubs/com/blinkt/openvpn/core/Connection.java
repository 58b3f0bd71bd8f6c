// Stand-in for the OpenVPN engine (ics-openvpn), which is not served: one `remote` entry of a profile.
package com.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mServerName = "";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;

    @Override
    public String toString() {
        return mServerName + ":" + mServerPort + (mUseUdp ? "/udp" : "/tcp");
    }
}
