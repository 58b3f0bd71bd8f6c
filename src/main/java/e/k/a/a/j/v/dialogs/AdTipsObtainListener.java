/*
 * Click listener that only dismisses its dialog; the controller attaches it to the obtain button
 * of the limit tips dialog, so that button starts no ad and grants nothing.
 */
package e.k.a.a.j.v.dialogs;

import android.app.AlertDialog;
import android.view.View;

/**
 * 广告提示对话框的领取按钮事件处理类
 */
public final class AdTipsObtainListener implements View.OnClickListener {
	
    private final AlertDialog dialog;  // 对话框实例
    
    /**
     * 构造函数，初始化对话框实例
     */
    public AdTipsObtainListener(AlertDialog dialog) {
        this.dialog = dialog;  // 初始化对话框
    }

    @Override
    public final void onClick(View v) {
        // 关闭对话框
        dialog.dismiss();
    }
}
