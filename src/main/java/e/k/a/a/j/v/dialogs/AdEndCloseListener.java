/*
 * Click listener that only dismisses the dialog passed to its constructor; the controller attaches
 * it to the close icon of the dialog shown after a rewarded ad.
 */
package e.k.a.a.j.v.dialogs;

import android.app.AlertDialog;
import android.view.View;

/**
 * 广告结束关闭按钮点击事件处理类
 */
public final class AdEndCloseListener implements View.OnClickListener {
	
    private final AlertDialog dialog;  // 对话框实例

    public AdEndCloseListener(AlertDialog dialog) {
        this.dialog = dialog;  // 初始化对话框
    }

    @Override
    public final void onClick(View v) {
        // 关闭对话框
        dialog.dismiss();  // 关闭提示对话框
    }
}
