package app.ads.config;

import android.text.TextUtils;

import app.vpn.config.FlowableHelper;
import app.vpn.model.AdConfig;
import app.vpn.network.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad placements' configs, one store for the whole process. The config poll saves the server's
 * list here (and AppPrefs.saveAdConfigs persists it); load() reads the persisted list back at start.
 */
public final class AdConfigStore {

    public static final class Holder {
        public static final AdConfigStore INSTANCE = new AdConfigStore();
    }

    private volatile List<AdConfig> configs = new ArrayList<>();

    private AdConfigStore() {
    }

    /** A null list is ignored; any other list replaces the stored one. */
    public void save(List<AdConfig> adConfigs) {
        if (adConfigs == null) {
            return;
        }
        configs = new ArrayList<>(adConfigs);
    }

    /** The config whose adPlaceID equals the given one, or null. */
    public AdConfig getConfig(String adPlaceID) {
        for (AdConfig config : configs) {
            if (config != null && TextUtils.equals(adPlaceID, config.adPlaceID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Reads back the JSON list that AppPrefs.saveAdConfigs wrote to prefs "ad_cfgs", key
     * "app.ad.cfgs". Nothing stored, or text that does not parse, leaves the store as it is.
     */
    public void load() {
        Object json = AppHelper.readPreference(AppHelper.appContext, "ad_cfgs", "app.ad.cfgs", "");
        if (!(json instanceof String) || TextUtils.isEmpty((String) json)) {
            return;
        }
        try {
            AdConfig[] stored = FlowableHelper.fromJson((String) json, AdConfig[].class);
            if (stored != null) {
                save(Arrays.asList(stored));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
