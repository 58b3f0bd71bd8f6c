/*
 * Counts down on an ad screen before it may be closed. Each tick writes the remaining whole
 * seconds into the activity's close label, and on finish the label switches to the skip text and
 * closeEnabled is set, all through the activity's fields.
 */
package e.k.a.ui.common;

import android.os.CountDownTimer;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.AdvancedNativeAdActivity;

public class CountDownSkipTimer extends CountDownTimer {
    public final AdvancedNativeAdActivity activity;
    public CountDownSkipTimer(AdvancedNativeAdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.closeText.setText(R.string.skip_ads);
        // Set after the label changes, so closing becomes possible only once the countdown has
        // ended.
        activity.closeEnabled = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so 2999 ms shows "3" and the label never shows 0 while skipping is refused.
        int seconds = (int) ((millisUntilFinished + 999) / 1000);
        String timeLeft = String.valueOf(seconds);
        activity.closeText.setText(activity.getString(R.string.skip_ads_after, timeLeft));
    }
}
