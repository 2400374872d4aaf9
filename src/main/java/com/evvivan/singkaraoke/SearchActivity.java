/*
 * Searches YouTube for karaoke videos while the user types and lists the results with paging. Each
 * text change runs searchVideos, which rereads the search order, installs a new VideoAdapter over
 * the one shared playlist, cancels the previous task and starts a VideoSearchTask whose result
 * reaches appendPage. When the last row is bound and a next-page token is stored, the adapter
 * posts a request to NextPageLoader, whose NextPageSearchTask also appends through appendPage.
 * Tapping a row opens VideoActivity with the whole list, and a row's menu writes to the favorite
 * store opened in onCreate and closed in onDestroy.
 */
package com.evvivan.singkaraoke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.evvivan.singkaraoke.control.AutofitRecyclerView;
import com.evvivan.singkaraoke.model.PlaylistVideos;
import com.evvivan.singkaraoke.model.VideoModel;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DurationFormatter;
import unnamed.FavoriteDatabase;
import unnamed.JsonFactoryImpl;
import unnamed.SpaceItemDecoration;
import unnamed.VideoSearchTask;

public class SearchActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {

  /**
   * Result list; onCreate gives it a vertical LinearLayoutManager only in portrait, and each
   * search sets a new adapter on it.
   */
  private AutofitRecyclerView videoList;
  /**
   * Single result list reused by every search: onPreExecute clears it and appendPage fills it, so
   * rows from an earlier query are dropped before new ones arrive.
   */
  private PlaylistVideos playlist;
  SearchView searchView;
  MenuItem searchMenuItem;
  SharedPreferences preferences;
  ProgressBar progressBar;
  /**
   * Reread from the "pref_search_order" preference at the start of each search and passed to both
   * kinds of search task; empty until the first search.
   */
  String searchOrder = "";
  private final JsonFactoryImpl jsonFactory = new JsonFactoryImpl();
  private final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
  /**
   * Replaced on each search by initAdapter; appendPage always notifies the current one.
   */
  private VideoAdapter videoAdapter;
  /**
   * Set once in onCreate from the configuration; picks the row layout in onCreateViewHolder.
   */
  boolean isLandscape = false;
  Context appContext;
  YouTube youtubeService;
  /** The latest search; a new search cancels it, so an earlier query's page never appends. */
  VideoSearchTask searchTask;
  DurationFormatter durationFormatter = new DurationFormatter();
  /**
   * Groups digits in threes, so a view count of 1234567 prints as 1,234,567 where the locale's
   * grouping separator is a comma.
   */
  private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
  FavoriteDatabase favoriteStore;
  Resources resources;
  /**
   * Footer progress area that NextPageSearchTask shows while a further page loads.
   */
  RelativeLayout layoutLoadItems;
  Toolbar toolbar;

  /**
   * Binds the shared playlist to rows and, when the last row is bound, asks the page listener for
   * more.
   */
  public class VideoAdapter extends RecyclerView.Adapter<SearchActivity.VideoAdapter.VideoViewHolder> {
    /**
     * The same object the activity and NextPageLoader append to, so getItemCount follows every
     * appended page.
     */
    private final PlaylistVideos videos;
    private final SearchActivity.PageLoadListener loadListener;

    // item count
    @Override
    public int getItemCount() {
      return videos.size();
    }

    /**
     * A null or empty token means the search has no further page.
     */
    private boolean isNullOrEmpty(String token) {
      return token == null || token.length() == 0;
    }

