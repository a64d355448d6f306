package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's SDK, which is not rebuilt here: its ads need no set-up, as they
 * load at once with no network.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
