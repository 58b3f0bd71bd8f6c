/*
 * Runs a rewarded-video flow that extends a stored VIP time balance, using Android dialogs and a
 * Google Mobile Ads rewarded ad. A click enters startRewardFlow, which either reports the daily
 * limit, asks first through a confirm dialog, or goes straight to showLoadingDialog. That method
 * shows a loaded ad at once, or starts a load with a 15-second countdown, and a finished load
 * shows the ad itself. The reward callback adds minutes through grantTimedBonus, counts the view
 * and offers another round until the limit. State shared across calls is adCount, doubleBonus,
 * adLoading and the single rewardedAd, which is cleared after each show.
 */
package e.k.a.a.j.v.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.valtavo.master.iranvpn.R;

import app.vpn.config.AppPrefs;
import app.vpn.network.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Controller for rewarded VIP ads, confirm and loading dialogs.
 * Manages showing/loading ads, granting time, and various dialog handling.
 */
public class RewardedVipAdController {

    /**
     * Null after reset; every dialog method and loadRewardedAd check it before use.
     */
    public Activity activity;                  // 当前绑定的Activity
    /**
     * Holds at most one ad at a time and is set to null right after it is shown.
     */
    public RewardedAd rewardedAd;              // 奖励广告实例
    /**
     * True from the start of a load until either load callback runs; showLoadingDialog uses it to
     * avoid starting a second load.
     */
    public boolean adLoading;                  // 标识广告是否正在加载
    /**
     * Formats a duration in milliseconds as a clock reading; with the zone at UTC, 5,400,000 ms
     * (90 minutes) prints as 01:30:00 instead of being shifted by the device offset.
     */
    public final SimpleDateFormat timeFormat;
    public CountDownTimer loadTimer;           // 广告加载计时器
    /**
     * Views counted today; persisted under reward_ad_count after each reward and reset to 0 by
     * refreshDailyState on a new day.
     */
    public int adCount;                        // 已观看广告次数
    /**
     * Set only by the max button of the daily bonus dialog; the reward callback reads and clears
     * it, so it affects one reward.
     */
    public boolean doubleBonus;                // 是否双倍奖励
    /**
     * Built on first use and reused by every later load.
     */
    public AlertDialog loadingDialog;          // 加载中提示对话框
    public TextView loadingText;               // 加载提示文本

    /**
     * These views are assigned outside this class and may be null, so setViewsVisible null-checks
     * each one before use.
     */
    public RelativeLayout contentLayout;       // 广告内容布局
    public ImageView hintImage;                // 提示背景图
    public ImageView giftImage;                // 礼包图标
    public TextView countdownText;             // 倒计时文本
    public TextView chancesText;               // 可用机会文本

    public int dayCount;
    public NavigationView navigationView;      // 关联导航视图

    /**
     * Constructor.
     */
    public RewardedVipAdController(Activity activity, NavigationView navigationView) {
        this.navigationView = navigationView;
        this.activity = activity;

        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Handle hint close button click.
     */
    public void onHintClose(View view) {
        // The hint is hidden before the flow starts so it does not stay over the content.
        hintImage.setVisibility(View.INVISIBLE);
        startRewardFlow();
    }

    /**
     * Handle watch-ad button click.
     */
    public void onWatchClick(View view) {
        startRewardFlow();
    }

    /**
     * Decide which dialog to show and start reward flow.
     */
    public final void startRewardFlow() {
        // The limit is the configured number of daily views; at or above it only the tips dialog
        // appears.
        final int limit = AppPrefs.getVipConfig().times;
        if (adCount >= limit) {
            showAdTipsDialog();
        } else {
            // The confirm dialog is shown unless the user ticked its checkbox earlier; the
            // preference defaults to true, so a first run shows it.
            Boolean showDialog = (Boolean) AppHelper.readPreference(
                AppHelper.appContext, "vip.config", "vip_is_show_dialog", true);
            if (showDialog != null && showDialog) {
                showBeforeAdDialog();
            } else {
                // A direct watch always earns the plain bonus, so any leftover double flag is
                // cleared.
                doubleBonus = false;
                showLoadingDialog();
            }
        }
    }

    /**
     * Show daily bonus dialog.
     */
    public final void showDailyBonusDialog() {
        // Each dialog method returns early after reset or while the activity is finishing, since a
        // dialog needs a live window.
        if (activity == null || activity.isFinishing()) return;

        View view = LayoutInflater.from(activity)
            .inflate(R.layout.theday_award_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_untran)
            .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.animation_slide_from_right);
        }

