/*
 * Static helpers that store and read app settings through AppHelper's preference calls, each under
 * its own preference file and key. Lists and the VIP config are kept as JSON text through
 * FlowableHelper, and each reader falls back to a default (an empty list, a new VipConfig, 0 or a
 * caller value) when nothing usable is stored. isVipActive also depends on the server list
 * currently held by ServerManager.instance.
 */
package app.vpn.config;

import android.text.TextUtils;

import app.vpn.connect.ServerManager;
import app.vpn.model.AdConfig;
import app.vpn.model.ClientState;
import app.vpn.model.VipConfig;
import app.vpn.network.AppHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 本地配置
 */

public final class AppPrefs {

    /**
     * Null or empty lists are ignored, so an ad config saved earlier is kept rather than
     * overwritten with nothing.
     */
    public static void saveAdConfigs(List<AdConfig> adConfigs) {
        if (adConfigs == null || adConfigs.isEmpty()) {
            return;
        }
        String jsonStr = FlowableHelper.toJson(adConfigs);
        AppHelper.writePreference(AppHelper.appContext, "ad_cfgs", "app.ad.cfgs", jsonStr);
    }

    public static void saveToken(String token) {
        AppHelper.savePreference("cfg.token", token);
    }

    public static void saveFirstUsedTime(long time) {
        AppHelper.savePreference("firt_used_time", time);
    }

    /**
     * Read back by getVipTime, which returns 0 when nothing was saved.
     */
    public static void saveVipTime(int time) {
        //vip.config
        AppHelper.writePreference(AppHelper.appContext, "vip.config", "vip_time", time);
    }

    /**
     * 保存最后的连接记录
     */
    public static void saveServerLogs(List<ClientState> logs) {
        // Only null is ignored; an empty list is still written and so replaces any earlier logs.
        if (logs == null) {
            return;
        }
        String jsonStr = FlowableHelper.toJson(logs);
        AppHelper.writePreference(AppHelper.appContext, "server_log", "server_log", jsonStr);
    }

    /**
     * VIP counts as active only when ServerManager holds at least one VIP server (type 1) and the
     * stored VipConfig status is true; with no VIP servers loaded the stored status is not
     * consulted.
     */
    public static boolean isVipActive() {
        if (ServerManager.instance.getServersByType(1).isEmpty()) {
            return false;
        }
        return getVipConfig().status;
    }

    /**
     * Returns a new empty list when nothing is stored, the JSON fails to parse or parsing yields
     * null; parse errors are swallowed.
     */
    public static List<ClientState> getServerLogs() {
        String jsonStr = (String) AppHelper.readPreference(AppHelper.appContext, "server_log", "server_log", "");
        List<ClientState> states = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray arr = new JSONArray(jsonStr);
                states = FlowableHelper.parseList(List.class, ClientState.class.getName(), arr, null);
            } catch (Exception e) {
            }
        }
        if (states == null) {
            states = new ArrayList<>();
        }
        return states;
    }

    public static int getRewardAdCount() {
        // The cast expects an Integer to be stored; a null read falls back to 0.
        Integer count = (Integer) AppHelper.readPreference(AppHelper.appContext, "vip.config", "reward_ad_count", 0);
        return count != null ? count : 0;
    }

    public static HashSet<String> getAllowedPackages() {
        // Gives an empty set when nothing is stored; the unchecked cast expects a string set under
        // this key.
        HashSet<String> pkgs = (HashSet<String>) AppHelper.readPreference(AppHelper.appContext, "applist", "app.allowed.pkgs", new HashSet<String>());
        return pkgs;
    }

    public static long getLoadConfigTime() {
        return AppHelper.readAppPreference("app.vpn.loadcfg.time", 0l);
    }

    public static int getVipTime() {
        //vip.config
        Integer vipTime = (Integer) AppHelper.readPreference(AppHelper.appContext, "vip.config", "vip_time", 0);
        return vipTime != null ? vipTime : 0;
    }

    /**
     * Never returns null: missing or unparsable JSON yields a default VipConfig.
     */
    public static VipConfig getVipConfig() {
        String jsonStr = (String) AppHelper.readPreference(AppHelper.appContext, "vip_cfg", "app.vip.cfg", "");
        VipConfig rewardConfig = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            rewardConfig = FlowableHelper.fromJson(jsonStr, VipConfig.class);
        }
        if (rewardConfig == null) {
            rewardConfig = new VipConfig();
        }
        return rewardConfig;
    }

    public static int getFirstOpen() {
        return AppHelper.readAppPreference("app.vpn.first.open", 0);
    }

    public static int getLimitTime() {
        // Defaults to 5 * 60 = 300 when unset.
        return AppHelper.readAppPreference("app.vpn.limit.time", 5 * 60);
    }

    /**
     * The caller's mode is the value returned when nothing is stored.
     */
    public static int getVpnMode(int mode) {
        return AppHelper.readAppPreference("vpn.mode", mode);
    }

    public static boolean isStartConnectVpn() {
        return AppHelper.readAppPreference("app.start.con.vpn", false);
    }

    public static long getStartTime() {
        return AppHelper.readAppPreference("app.vpn.start.time", 0L);
    }

    /**
     * The key spelling must match saveFirstUsedTime; ts is returned when nothing was saved.
     */
    public static long getFirstUsedTime(long ts) {
        return AppHelper.readAppPreference("firt_used_time", ts);
    }
}
