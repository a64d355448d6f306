/*
 * Robolectric tests of the search screen against the stub API server started by AppRun.
 * AppRun.search waits for the screen's catalogue before submitting, and each later submit is
 * checked at once, without waiting for the network. The tests cover the two-column grid,
 * case-insensitive matching, empty and server-down states, the banner's lifetime, card labels
 * after view reuse, and the extras a tapped card passes to the detail screen.
 */
package com.rallevik.addonsformcpe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.activities.SearchActivity;
import com.rallevik.addonsformcpe.config.AdsManager;
import com.rallevik.addonsformcpe.model.Addon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static RecyclerView grid(SearchActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static String text(RecyclerView grid, int position, int id) {
        TextView view = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // A hidden label returns null whatever text it still holds, so an expected null means the
        // view is not VISIBLE.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void queryShowsMatchingCardsInTwoColumns() throws Exception {
        SearchActivity activity = AppRun.search("sky");
        RecyclerView grid = grid(activity);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_failed).getVisibility());
        // Two columns, with "sky" matching Skyblock Pack then Sky Cars in that order.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Skyblock Pack", text(grid, 0, R.id.tvTitle));
        assertEquals("Sky Cars", text(grid, 1, R.id.tvTitle));
    }

    @Test
    public void filterIgnoresCaseAndMayMatchNothing() throws Exception {
        // Upper-case "MOUNTS" still finds one add-on, so matching ignores case.
        SearchActivity activity = AppRun.search("MOUNTS");
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        AppRun.submit(activity, "castle");
        // Zero matches is a normal result, not an error state.
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        ((SearchView) activity.findViewById(R.id.et_search)).setQuery("", false);
        // Clearing the box hid the grid, so this submit must make it visible again with two cards.
        AppRun.submit(activity, "sky");
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
        assertEquals(2, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void clearingTheBoxHidesResultsAndAsksToFill() throws Exception {
        SearchActivity activity = AppRun.search("sky");
        ((SearchView) activity.findViewById(R.id.et_search)).setQuery("", false);
        // An empty query hides the grid, shows the failure layout and toasts please_fill.
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(activity.getString(R.string.please_fill), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerLeavesResultsHidden() throws Exception {
        // Starts the server and then stops it, nulling the field so later tests start a fresh one.
        // This activity's catalogue load therefore fails.
        AppRun.startServer();
        AppRun.server.stop(0);
        AppRun.server = null;
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Gives the failed request real time, then runs what it posted to the main looper.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        AppRun.submit(activity, "sky");
        // With no catalogue loaded, a query leaves the grid hidden.
        assertEquals(View.GONE, grid(activity).getVisibility());
    }

    @Test
    public void closeFinishesAndNavigateOpensSearch() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // navigate must start another SearchActivity; this test does not check the second
        // argument.
        SearchActivity.navigate(activity, "ignored");
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsUntilTheSearchScreenIsDestroyed() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        ViewGroup ads = controller.get().findViewById(R.id.adContainer);
        // The banner in the container is the same object that AdsManager.adView holds.
        assertSame(AdsManager.adView, ads.getChildAt(0));
        controller.destroy();
        // Destroying the screen must remove the banner from its container.
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void cardsShowTrendingOnlyForShortCategoriesAndFeeUnlessExactlyFree() throws Exception {
        RecyclerView grid = grid(AppRun.search("sky"));
        assertEquals("Trending", text(grid, 0, R.id.tvTrending));
        assertEquals("Maps", text(grid, 0, R.id.tvCategory));
        assertEquals("1.20", text(grid, 0, R.id.tvVersion));
        // Skyblock Pack shows the trending label and no price.
        assertEquals(null, text(grid, 0, R.id.tvPrice));
        assertEquals(null, text(grid, 1, R.id.tvTrending));
        // "u" gives Dragon Mounts and Furniture at positions 0 and 1, with prices 5 and 1.
        grid = grid(AppRun.search("u"));
        assertEquals("Dragon Mounts", text(grid, 0, R.id.tvTitle));
        assertEquals("5", text(grid, 0, R.id.tvPrice));
        assertEquals("Furniture", text(grid, 1, R.id.tvTitle));
        assertEquals("1", text(grid, 1, R.id.tvPrice));
        // Scrolling binds a used card again: Skyblock Pack, then Dragon Mounts, then Skyblock Pack.
        RecyclerView.Adapter adapter = grid(AppRun.search("s")).getAdapter();
        // The grid is passed as parent so the card inflates with the grid's layout parameters.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 2);
        // Binding Dragon Mounts over Skyblock Pack must hide the trending label that the first
        // bind showed.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tvTrending).getVisibility());
        adapter.onBindViewHolder(card, 0);
        // Rebinding Skyblock Pack must hide the price that Dragon Mounts showed.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tvPrice).getVisibility());
    }

    @Test
    public void tappingACardOpensItsDetailWithEveryExtra() throws Exception {
        Intent intent = AppRun.tapCard(AppRun.search("dragon"), 0);
        assertEquals(AddonDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Each add-on field travels as its own extra, and the whole object travels as obj.
        assertEquals(3, intent.getIntExtra("id", 0));
        assertEquals("Dragon Mounts", intent.getStringExtra("title"));
        assertEquals("<p>Tame and ride dragons.</p>", intent.getStringExtra("description"));
        assertEquals("Mobs", intent.getStringExtra("category"));
        assertEquals("1.20", intent.getStringExtra("version"));
        assertEquals("no", intent.getStringExtra("outstanding"));
        assertEquals("http://localhost:8765/files/dragon-mounts.mcaddon", intent.getStringExtra("url"));
        assertEquals("http://localhost:8765/img/dragon-mounts.png", intent.getStringExtra("thumbnail"));
        assertEquals("Premium", intent.getStringExtra("download_type"));
        assertEquals(5, intent.getIntExtra("download_fee", 0));
        // LIST carries the search results, here the single "dragon" match.
        assertEquals(1, ((List<?>) intent.getSerializableExtra("LIST")).size());
        assertEquals("Dragon Mounts", ((Addon) intent.getSerializableExtra("obj")).getTitle());
        AddonDetailActivity detail = Robolectric.buildActivity(AddonDetailActivity.class, intent).setup().get();
        // The detail screen accepts these extras and stays open.
        assertFalse(detail.isFinishing());
    }
}
