/*
 * Robolectric tests of the add-on detail screen and the lists it shows. Most open the screen as a
 * user would, through AppRun.openDetail, which searches the stub API and taps the first card. They
 * then check the filled views, the ads, the related list that appears after a delay, and the
 * screens that taps open. Two tests build adapters directly inside a WatchActivity host to check
 * binding rules and app launching without the network.
 */
package com.rallevik.addonsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.activities.FullScreenActivity;
import com.rallevik.addonsformcpe.activities.WatchActivity;
import com.rallevik.addonsformcpe.adapters.AppsAdapter;
import com.rallevik.addonsformcpe.adapters.RelatedAdapter;
import com.rallevik.addonsformcpe.model.Addon;
import com.rallevik.addonsformcpe.model.App;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheAddonAndBackFinishes() throws Exception {
        // Position 0 of the "skyblock" results is Skyblock Pack, whose fields the following
        // assertions expect.
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        assertEquals("Skyblock Pack", text(detail, R.id.top_title));
        assertEquals("Skyblock Pack - Description", text(detail, R.id.text_descr_low));
        assertEquals("Maps", text(detail, R.id.tvCategory));
        assertEquals("1.20", text(detail, R.id.tvVersion));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvTrending).getVisibility());
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.web_view_post_activity_content));
        // The description is loaded as HTML in which img tags carry an onClick calling
        // showAndroidToast with the image's src. That call reaches the JavaScript interface
        // registered as "Android".
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<img onClick=\"showAndroidToast(this.src)\"  src="));
        assertNotNull(web.getJavascriptInterface("Android"));
        // Exactly one view in each container means opening the screen added the native ad and the
        // banner once each.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.nativeAdContainer)).getChildCount());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.adContainer)).getChildCount());
        // android.R.id.home is the toolbar's up arrow, and the screen must finish on it.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void readMoreExpandsAndReadLessCollapses() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        View trigger = detail.findViewById(R.id.expandableTrigger);
        // The same trigger toggles: the first tap expands and relabels, and the second tap undoes
        // both.
        trigger.performClick();
        assertEquals("Read less", text(detail, R.id.read_more_dw));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.expandableLayout).getVisibility());
        trigger.performClick();
        assertEquals("Read more", text(detail, R.id.read_more_dw));
        assertEquals(View.GONE, detail.findViewById(R.id.expandableLayout).getVisibility());
    }

    @Test
    public void relatedAddonsShowAfterTwoSecondsAndOpen() throws Exception {
        // With "sky" the search yields two add-ons, and the related list ends up with two rows.
        AddonDetailActivity detail = AppRun.openDetail("sky");
        assertEquals(View.GONE, detail.findViewById(R.id.lyt_related).getVisibility());
        // The section stays hidden until two seconds of main-looper time pass. idleMainLooper
        // advances that clock without real waiting.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyt_related).getVisibility());
        assertEquals("Suggested add-ons", text(detail, R.id.txt_related));
        RecyclerView related = detail.findViewById(R.id.rcRelated);
        // Rows exist only after layout; without it findViewHolderForAdapterPosition returns null.
        AppRun.layout(related);
        assertEquals(2, related.getAdapter().getItemCount());
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A related row opens another detail screen.
        assertEquals(AddonDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relatedShowsAtMostTenAndTrendingOnlyForYesAndFeeUnlessFree() {
        List<Addon> addons = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Gson parses this unquoted, single-quoted JSON because fromJson reads leniently. A0
            // to A5 get outstanding "yes" and A6 to A11 "no", even indexes are Free and odd ones
            // Premium, and every fee is 2.
            addons.add(new Gson().fromJson("{title:'A" + i + "',category:'Vehicles',outstanding:'"
                    + (i < 6 ? "yes" : "no") + "',download_type:'" + (i % 2 == 0 ? "Free" : "Premium")
                    + "',download_fee:2}", Addon.class));
        }
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        RelatedAdapter adapter = new RelatedAdapter(activity, addons);
        // Twelve inputs give ten rows, so the adapter caps its count at ten.
        assertEquals(10, adapter.getItemCount());
        // One row, bound round all ten and back to the first, as scrolling recycles it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // i runs from 0 to 10, binding positions 0 to 9 and then 0 again, since 10 % 10 is 0. A9
        // (outstanding "no", Premium) is therefore followed by A0 (yes, Free). Each bind must set
        // both views rather than keep the previous row's state.
        for (int i = 0; i <= 10; i++) {
            adapter.onBindViewHolder(holder, i % 10);
            boolean yes = addons.get(i % 10).getOutstanding().equals("yes");
            boolean free = addons.get(i % 10).getDownload_type().equals("Free");
            assertEquals(yes ? View.VISIBLE : View.GONE, holder.itemView.findViewById(R.id.tvTrending).getVisibility());
            assertEquals(free ? View.GONE : View.VISIBLE, holder.itemView.findViewById(R.id.tvPrice).getVisibility());
        }
    }

    @Test
    public void tappedImageOpensFullScreen() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        // Calls the interface as the page's JavaScript does when an image is tapped. The URL must
        // reach FullScreenActivity unchanged as its url extra.
        WebView web = detail.findViewById(R.id.web_view_post_activity_content);
        ((AddonDetailActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android"))
                .showToast("http://localhost:8765/img/skyblock.png");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity runs onCreate, which starts the Glide load.
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        assertNotNull(full.findViewById(R.id.image));
        assertEquals("http://localhost:8765/img/skyblock.png", full.getIntent().getStringExtra("url"));
    }

    @Test
    public void appsListShowsAppsAndOpensOneByPackage() {
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Both apps have null images, which the adapter must still bind.
        list.setAdapter(new AppsAdapter(activity, Arrays.asList(
                new App("Maps", "com.example.mapsapp", null), new App("Builder", "com.example.builderapp", null))));
        activity.setContentView(list);
        AppRun.layout(list);
        assertEquals("Builder", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle)).getText());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.mapsapp"), store.getData());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.builderapp";
        launcher.activityInfo.name = "com.example.builderapp.Main";
        // Registers a MAIN/LAUNCHER activity for builderapp, so getLaunchIntentForPackage finds it
        // and the click launches the app instead of the store.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.builderapp"), launcher);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent app = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.example.builderapp.Main", app.getComponent().getClassName());
    }
}
