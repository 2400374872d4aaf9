/*
 * Searches for a following page of videos. Before it starts, it shows the fragment's loading row.
 * When it finishes, it appends the result to the listener's list through appendPage and hides the
 * row again.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;

import java.util.List;

class NextPageTask extends VideoSearchTask {

  final NextPageListener listener;

  NextPageTask(NextPageListener listener, YouTube youtube, String searchOrder, Context mContext) {
    super(youtube, searchOrder,mContext);
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    listener.fragment.loadItemsLayout.setVisibility(View.VISIBLE);
  }

  @Override public void onPostExecute(Pair<String,List<Video>> result) {
    // appendPage returns early on a null result, so the loading row is still hidden after a failed
    // search.
    listener.fragment.appendPage(listener.videos, result);
    listener.fragment.loadItemsLayout.setVisibility(View.GONE);
  }
}
