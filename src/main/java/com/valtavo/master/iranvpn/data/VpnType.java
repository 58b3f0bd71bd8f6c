/*
 * Enumerates three VPN protocol types: VPN_UDP, VPN_TCP and VPN_IKEV1.
 */
package com.valtavo.master.iranvpn.data;

public enum VpnType {
    //协议类型程序枚举类
    VPN_UDP,VPN_TCP,VPN_IKEV1
}
