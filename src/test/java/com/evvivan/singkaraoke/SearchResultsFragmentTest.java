/*
 * Checks the "karaoke" keyword tab of MainActivity, found as the SearchResultsFragment among the
 * activity's fragments, against the local YouTubeDataServer. The tests cover paging and opening a
 * video with the whole loaded list, restoring the tab after the activity is recreated, and the
 * star toggling a favorite in FavoriteDatabase. The last test covers the retry layout shown
 * without a network and the retry button, with the server both stopped and running. keywordTab
 * builds the activity, and keywordRows looks the list up again, so it also works on the new
 * instance after recreate.
 */
package com.evvivan.singkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.singkaraoke.model.VideoModel;

import java.net.URI;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.YouTubeDataServer;
import unnamed.FavoriteDatabase;
import unnamed.SearchResultsFragment;

/** The seeded "karaoke" keyword tab of MainActivity against the Data API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsFragmentTest {

    private YouTubeDataServer server;
    /**
     * Kept so a test can recreate the activity; activity always points at the instance keywordRows
     * last looked at.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.providePicasso();
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView keywordTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return keywordRows();
    }

    private RecyclerView keywordRows() {
        activity = controller.get();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultsFragment) {
                return fragment.requireView().findViewById(R.id.rv_home);
            }
        }
        // Fails the test if no SearchResultsFragment is attached, rather than returning null.
        throw new AssertionError("no keyword tab");
    }

    @Test
    public void listsPagesAndOpensVideoWithWholeList() throws Exception {
        RecyclerView rows = keywordTab();
        // The first page holds 20 videos, and the rows must also be laid out before they are read.
        assertTrue(TestHost.idleUntil(() -> rows.getAdapter().getItemCount() == 20 && rows.getChildCount() > 0));
        View first = rows.getChildAt(0);
        assertEquals("Midnight Harbor Lights - Karaoke Instrumental",
                ((TextView) first.findViewById(R.id.video_title)).getText().toString());
        assertEquals("1,284,533 views", ((TextView) first.findViewById(R.id.video_view_count)).getText().toString());

        rows.scrollToPosition(19);
        // Scrolling to the last row loads the next page, which brings 6 more here: 20 + 6 = 26.
        assertTrue(TestHost.idleUntil(() -> rows.getAdapter().getItemCount() == 26));

        View last = rows.findViewHolderForAdapterPosition(19).itemView;
        last.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries every loaded item (all 26), not just one page, with the tapped item's
        // id and title next to it.
        ArrayList<VideoModel> list = intent.getParcelableArrayListExtra("listvideo");
        assertEquals(26, list.size());
        assertEquals(list.get(19).getVideoId(), intent.getStringExtra("videoid"));
        assertEquals(((TextView) last.findViewById(R.id.video_title)).getText().toString(),
                intent.getStringExtra("videotitle"));
        assertTrue(rows.isShown());

        // After recreation the new fragment loads again, and its list reaches the size of one page
        // (20).
        controller.recreate();
        RecyclerView restored = keywordRows();
        assertTrue(TestHost.idleUntil(() -> restored.getAdapter().getItemCount() == 20));
    }

    @Test
    public void starAddsThenRemovesFavorite() throws Exception {
        RecyclerView rows = keywordTab();
        assertTrue(TestHost.idleUntil(() -> rows.getChildCount() > 0));
        View row = rows.getChildAt(0);
        // Tapping the row is only a way to learn its video id from the intent it starts.
        row.performClick();
        String id = shadowOf(activity).getNextStartedActivity().getStringExtra("videoid");
        FavoriteDatabase database = new FavoriteDatabase(activity);
        database.open();

        // Each star tap toggles the store at once: the first adds the video and the second removes
        // it.
        row.findViewById(R.id.iv_star).performClick();
        assertTrue(database.isFavorite(id));
        row.findViewById(R.id.iv_star).performClick();
        assertFalse(database.isFavorite(id));
    }

    @Test
    public void retryLayoutWithoutNetworkThenRetryLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No active network: the tab shows the retry layout and never sets an adapter.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView rows = keywordTab();
        View retry = activity.findViewById(R.id.retry_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(rows.getAdapter());

        // The port is kept so the server can be started again at the same address the app was
        // given.
        int port = URI.create(server.rootUrl()).getPort();
        server.stop();
        activity.findViewById(R.id.btn_retry).performClick();
        View progress = activity.findViewById(R.id.progressBar1);
        // With the server stopped, the retry ends with the progress bar hidden, an empty adapter
        // and the retry layout visible again.
        assertTrue(TestHost.idleUntil(() -> progress.getVisibility() == View.GONE));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The server is back on the same port, so the next retry loads the first page of 20 and
        // hides the retry layout.
        server = YouTubeDataServer.start(port);
        activity.findViewById(R.id.btn_retry).performClick();
        assertTrue(TestHost.idleUntil(() -> rows.getAdapter().getItemCount() == 20));
        assertEquals(View.GONE, retry.getVisibility());
    }
}
