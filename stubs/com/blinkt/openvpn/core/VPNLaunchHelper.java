// Stand-in for the OpenVPN engine (ics-openvpn), which is not served: starts a profile once VPN consent is given.
package com.blinkt.openvpn.core;

import android.content.Context;

import com.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {
    public static void startOpenVpn(VpnProfile profile, Context context) {
        OpenVPNService.startTunnel(profile);
    }
}
