/*
 * VIP gift settings: an on/off switch defaulting to false, a click reward count, and click and
 * daily bonuses in milliseconds.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class VipConfig implements IMembers {

    //是否开启馈赠
    public boolean status = false;
    //点击奖励次数（次）
    public int times;
    //点击馈赠（毫秒）
    public int bonus;
    //每日馈赠（毫秒）
    public int dailyBonus;
}
