/*
 * Shows a native ad card for one placement by loading ads through an AdSourceManager and rendering
 * them into a CardView. initViews resolves the placement id from the fragment tag or its
 * arguments, then looks up that placement's AdConfig. If ads are enabled, it creates the loader
 * with a SmallNativeAdListener and schedules a repeating refresh. refreshAd renders any ready ad
 * cached in PendingAdRegistry and then may start a new load; onResume calls it, and onAdLoaded
 * also leads to renderAd. A rendered ad is removed from the registry. The loader is released in
 * onDestroy, and the refresh executor is shut down in onDetach.
 */
package com.valtavo.master.iranvpn.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import ads.view.AdmobNativeViews;

import butterknife.BindView;

import com.valtavo.master.iranvpn.R;

import app.mvp.base.BaseFragment;
import app.mvp.base.BasePresenter;
import app.ui.home.ConnectStateView;
import app.ui.home.ConnectViewActions;
import app.ui.home.SmallNativeAdListener;
import app.vpn.model.AdConfig;
import app.ads.loader.AdSourceManager;
import app.ads.loader.BaseAd;
import app.ads.config.AdConfigStore;
import app.ads.mediation.sdk.core.cache.PendingAdRegistry;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SmallNativeAdFragment extends BaseFragment implements ConnectStateView {

    @BindView(R.id.ad_native_container)
    public CardView mAdNativeContainer;
    /**
     * Set whenever a placement id is found, even when adStatus is false. In that case mLoader
     * stays null, so refreshAd can render cached ads but never starts a load.
     */
    public AdConfig mConfig;
    public AdSourceManager mLoader;
    public String mPlaceId;
    public View nativeAd;
    /**
     * A single thread. onDetach shuts it down and sets the field to null.
     */
    public ScheduledExecutorService refreshExecutor = new ScheduledThreadPoolExecutor(1);

    public static SmallNativeAdFragment newInstance(Bundle bundle) {
        SmallNativeAdFragment smallNativeAdFragment = new SmallNativeAdFragment();
        smallNativeAdFragment.setArguments(bundle);
        return smallNativeAdFragment;
    }

    @Override
    public void initViews() {
        Bundle arguments = getArguments();
        String tag = getTag();
        // The tag "AD_HOME" itself becomes the placement id and takes precedence over any
        // AD_PLACE_ID argument.
        if (TextUtils.equals(tag, "AD_HOME")) {
            this.mPlaceId = tag;
        } else if (arguments != null) {
            this.mPlaceId = arguments.getString("AD_PLACE_ID");
        }
        // Without a placement id, nothing is configured, loaded or scheduled.
        if (TextUtils.isEmpty(this.mPlaceId)) {
            return;
        }
        this.mConfig = AdConfigStore.Holder.INSTANCE.getConfig(this.mPlaceId);
        if (this.mConfig == null || !this.mConfig.adStatus) {
            return;
        }
        AdSourceManager adSourceManager = new AdSourceManager(getAttachedContext(), this.mConfig);
        adSourceManager.callback = new SmallNativeAdListener(this);
        this.mLoader = adSourceManager;
        // Refresh the ad every three minutes while the fragment still has a context.
        this.refreshExecutor.scheduleAtFixedRate(() -> {
            // The task runs on the executor thread, so posting to the container moves refreshAd
            // onto the UI thread. The first run also waits three minutes; until then, only
            // onResume's refreshAd can show an ad.
            if (getAttachedContext() != null) {
                this.mAdNativeContainer.post(this::refreshAd);
            }
        }, 3L, 3L, TimeUnit.MINUTES);
    }

    /**
     * Renders a ready ad cached for this placement, then starts the loader when isAdLoading
     * reports false for it.
     */
    public final void refreshAd() {
        if (this.mConfig != null) {
            BaseAd baseAd = PendingAdRegistry.Holder.INSTANCE.getAd(this.mConfig.adPlaceID);
            if (baseAd != null && baseAd.isReady()) {
                renderAd(baseAd);
            }
            // A load is attempted whether or not a cached ad was just rendered. It is skipped
            // while a load for this placement is running, or when no loader exists.
            if (!AdSourceManager.isAdLoading(this.mConfig.adPlaceID) && this.mLoader != null) {
                this.mLoader.startLoading();
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return (BasePresenter) this.presenter;
    }

    @Override
    public BasePresenter createPresenter() {
        this.presenter = new BasePresenter<>();
        return (BasePresenter) this.presenter;
    }

    @Override
    public void showConnecting() {
        ConnectViewActions.showProgress(this);
    }

    @Override
    public void showConnectionState(int state) {
        ConnectViewActions.showStatus(this, state);
    }

    @Override
    public void showSpeed(String download, String upload) {
        ConnectViewActions.showSpeed(this, download, upload);
    }

    @Override
    public void showConnectionResult(boolean enabled) {
        ConnectViewActions.showToggle(this, enabled);
    }

    /**
     * The ad's media view stays shown unless a subclass overrides this.
     */
    public int getMediaVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_fragment_home_native_card;
    }

    @Override
    public void onDestroy() {
        AdSourceManager adSourceManager = this.mLoader;
        if (adSourceManager != null) {
            // The loader is released before super.onDestroy, and only when initViews created one.
            adSourceManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        ScheduledExecutorService scheduledExecutorService = this.refreshExecutor;
        if (scheduledExecutorService != null) {
            // shutdownNow cancels the pending refresh task.
            scheduledExecutorService.shutdownNow();
        }
        this.refreshExecutor = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows any ready cached ad and may start a new load.
        refreshAd();
    }

    /**
     * Null results are ignored.
     */
    public void onAdLoaded(BaseAd baseAd) {
        if (baseAd != null) {
            renderAd(baseAd);
        }
    }

    // Only AdMob ads are shown, and only while the fragment is visible.
    public final void renderAd(BaseAd baseAd) {
        String sourceName = baseAd.config.adSourceName;
        // Any other source name gives -1.
        int source;
        // A String switch throws NullPointerException when adSourceName is null. "fb" maps to 0,
        // which, like -1, is never rendered.
        switch (sourceName) {
            case "fb":
                source = 0;
                break;
            case "admob":
                source = 1;
                break;
            default:
                source = -1;
                break;
        }
        // If any check fails, nothing is rendered and the ad stays in PendingAdRegistry, so a
        // later refreshAd can still show it.
        if (source == 1 && isVisible() && isAdded() && isResumed() && !isDetached()) {
            if (this.nativeAd == null) {
                // Inflated once; later renders repopulate and re-add the same view.
                this.nativeAd = AdmobNativeViews.inflate(getLayoutInflater());
            }
            View adView = this.nativeAd;
            if (adView != null) {
                AdmobNativeViews.populate(baseAd, adView);
                // Full width and natural height.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The reused ad view is still a child of the card from the last render. Removing
                // it first avoids the exception addView throws for a view that already has a
                // parent.
                this.mAdNativeContainer.removeAllViews();
                this.mAdNativeContainer.addView(this.nativeAd, layoutParams);
                // The inflated ad view must contain R.id.ad_media, or findViewById returns null
                // and this line throws.
                this.mAdNativeContainer.findViewById(R.id.ad_media).setVisibility(getMediaVisibility());
                ((FrameLayout.LayoutParams) this.mAdNativeContainer.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.dp8);
                // The shown ad leaves the registry, so refreshAd will not render it again.
                PendingAdRegistry.Holder.INSTANCE.remove(baseAd);
            }
        }
    }
}
