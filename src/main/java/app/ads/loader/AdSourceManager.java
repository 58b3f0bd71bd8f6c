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

/**
 * Loads one ad for a placement by trying its sources in order until one loads. It also serves as
 * its own Runnable for the five-minute timeout.
 */
public class AdSourceManager implements Runnable {

    /**
     * These flags are static, shared by all managers, and true while a load for that placement is
     * in flight. A placement name not listed below never has a flag.
     */
    public static boolean startAdEnabled;
    public static boolean homeAdEnabled;
    public static boolean connectAdEnabled;
    public static boolean reportAdEnabled;
    public static boolean closeAdEnabled;
    public static boolean messageAdEnabled;

    public Context context;
    public AdConfig config;
    public AdEventListener callback;

    public List<AdSource> sources;
    public int sourceIndex;

    public NativeAdWrapper nativeAd;
    public InterstitialAdHolder interstitialAd;
    public Handler handler;


    public AdSourceManager(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
        sources = config.adSources;
        handler = new Handler();
    }


    public final void addPendingAd(BaseAd baseAd) {
        PendingAdRegistry.Holder.INSTANCE.ads.add(baseAd);
    }

    public void startLoading() {
        // Returns at once while a load for this placement is already running, so two loads do not
        // race.
        if (isAdEnabled(config.adPlaceID)) {
            return;
        }
        setAdEnabled(config.adPlaceID, true);
        // Drops any earlier pending timeout before posting a new one.
        handler.removeCallbacks(this);

        // Give up on this placement after five minutes
        long timeoutMs = 1000 * 60 * 5;
        // 1000 * 60 * 5 = 300,000 ms.
        handler.postDelayed(this, timeoutMs);

        sourceIndex = 0;
        loadSource(0);
    }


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
            setAdEnabled(config.adPlaceID, false);
            release();
            if (callback != null) {
                callback.onAdFailed(-1);
            }
        }
    }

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
     * sourceIndex counts the sources started and is raised before loading.
     * SourceListener.onAdFailed resumes at that value. Example: with 3 sources, a failure of
     * source 0 leaves sourceIndex at 1, so loadSource(1) runs next.
     */
    public final void loadSource(int index) {
        if (index < sources.size()) {
            sourceIndex += 1;

            AdSource source = sources.get(index).parse(config);

            String adFormatType = source.adFormatType;
            int formatType;
            // Each case number is the hashCode of the literal compared right after. A different
            // string with the same hash still ends at -1 through the equals check.
            switch (adFormatType.hashCode()) {
                case 104431:
                    if (adFormatType.equals("int")) {
                        formatType = 1;
                        break;
                    }
                    formatType = -1;
                    break;
                case 97295:
                    if (adFormatType.equals("ban")) {
                        formatType = 0;
                        break;
                    }
                    formatType = -1;
                    break;
                case 108835:
                    if (adFormatType.equals("nav")) {
                        formatType = 2;
                        break;
                    }
                    formatType = -1;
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
                        interstitialAd.listener = new SourceListener();
                        InterstitialAdHolder holder = interstitialAd;
                        // The listener is attached before loadAd so an early callback still
                        // reaches the holder.
                        holder.interstitial.setAdListener(new InterstitialListener(holder));
                        holder.interstitial.loadAd(new AdRequest.Builder().build());
                        System.currentTimeMillis();
                        if (holder.listener != null) {
                            holder.listener.onStart();
                        }
                    }
                    break;
                case 2:
                    if (source.adStatus) {
                        nativeAd = new NativeAdWrapper(context, config.adPlaceID, source);
                        nativeAd.listener = new SourceListener();
                        NativeAdWrapper wrapper = nativeAd;
                        AdLoader.Builder builder = new AdLoader.Builder(wrapper.context, wrapper.placeId)
                                .forUnifiedNativeAd((UnifiedNativeAd loadedAd) -> wrapper.onNativeAdLoaded(loadedAd))
                                .withAdListener(new NativeAdClosedListener(wrapper))
                                .withNativeAdOptions(new NativeAdOptions.Builder().build());
                        // Video starts muted unless "app.ads.mute" is set to false.
                        boolean startMuted = AppHelper.readAppPreference("app.ads.mute", Boolean.valueOf(true)).booleanValue();
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(startMuted).build();
                        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
                        optionsBuilder.setAdChoicesPlacement(1);
                        optionsBuilder.setVideoOptions(videoOptions);
                        builder.withNativeAdOptions(optionsBuilder.build());
                        builder.withAdListener(new RewardAdListener(wrapper));
                        wrapper.loader = builder.build();
                        wrapper.loader.loadAd(new AdRequest.Builder().build());
                        System.currentTimeMillis();
                        if (wrapper.listener != null) {
                            wrapper.listener.onStart();
                        }
                    }
                    break;
                default:
                    loadSource(sourceIndex);
                    break;
            }
        } else {
            // Reached when the index is past the last source, including when the list is empty.
            // The flag is cleared and -1 is reported.
            setAdEnabled(config.adPlaceID, false);
            if (callback != null) {
                callback.onAdFailed(-1);
            }
        }
    }


    /**
     * Names not listed here are ignored, so their state is never recorded.
     */
    public static void setAdEnabled(String adPlaceID, boolean enabled) {
        switch (adPlaceID) {
            case "AD_HOME":
                homeAdEnabled = enabled;
                break;
            case "AD_START":
                startAdEnabled = enabled;
                break;
            case "AD_CONNECT":
                connectAdEnabled = enabled;
                break;
            case "AD_MESSAGE":
                messageAdEnabled = enabled;
                break;
            case "AD_REPORT":
                reportAdEnabled = enabled;
                break;
            case "AD_CLOSE":
                closeAdEnabled = enabled;
                break;
            default:
                break;
        }
    }

    public static boolean isAdEnabled(String adPlaceID) {
        boolean enabled;
        switch (adPlaceID) {
            case "AD_HOME":
                enabled = homeAdEnabled;
                return enabled;
            case "AD_START":
                enabled = startAdEnabled;
                return enabled;
            case "AD_CONNECT":
                enabled = connectAdEnabled;
                return enabled;
            case "AD_REPORT":
                enabled = reportAdEnabled;
                return enabled;
            case "AD_CLOSE":
                enabled = closeAdEnabled;
                return enabled;
            case "AD_MESSAGE":
                enabled = messageAdEnabled;
                return enabled;
            default:
                return false;
        }
    }

    /**
     * Turns per-source results into the manager's result: a failure moves on to the next source,
     * and a load ends the sequence.
     */
    public class SourceListener implements AdEventListener {

        private SourceListener() {
        }


        @Override
        public void onAdFailed(int errorCode) {
            // Every source has been tried, so the timeout is cancelled, the flag cleared, and the
            // last error code passed on.
            if (sourceIndex >= sources.size()) {
                handler.removeCallbacks(AdSourceManager.this);
                setAdEnabled(config.adPlaceID, false);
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
            // The timeout is cancelled first so run cannot release the ad that just loaded.
            handler.removeCallbacks(AdSourceManager.this);

            addPendingAd(ad);
            // Clearing the flag lets a later startLoading fetch another ad for this placement.
            setAdEnabled(config.adPlaceID, false);

            if (callback != null) {
                callback.onAdLoaded(ad);
            }
        }

    }
}
