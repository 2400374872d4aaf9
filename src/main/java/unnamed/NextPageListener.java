/*
 * Requests the next page of search results for one list. It starts a NextPageTask with the
 * fragment's client, search order and keyword, and the page token currently stored in that list.
 */
package unnamed;

import com.evvivan.singkaraoke.model.PlaylistVideos;

class NextPageListener implements SearchResultsFragment.LoadMoreListener {

  final SearchResultsFragment fragment;
  final PlaylistVideos videos;

  NextPageListener(SearchResultsFragment fragment, PlaylistVideos videos) {
    this.fragment = fragment;
    this.videos = videos;
  }

  @Override
  public void onLoadMore(int index, String pageToken) {
    new NextPageTask(this, fragment.youtube, fragment.searchOrder, fragment.getContext())
            .execute(fragment.keyword, videos.getNextPageToken());
  }

}
