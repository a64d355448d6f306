package com.facebook.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ad network's full-screen ad, which is not rebuilt here: it loads at once with
 * no network, and showing it shows the note "Ad". Each load shows once.
 */
public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
        return true;
    }
}
