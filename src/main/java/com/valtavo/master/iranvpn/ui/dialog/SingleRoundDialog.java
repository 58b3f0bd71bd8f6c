package com.valtavo.master.iranvpn.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.valtavo.master.iranvpn.R;

import app.ui.dialog.ActivityDialog;

/**
 * A message with confirm and cancel buttons; each button reports to callback, then closes the dialog.
 */
public class SingleRoundDialog extends ActivityDialog {

    public final int msgRes;

    public SingleRoundDialog(Activity activity, int msgRes) {
        super(activity, 0);
        this.msgRes = msgRes;
    }

    /** Builds the dialog for the message; the caller sets callback and calls show(). */
    public static SingleRoundDialog create(Activity activity, int msgRes) {
        return new SingleRoundDialog(activity, msgRes);
    }

    @Override
    public void init() {
        setContentView(R.layout.dialog_single_round);
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(msgRes);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        });
    }
}
