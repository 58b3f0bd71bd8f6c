/*
 * Dialog callback for the connect-mode screen. Confirming toggles the VPN connection through the
 * fragment's presenter, closes the dialog and marks the stored view as selected; cancelling only
 * closes the dialog.
 */
package app.ui.home;

import android.view.View;

import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.home.ConnectModeFragment;

import app.ui.dialog.ActivityDialog;

public class ConnectModeConfirmListener implements ActivityDialog.DialogCallback {

    public final ConnectModeFragment owner;
    public final SingleRoundDialog dialog;
    public final View view;

    public ConnectModeConfirmListener(final ConnectModeFragment owner, final SingleRoundDialog dialog, final View view) {

        this.owner = owner;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onConfirm() {

        owner.getPresenter().toggleConnection();
        dialog.dismiss();
        // The selection changes only on confirm, so a cancelled choice leaves the previously
        // selected view shown.
        owner.connectModeView.setSelectedView(view);
    }

    @Override
    public void onCancel() {

        dialog.dismiss();
    }
}
