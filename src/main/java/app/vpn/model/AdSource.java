/*
 * Describes one ad source for a placement: its place ID, a format string drawn from the
 * AD_FORMAT_TYPE constants, and a network name such as admob or fb. It also carries display
 * settings that parse takes over from the placement's AdConfig.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class AdSource implements IMembers {


    public static final String AD_FORMAT_TYPE_INT = "int";
    public static final String AD_FORMAT_TYPE_NAV = "nav";
    public static final String AD_FORMAT_TYPE_BAN = "ban";
    public static final String AD_FORMAT_TYPE_REWARD_VIDEO = "reward_video";

    public static final String AD_SOURCE_NAME_ADMOB = "admob";

    public static final String AD_SOURCE_NAME_FB = "fb";

    //广告ID
    public String adPlaceID;
    //广告格式类型  int int/banner
    public String adFormatType;
    //广告来源 AD_SOURCE_NAME
    public String adSourceName;
    //是否关闭广告
    public boolean adStatus;
    //是否支持缓存
    public boolean cacheMode;
    //关闭按钮显示的时间
    public int showCloseSize;
    //广告显示的时间
    public int showTime;
    //每天最多显示的次数
    public int limit;
    //是否支持返回键(主要针对插屏广告)
    public boolean isBack;
    //背景颜色
    public String backGroundColor;

    /**
     * Overwrites the seven display fields with the AdConfig's values, leaving adPlaceID,
     * adFormatType and adSourceName untouched, and returns this so the call can be chained; a null
     * adInfo throws NullPointerException.
     */
    public AdSource parse(AdConfig adInfo) {
        this.adStatus = adInfo.adStatus;
        this.cacheMode = adInfo.cacheMode;
        this.showCloseSize = adInfo.showCloseSize;
        this.isBack = adInfo.isBack;
        this.showTime = adInfo.showTime;
        this.limit = adInfo.limit;
        this.backGroundColor = adInfo.backGroundColor;
        return this;
    }
}
