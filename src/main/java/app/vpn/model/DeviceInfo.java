/*
 * Captures android id, package name, SDK level, version code, VPN-up flag and stored country
 * through field initializers at construction, the same values ClientState.initData reads, without
 * the language.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import app.vpn.network.AppHelper;

public class DeviceInfo implements IMembers {

    public String aid = AppHelper.getAndroidId();
    public String pkg = AppHelper.appContext.getPackageName();
    public int sdk = android.os.Build.VERSION.SDK_INT;
    public int ver = AppHelper.getVersionCode();
    public boolean bvpn = AppHelper.isVpnConnected();
    public String country = AppHelper.readAppPreference("app.local.country", "");
}
