/*
 * Handles the two buttons of a disconnect confirmation dialog. Confirming disconnects the VPN
 * through VpnManager and then closes the dialog; cancelling only closes it.
 */
package app.servers;

import app.ui.dialog.ActivityDialog;
import app.vpn.connect.VpnManager;

import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

public class DisconnectDialogListener implements ActivityDialog.DialogCallback {
    public final SingleRoundDialog dialog;

    public DisconnectDialogListener(ServerListFragment fragment, SingleRoundDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        VpnManager.instance.disconnect();
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
