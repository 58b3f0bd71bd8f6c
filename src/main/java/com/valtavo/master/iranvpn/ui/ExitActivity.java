/*
 * Exit screen that shows a native ad, with a shimmering placeholder standing in for the ad area
 * while it loads. onCreate builds the placeholder from a LoadingSkeleton and swaps it into the
 * source view's slot in its parent, using the ViewSwapper state. It then tries a cached ad for the
 * AD_CLOSE placement and, if none is ready, starts an AdSourceManager whose callback delivers a
 * loaded ad. showAd swaps the source view back, fills the ad layout for admob ads and adds it to
 * the container. The back-home button finishes the screen, and onDestroy releases the loader and
 * logs the screen.
 */
package com.valtavo.master.iranvpn.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.valtavo.master.iranvpn.R;

import ads.view.AdmobNativeViews;

import app.ads.loader.AdSourceManager;
import app.ads.loader.BaseAd;
import app.ads.config.AdConfigStore;
import app.ads.listener.AdEventListener;
import app.ads.mediation.sdk.core.cache.PendingAdRegistry;
import app.skeleton.view.LoadingSkeleton;
import app.skeleton.view.ShimmerAttachListener;
import app.skeleton.view.ViewSwapper;
import app.vpn.analytics.AnalyticsTracker;
import app.vpn.connect.TrafficMonitor;
import app.vpn.model.AdConfig;
import e.k.a.ui.common.BaseActivity;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ExitActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.icon)
    public ImageView mIcon;

    /**
     * Created only when no cached ad is ready, and released in onDestroy.
     */
    public AdSourceManager adLoader;
    public FrameLayout adContainer;
    /**
     * Ad layout inflated without a parent; showAd fills it and adds it to adContainer.
     */
    public View adView;
    /**
     * Placeholder state kept so that showAd can put the source view back.
     */
    public LoadingSkeleton adHolder;
    @Override
    public int getLayoutId() {
        return R.layout.exit_activity_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.about;
    }

    @Override
    public void beforeSetContent() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        View srcView = findViewById(R.id.ad_native_container_show);//显示loading 和原始的view
        // Placeholder settings: the exit_activity_loding layout, shimmering for 1000 ms at a 30
        // degree angle in shimmer_color.
        LoadingSkeleton.Builder lBuilder = new LoadingSkeleton.Builder(srcView);
        lBuilder.layoutRes = R.layout.exit_activity_loding;
        lBuilder.duration = 1000;
        lBuilder.shimmer = true;
        lBuilder.color = ContextCompat.getColor(lBuilder.sourceView.getContext(), R.color.shimmer_color);
        lBuilder.angle = 30;
        LoadingSkeleton skeleton = new LoadingSkeleton(lBuilder, null);

        // build the loading view, wrapped in a shimmer when enabled
        ViewParent parent = skeleton.sourceView.getParent();
        View loadingView;
        if (parent == null) {
            Log.e("LoadingSkeleton", "the source view have not attach to any view");
            loadingView = null;
        } else {
            ViewGroup group = (ViewGroup) parent;
            if (skeleton.shimmer) {
                ShimmerLayout shimmerLayout = (ShimmerLayout) LayoutInflater.from(skeleton.sourceView.getContext())
                        .inflate(app.skeleton.view.R.layout.layout_shimmer, group, false);
                loadingView = shimmerLayout;
                shimmerLayout.setShimmerColor(skeleton.color);
                shimmerLayout.setShimmerAngle(skeleton.angle);
                shimmerLayout.setShimmerAnimationDuration(skeleton.duration);
                // The placeholder is inflated against the shimmer so that its layout params can be
                // copied onto the shimmer. The shimmer then takes the placeholder's size in the
                // parent.
                View contentView = LayoutInflater.from(skeleton.sourceView.getContext()).inflate(skeleton.layoutRes, shimmerLayout, false);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                if (layoutParams != null) {
                    shimmerLayout.setLayoutParams(layoutParams);
                }
                shimmerLayout.addView(contentView);
                shimmerLayout.addOnAttachStateChangeListener(new ShimmerAttachListener(skeleton, shimmerLayout));
                shimmerLayout.startShimmerAnimation();
            } else {
                loadingView = LayoutInflater.from(skeleton.sourceView.getContext()).inflate(skeleton.layoutRes, group, false);
            }
        }
        // put the loading view in place of the source view
        if (loadingView != null) {
            ViewSwapper swapper = skeleton.replacer;
            // Skipped when the placeholder is already the current view.
            if (swapper.currentView != loadingView) {
                // A view can have only one parent, so the placeholder is detached before it is
                // added below.
                if (loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
                boolean attached = true;
                // The parent and the source view's child index are looked up once and cached in
                // the swapper, so the placeholder lands in the same slot. If the source is not
                // found among the children, swapper.index keeps whatever it held.
                if (swapper.parent == null) {
                    swapper.parent = (ViewGroup) swapper.sourceView.getParent();
                    ViewGroup parentGroup = swapper.parent;
                    if (parentGroup != null) {
                        int childCount = parentGroup.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            if (swapper.sourceView == swapper.parent.getChildAt(index)) {
                                swapper.index = index;
                                break;
                            }
                        }
                    } else {
                        Log.e("ViewSwapper", "the source view have not attach to any view");
                        attached = false;
                    }
                }
                if (attached) {
                    swapper.targetView = loadingView;
                    // currentView is removed, and the placeholder is added at the cached index
                    // with the cached layout params. It takes swapper.sourceId, so lookups by that
                    // id now find the placeholder.
                    swapper.parent.removeView(swapper.currentView);
                    swapper.targetView.setId(swapper.sourceId);
                    swapper.parent.addView(swapper.targetView, swapper.index, swapper.layoutParams);
                    swapper.currentView = swapper.targetView;
                }
            }
        }
        adHolder = skeleton;

        findViewById(R.id.exit_backhome).setOnClickListener(view -> finish());

        TrafficMonitor.instance.restartTicker();

        adContainer = findViewById(R.id.ad_native_container);
        // Inflated with a null root, so the XML root's layout params are not applied until the
        // view is added.
        adView = getLayoutInflater().inflate(R.layout.admob_ad_layout, null);
        AdConfig config = AdConfigStore.Holder.INSTANCE.getConfig("AD_CLOSE");
        // Without an AD_CLOSE config, nothing loads and the placeholder keeps shimmering.
        if (config == null) return;
        BaseAd ad = PendingAdRegistry.Holder.INSTANCE.getAd("AD_CLOSE");
        // A registry ad is shown only if the placement is enabled and the ad is loaded, ready and
        // carries a config. Otherwise a fresh load starts.
        if (ad != null && config.adStatus && ad.loaded && ad.isReady() && ad.config != null) {
            showAd(ad);
        } else {
            adLoader = new AdSourceManager(this, config);
            adLoader.callback = new AdEventListener() {
                @Override
                public void onStart() {

                }
                @Override
                public void onAdLoaded(BaseAd ad) {
                    // Null results and failures leave the placeholder in place.
                    if (ad != null) {
                        showAd(ad);
                    }
                }
                @Override
                public void onAdFailed(int errorCode) {

                }
            };
            adLoader.startLoading();
        }
    }
    public final void showAd(BaseAd ad) {
        // Returns early if the activity is finishing, so a late load callback does not touch a
        // closing screen.
        if (ad == null || isFinishing() || ad.config == null) return;

        //loading处理隐藏
        LoadingSkeleton skeleton = adHolder;
        // The shimmer animation is stopped before the placeholder is detached.
        if (skeleton.replacer.getCurrentView() instanceof ShimmerLayout) {
            ((ShimmerLayout) skeleton.replacer.getCurrentView()).stopShimmerAnimation();
        }
        ViewSwapper swapper = skeleton.replacer;
        // The source view goes back into its cached slot only if the earlier swap found a parent.
        // targetView is cleared so the placeholder is no longer referenced.
        if (swapper.parent != null) {
            swapper.parent.removeView(swapper.currentView);
            swapper.parent.addView(swapper.sourceView, swapper.index, swapper.layoutParams);
            swapper.currentView = swapper.sourceView;
            swapper.targetView = null;
        }

        // Only admob ads are populated, then removed from the registry so they are not reused. For
        // fb or any other source name, adView is added unpopulated.
        switch (ad.config.adSourceName) {
            case "fb":
                break;
            case "admob":
                AdmobNativeViews.populate(ad, adView);
                PendingAdRegistry.Holder.INSTANCE.remove(ad);
                break;
        }
        adContainer.addView(adView);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader exists only on the fresh-load path.
        if (adLoader != null) {
            adLoader.release();
        }
        AnalyticsTracker.getInstance().logScreen(this, "exit");
    }

    @Override
    public void onClick(View view) {

    }
}
