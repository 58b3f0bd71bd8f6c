/*
 * Click listener that only dismisses the dialog passed to its constructor; the controller attaches
 * it to the close icon of the daily bonus dialog, which then grants no bonus.
 */
package e.k.a.a.j.v.dialogs;

import android.app.AlertDialog;
import android.view.View;

/**
 * 对话框 点击关闭按钮 事件
 */
public final class DialogCloseListener implements View.OnClickListener {
	
    private final AlertDialog dialog;  // 对话框
    
    /**
     * 构造函数
     */
    public DialogCloseListener(AlertDialog dialog) {
        this.dialog = dialog;  // 初始化对话框
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
