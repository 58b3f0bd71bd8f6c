/*
 * Progress dialog whose dismiss is skipped once its activity is finishing, and whose dismiss
 * errors are printed rather than thrown.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public Activity mContext;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Because of this cast, the constructor throws ClassCastException when the context is not
        // an Activity.
        mContext = (Activity) context;
    }
    @Override
    public void dismiss() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
