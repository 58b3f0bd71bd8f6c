/*
 * Assigns the activity's four bound views by id, each one required and type-checked. A missing or
 * mismatched view therefore fails when the binding is created. unbind clears them once and throws
 * on a second call.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.valtavo.master.iranvpn.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.rateLayout = Utils.findRequiredViewAsType(source, R.id.rate_layout,
                "field 'rateLayout'", FrameLayout.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view,
                "field 'navView'", NavigationView.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout,
                "field 'drawer'", DrawerLayout.class);
        target.countryButton = Utils.findRequiredViewAsType(source, R.id.iv_country_select,
                "field 'countryButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a repeated unbind fail the null check.
        this.target = null;

        target.rateLayout = null;
        target.navView = null;
        target.drawer = null;
        // Once countryButton is null, updateCountryFlag skips loading the flag.
        target.countryButton = null;

    }
}
