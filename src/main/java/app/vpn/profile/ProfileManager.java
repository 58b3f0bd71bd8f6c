/*
 * Keeps VPN profiles in a lazily created static singleton. loadProfiles reads the UUID set from
 * the "VPNList" preferences, deserializes each "<uuid>.vp" file into a map keyed by UUID string,
 * and keeps the temporary profile in a separate static field. saveProfile writes one profile file,
 * and saveProfileList writes the map's key set, so a newly added profile persists only after both
 * are called. getProfileByUuid checks the temporary profile before the map. waitForProfileVersion
 * re-reads everything from disk until the wanted version appears or the tries run out.
 */
package app.vpn.profile;

import android.content.Context;
import android.content.SharedPreferences;

import app.vpn.config.FlowableHelper;
import com.blinkt.openvpn.VpnProfile;
import com.blinkt.openvpn.core.Preferences;
import com.blinkt.openvpn.core.VpnStatus;

import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ProfileManager {
    /**
     * Filled by loadProfiles from "temporary-vpn-profile.vp" and checked first by
     * getProfileByUuid.
     */
    public static VpnProfile temporaryProfile = null;
    /**
     * Cleared by removeProfile when the removed profile is this one.
     */
    public static VpnProfile activeProfile = null;
    /**
     * Null until ensureLoaded first runs; getProfileByUuid returns null for map lookups until
     * then.
     */
    public static ProfileManager instance;
    public HashMap<String, VpnProfile> profiles = new HashMap<String, VpnProfile>();

    /**
     * Loads only on first use; later changes on disk are seen only through an explicit
     * loadProfiles.
     */
    public static void ensureLoaded(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            instance.loadProfiles(context);
        }
    }

    public static VpnProfile getAlwaysOnProfile(Context context) {
        ensureLoaded(context);

        SharedPreferences prefs = Preferences.getDefaultSharedPreferences(context);
        // With no stored value this is null; getProfileByUuid(null) then fails the temporary match
        // and HashMap.get(null) returns null.
        String alwaysOnVpn = prefs.getString("alwaysOnVpn", null);

        return getProfileByUuid(alwaysOnVpn);
    }

    public static synchronized ProfileManager getInstance(Context context) {
        ensureLoaded(context);
        return instance;
    }

    /**
     * Reads the preferences directly without loading the singleton. It returns true as soon as one
     * listed file can be opened, without parsing it, so an unreadable profile file still counts.
     */
    public static boolean hasSavedProfiles(Context context) {
        boolean hasAny = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(VPN_NAME, Context.MODE_MULTI_PROCESS);
            Set<String> mProfiles = prefs.getStringSet(VPNLIST, null);
            if (mProfiles != null && mProfiles.size() >= 1) {
                for (String uuidString : mProfiles) {
                    String cfg = uuidString + ".vp";
                    try {
                        FileInputStream fis = context.openFileInput(cfg);
                        fis.close();
                        hasAny = true;
                        break;
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasAny;
    }

    public Collection<VpnProfile> getProfiles() {
        return profiles.values();
    }

    /**
     * Preference key and file name shared by saving, loading and the existence check.
     */
    private static final String VPNLIST = "vpnlist";
    private static final String VPN_NAME = "VPNList";

    public void saveProfileList(Context context) {
        SharedPreferences sharedprefs = context.getSharedPreferences(VPN_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedprefs.edit();
        Set<String> set = profiles.keySet();
        editor.putStringSet(VPNLIST, set);
        // Raised on every save, starting from 0 when absent, so the first save stores 1.
        editor.putInt("counter", sharedprefs.getInt("counter", 0) + 1);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * Linear scan returning the first profile with that name, or null.
     */
    public VpnProfile getProfileByName(String name) {
        for (VpnProfile vpnProfile : profiles.values()) {
            if (vpnProfile.getName().equals(name))
                return vpnProfile;
        }

        return null;
    }

    /**
     * Replaces any profile with the same UUID; nothing is written to disk.
     */
    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    /**
     * Raising the version before writing lets waitForProfileVersion tell new data from old. A
     * temporary profile always goes to one fixed file and is neither added to the map nor listed.
     * Write errors are logged and rethrown unchecked.
     */
    public static void saveProfile(Context context, VpnProfile profile, boolean increaseVersion, boolean isTemporary) {
        if (increaseVersion)
            profile.mVersion++;

        String filename = profile.getUUID().toString() + ".vp";

        if (isTemporary)
            filename = "temporary-vpn-profile.vp";

        try {
            profile.setConnections();
            FlowableHelper.writeToStream(context.openFileOutput(filename, Context.MODE_PRIVATE), profile, true);

        } catch (Exception e) {
            VpnStatus.logException("saving VPN profile", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when the singleton is not loaded, unless the temporary profile matches.
     */
    public static VpnProfile getProfileByUuid(String uuidString) {
        if (temporaryProfile != null && temporaryProfile.getUUIDString().equals(uuidString))
            return temporaryProfile;
        if (instance == null)
            return null;

        return instance.profiles.get(uuidString);
    }

    public void loadProfiles(Context context) {
        // A fresh map, so profiles deleted on disk disappear. temporaryProfile is only
        // overwritten, so it keeps its old value when its file is missing.
        profiles = new HashMap<>();
        SharedPreferences prefs = context.getSharedPreferences(VPN_NAME, Context.MODE_MULTI_PROCESS);
        Set<String> mProfiles = prefs.getStringSet(VPNLIST, null);

        // A copy, since the set that the preferences return must not be changed.
        mProfiles = mProfiles == null ? new HashSet<>() : new HashSet<>(mProfiles);

        // Lets the temporary file be read in the same loop as the listed profiles.
        mProfiles.add("temporary-vpn-profile");

        for (String uuid : mProfiles) {
            String cfg = uuid + ".vp";

            try {
                FileInputStream fis = context.openFileInput(cfg);

                VpnProfile profile = (VpnProfile) FlowableHelper.readFromStream(fis, true);
                // Sanity check
                profile.setmUuid();
                profile.resetConnections();
                // A profile without a name or UUID is skipped silently.
                if (profile.mName == null || profile.getUUID() == null) continue;

                profile.upgradeProfile();
                if (uuid.equals("temporary-vpn-profile")) {
                    temporaryProfile = profile;
                } else {
                    // Keyed by the UUID inside the profile, not by the list entry.
                    profiles.put(profile.getUUID().toString(), profile);
                }
            } catch (Exception e) {
                // A missing or unreadable temporary file is ignored without logging; failures for
                // listed profiles are logged and that profile is skipped.
                if (!uuid.equals("temporary-vpn-profile"))
                    VpnStatus.logException("Loading VPN List", e);
            }
        }
    }

    /**
     * Always raises the version, so waiters with a minimum version can detect the update.
     */
    public void updateProfile(Context context, VpnProfile profile) {
        saveProfile(context, profile, true, false);
    }

    public void removeProfile(Context context, VpnProfile profile) {
        String mProfileFile = profile.getUUID().toString();

        profiles.remove(mProfileFile);
        saveProfileList(context);
        // Runs after the list is saved, so the stored list no longer names the deleted file.
        context.deleteFile(mProfileFile + ".vp");

        if (activeProfile == profile)
            activeProfile = null;
    }

    public static VpnProfile waitForProfile(Context context, String uuid) {
        // minVersion 0 means any version of at least 0 is accepted, with up to 10 reloads.
        return waitForProfileVersion(context, uuid, 0, 10);

    }

    /**
     * With maxTryTimes 10, the check tries++ >= 10 first passes on the eleventh test, so at most
     * 10 reloads occur, each after a 100 ms sleep. If the profile never appears, tries ends at 11.
     */
    public static VpnProfile waitForProfileVersion(Context context, String uuid, int minVersion, int maxTryTimes) {
        ensureLoaded(context);
        int tries = 0;

        VpnProfile vp = getProfileByUuid(uuid);
        while (vp == null || vp.mVersion < minVersion) {
            if (tries++ >= maxTryTimes)
                break;
            try {
                // An interrupt only cuts this sleep short; the loop continues.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // Reload from disk, another process may have written a newer version
            instance.loadProfiles(context);

            vp = getProfileByUuid(uuid);
        }
        // Logs only when at least six reloads were needed, or when the wait failed.
        if (tries > 5) {
            int mVersion = vp == null ? -1 : vp.mVersion;
            VpnStatus.logError(String.format(Locale.US, "Used x %d tries to get current version (%d/%d) of the profile", tries, mVersion, minVersion));
        }

        return vp;
    }
}
