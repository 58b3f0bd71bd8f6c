/*
 * Full-screen dialog tied to an activity. onCreate stretches the window to match the parent, binds
 * ButterKnife views and then calls the init hook, and onStart sets the slide-from-right window
 * animation. show, dismiss and cancel do nothing while the owning activity is null or finishing,
 * and any exception they raise is printed instead of propagated, so a dialog that outlives its
 * activity does not crash the app.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;

import com.valtavo.master.iranvpn.R;

public class ActivityDialog extends AppCompatDialog {

    public Activity mActivity;

    public DialogCallback callback;

    public ActivityDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    @Override
    public void cancel() {
        // Window operations on a finishing activity can throw; returning early skips them before
        // they are tried.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // Binding comes before init so that a subclass's init can use its bound views.
        ButterKnife.bind(this);
        init();
    }

    public void init() {

    }

    @Override
    public void onStart() {
        super.onStart();

        getWindow().setWindowAnimations(R.style.animation_slide_from_right);
    }

    @Override
    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm and cancel hooks; ConnectModeConfirmListener implements them to toggle the
     * connection or only close the dialog.
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }
}
