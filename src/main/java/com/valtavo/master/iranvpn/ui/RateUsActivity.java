/*
 * Rate prompt shown as a centered, full-width window with rate, later and feedback buttons.
 * shouldPromptRate decides when to show it from two preferences, and launch opens it with a source
 * code. onClick records the choice: rate opens the store page and saves rate_app so the prompt
 * stops; later just closes; feedback composes an email with device info. Rate and later both set
 * result 1 for a caller that started the screen for a result.
 */
package com.valtavo.master.iranvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;

import com.valtavo.master.iranvpn.R;

import app.vpn.network.AppHelper;
import e.k.a.ui.common.BaseActivity;

import java.util.concurrent.TimeUnit;

public class RateUsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rate_next_btn)
    public Button rateNextBtn;

    @BindView(R.id.rate_btn)
    public Button rateBtn;

    @BindView(R.id.feedback_btn)
    public Button feedbackBtn;

    public int fromSource;

    /**
     * Returns true at most once per two days: once 2 days have passed since firt_used_time, the
     * stored time is reset to now. With no stored time the default is now, which gives 0 days, and
     * this method does not save it.
     */
    public static boolean shouldPromptRate() {
        // check if we should show rate dialog.
        boolean rated = AppHelper.readAppPreference("rate_app", false);
        if (rated) {
            return false;
        }

        // set default time if no firstUseTime found before.
        long currentTime = System.currentTimeMillis();
        long time = currentTime - AppHelper.readAppPreference("firt_used_time", currentTime);
        // A negative gap from a clock set back counts as 0 days. For example, 47 h gives 1 day and
        // false, while 49 h gives 2 days and true.
        long day = TimeUnit.MILLISECONDS.toDays(time > 0 ? time : 0);
        if (day >= 2) {
            AppHelper.savePreference("firt_used_time", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public static void launch(Activity activity, int from) {
        Intent intent = new Intent(activity, RateUsActivity.class);
        intent.putExtra("from", from);
        // Source 1 starts for a result with request code 272, so the caller receives the 1 set by
        // rate or later. Other sources start normally.
        if (from == 1) {
            activity.startActivityForResult(intent, 272);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rate_us;
    }

    @Override
    public void initViews() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置弹出窗口的宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra("from", 0);
        }
        rateBtn.setOnClickListener(this);
        rateNextBtn.setOnClickListener(this);

        // From source 1, the feedback button is hidden and gets no listener.
        if (fromSource == 1) {
            feedbackBtn.setVisibility(View.GONE);
        } else {
            feedbackBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rate_btn:
                setResult(1);
                String packageName = getPackageName();
                AppHelper.openMarket(this, packageName);
                // Saving rate_app makes shouldPromptRate return false from then on.
                AppHelper.savePreference("rate_app", true);
                finish();
                break;
            case R.id.feedback_btn:
                // Feedback sets no result and leaves rate_app unset, so the prompt can come back
                // after the next two-day gap.
                StringBuffer sb = new StringBuffer();
                sb.append("\n\n\n");
                sb.append("You can send the problems or suggestions to us.");
                sb.append("\n");
                sb.append(AppHelper.getDeviceInfo());
                AppHelper.sendEmail("support@app-mail.example", "Feedback", sb.toString());
                finish();
                break;
            case R.id.rate_next_btn:
                setResult(1);
                finish();
                break;

        }
    }
}
