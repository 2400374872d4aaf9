package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fetches one page of videos for a query, run as execute(query, pageToken). The result is the next
 * page token with the page's videos in search order, or null when a request fails.
 */
public class VideoSearchTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {

  private final YouTube youtube;
  private final String searchOrder;

  public VideoSearchTask(YouTube youtube, String searchOrder, Context context) {
    this.youtube = youtube;
    this.searchOrder = searchOrder;
  }

  @Override
  protected Pair<String, List<Video>> doInBackground(String... params) {
    try {
      String key = new YouTubeInitConfig().build(1);
      YouTube.Search.List search = youtube.search().list(Collections.singletonList("id"))
          .setQ(params[0])
          .setType(Collections.singletonList("video"))
          .setMaxResults(20L)
          .setKey(key);
      if (!TextUtils.isEmpty(searchOrder)) {
        search.setOrder(searchOrder);
      }
      if (!TextUtils.isEmpty(params[1])) {
        search.setPageToken(params[1]);
      }
      SearchListResponse searchResponse = search.execute();

      List<String> ids = new ArrayList<>();
      for (SearchResult result : searchResponse.getItems()) {
        ids.add(result.getId().getVideoId());
      }
      List<Video> videos = new ArrayList<>();
      if (!ids.isEmpty()) {
        // The videos call answers in the order of the ids asked, which is the search order.
        videos = youtube.videos().list(Arrays.asList("snippet", "contentDetails", "statistics"))
            .setId(ids)
            .setKey(key)
            .execute()
            .getItems();
      }
      return new Pair<>(searchResponse.getNextPageToken(), videos);
    } catch (Exception e) {
      return null;
    }
  }

  /** Gets the page, or null after a failed request, on the main thread; callers override it. */
  @Override
  public void onPostExecute(Pair<String, List<Video>> result) {
  }
}
