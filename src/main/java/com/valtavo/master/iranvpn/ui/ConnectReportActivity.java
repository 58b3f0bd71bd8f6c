/*
 * Shows a report for the selected VPN server: its flag icon, country name and city, the time since
 * a stored start timestamp, and the bytes received and sent since a baseline. When opened with the
 * EXTRA_CONNECT flag, initViews records the baseline counters in static fields and starts a
 * one-thread executor that calls updateStats on the UI thread every second; otherwise the baseline
 * left by an earlier open is reused. updateStats is also called once directly, so the views are
 * filled before the first tick. A small native ad fragment is added below the report. On back
 * press or stop, the timer is shut down and the activity finishes.
 */
package com.valtavo.master.iranvpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.blinkt.openvpn.core.OpenVPNService;
import com.squareup.picasso.Picasso;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.home.SmallNativeAdFragment;

import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.network.AppHelper;
import e.k.a.ui.common.BaseActivity;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConnectReportActivity extends BaseActivity{

    /**
     * Counter values captured when the report opens from a connect. They are static, so they
     * outlive the activity, and they stay 0 until first set, in which case the report shows the
     * raw values returned by AppHelper.
     */
    public static long initialRxBytes;
    public static long initialTxBytes;

    @BindView(R.id.iv_country_flag)
    public ImageView ivCountryFlag;

    @BindView(R.id.tv_country_name)
    public TextView tvCountryName;

    @BindView(R.id.tv_server_ip)
    public TextView tvServerIp;

    @BindView(R.id.tv_connect_time)
    public TextView tvConnectTime;

    @BindView(R.id.tv_data_download)
    public TextView tvDataDownload;

    @BindView(R.id.tv_data_upload)
    public TextView tvDataUpload;

    /**
     * Per-second refresh timer. It is created only when fromConnect is true and is null otherwise
     * or after shutdown.
     */
    public ScheduledThreadPoolExecutor trafficTimer;

    /**
     * Read from the EXTRA_CONNECT boolean extra, and false when the extra is absent.
     */
    public boolean fromConnect;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_report;
    }

    @Override
    public int getTitleResId() {
        return R.string.connect_report_label;
    }

    @Override
    public void beforeSetContent() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            fromConnect = intent.getBooleanExtra("EXTRA_CONNECT", false);
        }

        // The header is filled only when a server is selected; with none, the flag and labels keep
        // their layout defaults.
        ServerInfo info = ServerManager.instance.getSelectedServer();
        if (info != null) {
            Picasso.get().load(info.getIcon())
                    .placeholder(R.drawable.ic_default_server)
                    .into(ivCountryFlag, null);
            String name = info.getName().substring(0, info.getName().indexOf(' '));
            tvCountryName.setText(info.getCountryName());
            tvServerIp.setText(info.getCity());
        }

        // The baseline is taken just before the timer starts, so the first tick shows only traffic
        // since this screen opened.
        if (fromConnect ) {
            initialRxBytes = AppHelper.getRxBytes();
            initialTxBytes = AppHelper.getTxBytes();
            trafficTimer = new ScheduledThreadPoolExecutor(1);
            // scheduleAtFixedRate runs on the executor thread after a 1 s delay and then every 1
            // s. runOnUiThread moves each view update to the main thread, and any exception there
            // is swallowed.
            trafficTimer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        try {
                            updateStats();
                        } catch (Exception e) {

                        }
                    });
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
        // Immediate fill so the views are not blank during the first second. When no timer runs,
        // this is the only fill.
        updateStats();

        // load native ad
        Bundle bundle = new Bundle();
        // The placement key reaches the fragment through the bundle passed to newInstance.
        bundle.putString("AD_PLACE_ID", "AD_REPORT");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fab_slide_in_from_right_acc_dec, R.anim.fab_slide_out_to_left_acc_dec);
        Fragment fragment = SmallNativeAdFragment.newInstance(bundle);
        fragmentTransaction.add(R.id.nativeAdLayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Subtracts the static baseline from the current counters, formats both deltas through
     * speed_info, then splits the time since the stored start into fields. The whole body is
     * wrapped, so any Throwable leaves the remaining views as they were.
     */
    public final void updateStats() {
        try {
            String duration;

            long newRxBytes = AppHelper.getRxBytes();
            long newTxBytes = AppHelper.getTxBytes();
            String uploaded = String.format(getString(R.string.speed_info), OpenVPNService.humanReadableByteCount(newTxBytes - initialTxBytes, false, getResources()));
            String downloaded = String.format(getString(R.string.speed_info), OpenVPNService.humanReadableByteCount(newRxBytes - initialRxBytes, false, getResources()));
            tvDataDownload.setText("\u2193" + downloaded);
            tvDataUpload.setText("\u2191" + uploaded);
            // The start time is compared with SystemClock.elapsedRealtime, so it must be stored on
            // that same clock (milliseconds since boot). With the default of 0, the duration is
            // the time since boot.
            long startTime = AppHelper.readAppPreference("app.vpn.start.time", 0L);
            long currentTime = SystemClock.elapsedRealtime();
            long time = currentTime - startTime;
            // Whole days, hours, minutes and seconds are peeled off in turn. Days are removed but
            // not printed, so hours wrap at 24. Example: 90061000 ms is 1 day, which leaves
            // 3661000 ms, or 1 h, 1 m, 1 s, shown as 01h 01m 01s.
            long day = TimeUnit.MILLISECONDS.toDays(time);
            if (day > 0) {
                time = time - TimeUnit.DAYS.toMillis(day);
            }
            long hour = TimeUnit.MILLISECONDS.toHours(time);
            if (hour > 0) {
                time = time - TimeUnit.HOURS.toMillis(hour);
            }
            long min = TimeUnit.MILLISECONDS.toMinutes(time);
            if (min > 0) {
                time = time - TimeUnit.MINUTES.toMillis(min);
            }
            long sec = TimeUnit.MILLISECONDS.toSeconds(time);
            duration = String.format("%02dh %02dm %02ds ", hour, min, sec);
            tvConnectTime.setText(duration);

        } catch (Throwable e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // shutdownNow drops the pending ticks. The field is nulled so that the onStop that follows
        // skips the shutdown.
        if (trafficTimer != null) {
            trafficTimer.shutdownNow();
        }
        trafficTimer = null;
        finish();
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        // Leaving the screen by any path ends it: the timer stops and finish() runs, so returning
        // from the background never shows this report again.
        if (trafficTimer != null) {
            trafficTimer.shutdownNow();
        }
        trafficTimer = null;
        finish();
        super.onStop();
    }
}