        Button btnObtain = (Button) view.findViewById(R.id.bt_vipad_obtain);
        TextView btnObtainMax = (TextView) view.findViewById(R.id.bt_vipad_obtainmax);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_advip_close);
        closeBtn.setOnClickListener(new DialogCloseListener(dialog));

        // Single bonus: grants the configured daily minutes with no ad.
        btnObtain.setOnClickListener(v -> {
            dialog.dismiss();
            grantTimedBonus(AppPrefs.getVipConfig().dailyBonus);
        });
        // The daily minutes are granted at once, then doubleBonus is set before loading so the
        // reward callback adds twice dailyBonus on top; with dailyBonus 10 the user gets 10
        // minutes now and 20 after the ad.
        btnObtainMax.setOnClickListener(v -> {
            dialog.dismiss();
            grantTimedBonus(AppPrefs.getVipConfig().dailyBonus);
            doubleBonus = true;
            showLoadingDialog();
        });

        dialog.show();
    }

    /**
     * Show rewarded ad and register callback.
     */
    public final void showRewardedAd() {
        // Does nothing without a loaded ad; it is reached from showLoadingDialog or from the load
        // callback.
        if (rewardedAd == null || !rewardedAd.isLoaded()) return;

        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() { }
            @Override
            public void onRewardedAdClosed() { }
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The double bonus applies to the one reward it was set for.
                boolean doubled = doubleBonus;
                doubleBonus = false;
                if (doubled) {
                    grantTimedBonus(AppPrefs.getVipConfig().dailyBonus * 2);
                } else {
                    grantTimedBonus(AppPrefs.getVipConfig().bonus);
                }
                // Count and chances text change before the branch, so the text shows times minus
                // the new count: 5 allowed and 2 watched shows 3.
                adCount++;
                chancesText.setText(
                    AppHelper.appContext.getString(
                        R.string.today_video_chances_d,
                        AppPrefs.getVipConfig().times - adCount
                    )
                );
                // Persisted so the count survives a restart until refreshDailyState zeroes it on a
                // new day.
                AppHelper.writePreference(
                    AppHelper.appContext,
                    "vip.config",
                    "reward_ad_count",
                    adCount
                );
                // While chances remain an end dialog offers another ad; at the limit the tips
                // dialog replaces it.
                if (adCount < AppPrefs.getVipConfig().times) {
                    if (activity == null || activity.isFinishing()) return;
                    View view = LayoutInflater.from(activity)
                        .inflate(R.layout.vip_ad_end_dialog, null, false);
                    TextView msg = (TextView) view.findViewById(R.id.text_msg);
                    // The doubled message quotes three times dailyBonus, the one share granted by
                    // the max button plus the two granted here; with dailyBonus 10 it names 30.
                    if (doubled) {
                        msg.setText(
                            AppHelper.appContext.getString(
                                R.string.vip_get_more_msg,
                                AppPrefs.getVipConfig().dailyBonus * 3
                            )
                        );
                    } else {
                        msg.setText(
                            AppHelper.appContext.getString(
                                R.string.vip_get_more_msg,
                                AppPrefs.getVipConfig().bonus
                            )
                        );
                    }
                    AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_untran)
                        .setView(view).create();
                    dialog.setCanceledOnTouchOutside(false);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setWindowAnimations(R.style.animation_slide_from_right);
                    }
                    Button btnObtain = (Button) view.findViewById(R.id.bt_vipad_obtain);
                    ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_advip_close);
                    closeBtn.setOnClickListener(new AdEndCloseListener(dialog));
                    // Obtain goes through onEndDialogObtain, which checks the limit again before
                    // loading another ad.
                    btnObtain.setOnClickListener(v -> onEndDialogObtain(dialog, v));
                    dialog.show();
                } else {
                    showAdTipsDialog();
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {

            }
        };

        if (activity != null) {
            rewardedAd.show(activity, adCallback);
        }
        // Cleared right after show so the same ad is never shown twice; the next request loads a
        // new one.
        rewardedAd = null;
    }

    /**
     * Show dialog before watching ad.
     */
    public void showBeforeAdDialog() {
        if (activity == null || activity.isFinishing()) return;

        View view = LayoutInflater.from(activity)
            .inflate(R.layout.before_ad_start_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_untran)
            .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.animation_slide_from_right);
        }

        TextView btnObtain = (TextView) view.findViewById(R.id.bt_vipad_obtain);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_advip_close);
        CheckBox cbFlag = (CheckBox) view.findViewById(R.id.cb_before_flag);
        // The choice is saved on every dismissal, by either button: a ticked box stores false, so
        // startRewardFlow skips this dialog from then on.
        dialog.setOnDismissListener(di -> {
            boolean showAgain = !cbFlag.isChecked();
            AppHelper.writePreference(
                AppHelper.appContext,
                "vip.config",
                "vip_is_show_dialog",
                showAgain
            );
        });
        dialog.show();
        closeBtn.setOnClickListener(new BeforeAdCloseListener(dialog));
        btnObtain.setOnClickListener(v -> {
            dialog.dismiss();
            // The limit is checked again and doubleBonus cleared, so this view earns the plain
            // bonus.
            if (adCount < AppPrefs.getVipConfig().times) {
                doubleBonus = false;
                showLoadingDialog();
            } else {
                showAdTipsDialog();
            }
        });
    }

    /**
     * Show the ad if it is ready, otherwise load it and show a loading dialog with a timeout.
     */
    public final void showLoadingDialog() {
        // A ready ad with no load in progress is shown at once, with no loading dialog.
        if (rewardedAd != null && rewardedAd.isLoaded() && !adLoading) {
            showRewardedAd();
            return;
        }
        // A load starts only when none is running; with preloadOnly false its callback closes this
        // dialog and shows the ad.
        if (rewardedAd == null || (!rewardedAd.isLoaded() && !adLoading)) {
            loadRewardedAd(false);
        }

        // If the dialog is already showing it is dismissed and its text reset before being shown
        // again.
        if (loadingDialog == null) {
            View view = LayoutInflater.from(activity)
                .inflate(R.layout.vip_loding_dialog, null, false);
            loadingDialog = new AlertDialog.Builder(activity, R.style.dialog_untran)
                .setView(view).create();
            loadingText = (TextView) view.findViewById(R.id.tv_loding);
            loadingDialog.setCanceledOnTouchOutside(false);
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingText.setText(
                AppHelper.appContext.getString(
                    R.string.loading_s,
                    AppPrefs.getVipConfig().dailyBonus
                )
            );
        }

        loadingDialog.show();
        // Any earlier countdown is cancelled so only one timer drives the text and the timeout.
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        // Counts down 15 seconds in 50 ms ticks; if the load callback has not cancelled it by
        // then, onFinish closes the dialog and shows a network error toast.
        loadTimer = new CountDownTimer(15_000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label runs from 15 to 1: 14,300 ms left gives 14 + 1 = 15, and
                // 999 ms gives 1.
                long seconds = millisUntilFinished / 1000 + 1;
                loadingText.setText(activity.getString(R.string.loading_s, seconds));
            }

            @Override
            public void onFinish() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (loadTimer != null) {
                    loadTimer.cancel();
                    loadTimer = null;
                }
                Toast.makeText(
                    AppHelper.appContext,
                    R.string.net_error,
                    Toast.LENGTH_SHORT
                ).show();
            }
        };
        loadTimer.start();
    }

    /**
     * Load a rewarded ad.
     * @param preloadOnly when false, the ad is shown as soon as it has loaded
     */
    public void loadRewardedAd(final boolean preloadOnly) {
        // A new ad is created only when none is loaded; a loaded ad is kept for a later show.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            if (activity != null) {
                rewardedAd = new RewardedAd(activity, "ca-app-pub-0000000000000000/0000000000");
                rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        adLoading = false;
                        // With preloadOnly false the ad is shown as soon as it loads, and the
                        // timer is cancelled so no error toast follows.
                        if (!preloadOnly && rewardedAd != null && rewardedAd.isLoaded()) {
                            if (loadTimer != null) {
                                loadTimer.cancel();
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            showRewardedAd();
                        }
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // On failure only the flag clears; the countdown keeps running and its
                        // onFinish reports the error.
                        adLoading = false;
                    }
                });
                // Set after loadAd is called; both load callbacks clear it.
                adLoading = true;
            }
        }
    }

    public void onStop() { }

    /**
     * GONE is used for hiding, so hidden views take no layout space.
     */
    public final void setViewsVisible(boolean visible) {
        if (contentLayout != null) {
            contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (giftImage != null) {
            giftImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (hintImage != null) {
            hintImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refresh daily state and show bonus if applicable.
     */
    public void refreshDailyState() {
        // Compares the day of the month with the one stored under todayCount; the default 32
        // matches no day, so a first run counts as a new day.
        SimpleDateFormat fmt = new SimpleDateFormat("dd", Locale.ENGLISH);
        try {
            int nowDay = Integer.parseInt(fmt.format(new Date()));
            Integer stored = (Integer) AppHelper.readPreference(
                AppHelper.appContext, "VipCount", "todayCount", 32);
            boolean dayChanged = (nowDay != (stored!=null?stored:32));
            if (!dayChanged) {
                return;
            }
            // On a new day the stored day is updated, and the persisted count, the in-memory count
            // and the saved VIP time are set to zero.
            AppHelper.writePreference(
                AppHelper.appContext, "VipCount", "todayCount", nowDay);
            AppHelper.writePreference(
                AppHelper.appContext, "vip.config", "reward_ad_count", 0);
            adCount = 0;
            AppPrefs.saveVipTime(0);
        } catch (Exception ignored) {
            // A parse or preference failure ends the method, skipping the bonus check.
            return;
        }
        try {
            PackageInfo pi = AppHelper.appContext.getPackageManager()
                .getPackageInfo(AppHelper.appContext.getPackageName(), 0);
            long firstInstall = pi.firstInstallTime;
            // The bonus dialog is held back for 12 hours after install: 12 × 3600 × 1000 =
            // 43,200,000 ms past firstInstallTime.
            long limit = firstInstall + 12*3600*1000L;
            long now = System.currentTimeMillis();
            // It also needs chances left and an ad already loaded, so its max button can show the
            // ad at once through showLoadingDialog.
            if (now > limit &&
                adCount < AppPrefs.getVipConfig().times &&
                rewardedAd != null && rewardedAd.isLoaded() && !adLoading) {
                showDailyBonusDialog();
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Handle obtain button on end dialog.
     */
    public void onEndDialogObtain(AlertDialog dialog, View v) {
        // The dialog closes first, then the limit decides between another ad and the tips dialog.
        dialog.dismiss();
        if (adCount < AppPrefs.getVipConfig().times) {
            doubleBonus = false;
            showLoadingDialog();
        } else {
            showAdTipsDialog();
        }
    }

    /**
     * Grant VIP time in minutes.
     */
    public final void grantTimedBonus(int minutes) {
        // Minutes are added to the stored balance in seconds: 30 minutes on a balance of 600
        // seconds stores 2,400 and shows 00:40:00.
        int seconds = minutes * 60 + AppPrefs.getVipTime();
        AppPrefs.saveVipTime(seconds);
        updateTimeText((long) (seconds * 1000));
    }

    /**
     * Update countdown display.
     */
    public final void updateTimeText(long msec) {
        // Nothing is shown until countdownText has been assigned.
        if (countdownText != null) {
            countdownText.setText(
                AppHelper.appContext.getString(
                    R.string.vip_time_s,
                    timeFormat.format(msec)
                )
            );
        }
    }

    /**
     * Show tips after limit reached.
     */
    public final void showAdTipsDialog() {
        if (activity == null || activity.isFinishing()) return;
        View view = LayoutInflater.from(activity)
            .inflate(R.layout.advertising_tips_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_untran)
            .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.animation_slide_from_right);
        }
        // Both buttons only dismiss the dialog.
        Button btnObtain = (Button) view.findViewById(R.id.bt_vipad_obtain);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_advip_close);
        closeBtn.setOnClickListener(new AdTipsCloseListener(dialog));
        btnObtain.setOnClickListener(new AdTipsObtainListener(dialog));
        dialog.show();
    }

    /**
     * Hide the VIP views and release the activity and the ad.
     */
    public void reset() {
        // A running load countdown is stopped first, as its ticks use the activity.
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        // After this, dialog methods and loads return early, and showRewardedAd does nothing until
        // a new ad is loaded.
        setViewsVisible(false);
        activity = null;
        rewardedAd = null;
    }


}
