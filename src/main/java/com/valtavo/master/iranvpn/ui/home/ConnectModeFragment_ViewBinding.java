/*
 * Binds connectModeView by id and type, so the constructor throws if the view is missing or of
 * another type. unbind clears the field and throws when called a second time.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.views.ConnectModeView;

public class ConnectModeFragment_ViewBinding implements Unbinder {
    public ConnectModeFragment target;

    public ConnectModeFragment_ViewBinding(ConnectModeFragment target, View source) {
        this.target = target;

        target.connectModeView = Utils.findRequiredViewAsType(source, R.id.connectModeView,
                "field 'connectModeView'", ConnectModeView.class);
    }

    @Override
    public void unbind() {
        ConnectModeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before nulling the view makes a repeated unbind fail the check
        // above.
        this.target = null;

        target.connectModeView = null;
    }
}
