/*
 * Starts the app under Robolectric and checks three things. The running application is the same
 * object that ThisApp.get() returns. The package's launcher intent opens SearchActivity. A search
 * for "sky" run through AppRun fills the search list with two items.
 */
package com.rallevik.addonsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.rallevik.addonsformcpe.activities.SearchActivity;
import com.rallevik.addonsformcpe.data.ThisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSearchWithTheAppCreated() throws Exception {
        ThisApp app = (ThisApp) RuntimeEnvironment.getApplication();
        assertSame(app, ThisApp.get());
        // getLaunchIntentForPackage gives null when no launcher activity is declared, so a wrong
        // manifest makes the next line fail with a NullPointerException rather than a failed
        // assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SearchActivity.class.getName(), launch.getComponent().getClassName());
        SearchActivity search = AppRun.search("sky");
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
