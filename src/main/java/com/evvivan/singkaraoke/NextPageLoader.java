/*
 * Connects the search list's end-of-list callback to a new NextPageSearchTask. That task appends
 * the next page of results to the same playlist the activity's adapter shows.
 */
package com.evvivan.singkaraoke;

import com.evvivan.singkaraoke.model.PlaylistVideos;

class NextPageLoader implements SearchActivity.PageLoadListener {
  final SearchActivity activity;
  final PlaylistVideos videos;

  @Override
  public void onLoadNextPage(int endIndex, String nextPageToken) {
    NextPageSearchTask task = new NextPageSearchTask(
        this,
        activity.youtubeService,
        activity.searchOrder,
        activity.appContext
    );
    // The query matches the one searchVideos builds, and the page token comes from the shared
    // playlist, so the request continues the current search.
    task.execute(activity.searchView.getQuery() + " " + activity.getString(R.string.txt_karaoke) + " " + activity.getString(R.string.txt_instrument), videos.getNextPageToken());
  }

  NextPageLoader(SearchActivity activity, PlaylistVideos videos) {
    this.activity = activity;
    this.videos = videos;
  }

}
