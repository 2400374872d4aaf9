/*
 * Checks the Favorites page of MainActivity against rows written straight into FavoriteDatabase
 * before the activity is built. The first test checks how rows are formatted, and that tapping a
 * star removes the favorite both from the store and from the list, down to the empty view. The
 * second checks that when the page reloads, the adapter never holds a different count than it last
 * announced through onChanged. The third checks that the empty view appears when nothing is
 * stored. Every wait goes through TestHost.idleUntil, and its boolean result is asserted.
 */
package com.evvivan.singkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvivan.singkaraoke.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FavoriteDatabase;

/** The Favorites page of MainActivity over the favorites store. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFavoritesAndStarRemovesThem() throws Exception {
        FavoriteDatabase database = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // A 4×3 bitmap is converted to the thumbnail bytes that addFavorite stores next to each
        // video.
        byte[] thumb = database.toBytes(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        for (String id : new String[] {"first", "second"}) {
            VideoModel video = new VideoModel();
            video.setVideoId(id);
            video.setTitle(id + " song");
            video.setDuration("PT4M13S");
            video.setViewCount("1234567");
            video.setLikeCount("890");
            database.addFavorite(video, thumb);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rvFavorite);
        View emptyView = activity.findViewById(R.id.emptyView);
        assertTrue(TestHost.idleUntil(() -> rows.getChildCount() == 2));
        View row = rows.getChildAt(0);
        assertEquals("first song", text(row, R.id.video_title));
        // The raw count "1234567" is shown with grouping separators and a suffix, giving
        // "1,234,567 views".
        assertEquals("1,234,567 views", text(row, R.id.video_view_count));
        assertEquals("890 likes", text(row, R.id.video_like_count));
        assertEquals(View.GONE, emptyView.getVisibility());

        row.findViewById(R.id.iv_star).performClick();
        // The store is checked before any idling, so removal must take effect during the click
        // itself; only the list update is waited for.
        assertFalse(database.isFavorite("first"));
        assertTrue(database.isFavorite("second"));
        assertTrue(TestHost.idleUntil(() -> rows.getChildCount() == 1));
        assertEquals("second song", text(rows.getChildAt(0), R.id.video_title));
        assertEquals(View.GONE, emptyView.getVisibility());

        rows.getChildAt(0).findViewById(R.id.iv_star).performClick();
        // No idle comes before this check, so the empty view must become visible as soon as the
        // last favorite is removed.
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }

    @Test
    public void pageReloadChangesTheListOnlyWithNotice() throws Exception {
        FavoriteDatabase database = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        database.open();
        byte[] thumb = database.toBytes(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        VideoModel video = new VideoModel();
        video.setVideoId("first");
        video.setDuration("PT4M13S");
        database.addFavorite(video, thumb);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rvFavorite);
        assertTrue(TestHost.idleUntil(() -> rows.getChildCount() == 1));
        RecyclerView.Adapter<?> adapter = rows.getAdapter();
        // Held in a one-element array so the observer can update it; it stores the item count at
        // the time of the last onChanged.
        int[] announced = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                announced[0] = adapter.getItemCount();
            }
        });

        // The same model is added again under a new id, so the store holds two favorites while the
        // page still shows one.
        video.setVideoId("second");
        database.addFavorite(video, thumb);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Switching to page 1 and back without animation makes the Favorites page load again.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        // For about half a second (10 × 50 ms), the count the adapter reports must equal the last
        // announced count, so rows never change without a notice.
        for (int wait = 0; wait < 10; wait++) {
            assertEquals(announced[0], adapter.getItemCount());
            Thread.sleep(50);
        }
        // The reload must finish by announcing two items and showing two rows.
        assertTrue(TestHost.idleUntil(() -> announced[0] == 2 && rows.getChildCount() == 2));
    }

    @Test
    public void emptyViewShowsWithoutFavorites() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View emptyView = activity.findViewById(R.id.emptyView);
        assertTrue(TestHost.idleUntil(() -> emptyView.getVisibility() == View.VISIBLE));
    }
}
