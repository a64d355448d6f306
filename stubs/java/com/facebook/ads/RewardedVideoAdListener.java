package com.facebook.ads;

/**
 * Part of the stand-in for the ad network (see RewardedVideoAd).
 */
public interface RewardedVideoAdListener {

    void onAdLoaded();

    void onRewardedVideoCompleted();
}
