/*
 * Top-level app configuration: a status code, update-check interval, VIP gift settings,
 * per-placement ad configs, a click-gift count and a click-gift skip in milliseconds.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import java.util.ArrayList;

public class AppConfig implements IMembers {

    public int status;
    //检测更新时间
    public int interval;
    public VipConfig vipCfg;
    public ArrayList<AdConfig> adCfgs;
    //点击馈赠次数（次）
    public int vpnLimitTime;
    //点击馈赠skip（毫秒）
    public long vpnLimit;
}
