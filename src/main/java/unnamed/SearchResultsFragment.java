/*
 * Shows YouTube search results for one keyword as a list of videos, each with thumbnail, duration,
 * counts and a star that toggles it in a local favorites database. onCreate builds the YouTube
 * client and reads the keyword and search order. onCreateView finds the views. onActivityCreated
 * then either shows a retry panel when offline, or binds the playlist and starts the first search.
 * Each page that arrives is appended to the playlist by appendPage. While a page token remains,
 * binding the last row posts a request for the next page through NextPageListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.evvivan.singkaraoke.R;
import com.evvivan.singkaraoke.VideoActivity;
import com.evvivan.singkaraoke.control.AutofitRecyclerView;
import com.evvivan.singkaraoke.model.PlaylistVideos;
import com.evvivan.singkaraoke.model.VideoModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {

    /**
     * Serves as the JSON layer of the YouTube client built in onCreate, so responses are parsed
     * through JsonFactoryImpl.
     */
    private final JsonFactoryImpl jsonFactory = new JsonFactoryImpl();
    private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    /**
     * Package-visible because NextPageListener reads it to start page tasks; assigned in onCreate.
     */
    YouTube youtube;
    private AutofitRecyclerView recyclerView;
    private FavoriteDatabase favorites;
    private VideoAdapter adapter;
    private ProgressBar progressBar;
    private RelativeLayout retryLayout;
    /**
     * Package-visible so NextPageTask can show it while a following page loads and hide it
     * afterwards.
     */
    RelativeLayout loadItemsLayout;
    /**
     * Groups digits in threes with the default locale's separator; for example, 1234567 formats as
     * 1,234,567 in an English locale.
     */
    private static final DecimalFormat countFormat = new DecimalFormat("#,###,###");
    private DurationFormatter durationFormatter = new DurationFormatter();
    /**
     * Replaced in onCreate by the pref_search_order preference and passed to every search task.
     */
    String searchOrder = "";
    /**
     * Null until the first attempt with a network; once set, the list is reused, and replaced
     * only by a retry while it is empty and not loading.
     */
    private PlaylistVideos playlist;
    /**
     * Set in onCreateView from the current orientation. It picks the row layout and decides
     * whether a vertical LinearLayoutManager is installed.
     */
    private boolean landscape = false;
    String keyword = "";

    /**
     * Stores the keyword in the arguments bundle under section_keyword, where onCreate reads it
     * back. Arguments are kept by the system when it re-creates the fragment.
     */
    public static SearchResultsFragment newInstance(String keyword) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("section_keyword",keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new adapter on every load and gives it a NextPageListener bound to the same list.
     * Appends and scroll-triggered loads therefore all target that one list.
     */
    private void setupAdapter(PlaylistVideos videos) {
        adapter = new VideoAdapter(videos, new NextPageListener(this, videos));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the next page token before adding the videos, so the next bind of the last row sees
     * the new token. Only the inserted range is reported: with 20 videos held and 10 arriving, it
     * reports 10 items inserted at position 20. A null result leaves both the list and the adapter
     * unchanged.
     */
    void appendPage(PlaylistVideos videos, Pair<String,List<Video>> result) {
        if (result == null) {
            return;
        }

        // Read before addAll, so it equals the position of the first inserted video.
        int count = videos.size();

        videos.setNextPageToken(result.first);
        videos.addAll(result.second);

        adapter.notifyItemRangeInserted(count, result.second.size());
    }

    /**
     * Always rebinds the adapter to the given list. Only when fetch is true does it start a search
     * from the list's current page token, showing the progress bar until the result arrives.
     */
    private void loadVideos(final PlaylistVideos videos, boolean fetch) {
        setupAdapter(videos);

        if (fetch) {
            new VideoSearchTask(youtube, searchOrder,getContext()) {
                @Override protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Hides the progress bar before appending, so it clears even when the search
                // failed and appendPage returns early.
                @Override public void onPostExecute(Pair<String,List<Video>> result) {
                    progressBar.setVisibility(View.GONE);
                    appendPage(videos, result);
                }
            }.execute(keyword,videos.getNextPageToken());
        }
    }

    /**
     * Counts the network as available only when an active network exists and reports itself
     * connected; getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When offline, only the retry panel is shown, and no adapter is bound until the retry
        // button is pressed.
        if (!isNetworkAvailable(getContext())) {
            retryLayout.setVisibility(View.VISIBLE);
        } else {
            // The search runs only when this fragment object has no playlist yet. A playlist left
            // from an earlier call is rebound without searching again.
            boolean fetch = playlist == null;
            if (fetch) {
                playlist = new PlaylistVideos();
            }
            loadVideos(playlist, fetch);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is not kept across configuration changes, so rotation creates a new
        // instance whose null playlist triggers a fresh search.
        setRetainInstance(false);

        if (getArguments() != null) {
            keyword = getArguments().getString("section_keyword");
        }

        // The root URL comes from the pref_youtube_root_url preference, falling back to the
        // library default; no request initializer is passed.
        youtube = new YouTube.Builder(transport, jsonFactory, null)
                .setRootUrl(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_youtube_root_url", YouTube.DEFAULT_ROOT_URL))
                .setApplicationName(getResources().getString(R.string.app_name))
                .build();

        //Favorite database
        favorites = new FavoriteDatabase(getActivity());
        // Opened here and closed in onDestroy, so the adapter's star lookups can use it for the
        // fragment's whole lifetime.
        favorites.open();

        //Load setting
        SharedPreferences sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        searchOrder = sharedPref.getString("pref_search_order", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favorites.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        loadItemsLayout = rootView.findViewById(R.id.loadItemsLayout_recyclerView);
        retryLayout = rootView.findViewById(R.id.retry_layout);
        Button retryBtn = rootView.findViewById(R.id.btn_retry);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reuses a list that holds videos or is still loading, without fetching;
                // otherwise it creates a list and searches, so a retry after a failed search
                // searches again.
                PlaylistVideos videos;
                boolean fetch;
                // A visible progress bar is taken to mean a search on the current playlist is
                // still running.
                if (playlist != null && (playlist.size() > 0 || progressBar.getVisibility() == View.VISIBLE)){
                    videos = playlist;
                    fetch = false;
                } else {
                    videos = new PlaylistVideos();
                    playlist = videos;
                    fetch = true;
                }
                loadVideos(videos, fetch);
            }
        });

        //progress bar
        progressBar = rootView.findViewById(R.id.progressBar1);

        recyclerView = rootView.findViewById(R.id.rv_home);
        // Declares that adapter changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.video_item_margin)));

        landscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Only portrait installs a vertical LinearLayoutManager; in landscape this method sets
        // none.
        if (!landscape) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }

        return rootView;
    }

    /**
     * The adapter calls this when the last row is bound and a next page token exists, passing that
     * row's index and the token.
     */
    public static interface LoadMoreListener {
        public void onLoadMore(int index, String pageToken);
    }

    /**
     * Binds each video of one list to a row. As an inner class, it reads the fragment's favorites,
     * formatters, retry panel and orientation directly.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        private final LoadMoreListener listener;
        private final PlaylistVideos videos;

        private VideoAdapter(PlaylistVideos videos, LoadMoreListener listener) {
            this.videos = videos;
            this.listener = listener;
        }

        /**
         * Converts every video in the list, in order, into a VideoModel for the player screen, and
         * returns null for a null list. Each video needs a snippet, medium thumbnail, content
         * details and statistics; a null count becomes the string "null" through String.valueOf.
         */
        private List<VideoModel> toVideoModels(PlaylistVideos playlistVideos) {
            if (playlistVideos == null) {
                return null;
            }
            List<VideoModel> videoModels = new ArrayList<>();
            for(int i=0 ; i< playlistVideos.size(); i++) {
                Video video = playlistVideos.get(i);
                VideoModel videoModel = new VideoModel();
                videoModel.setVideoId(video.getId());
                videoModel.setTitle(video.getSnippet().getTitle());
                videoModel.setThumbUrl(video.getSnippet().getThumbnails().getMedium().getUrl());
                videoModel.setDuration(video.getContentDetails().getDuration());
                videoModel.setViewCount(String.valueOf(video.getStatistics().getViewCount()));
                videoModel.setLikeCount(String.valueOf(video.getStatistics().getLikeCount()));
                videoModels.add(videoModel);
            }
            return videoModels;
        }

        /**
         * Treats both null and zero-length tokens as "no more pages".
         */
        private boolean isEmpty(String token) {
            return token == null || token.length() == 0;
        }

        /**
         * Also hides the retry panel once the list holds any video, so the panel clears after a
         * retry's search has appended results.
         */
        @Override
        public int getItemCount() {
            int count = videos.size();
            if (count > 0) {
                retryLayout.setVisibility(View.GONE);
            }
            return count;
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, int position) {
            // The holder's adapter position is used for the list lookup and the last-row check,
            // instead of the position argument.
            final int index = holder.getAdapterPosition();

            if (videos.size() == 0) {
                return;
            }

            Video video = videos.get(index);
            final VideoSnippet snippet = video.getSnippet();
            final VideoStatistics statistics = video.getStatistics();

            holder.titleView.setText(snippet.getTitle());
            // Tries Picasso's caches first with NetworkPolicy.OFFLINE. Only if that fails does
            // onError load the same URL over the network.
            Picasso.get()
                    .load(snippet.getThumbnails().getMedium().getUrl())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.video_placeholder)
                    .into(holder.thumbnailView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get()
                                    .load(snippet.getThumbnails().getMedium().getUrl())
                                    .placeholder(R.drawable.video_placeholder)
                                    .into(holder.thumbnailView);
                        }
                    });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
                    // Sends the whole playlist, converted to VideoModels, so the player screen
                    // receives every video, together with the tapped video's id and title.
                    videoIntent.putParcelableArrayListExtra("listvideo", (ArrayList<? extends Parcelable>) toVideoModels(getOuterFragment().playlist));
                    videoIntent.putExtra("videoid", video.getId());
                    videoIntent.putExtra("videotitle", snippet.getTitle());
                    holder.context.startActivity(videoIntent);
                }
            });

            //handle star when loading items
            if (favorites.isFavorite(video.getId())){
                holder.starView.setImageResource(R.drawable.ic_item_star_full);
            }else holder.starView.setImageResource(R.drawable.ic_item_star_border);
            holder.starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String message;
                    // Checks the database at click time rather than the state at bind, so each
                    // click toggles from the stored state.
                    if (favorites.isFavorite(video.getId())){
                        favorites.removeFavorite(video.getId());
                        holder.starView.setImageResource(R.drawable.ic_item_star_border);
                        message = getString(R.string.toast_remove_from_favorite, snippet.getTitle());
                    } else {
                        Bitmap bitmap;
                        // A placeholder or other non-bitmap drawable is drawn into a new ARGB_8888
                        // bitmap at its intrinsic size, so there is always a bitmap to store.
                        if (holder.thumbnailView.getDrawable() instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) holder.thumbnailView.getDrawable()).getBitmap();
                        } else {
                            bitmap = Bitmap.createBitmap(holder.thumbnailView.getDrawable()
                                            .getIntrinsicWidth(),
                                    holder.thumbnailView.getDrawable()
                                            .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            holder.thumbnailView.getDrawable().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            holder.thumbnailView.getDrawable().draw(canvas);
                        }
                        // Saves the video with its thumbnail bytes and the medium thumbnail height
                        // as a string.
                        favorites.addFavorite(video, favorites.toBytes(bitmap), String.valueOf(snippet.getThumbnails().getMedium().getHeight()));
                        holder.starView.setImageResource(R.drawable.ic_item_star_full);
                        message = getString(R.string.toast_add_to_favorite, snippet.getTitle());
                    }
                    // SnackBar
                    Snackbar snackbar = Snackbar.make(view
                            , message
                            , Snackbar.LENGTH_LONG);
                    // The action has no click listener attached.
                    snackbar.setAction("Action", null);
                    snackbar.show();
                }
            });

            // If the formatter throws, for example on an unexpected duration string, the raw
            // duration text is shown instead.
            try {
                holder.durationView.setText(durationFormatter.format(video.getContentDetails().getDuration()));
            } catch (Exception ex) {
                holder.durationView.setText(video.getContentDetails().getDuration());
            }
            // DecimalFormat.format throws for a null or non-numeric count, so the fallback passes
            // the raw counts to the strings unformatted.
            try {
                holder.viewCountView.setText(getString(R.string.video_view, countFormat.format(
                        statistics.getViewCount())));
                holder.likeCountView.setText(getString(R.string.video_liked, countFormat.format(
                        statistics.getLikeCount())));
            } catch (Exception ex) {
                holder.viewCountView.setText(getString(R.string.video_view, statistics.getViewCount()));
                holder.likeCountView.setText(getString(R.string.video_liked, statistics.getLikeCount()));
            }

            if (listener != null) {
                final String pageToken = videos.getNextPageToken();
                // Loading is triggered only by the last row, and only while a next page token
                // exists. The call is posted to the row's view, so it runs after the current bind
                // rather than inside it.
                if (!isEmpty(pageToken) && index == videos.size() - 1) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadMore(index, pageToken);
                        }
                    });
                }
            }
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Orientation picks the row layout, matching the layout manager choice made in
            // onCreateView.
            if (landscape) {
                return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_video_star_land, viewGroup, false));
            } else {
                return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_video_star, viewGroup, false));
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {

            /**
             * Taken from the row's view and used to start the player activity.
             */
            private final Context context;
            private final TextView titleView;
            private final TextView durationView;
            private final TextView viewCountView, likeCountView;
            private final ImageView thumbnailView, starView;

            public VideoViewHolder(View view) {
                super(view);
                this.context = view.getContext();
                this.titleView = view.findViewById(R.id.video_title);
                this.durationView = view.findViewById(R.id.video_dutation_text);
                this.thumbnailView = view.findViewById(R.id.video_thumbnail);
                this.viewCountView = view.findViewById(R.id.video_view_count);
                this.likeCountView = view.findViewById(R.id.video_like_count);
                this.starView      = view.findViewById(R.id.iv_star);
            }

        }

        /**
         * Lets the row click handlers reach the fragment's current playlist field, which may have
         * been replaced since this adapter was built.
         */
        final SearchResultsFragment getOuterFragment() {
            return SearchResultsFragment.this;
        }
    }

}
