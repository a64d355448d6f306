/*
 * Loads the whole add-on catalogue as JSON over HTTP once when the screen opens, then filters it
 * by title on each submitted query and shows the matches in a two-column grid. onCreate sets up
 * the views, starts the Volley request and installs the query listener. The response sets lsAddons
 * and the adapter together, and a submit does nothing until that has happened. An empty result or
 * a cleared query shows a shared "no results" panel. A banner is shown on create, reloaded on
 * restart and destroyed with the request queue on destroy.
 */
package com.rallevik.addonsformcpe.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rallevik.addonsformcpe.R;
import com.rallevik.addonsformcpe.adapters.AddonAdapter;
import com.rallevik.addonsformcpe.config.AdsManager;
import com.rallevik.addonsformcpe.config.Constant;
import com.rallevik.addonsformcpe.data.SharedPref;
import com.rallevik.addonsformcpe.model.Addon;
import com.rallevik.addonsformcpe.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private String hint = "";
    private LinearLayout adContainer;
    private RecyclerView recyclerView;
    private AddonAdapter adapter;
    private SearchView et_search;
    private SharedPref sharedPref;
    private List<Addon> lsAddons;
    private RequestQueue queue;

    /**
     * Starts SearchActivity from the given activity through startActivitySafely.
     */
    public static void navigate(Activity activity, String str) {
        startActivitySafely(activity, new Intent(activity, SearchActivity.class));
    }

    /**
     * The order matters: hint must be set before initView reads it, and initView must run before
     * initSearchView and searchAction because they use the recyclerView and et_search fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        sharedPref = new SharedPref(this);
        hint = getString(R.string.search);
        initToolbar();
        initView();
        initSearchView();
        searchAction();
        prepareAds();

        Tools.RTLMode(getWindow());
    }

    private void initToolbar() {
        Tools.setSmartSystemBar(SearchActivity.this);
    }

    private void initView() {
        et_search = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recyclerView);
        et_search.setQueryHint(Html.fromHtml(hint));

        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        // The no-results panel stays visible until a search finds something.
        showNoItemView(true);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void prepareAds() {
        AdsManager.showBanner(this);
    }

    protected void initSearchView() {
        // The grid stays hidden until a submitted query has data to show.
        recyclerView.setVisibility(View.GONE);
        queue = Volley.newRequestQueue(this);
        String url = Constant.LIST_ADDON_URL;

        // The body is parsed as a JSON array of Addon. The TypeToken subclass keeps the
        // List<Addon> generic type that Gson needs at runtime.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Addon>>() {
                        }.getType();
                        lsAddons = gson.fromJson(response, type);
                        // The adapter filters the list it is given in place, so it gets a copy and
                        // lsAddons keeps the whole catalogue.
                        adapter = new AddonAdapter(SearchActivity.this, new ArrayList<>(lsAddons));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure lsAddons stays null, so later submits are ignored by the null check
                // in onQueryTextSubmit.
                recyclerView.setVisibility(View.GONE);
            }
        });
        queue.add(stringRequest);
    }

    private void searchAction() {
        et_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // the list is only available once the request has succeeded
                if (!query.isEmpty() && lsAddons != null) {
                    // For a non-empty catalogue, this hides the spinner and the keyboard and
                    // attaches the adapter before the filter narrows it.
                    if (!lsAddons.isEmpty()) {
                        displayApiResult(lsAddons);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Filtering runs off the UI thread, and this callback fires after
                    // publishResults has refilled the adapter, so getItemCount is the match count.
                    // For example, 0 matches shows the panel and 3 matches hides it.
                    adapter.getFilter().filter(query, count -> showNoItemView(adapter.getItemCount() == 0));
                }
                // Returning false lets SearchView carry out its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only submitting filters the list; typing does not. Clearing the box hides the
                // grid, shows the panel and prompts for input.
                if (newText.equals("")) {
                    recyclerView.setVisibility(View.GONE);
                    showNoItemView(true);
                    Toast.makeText(SearchActivity.this, R.string.please_fill, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    /**
     * Hides the loading indicator and the keyboard, and shows the panel when the given list is
     * empty.
     */
    private void displayApiResult(final List<Addon> items) {
        showProgress(false);
        if (items.size() == 0) {
            showNoItemView(true);
        }
        hideKeyboard();
    }

    /**
     * Reuses the failure layout as a "no results" panel by hiding its retry button and icon and
     * setting its message; value only switches its visibility.
     */
    private void showNoItemView(boolean value) {
        View lyt_no_item = findViewById(R.id.lyt_failed);
        findViewById(R.id.failed_retry).setVisibility(View.GONE);
        findViewById(R.id.failed_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.failed_message)).setText(getString(R.string.no_results));
        if (value) {
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void showProgress(final boolean show) {
        findViewById(R.id.progress_loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void hideKeyboard() {
        // Keeps the keyboard hidden through the window's soft input mode flag rather than
        // dismissing the current input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * AdsManager.adView is a static shared banner, so it is destroyed here before the activity
     * goes away, as is the request queue with its threads.
     */
    @Override
    protected void onDestroy() {
        // The queue is created in initSearchView during onCreate, so it is set by the time this
        // runs.
        queue.stop();
        if (AdsManager.adView != null) {
            AdsManager.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loads the banner again when the activity comes back from being stopped.
        AdsManager.load(this);
    }

    /**
     * Logs a fixed marker through Logger.d, then starts the intent; a null intent is ignored.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
