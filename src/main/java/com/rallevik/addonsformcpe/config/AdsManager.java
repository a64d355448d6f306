/*
 * Builds the app's ad views and keeps two of them in static fields: the latest banner, which
 * callers read through adView, and the pending interstitial. load must run before showONLY can
 * show anything, and showONLY reloads afterwards so that a fresh interstitial waits for the next
 * call. Banner and native views go into containers that the calling activity's layout must supply,
 * adContainer and nativeAdContainer. If either is missing, addView is called on null. A rewarded
 * video is created anew for each request and shown as soon as it loads.
 */
package com.rallevik.addonsformcpe.config;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.rallevik.addonsformcpe.R;
import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.data.SharedPref;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * The app's ads: a banner at the foot of a screen, a native ad on the detail screen, an
 * interstitial, and a rewarded video whose reward follows prefMODE/MODE: "FREE" unlocks the open
 * add-on, "PREMIUM" adds Constant.DIAMOND_VIDEO coins.
 */
public class AdsManager {

    /**
     * Replaced on every showBanner call, so it holds only the most recent banner.
     */
    public static AdView adView;
    private static InterstitialAd interstitialAd;

    public static void load(Activity activity) {
        // Each call drops the previous interstitial object and starts a new load.
        interstitialAd = new InterstitialAd(activity, "interstitial");
        interstitialAd.loadAd();
    }

    public static void showBanner(Activity activity) {
        adView = new AdView(activity, "banner");
        ((ViewGroup) activity.findViewById(R.id.adContainer)).addView(adView);
        adView.loadAd();
    }

    public static void showNativeAds(Activity activity, String style) {
        AdView nativeAd = new AdView(activity, "native_" + style);
        ((ViewGroup) activity.findViewById(R.id.nativeAdContainer)).addView(nativeAd);
        nativeAd.loadAd();
    }

    /**
     * Shows the interstitial if one is loaded, then loads the next.
     */
    public static void showONLY(Activity activity) {
        // Shows nothing if no interstitial has loaded yet, but the reload still runs.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        load(activity);
    }

    public static void loadAndShowRewarded(final Activity activity) {
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, "rewarded");
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                // Shown from the load callback, so the video appears as soon as it is ready,
                // without a separate show step.
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoCompleted() {
                // A missing key gives "", which matches neither branch, so the user gets no
                // reward.
                String mode = activity.getSharedPreferences("prefMODE", Context.MODE_PRIVATE).getString("MODE", "");
                if (mode.equals("FREE")) {
                    AddonDetailActivity.manageButtons();
                } else if (mode.equals("PREMIUM")) {
                    SharedPref sharedPref = new SharedPref(activity);
                    // Reads and then writes the balance, adding one fixed bonus for each completed
                    // video.
                    sharedPref.updateBalance(sharedPref.getBalance() + Constant.DIAMOND_VIDEO);
                }
            }
        });
        rewardedVideoAd.loadAd();
    }
}
