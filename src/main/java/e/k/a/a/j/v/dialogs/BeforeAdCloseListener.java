/*
 * Click listener that only dismisses its dialog; the controller attaches it to the close icon of
 * the pre-ad confirm dialog, whose dismiss listener still saves the checkbox choice.
 */
package e.k.a.a.j.v.dialogs;

import android.app.AlertDialog;
import android.view.View;

/**
 * 广告开始前对话框关闭按钮事件处理类
 */
public final class BeforeAdCloseListener implements View.OnClickListener {
	
    private final AlertDialog dialog;  // 对话框实例
    
    /**
     * 构造函数
     */
    public BeforeAdCloseListener(AlertDialog dialog) {
        this.dialog = dialog;  // 初始化对话框
    }

    @Override
    public final void onClick(View v) {
        // 处理关闭按钮点击事件
        dialog.dismiss();  // 关闭对话框
    }
}
