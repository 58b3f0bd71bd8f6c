/*
 * Loads one ad for a placement by trying the configured ad sources in list order until one loads.
 * startLoading refuses to run while a load for the same placement ID is active, using static
 * per-placement flags shared by every instance. It then arms a five-minute timeout on the handler
 * and starts loadSource at index 0. Each created holder gets a SourceListener: a failure moves on
 * to the next source, and a success cancels the timeout, registers the ad as pending, clears the
 * flag and forwards the ad to callback. If the timeout fires with nothing loaded, run clears the
 * flag, releases the holders and reports error -1.
 */
package app.ads.loader;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.mediation.sdk.core.cache.PendingAdRegistry;
import app.ads.listener.AdEventListener;
import app.vpn.model.AdConfig;
import app.vpn.model.AdSource;
import app.vpn.network.AppHelper;

import java.util.List;

public class AdSourceManager implements Runnable {

    /**
     * Static, so one flag per known placement ID is shared by all managers; it blocks a second
     * concurrent load for that placement.
     */
    public static boolean startAdLoading;
    public static boolean homeAdLoading;
    public static boolean connectAdLoading;
    public static boolean reportAdLoading;
    public static boolean closeAdLoading;
    public static boolean messageAdLoading;

    public Context context;
    public AdConfig config;
    /**
     * Optional; every notification is skipped while it is null.
     */
    public AdEventListener callback;

    public List<AdSource> sources;
    /**
     * Index of the next source to try; loadSource raises it before loading, so after loading
     * source i it holds i + 1.
     */
    public int sourceIndex;

    /**
     * Only the most recently created holder of each kind is kept; run checks interstitialAd before
     * nativeAd.
     */
    public NativeAdWrapper nativeAd;
    public InterstitialAdHolder interstitialAd;
    public Handler handler;


    public AdSourceManager(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
        sources = config.adSources;
        // The no-argument Handler binds to the current thread's Looper, so the manager must be
        // built on a thread that has one.
        handler = new Handler();
    }


    public final void addPendingAd(BaseAd baseAd) {
        PendingAdRegistry.Holder.INSTANCE.ads.add(baseAd);
    }

    public void startLoading() {
        // A second call for a placement that is already loading returns without notifying
        // callback; unknown placement IDs always read as not loading, so they are never blocked.
        if (isAdLoading(config.adPlaceID)) {
            return;
        }
        setAdLoading(config.adPlaceID, true);
        // Drops any earlier pending timeout, so at most one run is queued for this instance.
        handler.removeCallbacks(this);

        // Give up on this placement after five minutes
        long timeoutMs = 1000 * 60 * 5;
        // When this fires, run decides whether the placement timed out.
        handler.postDelayed(this, timeoutMs);

        // Reset so that loadSource(0) leaves the index at 1.
        sourceIndex = 0;
        loadSource(0);
    }


    /**
     * Timeout handler. If an interstitial holder exists, only its loaded flag counts, even when a
     * native holder also exists. A successful load cancels this callback first, so normally it
     * only runs when nothing loaded. When it finds a loaded ad it changes nothing, because
     * onAdLoaded already cleared the flag.
     */
    @Override
    public void run() {
        boolean loaded;
        if (interstitialAd != null) {
            loaded = interstitialAd.loaded;
        } else if (nativeAd != null) {
            loaded = nativeAd.loaded;
        } else {
            loaded = false;
        }
        if (!loaded) {
            setAdLoading(config.adPlaceID, false);
            release();
            if (callback != null) {
                callback.onAdFailed(-1);
            }
        }
    }

    /**
     * Each holder's release drops its SDK object, and the manager then drops the holder.
     */
    public void release() {
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
    }

