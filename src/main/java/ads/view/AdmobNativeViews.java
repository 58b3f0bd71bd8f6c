package ads.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valtavo.master.iranvpn.R;

import app.ads.loader.BaseAd;
import app.ads.mediation.sdk.core.cache.PendingAdRegistry;

/**
 * The small AdMob native ad view (R.layout.admob_ad_layout, a UnifiedNativeAdView root) used by the
 * home card and the exit screen.
 */
public final class AdmobNativeViews {

    private AdmobNativeViews() {
    }

    public static View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.admob_ad_layout, null);
    }

    /**
     * Fills the view from the ad's UnifiedNativeAd and takes the ad out of the pending registry, so
     * it is shown only once. An ad without a native object (an interstitial) only leaves the registry.
     */
    public static void populate(BaseAd ad, View view) {
        if (ad == null) {
            return;
        }
        PendingAdRegistry.Holder.INSTANCE.remove(ad);
        if (!(view instanceof UnifiedNativeAdView) || !(ad.adObject instanceof UnifiedNativeAd)) {
            return;
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) view;
        UnifiedNativeAd nativeAd = (UnifiedNativeAd) ad.adObject;

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        if (mediaView != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
        }
        setTextOrHide(adView.getHeadlineView(), nativeAd.getHeadline());
        setTextOrHide(adView.getBodyView(), nativeAd.getBody());
        setTextOrHide(adView.getCallToActionView(), nativeAd.getCallToAction());
        View iconView = adView.getIconView();
        if (iconView != null) {
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }
        // Registered views first, so the SDK can track them.
        adView.setNativeAd(nativeAd);
    }

    private static void setTextOrHide(View view, String text) {
        if (view == null) {
            return;
        }
        if (text == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }
}
