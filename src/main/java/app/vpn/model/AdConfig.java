/*
 * Per-placement ad settings: a list of AdSource entries plus the display rules (on/off, caching,
 * close-button timing, show time, daily limit, background colour) that AdSource.parse copies onto
 * a source. The AD_PLACE_ID constants name placement IDs.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import java.util.ArrayList;

public class AdConfig implements IMembers {

    public static final String AD_PLACE_ID_HOME = "AD_HOME";
    public static final String AD_PLACE_ID_START = "AD_START";
    public static final String AD_PLACE_ID_CONNECT = "AD_CONNECT";
    public static final String AD_PLACE_ID_REPORT = "AD_REPORT";

    //广告来源
    public ArrayList<AdSource> adSources;
    //是否关闭广告
    public boolean adStatus;
    //是否支持缓存
    public boolean cacheMode;
    //关闭按钮显示的时间
    public int showCloseSize;
    /**
     * Has no note of its own here; AdSource.parse copies it into AdSource.isBack together with the
     * other display fields.
     */
    public boolean isBack;
    //广告显示的时间
    public int showTime;
    //每天最多显示的次数
    public int limit;
    //广告位ID
    public String adPlaceID;
    //背景颜色
    public String backGroundColor;

    /**
     * Place names kept apart from the AD_PLACE_ID values above.
     */
    public static final String AD_PLACE_NAME_MESSAGE = "AD_MESSAGE";
    public static final String AD_PLACE_NAME_CLOSE = "AD_CLOSE";
}
