package app.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.vpn.analytics.AnalyticsTracker;

/**
 * Second receiver of the install-referrer broadcast: InstallReferrerReceiver forwards the same
 * intent here after its own upload. It records the campaign referrer with analytics.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (!TextUtils.isEmpty(referrer)) {
            AnalyticsTracker.getInstance().logEvent("install_referrer", "referrer", referrer);
        }
    }
}
