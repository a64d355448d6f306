package com.safedk.android.internal;

import android.content.Context;

/**
 * Stand-in for SafeDK's start-up hook, which no registry serves: with no ad SDKs to watch there
 * is nothing to prepare.
 */
public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
