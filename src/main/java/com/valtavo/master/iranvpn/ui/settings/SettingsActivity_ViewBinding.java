/*
 * Binds SettingsActivity's three annotated fields to views found under the source view and sends
 * clicks on the about label to the activity's onViewClicked. The binding keeps the target and the
 * about view so that unbind can clear the activity's fields and detach the listener. unbind works
 * once; a second call throws IllegalStateException.
 */
package com.valtavo.master.iranvpn.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class SettingsActivity_ViewBinding implements Unbinder {

    public SettingsActivity target;

    public View aboutView;

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        // findRequiredView throws, naming the field and method in the description, if the layout
        // lacks this id. The view is also kept in aboutView so unbind can remove its listener.
        View about = butterknife.internal.Utils.findRequiredView(source, R.id.tv_about_us, "field 'tvAboutUs' and method 'onViewClicked'");
        target.tvAboutUs = butterknife.internal.Utils.castView(about, R.id.tv_about_us, "field 'tvAboutUs'", TextView.class);
        aboutView = about;
        // The debouncing listener ignores a click that comes in before the previous one has been
        // handled, so a quick double tap does not open the about screen twice.
        about.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

        target.connectVpnStartsBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.connect_vpn_starts_btn, "field 'connectVpnStartsBtn'", SwitchCompat.class);
        target.switchNotification = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.switchNotification, "field 'switchNotification'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A null target means unbind has already run, so the second call fails here instead of
        // acting on views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAboutUs = null;
        target.connectVpnStartsBtn = null;
        target.switchNotification = null;


        // Removing the listener drops the anonymous class's reference to the old target activity.
        aboutView.setOnClickListener(null);
        aboutView = null;

    }
}
