package com.rallevik.addonsformcpe;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.activities.SearchActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Drives the app as a user does, against the stub API server.
 */
public class AppRun {
    static HttpServer server;

    public static void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start();
        }
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Opens the search screen, waits for the catalogue and submits the query. */
    public static SearchActivity search(String query) throws Exception {
        startServer();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        java.lang.reflect.Field list = SearchActivity.class.getDeclaredField("lsAddons");
        list.setAccessible(true);
        waitUntil(() -> get(list, activity) != null);
        return submit(activity, query);
    }

    /** Submits the query; the host filters at once. */
    public static SearchActivity submit(SearchActivity activity, String query) {
        ((SearchView) activity.findViewById(R.id.et_search)).setQuery(query, true);
        layout(activity.findViewById(R.id.recyclerView));
        return activity;
    }

    /** Lays a list out so that its rows exist. */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    static Object get(java.lang.reflect.Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the card at that position and returns the intent it starts. */
    public static Intent tapCard(SearchActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Searches for the title and opens the first card, with the click sound playable. */
    public static AddonDetailActivity openDetail(String title) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent intent = tapCard(search(title), 0);
        return Robolectric.buildActivity(AddonDetailActivity.class, intent).setup().get();
    }
}
