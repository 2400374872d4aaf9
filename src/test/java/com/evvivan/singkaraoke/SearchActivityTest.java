/*
 * Checks the search screen against the local YouTubeDataServer, which runs for each test together
 * with Picasso. The first test sets the sort order in shared preferences, types a query one step
 * at a time and checks that the last query's results are shown in order. It then checks that
 * scrolling to the end loads the next page, and that the star menu first adds a favorite and then
 * reports it as already added. The second test checks that text shared through ACTION_SEND starts
 * a search for that text.
 */
package com.evvivan.singkaraoke;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.YouTubeDataServer;

/** Search screen: typed and shared queries, order, paging and the row menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private YouTubeDataServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.providePicasso();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedQueryListsInOrderPagesAndAddsFavorite() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_search_order", "viewCount").commit();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Idling lets the toolbar menu, and with it the SearchView, be inflated.
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        RecyclerView rows = activity.findViewById(R.id.rv_search);
        // submit is false, so the search starts from the text change alone, without submitting the
        // query.
        searchView.setQuery("k", false);
        assertTrue(TestHost.idleUntil(() -> rows.getAdapter().getItemCount() == 20));
        // Two queries in quick succession; the test then waits only for the latest searchTask, so
        // the rows must come from "karaoke" in view-count order.
        searchView.setQuery("ka", false);
        searchView.setQuery("karaoke", false);
        assertTrue(TestHost.idleUntil(() -> activity.searchTask.getStatus() == AsyncTask.Status.FINISHED));
        assertEquals(20, rows.getAdapter().getItemCount());
        assertEquals("Golden Fields of Summer Karaoke Instrumental", title(rows, 0));
        assertEquals("Christmas by the Fireplace - Karaoke Instrumental Collection", title(rows, 1));
        assertEquals("Sunday Morning Rain - Instrumental Karaoke Version", title(rows, 2));

        // Scrolling to the last of the 20 rows loads the next page, which brings 4 more here: 20 +
        // 4 = 24.
        rows.scrollToPosition(19);
        assertTrue(TestHost.idleUntil(() -> rows.getAdapter().getItemCount() == 24));
        assertTrue(rows.isShown());

        rows.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // The same star is used twice: the first pick adds the video, and the second reports that
        // it is already a favorite. Both toasts are formatted with the row title.
        for (int message : new int[] {R.string.toast_add_to_favorite, R.string.toast_is_added_to_favorite}) {
            rows.getChildAt(0).findViewById(R.id.iv_star).performClick();
            shadowOf(getMainLooper()).idle();
            ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView();
            items.performItemClick(items.getChildAt(0), 0, 0);
            assertEquals(activity.getString(message, title(rows, 0)), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sharedTextSearchesForIt() throws Exception {
        // The text shared through ACTION_SEND becomes the query on launch, and the server has one
        // match for it.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "sakura");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, share).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_search);
        assertTrue(TestHost.idleUntil(() -> rows.getChildCount() > 0));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Sakura Wind - Karaoke Instrumental (Japanese)", title(rows, 0));
    }

    private static String title(RecyclerView rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.video_title)).getText().toString();
    }
}
