/*
 * Builds a progress dialog with a fixed style, layout and transparent window background that a
 * touch outside does not dismiss; BaseActivity.showCustomDialog creates and reuses it.
 */
package e.k.a.ui.common;

import android.app.Dialog;
import android.content.Context;

import com.valtavo.master.iranvpn.R;

public class ProgressingDialog extends Dialog {
    public ProgressingDialog(Context context) {
        super(context, R.style.progress_dialog);
        setContentView(R.layout.progressing_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }
}
