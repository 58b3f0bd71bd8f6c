/*
 * Shows a full-screen native ad that was loaded elsewhere and parked in PendingAdRegistry. The
 * static starters put a placement and an ad id into the intent. onCreate picks a random window
 * animation, looks up the matching registered ad, and falls back to MainActivity when none is
 * ready. For an admob ad it inflates a custom layout with a random gradient background, binds the
 * UnifiedNativeAd assets into a UnifiedNativeAdView, removes the ad from the registry, sets the
 * content and starts a CountDownSkipTimer. The close text, gated by closeEnabled, then routes the
 * user on by placement, and onDestroy releases the ad.
 */
package com.valtavo.master.iranvpn.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.home.MainActivity;

import app.ads.VideoEndListenerB;
import app.ads.config.AdConfigStore;
import app.ads.mediation.sdk.core.cache.PendingAdRegistry;
import app.ads.loader.BaseAd;
import app.util.StringHelper;
import app.vpn.connect.TrafficMonitor;
import app.vpn.model.AdConfig;
import e.k.a.ui.common.CountDownSkipTimer;
import app.vpn.network.AppHelper;

import java.util.List;

public class AdvancedNativeAdActivity extends Activity {

    /**
     * Launches the ad screen for one registered ad; the "ad_place_id" and "ad_id" extras are the
     * keys onCreate matches against the registry. Any Throwable while starting is swallowed, so a
     * failed launch is silent to the caller.
     */
    public static void startAd(Context context, String placeId, String adId) {
        try {
            Intent intent = new Intent(context, AdvancedNativeAdActivity.class);
            if (!(context instanceof Activity)) {
                // A context that is not an Activity has no task to start into, so Android requires
                // FLAG_ACTIVITY_NEW_TASK here or startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("ad_place_id", placeId);
            intent.putExtra("ad_id", adId);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Works like startAd but also copies the given extras into the intent. They are added after
     * the two ids, so a bundle carrying "ad_place_id" or "ad_id" overrides them. The extras travel
     * on to ConnectReportActivity when an AD_CONNECT ad is closed, because that path reuses this
     * intent.
     */
    public static void startAdWithExtras(Context context, String placeId, String adId,
                                  Bundle extras) {
        try {
            Intent intent = new Intent(context, AdvancedNativeAdActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("ad_place_id", placeId);
            intent.putExtra("ad_id", adId);
            intent.putExtras(extras);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * The registry entry being shown. It is null when the intent had no match, which makes
     * onCreate bail out.
     */
    public BaseAd currentAd;
    /**
     * Per-placement settings from AdConfigStore. They are loaded only in the admob branch, so this
     * stays null for other sources.
     */
    public AdConfig adConfig;
    /**
     * The ad marker drawn after the headline text; it is sized once in onCreate before it is
     * attached.
     */
    public Drawable adFlagDrawable;

    @Override
    public void onBackPressed() {
        // Back is ignored unless the placement's config sets isBack, so with no config the user
        // can leave only through the close text.
        if (adConfig != null && adConfig.isBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ///自定义动画效果
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Math.random() lies in [0,1), so this yields 0 through 9; e.g. 0.37 becomes 3 and selects
        // the slide-in-from-right style.
        int animIndex = (int) (10 * Math.random());
        switch (animIndex) {
            case 0:
                wl.windowAnimations = R.style.AdUpToDownAnim;
                break;
            case 1:
                wl.windowAnimations = R.style.AdFadeAnim;
                break;
            case 2:
                wl.windowAnimations = R.style.AdDownToUpAnim;
                break;
            case 3:
                wl.windowAnimations = R.style.AdSlideInFromRightAnim;
                break;
            case 4:
                wl.windowAnimations = R.style.AdSlideInFromLeftAnim;
                break;
            case 5:
                wl.windowAnimations = R.style.AdSlideInFromLeftAnim;
                break;
            case 6:
                wl.windowAnimations = R.style.AdSlideInFromRightAnim;
                break;
            case 7:
                wl.windowAnimations = R.style.AdDownToUpAnim;
                break;
            case 8:
                wl.windowAnimations = R.style.AdFadeAnim;
                break;
            case 9:
                wl.windowAnimations = R.style.AdUpToDownAnim;
                break;
            case 10:
                wl.windowAnimations = R.style.AdUpToDownAnim;
                break;
        }
        // The current attributes object is edited and then written back, so the window applies the
        // chosen animation.
        getWindow().setAttributes(wl);
        TrafficMonitor.instance.restartTicker();
        Intent intent = getIntent();
        if (intent != null) {
            String placeId;
            String adId;
            placeId = intent.getStringExtra("ad_place_id");
            adId = intent.getStringExtra("ad_id");
            // The "ad_place_id" extra is compared with ad.placement, and "ad_id" with ad.placeId.
            // The first entry matching both is used, and a null registry gives no match.
            List<BaseAd> regAds = PendingAdRegistry.Holder.INSTANCE.ads;
            BaseAd tAd;
            if (regAds != null) {
                tAd = null;
                for (BaseAd ad : regAds) {
                    if (TextUtils.equals(placeId, ad.placement)
                            && TextUtils.equals(adId, ad.placeId)) {
                        tAd = ad;
                        break;
                    }
                }
            } else {
                tAd = null;
            }
            currentAd = tAd;
        }

        // Any missing piece (no match, ad not ready, no ad object, no config) sends the user to
        // MainActivity in a new task and returns, so the code below can dereference currentAd and
        // its config.
        if (currentAd == null || !currentAd.isReady()
                || currentAd.adObject == null || currentAd.config == null) {
            AppHelper.openActivityNewTask(this, MainActivity.class);
            finish();
            return;
        }

        // Only the "admob" branch builds a screen.
        switch (currentAd.config.adSourceName
        ) {
            case "fb": {

            }
            break;
            case "admob":
                adConfig = AdConfigStore.Holder.INSTANCE.getConfig(currentAd.placement);
                // Display time in seconds: 5 when no config exists, otherwise the config's
                // showTime.
                int closeTime = 5;
                if (adConfig != null) {
                    closeTime = adConfig.showTime;
                }
                View rootView = View.inflate(this, R.layout.activity_native_custom, null);
                View backgroundView = rootView.findViewById(R.id.native_ad_custom_background);
                adFlagDrawable = getResources().getDrawable(
                        R.drawable.ad_flag);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set here or
                // the flag is not drawn. These bounds give a box 64 pixels wide and 30 high,
                // shifted 2 pixels down.
                adFlagDrawable.setBounds(0, 2, 64, 32);
                // The same 0 to 9 random pick as the animation; each case pairs a gradient
                // drawable with a colour string, and both are passed to
                // StringHelper.applyBackground.
                int bgImgIndex = (int) (10 * Math.random());
                switch (bgImgIndex) {
                    case 0:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_green_yellow, "#ffffb61b", this);
                        break;
                    case 1:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_green, "#ff239d48", this);
                        break;
                    case 2:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_yellow, "#ffffb61b", this);
                        break;
                    case 3:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_blue, "#ff0f2846", this);
                        break;
                    case 4:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_red, "#fff86161", this);
                        break;
                    case 5:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_green_red, "#fff86161", this);
                        break;
                    case 6:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_purple, "#ffe0559a", this);
                        break;
                    case 7:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_green_blue, "#ff60b79e", this);
                        break;
                    case 8:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_green_purple, "#ffe0559a", this);
                        break;
                    case 9:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_light_green, "#ff5cbb7e", this);
                        break;
                    case 10:
                        StringHelper.applyBackground(backgroundView, R.drawable.ad_bg_gradient_blue, "#ff0f2846", this);
                        break;
                }

                closeText = rootView.findViewById(R.id.native_text_close);
                // Kept hidden while the config colour is applied and the listener is set, then
                // made visible again before the assets are bound.
                closeText.setVisibility(View.INVISIBLE);
                if (adConfig != null) {
                    String color = adConfig.backGroundColor;
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            // parseColor throws IllegalArgumentException on a malformed string,
                            // and the cast fails if the background is not a GradientDrawable. Both
                            // are caught, leaving the layout's default colour.
                            int colorVal = Color.parseColor(color);
                            GradientDrawable drawable = (GradientDrawable) closeText.getBackground();
                            drawable.setColor(colorVal);
                            closeText.setBackground(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Taps do nothing until closeEnabled is true, and it starts false. AD_START
                // returns to MainActivity; AD_CONNECT retargets this activity's own intent, extras
                // included, at ConnectReportActivity; any other placement just closes.
                closeText.setOnClickListener(v -> {
                    if (closeEnabled) {
                        switch (currentAd.placement) {
                            case "AD_START":
                                AppHelper.openActivityNewTask(this, MainActivity.class);
                                finish();
                                break;
                            case "AD_CONNECT":
                                Intent intent1 = getIntent();
                                intent1.setComponent(new ComponentName(this, ConnectReportActivity.class));
                                startActivity(intent1);
                                finish();
                                break;
                        }
                        finish();
                    }
                });
                FrameLayout adContainer = rootView.findViewById(R.id.ad_native_container);
                // Inflated without a parent, so it gets layout params only when it is added to
                // adContainer below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_admob_adv_unified_big_layout, null);
                closeText.setVisibility(View.VISIBLE);
                boolean nativeValid = false;
                switch (currentAd.config.adSourceName) {
                    case "admob": {
                        UnifiedNativeAd nativeAd = (UnifiedNativeAd) currentAd.adObject;
                        // Assets are bound only when both the inflated view and the cast ad object
                        // are non-null.
                        nativeValid = adView != null && nativeAd != null;
                        if (nativeValid) {
                            MediaView mediaView = adView.findViewById(R.id.ad_native_media_view);
                            adView.setMediaView(mediaView);
                            // FIT_XY stretches the image to fill the media view without keeping
                            // its aspect ratio.
                            mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);

                            // Each asset view is registered with the UnifiedNativeAdView so the
                            // SDK can track it. Price and store share R.id.ad_native_icon_text, so
                            // the store settings, which are applied last, decide what that view
                            // shows.
                            adView.setHeadlineView(adView.findViewById(R.id.ad_native_title));
                            adView.setBodyView(adView.findViewById(R.id.ad_native_body));
                            adView.setCallToActionView(adView.findViewById(R.id.ad_native_call_to_action));
                            adView.setIconView(adView.findViewById(R.id.ad_native_icon));
                            adView.setPriceView(adView.findViewById(R.id.ad_native_icon_text));
                            adView.setStoreView(adView.findViewById(R.id.ad_native_icon_text));

                            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline() + " ");
                            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                            // A missing text asset becomes INVISIBLE so it still holds its layout
                            // space. Only the icon uses GONE, and its backing view is hidden as
                            // well.
                            if (nativeAd.getBody() == null) {
                                adView.getBodyView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getBodyView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                            }
                            if (nativeAd.getCallToAction() == null) {
                                adView.getCallToActionView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getCallToActionView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                            }
                            if (nativeAd.getIcon() == null) {
                                adView.getIconView().setVisibility(View.GONE);
                                adView.findViewById(R.id.ad_native_icon_backguand).setVisibility(View.INVISIBLE);
                            } else {
                                ((ImageView) adView.getIconView()).setImageDrawable(
                                        nativeAd.getIcon().getDrawable());
                                adView.getIconView().setVisibility(View.VISIBLE);
                            }
                            if (nativeAd.getPrice() == null) {
                                adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                            }
                            if (nativeAd.getStore() == null) {
                                adView.getStoreView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getStoreView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                            }
                            // Called after every asset view has been filled and registered, which
                            // is the order the AdMob SDK expects for tracking clicks and
                            // impressions.
                            adView.setNativeAd(nativeAd);
                            VideoController vc = nativeAd.getVideoController();
                            // Video lifecycle callbacks are attached only when the ad carries
                            // video.
                            if (vc.hasVideoContent()) {
                                vc.setVideoLifecycleCallbacks(new VideoEndListenerB());
                            }

                        }
                    }
                    break;
                    case "fb": {

                    }
                    break;
                }
                ((TextView) (adView.getHeadlineView())).setCompoundDrawables(null, null, adFlagDrawable, null);
                // Takes the ad out of the pending registry before it is displayed, so it is shown once.
                PendingAdRegistry.Holder.INSTANCE.remove(currentAd);
                // Clears any existing children so the container holds only this ad view.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // The content is set only after the whole tree is built, so the window first
                // appears with the ad already bound.
                setContentView(rootView);
                // Built with this activity, closeTime * 1000 and a step of 1000; a showTime of 8
                // gives 8000.
                CountDownSkipTimer countDownSkipTimer = new CountDownSkipTimer(this, closeTime * 1000, 1000);
                countDownSkipTimer.start();
                break;
        }
    }

    /**
     * Gate for the close text's click handler; it is false by default, so taps before it is set
     * are ignored.
     */
    public boolean closeEnabled;
    /**
     * Looked up only in the admob branch, so it stays null for other sources.
     */
    public TextView closeText;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here covers every exit once an ad was found, including the fallback to
        // MainActivity in onCreate when that ad was not ready.
        if (currentAd != null) {
            currentAd.release();
        }
    }


    /**
     * Colours the status bar on API 21 and above. Clearing FLAG_TRANSLUCENT_STATUS and adding
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect. Older versions are
     * left unchanged, and any exception is only printed.
     */
    public final void setStatusBarColor(int statusColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                //取消状态栏透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //添加Flag把状态栏设置为可绘制模式
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(statusColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
