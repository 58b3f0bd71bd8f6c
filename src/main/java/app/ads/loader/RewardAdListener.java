/*
 * SDK listener for a native ad. It forwards clicks to the click hook and flags and reports load
 * failures. Only for the "reward_video" placement, an impression fires the impression hook and a
 * reward of 50 typed with the placement name.
 */
package app.ads.loader;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;

public class RewardAdListener extends AdListener {

    public final NativeAdWrapper nativeAd;

    public RewardAdListener(NativeAdWrapper nativeAdWrapper) {
        this.nativeAd = nativeAdWrapper;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        nativeAd.onClicked();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Set before notifying, so the listener already sees the flag.
        nativeAd.failed = true;
        nativeAd.notifyFailed(errorCode);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();

        if(TextUtils.equals(nativeAd.placement,"reward_video")){
            nativeAd.onImpression();
            nativeAd.onReward(new RewardItem() {
                @Override
                public String getType() {
                    return nativeAd.placement;
                }

                @Override
                public int getAmount() {
                    return 50;
                }
            });
        }
    }
}
