/*
 * Robolectric tests of the home screen's VIP reward card: its time and daily-chances texts, the
 * dialogs a click opens, and the VIP time a rewarded video adds. Each test starts from the @Before
 * state: the VIP config has been polled, VIP is reported active, and the app's install time is 13
 * hours back. A test then builds MainActivity, clicks the card's views and waits with Runs.until
 * for AppPrefs values to change. Dialogs are found through ShadowDialog and counted by the view
 * ids they hold. A new day is faked by rewriting the stored day number and then pausing and
 * resuming the activity.
 */
package e.k.a.a.j.v.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.ui.home.MainActivity;
import com.valtavo.master.iranvpn.ui.servers.ServerListTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.vpn.config.AppPrefs;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class VipRewardsTest {

    /**
     * One hour in milliseconds, the unit of PackageInfo.firstInstallTime; 13 * HOUR puts the
     * install past the twelve hours the daily-bonus test waits for.
     */
    private static final long HOUR = 3600_000L;
    /**
     * The package info kept by Robolectric's package manager, held so a test can move
     * firstInstallTime before it builds the activity.
     */
    private PackageInfo installed;

    /** VIP as the app has it: the config poll's vip_cfg and the server list's VIP servers. */
    @Before
    public void vipActive() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Waits up to 30 seconds for the polled VIP config's status flag before asking for the
        // update that must report VIP active.
        assertTrue(Runs.until(() -> AppPrefs.getVipConfig().status, Duration.ofSeconds(30)));
        VpnManager.instance.requestUpdate(null);
        assertTrue(Runs.until(AppPrefs::isVipActive, Duration.ofSeconds(30)));
        installed = shadowOf(AppHelper.appContext.getPackageManager())
                .getInternalMutablePackageInfo(AppHelper.appContext.getPackageName());
        // Every test starts 13 hours after install unless it moves this value itself, as the
        // daily-bonus test does.
        installed.firstInstallTime = System.currentTimeMillis() - 13 * HOUR;
    }

    @Test
    public void cardShowsVipTimeAndChancesAndAWatchedVideoAddsTheBonusWithoutAskingAgainOnceTicked() {
        // setup() takes the activity through create, start and resume; the card is null when VIP
        // is off, as the last test checks.
        RewardedVipAdController card = Robolectric.buildActivity(MainActivity.class).setup().get().vipAdCard;
        assertNotNull(card);
        assertEquals(View.VISIBLE, card.contentLayout.getVisibility());
        // With no VIP time stored and no video watched, the card shows zero time and all 5
        // chances.
        assertEquals("VIP time left: 00:00:00", text(card.countdownText));
        assertEquals("Chances left today: 5", text(card.chancesText));

        card.contentLayout.performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        ((CheckBox) before.findViewById(R.id.cb_before_flag)).setChecked(true);
        before.findViewById(R.id.bt_vipad_obtain).performClick();
        // A watched video adds 30 minutes, stored in seconds: 30 * 60 = 1800; it also uses one
        // chance, so 5 becomes 4, and it shows the message dialog.
        assertTrue(Runs.until(() -> AppPrefs.getVipTime() == 30 * 60, Duration.ofSeconds(10)));
        assertEquals("VIP time left: 00:30:00", text(card.countdownText));
        assertEquals("Chances left today: 4", text(card.chancesText));
        assertEquals(1, AppPrefs.getRewardAdCount());
        assertEquals("You got 30 minutes of VIP time", text(ShadowDialog.getLatestDialog().findViewById(R.id.text_msg)));

        card.contentLayout.performClick();
        assertTrue(Runs.until(() -> AppPrefs.getVipTime() == 60 * 60, Duration.ofSeconds(10)));
        // Still one dialog holding the flag, so the second click asked nothing and went straight
        // to the video that took the time to 60 minutes.
        assertEquals(1, shown(R.id.cb_before_flag));
        assertEquals(2, AppPrefs.getRewardAdCount());
    }

    @Test
    public void dailyBonusComesOncePerDayAfterTwelveHoursFromInstallAndItsDoubleOptionAddsAVideo() {
        // Install only one hour back: within twelve hours of install no bonus dialog may show,
        // even on a new day.
        installed.firstInstallTime = System.currentTimeMillis() - HOUR;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RewardedVipAdController card = home.get().vipAdCard;
        // Waits for the card's rewarded video to load before the day is changed.
        assertTrue(Runs.until(() -> card.rewardedAd.isLoaded(), Duration.ofSeconds(10)));
        newDay();
        // Pausing and resuming makes the home screen look at the stored day again.
        home.pause().resume();
        assertEquals(0, shown(R.id.bt_vipad_obtainmax));

        installed.firstInstallTime = System.currentTimeMillis() - 13 * HOUR;
        newDay();
        home.pause().resume();
        // Resumed twice on the same new day, yet exactly one bonus dialog is counted, which is the
        // once-per-day rule.
        home.pause().resume();
        assertEquals(1, shown(R.id.bt_vipad_obtainmax));

        ShadowDialog.getLatestDialog().findViewById(R.id.bt_vipad_obtainmax).performClick();
        // The doubled daily bonus gives 180 minutes: 3 * 60 * 60 = 10800 seconds.
        assertTrue(Runs.until(() -> AppPrefs.getVipTime() == 3 * 60 * 60, Duration.ofSeconds(10)));
        assertEquals("You got 180 minutes of VIP time", text(ShadowDialog.getLatestDialog().findViewById(R.id.text_msg)));

        // the double applied to that one reward: the end dialog closed, the next video adds the plain bonus
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_advip_close).performClick();
        // With vip_is_show_dialog off, the next click plays the video at once and adds the plain
        // 30 minutes: 180 + 30 = 210.
        AppHelper.writePreference(AppHelper.appContext, "vip.config", "vip_is_show_dialog", false);
        card.contentLayout.performClick();
        assertTrue(Runs.until(() -> AppPrefs.getVipTime() == (180 + 30) * 60, Duration.ofSeconds(10)));
    }

    @Test
    public void tipsOnceTodaysChancesAreUsedAndANewDayResetsTheCountAndTheTime() {
        // Today is stored as the counted day and all 5 chances as used, with 600 seconds of time,
        // so the card shows 0 chances and 00:10:00.
        AppHelper.writePreference(AppHelper.appContext, "VipCount", "todayCount", today());
        AppHelper.writePreference(AppHelper.appContext, "vip.config", "reward_ad_count", 5);
        AppPrefs.saveVipTime(600);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RewardedVipAdController card = home.get().vipAdCard;
        assertEquals("Chances left today: 0", text(card.chancesText));
        assertEquals("VIP time left: 00:10:00", text(card.countdownText));
        card.contentLayout.performClick();
        // With no chances left, a click opens only the tips dialog and no ask dialog.
        assertEquals(1, shown(0));
        assertEquals(0, shown(R.id.cb_before_flag));

        newDay();
        home.pause().resume();
        // After the day changes, the used-chance count and the stored VIP time are both zero
        // again.
        assertEquals(0, AppPrefs.getRewardAdCount());
        assertEquals(0, AppPrefs.getVipTime());
        assertEquals("Chances left today: 5", text(card.chancesText));
        assertEquals("VIP time left: 00:00:00", text(card.countdownText));
        card.contentLayout.performClick();
        assertEquals(1, shown(R.id.cb_before_flag));
    }

    @Test
    public void aVipServerPickedBeforeTheCardIsBuiltOffersTheAdDialogAndVipSwitchedOffEndsItsLoadCountdown() {
        // VIP becomes active while the home screen is paused, and the pick arrives before it resumes
        String vip = (String) AppHelper.readPreference(AppHelper.appContext, "vip_cfg", "app.vip.cfg", "");
        // The stored VIP config is kept in vip and then blanked, so the home screen is built
        // without VIP and without a card.
        AppHelper.writePreference(AppHelper.appContext, "vip_cfg", "app.vip.cfg", "");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(home.get().vipAdCard);
        Runs.run(Duration.ofMillis(100));  // ButterKnife takes one click per frame
        // Opens the server picker; its result is delivered below while the activity is paused.
        home.get().connectFragment.serverRegionLayout.performClick();
        home.pause();
        AppHelper.writePreference(AppHelper.appContext, "vip_cfg", "app.vip.cfg", vip);
        ServerInfo server = ServerManager.instance.getServersByType(1).get(0);
        shadowOf(home.get()).receiveResult(new Intent(home.get(), ServerListTabActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("COUNTRY_FLAG_EXTRA", server.id));
        // The pick alone opens the ask dialog, before the resume that builds the card.
        assertEquals(1, shown(R.id.cb_before_flag));
        home.resume();
        assertEquals(View.VISIBLE, home.get().vipAdCard.contentLayout.getVisibility());

        // VIP switched off while the video's load counts down: the card's reset ends the countdown
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.cb_before_flag) != null).findFirst()
                .get().findViewById(R.id.bt_vipad_obtain).performClick();
        // Clicking obtain starts the card's load countdown, held in loadTimer.
        assertNotNull(home.get().vipAdCard.loadTimer);
        home.pause();
        AppHelper.writePreference(AppHelper.appContext, "vip_cfg", "app.vip.cfg", "");
        home.resume();
        // With the config blanked again, the resume drops the card.
        assertNull(home.get().vipAdCard);
        // Lets a second of scheduled work run after the card is gone.
        Runs.run(Duration.ofSeconds(1));
    }

    private static int today() {
        // Day of the month, 1 to 31; the app's stored day is compared with it.
        return Integer.parseInt(new SimpleDateFormat("dd", Locale.ENGLISH).format(new Date()));
    }

    /** The day the app last counted becomes another one. */
    private static void newDay() {
        // Any value other than today works; 2 is used on the 1st so the two never match.
        AppHelper.writePreference(AppHelper.appContext, "VipCount", "todayCount", today() == 1 ? 2 : 1);
    }

    /** How many dialogs shown held the view; 0 counts the tips dialog, the one with none of the others' views. */
    private static int shown(int id) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The tips dialog is the one with an obtain button but no flag, bonus button or
            // message text.
            boolean tips = d.findViewById(R.id.bt_vipad_obtain) != null && d.findViewById(R.id.cb_before_flag) == null
                    && d.findViewById(R.id.bt_vipad_obtainmax) == null && d.findViewById(R.id.text_msg) == null;
            // An id of 0 counts tips dialogs; any other id counts each shown dialog holding that
            // view.
            if (id == 0 ? tips : d.findViewById(id) != null) {
                n++;
            }
        }
        return n;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
