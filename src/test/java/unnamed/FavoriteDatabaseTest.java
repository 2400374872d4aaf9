/*
 * Checks that favorites and tabs written through one FavoriteDatabase connection can be read back
 * through another after the first is closed. Favorites are read through the title, like and thumb
 * columns. The thumbnail is stored as bytes from toBytes, and toBitmap turns them back into a
 * bitmap of the same size. Tabs start with one seeded entry, the localized karaoke string, which
 * cannot be removed, and added tabs come back sorted by their order value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.evvivan.singkaraoke.R;
import com.evvivan.singkaraoke.model.TabModel;
import com.evvivan.singkaraoke.model.VideoModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

    /**
     * Robolectric's application, so each test opens the database inside the test environment.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private FavoriteDatabase openNew() {
        FavoriteDatabase database = new FavoriteDatabase(context);
        database.open();
        return database;
    }

    @Test
    public void favoritesPersistWithThumbnailAndCanBeRemoved() {
        FavoriteDatabase writer = openNew();
        VideoModel video = new VideoModel();
        video.setVideoId("v1");
        video.setTitle("Song");
        video.setDuration("PT3M");
        video.setLikeCount("7");
        // A 4x3 bitmap gives the size check after the round trip distinct width and height to
        // compare.
        writer.addFavorite(video, writer.toBytes(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        writer.close();

        FavoriteDatabase reader = openNew();
        assertTrue(reader.isFavorite("v1"));
        Cursor cursor = reader.getFavorites();
        assertTrue(cursor.moveToFirst());
        // Columns are looked up by name, so these checks depend on the stored column names title,
        // like and thumb.
        assertEquals("Song", cursor.getString(cursor.getColumnIndex("title")));
        assertEquals("7", cursor.getString(cursor.getColumnIndex("like")));
        Bitmap thumb = reader.toBitmap(cursor.getBlob(cursor.getColumnIndex("thumb")));
        assertEquals(4, thumb.getWidth());
        assertEquals(3, thumb.getHeight());
        cursor.close();
        reader.removeFavorite("v1");
        assertFalse(reader.isFavorite("v1"));
        reader.close();
    }

    @Test
    public void tabsPersistInOrderAfterTheSeededTab() {
        FavoriteDatabase writer = openNew();
        List<TabModel> seeded = writer.getTabs();
        assertEquals(1, seeded.size());
        assertEquals(context.getString(R.string.txt_karaoke), seeded.get(0).getName());
        assertFalse(seeded.get(0).isCanRemove());
        writer.add(new TabModel("pop", 2, true));
        writer.add(new TabModel("rock", 3, true));
        writer.add(new TabModel("jazz", 4, true));
        // pop and rock swap orders 2 and 3, and jazz at 4 is deleted, so after reopening the list
        // reads karaoke, rock, pop.
        writer.updateOrder("pop", 3);
        writer.updateOrder("rock", 2);
        writer.deleteTab("jazz");
        writer.close();

        FavoriteDatabase reader = openNew();
        List<TabModel> tabs = reader.getTabs();
        reader.close();
        assertEquals(3, tabs.size());
        assertEquals("rock", tabs.get(1).getName());
        assertEquals("pop", tabs.get(2).getName());
        assertTrue(tabs.get(2).isCanRemove());
    }
}
