/*
 * Ad listener that passes a loaded ad to SmallNativeAdFragment.onAdLoaded. The failure and start
 * events are not sent to the fragment; they go to AdCallbackHelper with this listener as the
 * source, the failure together with its error code.
 */
package app.ui.home;

import app.ads.listener.AdCallbackHelper;
import app.ads.listener.AdEventListener;
import app.ads.loader.BaseAd;

import com.valtavo.master.iranvpn.ui.home.SmallNativeAdFragment;

public final class SmallNativeAdListener implements AdEventListener {

    private final SmallNativeAdFragment fragment;

    public SmallNativeAdListener(final SmallNativeAdFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onAdLoaded(BaseAd baseAd) {

        fragment.onAdLoaded(baseAd);
    }

    @Override
    public void onAdFailed(int error) {

        AdCallbackHelper.dispatchAdErrorEvent(this, error);
    }

    @Override
    public void onStart() {

        AdCallbackHelper.dispatchAdEvent(this);
    }
}