    /**
     * Example: with sources [ban, int], loadSource(0) sets sourceIndex to 1 and maps "ban" to 0,
     * which falls to default and calls loadSource(1). That sets sourceIndex to 2 and requests an
     * interstitial. If that fails, onAdFailed sees 2 >= 2 and finishes.
     */
    public final void loadSource(int index) {
        if (index < sources.size()) {
            // Raised before anything can fail, so both the default branch and
            // SourceListener.onAdFailed continue with the following source.
            sourceIndex += 1;

            AdSource source = sources.get(index).parse(config);

            String adFormatType = source.adFormatType;
            int formatType;
            // A string switch throws NullPointerException when adFormatType is null.
            switch (adFormatType) {
                case "int":
                    formatType = 1;
                    break;
                case "ban":
                    formatType = 0;
                    break;
                case "nav":
                    formatType = 2;
                    break;
                default:
                    formatType = -1;
                    break;
            }
            // Type 0, type -1 or a source whose adStatus is false cannot be loaded, so the next
            // source is tried.
            if (!source.adStatus) {
                formatType = -1;
            }
            switch (formatType) {
                case 1:
                    if (source.adStatus) {
                        interstitialAd = new InterstitialAdHolder(context, config.adPlaceID, source);
                        // Routes this holder's load result back into this manager's source
                        // sequence.
                        interstitialAd.listener = new SourceListener();
                        InterstitialAdHolder holder = interstitialAd;
                        // InterstitialListener turns an SDK load into markLoaded, which reaches
                        // SourceListener.onAdLoaded, and a failure into notifyFailed, which
                        // reaches onAdFailed.
                        holder.interstitial.setAdListener(new InterstitialListener(holder));
                        holder.interstitial.loadAd(new AdRequest.Builder().build());
                        if (holder.listener != null) {
                            // onStart reaches callback only after the request has been issued.
                            holder.listener.onStart();
                        }
                    }
                    break;
                case 2:
                    if (source.adStatus) {
                        nativeAd = new NativeAdWrapper(context, config.adPlaceID, source);
                        nativeAd.listener = new SourceListener();
                        NativeAdWrapper wrapper = nativeAd;
                        // Each native ad the loader delivers goes to wrapper.onNativeAdLoaded;
                        // withNativeAdOptions and withAdListener are called again on this builder
                        // further down.
                        AdLoader.Builder builder = new AdLoader.Builder(wrapper.context, wrapper.placeId)
                                .forUnifiedNativeAd((UnifiedNativeAd loadedAd) -> wrapper.onNativeAdLoaded(loadedAd))
                                .withAdListener(new NativeAdClosedListener(wrapper))
                                .withNativeAdOptions(new NativeAdOptions.Builder().build());
                        // true is passed as the default for the mute setting.
                        boolean startMuted = AppHelper.readAppPreference("app.ads.mute", true);
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(startMuted).build();
                        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
                        optionsBuilder.setAdChoicesPlacement(1);
                        optionsBuilder.setVideoOptions(videoOptions);
                        builder.withNativeAdOptions(optionsBuilder.build());
                        builder.withAdListener(new RewardAdListener(wrapper));
                        // Stored on the wrapper so onNativeAdLoaded can ask whether the loader is
                        // still loading.
                        wrapper.loader = builder.build();
                        wrapper.loader.loadAd(new AdRequest.Builder().build());
                        if (wrapper.listener != null) {
                            wrapper.listener.onStart();
                        }
                    }
                    break;
                default:
                    // Skips a disabled or unsupported source. Each consecutive skip adds one level
                    // of recursion.
                    loadSource(sourceIndex);
                    break;
            }
        } else {
            // Every source has been attempted, so the placement is freed and -1 is reported
            // instead of an SDK error code.
            setAdLoading(config.adPlaceID, false);
            if (callback != null) {
                callback.onAdFailed(-1);
            }
        }
    }


    /**
     * IDs outside the six known placements are ignored; a null ID throws NullPointerException in
     * the switch.
     */
    public static void setAdLoading(String adPlaceID, boolean loading) {
        switch (adPlaceID) {
            case "AD_HOME":
                homeAdLoading = loading;
                break;
            case "AD_START":
                startAdLoading = loading;
                break;
            case "AD_CONNECT":
                connectAdLoading = loading;
                break;
            case "AD_MESSAGE":
                messageAdLoading = loading;
                break;
            case "AD_REPORT":
                reportAdLoading = loading;
                break;
            case "AD_CLOSE":
                closeAdLoading = loading;
                break;
            default:
                break;
        }
    }

    public static boolean isAdLoading(String adPlaceID) {
        switch (adPlaceID) {
            case "AD_HOME":
                return homeAdLoading;
            case "AD_START":
                return startAdLoading;
            case "AD_CONNECT":
                return connectAdLoading;
            case "AD_REPORT":
                return reportAdLoading;
            case "AD_CLOSE":
                return closeAdLoading;
            case "AD_MESSAGE":
                return messageAdLoading;
            default:
                return false;
        }
    }

    /**
     * Inner class, so it reads and advances the enclosing manager's sourceIndex, handler and
     * flags; the private constructor means only the manager creates it.
     */
    public class SourceListener implements AdEventListener {

        private SourceListener() {
        }


        @Override
        public void onAdFailed(int errorCode) {
            // sourceIndex already points past the failed source, so reaching the list size means
            // none remain. In that case the timeout is cancelled and the SDK's own error code is
            // passed on.
            if (sourceIndex >= sources.size()) {
                handler.removeCallbacks(AdSourceManager.this);
                setAdLoading(config.adPlaceID, false);
                if (callback != null) {
                    callback.onAdFailed(errorCode);
                }
            } else {
                loadSource(sourceIndex);
            }
        }

        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onAdLoaded(BaseAd ad) {
            // Cancelled first so the timeout cannot later release an ad that did load.
            handler.removeCallbacks(AdSourceManager.this);

            addPendingAd(ad);
            // Clearing the flag lets the next startLoading for this placement proceed.
            setAdLoading(config.adPlaceID, false);

            if (callback != null) {
                callback.onAdLoaded(ad);
            }
        }

    }
}
