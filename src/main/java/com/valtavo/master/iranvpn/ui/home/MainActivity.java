/*
 * Owns the connect presenter and relays its callbacks to the embedded fragments and the event bus.
 * initViews finds the ConnectFragment and NetworkSpeedFragment, subscribes the login, logout and
 * signup handlers, and shows the first state, auto-connecting when the preference is set.
 * showConnectionState is the hub: it forwards codes to ConnectFragment, posts them on "vpn_state",
 * and turns state 20 into a timeout on the shared handler. onActivityResult gives every result to
 * the fragment, applies 256 server picks behind a VIP check, and hands the rest to VpnManager. The
 * rewarded-VIP card is built lazily and dropped when VIP is inactive.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.core.PlaceHolderService;
import com.valtavo.master.iranvpn.ui.ExitActivity;
import com.valtavo.master.iranvpn.ui.RateUsActivity;
import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.location.LocationActivity;
import com.valtavo.master.iranvpn.ui.proxyapps.AppsManagerActivity;
import com.valtavo.master.iranvpn.ui.questions.FAQActivity;
import com.valtavo.master.iranvpn.ui.servers.ServerListTabActivity;
import com.valtavo.master.iranvpn.ui.settings.SettingsActivity;

import app.vpn.config.AppPrefs;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import e.k.a.ui.common.BaseActivity;
import app.ui.dialog.ActivityDialog;
import app.ui.home.ConnectPresenter;
import app.ui.home.ConnectPresenterBase;
import app.ui.home.ConnectView;
import app.ui.home.MainActivityLoginConsumer;
import app.ui.home.MainActivityLogoutConsumer;
import app.ui.home.MainActivitySignUpConsumer;
import e.k.a.a.j.v.dialogs.RewardedVipAdController;
import app.vpn.client.core.user.UserManager;
import app.vpn.network.AppHelper;
import app.vpn.core.common.network.event.EventBus;

import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity<ConnectView, ConnectPresenterBase<ConnectView>>
        implements ConnectView, NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.rate_layout)
    public FrameLayout rateLayout;

    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;
    @BindView(R.id.nav_view)
    public NavigationView navView;
    @BindView(R.id.iv_country_select)
    public ImageView countryButton;

    /**
     * Found by id in initViews and null if the layout lacks it. Each use is guarded.
     */
    public ConnectFragment connectFragment;
    public NetworkSpeedFragment networkSpeedFragment;

    public ActionBarDrawerToggle drawerToggle;

    public VpnManager vpnController;

    /**
     * Null until buildVipAdCard runs. It is reset to null on a resume while VIP is inactive.
     */
    public RewardedVipAdController vipAdCard;
    /**
     * Created in initViews and used for the state-20 timeout. onDestroy uses it unchecked, so
     * initViews must have run first.
     */
    public Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void beforeSetContent() {
    }

    @Override
    public void initViews() {

        handler = new Handler();
        toolbar.setNavigationOnClickListener(view -> drawer.openDrawer(GravityCompat.START));
        this.drawerToggle=new ActionBarDrawerToggle(this,drawer,R.string.open_draw,R.string.close_draw);
        drawer.addDrawerListener(this.drawerToggle);

        vpnController = VpnManager.instance;
        this.navView.setNavigationItemSelectedListener(this);
        this.connectFragment = (ConnectFragment) this.getSupportFragmentManager().findFragmentById(R.id.connect_fragment);
        networkSpeedFragment = (NetworkSpeedFragment) this.getSupportFragmentManager().findFragmentById(R.id.home_network_speed);

        EventBus.instance.subscribe("login",
                new MainActivityLoginConsumer(this));
        EventBus.instance.subscribe("logout",
                new MainActivityLogoutConsumer(this));
        EventBus.instance.subscribe("signup",
                new MainActivitySignUpConsumer(this));

        UserManager.instance.refresh();



        this.refreshUserState();
        int state;
        // Example: with no connection and auto-start enabled, connectFragment.onClick(null) either
        // toggles through the presenter or shows the leave-app dialog, and then state 0 is shown.
        if (getPresenter().isConnected()) {
            state = 1;

        } else {
            if (AppPrefs.isStartConnectVpn()) {
                connectFragment.onClick(null);
            }
            state = 0;
        }
        this.showConnectionState(state);
        // The same call runs in onStop.
        PlaceHolderService.restartIfNotConnected(getApplicationContext());
    }


    public void onSignUp(Object status) {
        this.refreshUserState();
    }

    public void onLogout(Object status) {
        this.refreshUserState();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment sees every result first but acts only on 257 with RESULT_OK.
        if (this.connectFragment != null) {
            this.connectFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 256
                && resultCode == RESULT_OK && data != null) {
            // A missing extra gives id 0, and an id with no matching server leaves serverInfo
            // null, so nothing is switched.
            int serverId = data.getIntExtra("COUNTRY_FLAG_EXTRA", 0);
            ServerInfo serverInfo = ServerManager.instance.findServerById(serverId);
            // A VIP server, a user with no VIP time left (zero or less) and an active VIP feature
            // together build the card and show the ad dialog. The return then skips the switch and
            // VpnManager's handling. With the feature inactive, the switch goes ahead.
            if (serverInfo != null && serverInfo.bVip) {
                //如果设置了服务器VIP权限,则判断用户账号的VIP权限
                if (AppPrefs.getVipTime() <= 0) {//非VIP用户
                    if (AppPrefs.isVipActive()) {
                        buildVipAdCard();
                        vipAdCard.showBeforeAdDialog();
                        return;
                    }
                }
            }

            ServerInfo old = ServerManager.instance.getSelectedServer();
            // Re-picking the selected server while connected returns early, which also skips the
            // result handling below.
            if (old != null && serverInfo != null
                    && old.id == serverInfo.id
                    && VpnManager.instance.isConnected()) {
                return;
            }

            if (serverInfo != null) {
                // The server is marked as user-chosen and the flag is updated before the presenter
                // switches to it.
                serverInfo.isUserSelect = true;
                this.updateCountryFlag(serverInfo);

                getPresenter().switchServer(serverInfo);
            }
        }

        // A 272 result finishes the activity whatever its result code. Every other code, including
        // 256 and 257 after the handling above, goes to VpnManager.
        if (requestCode == 272) {
            this.finish();
        } else {
            vpnController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_tool_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Runs only if initViews set the controller.
        if (this.vpnController != null) {
            this.vpnController.initialize();
        }

        RewardedVipAdController vipAdCard = this.vipAdCard;
        if (vipAdCard != null) {
            vipAdCard.reset();
        }
        // Drops any pending state-20 timeout so it cannot fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always consumes the key. When the rate prompt is due, it launches with 1 and the
        // activity stays open; otherwise ExitActivity opens and this activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (RateUsActivity.shouldPromptRate()) {
                RateUsActivity.launch(this, 1);
            } else {
                AppHelper.openActivity(this, ExitActivity.class);
                this.finish();
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so unlisted items are consumed too. A 256 server pick comes
        // back through onActivityResult.
        switch (item.getItemId()) {

            case R.id.country_flag_item:
                AppHelper.openActivityForResult(this, ServerListTabActivity.class,
                        256);
                break;
            case R.id.location_item:
                this.drawer.closeDrawer(GravityCompat.START);
                AppHelper.openActivity(this.getContext(), LocationActivity.class);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The card exists only after buildVipAdCard, hence the check.
        if (this.vipAdCard != null) {
            this.vipAdCard.onStop();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored open or closed state.
        if (this.drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.vpnController != null) {
            this.vpnController.isBlocked();
            // The rate prompt is checked only when the controller exists, and it launches with 0
            // here.
            if (RateUsActivity.shouldPromptRate()) {
                RateUsActivity.launch(this, 0);
            }
        }

        ServerInfo serverInfo = ServerManager.instance.getSelectedServer();
        // The flag is refreshed on every resume, so a server selected elsewhere is shown.
        this.updateCountryFlag(serverInfo);

        if (AppPrefs.isVipActive()) {
            buildVipAdCard();
            // A new day resets the stored count and VIP time before the texts below show them.
            this.vipAdCard.refreshDailyState();

            RewardedVipAdController card = this.vipAdCard;
            TextView limitCountText = card.chancesText;
            if (limitCountText != null) {
                // Example: a config of 5 times with a reward count of 2 shows 3 chances.
                limitCountText.setText(AppHelper.appContext.getString(R.string.today_video_chances_d,
                        Integer.valueOf(AppPrefs.getVipConfig().times - AppPrefs.getRewardAdCount())));
            }
            int vipSeconds = AppPrefs.getVipTime();
            // The stored VIP time is in seconds; for example 90 becomes 90000 ms for the countdown
            // text.
            card.updateTimeText((long) (vipSeconds * 1000));
            this.vipAdCard.loadRewardedAd(true);
        } else {
            // With VIP off, the card is reset and dropped, so the next resume with VIP active
            // builds a fresh one.
            if (this.vipAdCard != null) {
                this.vipAdCard.reset();
                this.vipAdCard = null;
            }
        }
    }

    /**
     * The card is built once, on the first resume while VIP is active, or on a VIP server pick
     * that comes before that resume. If the header view is missing, its views stay unset.
     */
    public void buildVipAdCard() {
        if (this.vipAdCard == null) {
            this.vipAdCard  = new RewardedVipAdController(this, this.navView);
            RewardedVipAdController newCard = this.vipAdCard;
            // Bind the VIP views of the navigation header.
            View header = newCard.navigationView.getHeaderView(0);
            // The header, the content layout and the chances text are needed by the lines below.
            // The two images come from the activity layout through activity.findViewById.
            if (header != null) {
                newCard.contentLayout = (RelativeLayout) header.findViewById(R.id.rl_vip_ad);
                newCard.countdownText = (TextView) header.findViewById(R.id.tv_vip_time);
                newCard.chancesText = (TextView) header.findViewById(R.id.tv_limitCount);
                newCard.hintImage = (ImageView) newCard.activity.findViewById(R.id.iv_win_vip);
                newCard.giftImage = (ImageView) newCard.activity.findViewById(R.id.iv_vip_Identification);
                // Tapping the hint image closes the hint, and tapping the content layout starts
                // the rewarded-video flow.
                newCard.hintImage.setOnClickListener(view -> newCard.onHintClose(view));
                newCard.setViewsVisible(true);
                newCard.contentLayout.setOnClickListener(view -> newCard.onWatchClick(view));
                int vipSeconds = AppPrefs.getVipTime();
                newCard.updateTimeText((long) (vipSeconds * 1000));
                // Example: a config of 3 times with 3 ads already watched shows 0 chances.
                newCard.adCount = AppPrefs.getRewardAdCount();
                newCard.chancesText.setText(newCard.activity.getString(R.string.today_video_chances_d,
                        Integer.valueOf(AppPrefs.getVipConfig().times - newCard.adCount)));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();


        // Same call as at the end of initViews, repeated each time the activity stops.
        PlaceHolderService.restartIfNotConnected(this);
    }

    public void onLogin(Object status) {
        this.refreshUserState();
    }

    /**
     * Called by the login, logout and signup handlers and by initViews; its body is empty.
     */
    public final void refreshUserState() {
    }

    @Override
    public ConnectPresenterBase createPresenter() {
        // The presenter takes this activity as its view, and the fragments reach it through
        // getActivityPresenter.
        return new ConnectPresenter(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The proxy-app item uses request 257, which ConnectFragment handles. The drawer closes
        // after every item, including unlisted ones.
        switch (item.getItemId()){
            case R.id.nav_proxy_app:
                AppHelper.openActivityForResult(this, AppsManagerActivity.class,
                        257);
                break;
            case R.id.nav_faq:
                AppHelper.openActivityNewTask(this, FAQActivity.class);
                break;

            case R.id.nav_feedback:
                // The mail body begins with blank lines and a prompt, followed by the device info.
                StringBuffer contentBuffer =
                        new StringBuffer("\n\n\nYou can send the problems or suggestions to us.\n");
                contentBuffer.append(AppHelper.getDeviceInfo());


                AppHelper.sendEmail("feedback@mail.example", "Feedback",
                       contentBuffer.toString());
                break;
            case R.id.nav_setting:
                AppHelper.openActivityNewTask(this, SettingsActivity.class);
                break;
            case R.id.nav_share:
                String title = getString(R.string.share_app);
                // Shares the store link as plain text through a chooser titled with the share
                // string.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String link ="https://play.google.com/store/apps/details?id=com.valtavo.master.iranvpn";
                intent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(intent, title));

                break;

        }
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    @Override
    public void showConnectionState(int state) {
        // State 20 is not passed on to the fragment or the bus. It only schedules a switch to 0
        // with an error toast 20 s later, which a connection (state 1) or destroy cancels.
        if (state == 20) {
            // Falls back to the disconnected state with a network error after 20 seconds.
            handler.postDelayed(() -> {
                showConnectionState(0);
                Toast.makeText(this,R.string.app_vpn_netowrk_error,Toast.LENGTH_LONG).show();
            }, TimeUnit.SECONDS.toMillis(20L));
            return;
        }
        // A state 1 removes every callback on the handler, cancelling all pending timeouts.
        // Example: 20 then 1 within 20 s shows no error; 20 with nothing after it calls
        // showConnectionState(0) at 20 s and then shows the toast. State 0 does not cancel a
        // pending timeout.
        if (state == 1) {
            handler.removeCallbacksAndMessages(null);
        }
        // The fragment gets the state before it is posted to bus subscribers.
        if (this.connectFragment != null) {
            this.connectFragment.handleVpnState(state);
        }

        EventBus.instance.post("vpn_state", state);
    }

    @Override
    public void showConnectionResult(boolean show) {
        // True shows the ad dialog only if the card already exists; false shows the
        // waiting-for-refresh toast.
        if (show) {
            if (this.vipAdCard != null) {
                this.vipAdCard.showBeforeAdDialog();
            }
        } else {
            Toast.makeText(this.getContext(), R.string.server_waiting_for_refreshing, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void showSpeed(String download, String upload) {
        // Speeds go only to the speed fragment and are dropped if that fragment is absent.
        if (this.networkSpeedFragment != null) {
            this.networkSpeedFragment.showSpeed(download, upload);
        }


    }

    @Override
    public void showConnecting() {
        // Confirm dismisses the dialog and finishes this activity; cancel only dismisses it.
        final SingleRoundDialog dialog = SingleRoundDialog.create
                (this,R.string.dialog_avoid_msg);

        dialog.callback = new ActivityDialog.DialogCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };

        dialog.show();
    }

    public void updateCountryFlag(ServerInfo server) {
        // Update country flag.
        if (server != null && this.countryButton != null) {
            String icon = server.getIcon();
            RequestCreator request = Picasso.get().load(icon);
            request.placeholder(R.drawable.ic_default_server);
            request.into(this.countryButton,null);

        }

    }
}
