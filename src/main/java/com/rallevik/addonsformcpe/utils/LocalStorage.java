/*
 * Stores per-add-on download state in the "LocalStorage" preferences file, keyed by the add-on's
 * id. download_<id> holds the DownloadManager id and file_<id> the saved file name, so two Addon
 * objects with the same id share one state. One global flag decides whether the rate dialog may
 * show.
 */
package com.rallevik.addonsformcpe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallevik.addonsformcpe.model.Addon;

/**
 * Keeps, per add-on, its DownloadManager id and downloaded file, and whether the rate dialog may
 * show again.
 */
public class LocalStorage {

    /**
     * Looked up on each call rather than cached, so any Context works.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
    }

    public static void saveDownloadId(Context context, Addon addon, long downloadId) {
        prefs(context).edit().putLong("download_" + addon.getId(), downloadId).apply();
    }

    /**
     * 0 when the add-on was never downloaded.
     */
    public static long getIdForModInfo(Context context, Addon addon) {
        // For example, add-on 7 reads download_7, and an absent key yields 0.
        return prefs(context).getLong("download_" + addon.getId(), 0);
    }

    public static void saveFilenameDownloadById(Context context, Addon addon, String fileName) {
        prefs(context).edit().putString("file_" + addon.getId(), fileName).apply();
    }

    public static String getFilenameById(Context context, Addon addon) {
        // Null when no file was recorded for this add-on.
        return prefs(context).getString("file_" + addon.getId(), null);
    }

    public static boolean isShowRateDialogAgain(Context context) {
        // Defaults to true, so a fresh install may show the dialog.
        return prefs(context).getBoolean("show_rate_dialog", true);
    }

    public static void setNeverShowRateDialogAgain(Context context) {
        prefs(context).edit().putBoolean("show_rate_dialog", false).apply();
    }
}