    // binds the video at the given position to its row
    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {

      // Guards against a bind while the list is empty, such as right after a new search clears it.
      if (videos.size() == 0) {
        return;
      }
      final Video video = videos.get(position);
      final VideoSnippet snippet = video.getSnippet();
      final VideoStatistics statistics = video.getStatistics();

      holder.videoTitle.setText(snippet.getTitle());

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
          // The whole playlist, including every page loaded so far, is converted at click time and
          // handed over so the player can move through the results.
          intent.putParcelableArrayListExtra("listvideo", (ArrayList) toVideoModels(playlist));
          intent.putExtra("videoid", video.getId());
          intent.putExtra("videotitle", snippet.getTitle());
          // Started from the row's own context, while the intent itself was built with the
          // application context.
          holder.context.startActivity(intent);
        }
      });
      // Picasso loads the medium thumbnail URL asynchronously and shows the placeholder until it
      // arrives.
      Picasso.get().load(snippet.getThumbnails().getMedium().getUrl())
          .placeholder(R.drawable.video_placeholder)
          .into(holder.thumbnailView);

      holder.videoStar.setBackgroundResource(R.drawable.ic_menu_more_vert);
      // The listener keeps the holder so the favorite action can copy the thumbnail currently on
      // screen.
      holder.videoStar.setOnClickListener(new VideoMenuClickListener(this, video, holder, snippet));
      // durationFormatter turns the duration string from the content details into display text.
      holder.videoDuration.setText(durationFormatter.format(video.getContentDetails().getDuration()));
      // A failure on the view count also skips the like count. Both views are then emptied, so a
      // recycled row shows no earlier video's counts.
      try {
        holder.viewCountView.setText(String.format(resources.getString(R.string.video_view), numberFormat.format(statistics.getViewCount())));
        holder.likeCountView.setText(String.format(resources.getString(R.string.video_liked), numberFormat.format(statistics.getLikeCount())));

      } catch (Exception e) {
        // statistics may be missing
        holder.viewCountView.setText("");
        holder.likeCountView.setText("");
      }

      // Paging example: with 20 rows and a stored token, binding position 19 posts
      // onLoadNextPage(19, token). Binding any other position, or a list whose token is null or
      // empty, loads nothing.
      if (loadListener != null) {
        final String nextPageToken = videos.getNextPageToken();
        if (!isNullOrEmpty(nextPageToken) &&
            position == videos.size() - 1) {
          // Posting to the row view runs the load after the current bind instead of inside it.
          holder.itemView.post(new Runnable() {
            @Override
            public void run() {
              loadListener.onLoadNextPage(position, nextPageToken);
            }
          });
        }
      }

    }

    // creates a row view
    @Override
    public SearchActivity.VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Landscape and portrait use different layouts that share the view ids VideoViewHolder looks
      // up.
      if (isLandscape) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_video_star_land, parent, false);
        return new VideoViewHolder(view);

      } else {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_video_star, parent, false);
        return new VideoViewHolder(view);
      }
    }

    /**
     * Copies each Video into a VideoModel for passing to VideoActivity; a null playlist gives
     * null. Missing statistics leave the view or like count as an empty string, and each count is
     * caught separately.
     */
    private List<VideoModel> toVideoModels(PlaylistVideos videoModels) {
      if (videoModels == null) {
        return null;
      }

      List<VideoModel> results = new ArrayList<>();
      for (int i = 0; i < videoModels.size(); i++) {
        Video searchVideo = videoModels.get(i);
        VideoModel videoModel = new VideoModel();
        videoModel.setVideoId(searchVideo.getId());
        videoModel.setTitle(searchVideo.getSnippet().getTitle());
        videoModel.setThumbUrl(searchVideo.getSnippet().getThumbnails().getMedium().getUrl());
        videoModel.setDuration(searchVideo.getContentDetails().getDuration());

        try {
          videoModel.setViewCount(String.valueOf(searchVideo.getStatistics().getViewCount()));
        } catch (Exception ignored) {
          videoModel.setViewCount("");
        }

        try {
          videoModel.setLikeCount(String.valueOf(searchVideo.getStatistics().getLikeCount()));
        } catch (Exception ignored) {
          videoModel.setLikeCount("");
        }

        results.add(videoModel);
      }
      return results;
    }

    /**
     * Looks up the row's views once when the row view is created, so binds only set their
     * contents.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
      final TextView videoTitle;
      final TextView videoDuration;
      final ImageView thumbnailView;
      final TextView viewCountView;
      final TextView likeCountView;
      /**
       * Row's context, used to start VideoActivity.
       */
      final Context context;
      private ImageView videoStar;

      public VideoViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        videoTitle = itemView.findViewById(R.id.video_title);
        videoDuration = itemView.findViewById(R.id.video_dutation_text);
        thumbnailView = itemView.findViewById(R.id.video_thumbnail);
        viewCountView = itemView.findViewById(R.id.video_view_count);
        likeCountView = itemView.findViewById(R.id.video_like_count);
        videoStar = itemView.findViewById(R.id.iv_star);

      }
    }

    /**
     * Gives listeners outside this class, such as VideoMenuItemClickListener, the enclosing
     * activity and its favorite store, resources and application context.
     */
    final SearchActivity searchActivity() {
      return SearchActivity.this;
    }

    /**
     * The listener may be null, which turns paging off in onBindViewHolder.
     */
    VideoAdapter(PlaylistVideos videos, SearchActivity.PageLoadListener listener) {
      this.videos = videos;
      this.loadListener = listener;
    }

  }


  /**
   * Starts a fresh first-page search over the given list; with doLoad false only the adapter is
   * replaced. Each call installs a new adapter and page loader over the same list before the task
   * runs.
   */
  private void searchVideos(PlaylistVideos videos, boolean doLoad) {
    searchOrder = preferences.getString("pref_search_order", "");
    initAdapter(videos);
    if (doLoad) {
      // Before the request the task shows the main progress bar and empties the list; afterwards
      // the bar is hidden and the first page is appended.
      VideoSearchTask task = new VideoSearchTask(
          youtubeService,
          searchOrder,
          appContext
      ) {
        @Override
        public void onPostExecute(Pair<String, List<Video>> result) {
          progressBar.setVisibility(View.GONE);
          appendPage(videos, result);
        }

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          progressBar.setVisibility(View.VISIBLE);
          videos.clear();
        }
      };
      if (searchTask != null) {
        searchTask.cancel(true);
      }
      searchTask = task;
      // The query is the typed text, then txt_karaoke, then txt_instrument, separated by spaces.
      // NextPageLoader builds it the same way; a new search starts at the first page.
      task.execute(searchView.getQuery()+ " "
          + this.getString(R.string.txt_karaoke) + " " + this.getString(R.string.txt_instrument), null);
    }
  }

  /**
   * Adds one page to the list and notifies the current adapter of the new range. Example: 20 rows
   * plus a 20-video page gives notifyItemRangeInserted(20, 20). A null result changes nothing and
   * keeps the old token and rows.
   */
  void appendPage(PlaylistVideos videos, Pair<String, List<Video>> result) {
    if (result == null) {
      return;
    }
    int start = videos.size();
    // The token is replaced by the new page's, so a last page without one ends paging.
    videos.setNextPageToken(result.first);
    videos.addAll(result.second);
    // notify the adapter of the appended range
    videoAdapter.notifyItemRangeInserted(start, result.second.size());
  }

  /**
   * Called by the adapter when the last row is bound and another page exists; endIndex is that
   * row's position.
   */
  public interface PageLoadListener {
    void onLoadNextPage(int endIndex, String nextPageToken);
  }

  /**
   * The adapter and its NextPageLoader share the given list, so pages the loader fetches appear in
   * the rows this adapter shows.
   */
  private void initAdapter(PlaylistVideos emptyVideos) {
    videoAdapter = new VideoAdapter(emptyVideos, new NextPageLoader(this, emptyVideos));
    videoList.setAdapter(videoAdapter);
  }

  /**
   * Runs a search for text passed in EXTRA_TEXT. Without the extra the value is null,
   * equalsIgnoreCase throws, and the catch leaves the search view untouched; empty text is skipped
   * too.
   */
  private void handleSharedQuery() {
    Intent intent = getIntent();
    String query = "";
    try {
      query = intent.getStringExtra(Intent.EXTRA_TEXT);
      if (!query.equalsIgnoreCase("")) {
        // Setting the query fires onQueryTextChange, which starts the search.
        searchView.setQuery(query, true);
        searchView.clearFocus();
      }
    } catch (Exception e) {
      // no query passed in
    }
  }

  /**
   * Returning false lets the SearchView handle submit itself; searching already happens on each
   * text change.
   */
  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    appContext = this.getApplicationContext();

    TextView emptyView = findViewById(R.id.empty_view);
    progressBar = findViewById(R.id.progressBar1);

    // The API root URL can be overridden by the "pref_youtube_root_url" preference and defaults to
    // YouTube.DEFAULT_ROOT_URL; no request initializer is set.
    this.youtubeService = new YouTube.Builder(this.httpTransport, this.jsonFactory, null)
        .setRootUrl(PreferenceManager.getDefaultSharedPreferences(appContext).getString("pref_youtube_root_url", YouTube.DEFAULT_ROOT_URL))
        .setApplicationName(getResources().getString(R.string.app_name)).build();

    layoutLoadItems = findViewById(R.id.loadItemsLayout_recyclerView);

    this.videoList = findViewById(R.id.rv_search);
    this.videoList.setHasFixedSize(true);
    videoList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.video_item_margin)));
    // In landscape no layout manager is set here.
    isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    if (!isLandscape) {
      videoList.setLayoutManager(new LinearLayoutManager(this,
          RecyclerView.VERTICAL, false));
    }

    // Cached for the adapter and the favorite menu, which format strings from it.
    resources = getResources();

    //banner
    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    // Requests from each listed test device get test ads.
    adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
    String deviceIdLG3D = resources.getString(R.string.test_device_id_1);
    adRequestBuilder.addTestDevice(deviceIdLG3D);
    String deviceIdZF3 = resources.getString(R.string.test_device_id_2);
    adRequestBuilder.addTestDevice(deviceIdZF3);
    String deviceIdLGD802 = resources.getString(R.string.test_device_id_3);
    adRequestBuilder.addTestDevice(deviceIdLGD802);
    String deviceIdTablet7 = resources.getString(R.string.test_device_id_4);
    adRequestBuilder.addTestDevice(deviceIdTablet7);
    String deviceSamsungA50 = getString(R.string.test_device_id_5);
    adRequestBuilder.addTestDevice(deviceSamsungA50);
    AdRequest adRequest = adRequestBuilder.build();
    final AdView adView = findViewById(R.id.adView);
    // The banner is shown by the listener's onAdLoaded() and hidden when an error code is reported.
    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
      @Override
      public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        adView.setVisibility(View.GONE);
        super.onAdFailedToLoad(errorCode);
      }

    });
    adView.loadAd(adRequest);

    // Created once and kept for every later search.
    this.playlist = new PlaylistVideos();

    // Read by searchVideos; searches only start from the search view built in onCreateOptionsMenu.
    preferences  = PreferenceManager.getDefaultSharedPreferences(appContext);

    // Opened here and closed in onDestroy; the row menu reads and writes it in between.
    favoriteStore = new FavoriteDatabase(appContext);
    favoriteStore.open();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    favoriteStore.close();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_search, menu);
    searchMenuItem = menu.findItem(R.id.search);
    // The search view exists only from here on; searchVideos, handleSharedQuery and NextPageLoader
    // all read its query.
    searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
    searchView.setOnQueryTextListener(this);

    MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
      }

      // Closing the search field leaves the screen through onBackPressed.
      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        onBackPressed();
        return true;
      }
    });

    searchView.setQueryHint(getString(R.string.search_hint));
    // Lifts the default width limit so the field can fill the toolbar.
    searchView.setMaxWidth(Integer.MAX_VALUE);
    // Opens the field at once, so the screen starts ready for typing.
    searchMenuItem.expandActionView();

    // Runs last, after the text listener is attached, so a passed-in query reaches onQueryTextChange.
    handleSharedQuery();

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  // searches as the query text changes
  @Override
  public boolean onQueryTextChange(String query) {
    // Each nonempty change starts a new search. Typing "abc" starts three, and the next search
    // cancels each of the first two; clearing the text keeps the current results.
    if (query.length() > 0) {
      searchVideos(playlist, true);
    }
    return false;
  }

}
