package app.vpn.client.core.user;

import android.text.TextUtils;

import com.valtavo.master.iranvpn.user.UserProfile;

import app.vpn.config.FlowableHelper;
import app.vpn.network.AppHelper;

/**
 * Holds the user's profile. getProfile never returns null; before any sign-in it is an empty one.
 */
public final class UserManager {
    public static final UserManager instance = new UserManager();

    private static final String KEY_PROFILE = "app.user.profile";

    private UserProfile profile = new UserProfile();

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Keeps the profile and stores it as JSON in the app preferences.
     */
    public void saveProfile(UserProfile profile) {
        this.profile = profile;
        AppHelper.savePreference(KEY_PROFILE, FlowableHelper.toJson(profile));
    }

    /**
     * Reloads the stored profile. Without a stored one the current profile stays.
     */
    public void refresh() {
        String json = AppHelper.readAppPreference(KEY_PROFILE, "");
        if (!TextUtils.isEmpty(json)) {
            UserProfile stored = FlowableHelper.fromJson(json, UserProfile.class);
            if (stored != null) {
                profile = stored;
            }
        }
    }
}
