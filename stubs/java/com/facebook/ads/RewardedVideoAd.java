package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's rewarded video, which is not rebuilt here: it loads at once with
 * no network, and a video that is shown has been watched, so it reports its reward.
 */
public class RewardedVideoAd extends InterstitialAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        listener.onAdLoaded();
    }

    @Override
    public boolean show() {
        if (!super.show()) {
            return false;
        }
        listener.onRewardedVideoCompleted();
        return true;
    }
}
