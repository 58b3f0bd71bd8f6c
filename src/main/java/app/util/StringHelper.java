package app.util;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.valtavo.master.iranvpn.ui.AdvancedNativeAdActivity;

/**
 * Small string and view helpers shared by the app.
 */
public final class StringHelper {

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Gives the view the drawable as background and the ad screen's status bar the matching colour.
     */
    public static void applyBackground(View v, int drawableRes, String colorHex, AdvancedNativeAdActivity a) {
        v.setBackgroundResource(drawableRes);
        a.setStatusBarColor(Color.parseColor(colorHex));
    }
}
