package com.rallevik.addonsformcpe;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.activities.SearchActivity;
import com.rallevik.addonsformcpe.data.ThisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: under Robolectric Android creates the manifest's
 * Application, then this opens the launcher activity against the stub API server, submits the
 * query of -Dquery and prints the cards that show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + ThisApp.get());
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        String query = System.getProperty("query", "sky");
        SearchActivity search = AppRun.search(query);
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        System.out.println("Search \"" + query + "\": " + grid.getAdapter().getItemCount() + " cards");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            StringBuilder line = new StringBuilder(" ");
            for (int id : new int[]{R.id.tvTitle, R.id.tvCategory, R.id.tvVersion, R.id.tvPrice, R.id.tvTrending}) {
                TextView text = card.findViewById(id);
                if (text.getVisibility() == View.VISIBLE) {
                    line.append(" | ").append(text.getText());
                }
            }
            System.out.println(line);
        }
    }
}
