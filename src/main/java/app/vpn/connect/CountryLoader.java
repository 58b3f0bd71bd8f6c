/*
 * Runnable that fills the shared location object's countryNames with a map from each available
 * locale's country code to its English display name. The map is replaced before it is filled; any
 * failure is printed and leaves whatever entries were already added.
 */
package app.vpn.connect;

import android.text.TextUtils;

import com.valtavo.master.iranvpn.core.LocationSingleton;

import java.util.HashMap;
import java.util.Locale;

public class CountryLoader implements Runnable {
    public final LocationSingleton location;

    public CountryLoader(LocationSingleton location) {
        this.location = location;
    }

    @Override
    public void run() {
        try {
            Locale enLocal = Locale.ENGLISH;
            Locale[] availableLocales = Locale.getAvailableLocales();
            location.countryNames = new HashMap<>();
            // Locales with no country, such as a bare language, are skipped; a code seen twice
            // keeps the last name.
            for (Locale lc : availableLocales) {
                String countryCode = lc.getCountry();
                String countryName = lc.getDisplayCountry(enLocal);
                if (!TextUtils.isEmpty(countryCode)) {
                    location.countryNames.put(countryCode, countryName);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
