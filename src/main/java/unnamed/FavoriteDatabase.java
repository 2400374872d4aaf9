package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvivan.singkaraoke.R;
import com.evvivan.singkaraoke.model.TabModel;
import com.evvivan.singkaraoke.model.VideoModel;
import com.google.api.services.youtube.model.Video;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of favorite videos and keyword tabs; open() before any other call.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {

  private final Context context;
  private SQLiteDatabase database;

  public FavoriteDatabase(Context context) {
    super(context, "singkaraoke.db", null, 1);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // "like" is an SQL keyword, so that column's name is quoted wherever SQL names it.
    db.execSQL("CREATE TABLE favorites (videoid TEXT PRIMARY KEY, title TEXT, duration TEXT,"
        + " thumb BLOB, thumbheigh TEXT, thumburl TEXT, view TEXT, \"like\" TEXT)");
    db.execSQL("CREATE TABLE tabs (name TEXT PRIMARY KEY, ord INTEGER, canremove INTEGER)");
    // The first keyword tab can't be removed, so the main screen always has one.
    insertTab(db, new TabModel(context.getString(R.string.txt_karaoke), 1, false));
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void open() {
    database = getWritableDatabase();
  }

  public boolean isFavorite(String id) {
    return DatabaseUtils.queryNumEntries(database, "favorites", "videoid = ?", new String[] {id}) > 0;
  }

  public void addFavorite(Video video, byte[] thumb, String thumbHeight) {
    insertFavorite(video.getId(), video.getSnippet().getTitle(),
        video.getContentDetails().getDuration(), thumb, thumbHeight,
        video.getSnippet().getThumbnails().getMedium().getUrl(),
        String.valueOf(video.getStatistics().getViewCount()),
        String.valueOf(video.getStatistics().getLikeCount()));
  }

  public void addFavorite(VideoModel video, byte[] thumb) {
    insertFavorite(video.getVideoId(), video.getTitle(), video.getDuration(), thumb,
        video.getThumbHeigh(), video.getThumbUrl(), video.getViewCount(), video.getLikeCount());
  }

  private void insertFavorite(Object... values) {
    database.execSQL("INSERT OR REPLACE INTO favorites (videoid, title, duration, thumb, thumbheigh,"
        + " thumburl, view, \"like\") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", values);
  }

  public void removeFavorite(String id) {
    database.delete("favorites", "videoid = ?", new String[] {id});
  }

  /** All favorites, columns videoid, title, duration, thumb, thumbheigh, thumburl, view, like. */
  public Cursor getFavorites() {
    return database.query("favorites", null, null, null, null, null, null);
  }

  public byte[] toBytes(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    return stream.toByteArray();
  }

  public Bitmap toBitmap(byte[] bytes) {
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  public void add(TabModel tab) {
    insertTab(database, tab);
  }

  private static void insertTab(SQLiteDatabase db, TabModel tab) {
    ContentValues values = new ContentValues();
    values.put("name", tab.getName());
    values.put("ord", tab.getOrder());
    values.put("canremove", tab.isCanRemove() ? 1 : 0);
    db.insert("tabs", null, values);
  }

  public List<TabModel> getTabs() {
    List<TabModel> tabs = new ArrayList<>();
    Cursor cursor = database.query("tabs", null, null, null, null, null, "ord");
    while (cursor.moveToNext()) {
      tabs.add(new TabModel(cursor.getString(cursor.getColumnIndex("name")),
          cursor.getInt(cursor.getColumnIndex("ord")),
          cursor.getInt(cursor.getColumnIndex("canremove")) != 0));
    }
    cursor.close();
    return tabs;
  }

  public void deleteTab(String name) {
    database.delete("tabs", "name = ?", new String[] {name});
  }

  public void updateOrder(String name, int order) {
    ContentValues values = new ContentValues();
    values.put("ord", order);
    database.update("tabs", values, "name = ?", new String[] {name});
  }
}
