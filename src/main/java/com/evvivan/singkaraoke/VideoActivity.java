/*
 * Plays a YouTube video beside a list of other videos and records the user's voice to a WAV file
 * named after the current video's title. onCreate reads the video list, id and title from the
 * launching intent, turns the title into a file name, and uses that name for recording through
 * AudioRecorder and for replaying the saved take through a MediaPlayer. The idle flag, the record
 * button icon and the visualizer's visibility change together, only in startRecording and
 * stopRecording. filePath is shared by recording and playback and is rewritten whenever a record
 * path is looked up. Tapping a row loads that video and derives a new title. The overflow menu
 * saves a video and its thumbnail as a favorite. An interstitial ad is loaded at creation,
 * reloaded after each close, and shown on back press once loaded.
 */
package com.evvivan.singkaraoke;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.evvivan.singkaraoke.model.VideoModel;
import com.skd.androidrecording.visualizer.VisualizerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioRecorder;
import unnamed.DurationFormatter;
import unnamed.FavoriteDatabase;
import unnamed.RecordingCallback;
import unnamed.WaveformRenderer;
import unnamed.YouTubeInitConfig;

public class VideoActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    /**
     * Groups the digits of view and like counts. For example, in an English locale 1234567 is
     * shown as "1,234,567".
     */
    private static final DecimalFormat countFormat = new DecimalFormat("#,###,###");
    Context context;
    MediaPlayer mediaPlayer;
    Drawable playIcon, stopIcon;
    List<VideoModel> videos = new ArrayList<>();
    /**
     * videoTitle holds the file-name form of the title once onCreate has run. filePath is the WAV
     * path last chosen by findRecordPath or onRecordClick, and it is the path both the recorder
     * and toggleMusic use.
     */
    String videoId = "", videoTitle = "", filePath = "";
    Button musicPlayButton, yourRecordButton;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    FavoriteDatabase favoriteDatabase;
    /**
     * Mirrors the player's fullscreen state. It is set by the listener registered in
     * onInitializationSuccess.
     */
    boolean fullscreen;
    DurationFormatter durationFormatter = new DurationFormatter();
    SharedPreferences preferences;
    ImageButton recordButton;
    private AudioRecorder recorder;
    /**
     * True while no recorder is running. onRecordClick uses it to choose between starting and
     * stopping a recording.
     */
    private boolean idle = true;
    /**
     * releaseVisualizer sets this to null, which is why the buffer callback in createRecorder
     * checks it before drawing.
     */
    private VisualizerView visualizerView;
    CoordinatorLayout coordinatorLayout;
    Resources resources;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlayer;

    public InterstitialAd interstitialAd;

    {
        // A player state listener is created but never registered with the player.
        new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String videoId) {
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
            }
        };
    }

    /**
     * Registered with the player in onInitializationSuccess. Every callback is empty, so playback
     * events trigger nothing here.
     */
    private YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }
    };

    /**
     * While recording, shows the stop icon and hides the play-take and "your records" buttons.
     * Otherwise it shows the mic icon and both buttons again. The two branches differ only in how
     * the drawable is fetched: Context.getDrawable(int) exists from Lollipop on, and older
     * versions go through Resources.getDrawable.
     */
    private void updateRecordButton(boolean isRecording) {
        if (isRecording) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                recordButton.setImageDrawable(getDrawable(R.drawable.ic_btn_stop));
            } else {
                recordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_stop));
            }
            musicPlayButton.setVisibility(View.GONE);
            yourRecordButton.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                recordButton.setImageDrawable(getDrawable(R.drawable.ic_btn_mic));
            } else {
                recordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_mic));
            }
            musicPlayButton.setVisibility(View.VISIBLE);
            yourRecordButton.setVisibility(View.VISIBLE);
        }
        recordButton.setSelected(isRecording);
    }

    /**
     * When idle, chooses filePath and then starts recording. When a recording is running, stops
     * it. With the pref_record_more setting on, a numbered name keeps earlier takes. Otherwise the
     * fixed path TITLE.wav is used, and if that file exists a dialog that can't be dismissed asks
     * first: OK records over it, and Cancel leaves everything as it was.
     */
    private void onRecordClick() {
        if (idle) {
            if (preferences.getBoolean("pref_record_more", false)) {
                filePath = getUniqueFilePath(videoTitle);
            } else {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.singkara/records" + File.separator + videoTitle + ".wav");
                filePath = file.getPath();
                if (file.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
                    builder.setTitle(videoTitle + ".wav");
                    builder.setMessage(resources.getString(R.string.toast_error_file_exist));
                    builder.setCancelable(false);
                    builder.setPositiveButton(resources.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            checkPermissionsAndRecord();
                        }
                    });
                    builder.setNegativeButton(resources.getString(R.string.dialog_cancel), null);
                    builder.show();
                    // Returns here so that recording over an existing file starts only from the
                    // dialog's OK button.
                    return;
                }
            }

            checkPermissionsAndRecord();
        } else {
            stopRecording();
        }
    }

    /**
     * Returns the take's path if TITLE.wav exists, or "" if it doesn't. Callers compare the result
     * with "" to show or hide the play button. filePath is set in both cases, so a later play or
     * record uses this title's path even when no file exists yet.
     */
    private String findRecordPath(String name) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.singkara/records" + File.separator + name + ".wav");
        filePath = file.getPath();
        if (file.exists()) {
            return file.getPath();
        }
        return "";
    }

    /**
     * Stops the current playback, or builds a new player for filePath. If setDataSource throws,
     * that player is released and prepareAsync is never reached, so onPrepared never fires and
     * the button keeps its play state.
     */
    private void toggleMusic() {
        // The stopped player is kept in mediaPlayer. It is released when the next player is
        // prepared or in onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            musicPlayButton.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);
            musicPlayButton.setText(R.string.music_play);
        } else {
            final MediaPlayer newPlayer = new MediaPlayer();
            newPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                newPlayer.setDataSource(filePath);
                newPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                newPlayer.release();
            }
            // prepareAsync returns at once and its callback is delivered through this thread's
            // looper, so listeners set after the call still receive onPrepared.
            newPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // mediaPlayer is assigned only once a player is prepared, so stop() and
                    // isPlaying() elsewhere are never called on a player still preparing. The
                    // player it held before, stopped, finished or still playing, is released.
                    if (mp == newPlayer) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = mp;
                        mediaPlayer.start();
                        musicPlayButton.setCompoundDrawablesWithIntrinsicBounds(stopIcon, null, null, null);
                        musicPlayButton.setText(R.string.music_stop);
                    }
                }
            });

            // After a take finishes, the button goes back to play. isPlaying is then false, so the
            // next click takes the branch that builds a new player.
            newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    musicPlayButton.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);
                    musicPlayButton.setText(R.string.music_play);
                }
            });
        }
    }

    /**
     * YouTubeInitConfig builds the developer key string that initialize requires. The result
     * arrives in onInitializationSuccess or onInitializationFailure, because this activity is the
     * listener.
     */
    private void initYouTube() {
        youTubePlayerView = findViewById(R.id.youtube_view);
        youTubePlayerView.initialize(
                new YouTubeInitConfig().build(2),
                this);
    }

    /**
     * Builds the ad request with the test devices and hands it to interstitialAd. It is called at
     * the end of onCreate and from the listener set there.
     */
    private void loadAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Each addTestDevice call marks one device to receive test ads. One id is a literal here,
        // and the other five come from string resources.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice(getString(R.string.test_device_id_1));
        adRequestBuilder.addTestDevice(getString(R.string.test_device_id_2));
        adRequestBuilder.addTestDevice(getString(R.string.test_device_id_3));
        adRequestBuilder.addTestDevice(getString(R.string.test_device_id_4));
        adRequestBuilder.addTestDevice(getString(R.string.test_device_id_5));
        AdRequest adRequest = adRequestBuilder.build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Stops recording and playback, each inside its own try block, so an exception from one does
     * not block the other or keep the screen from closing. A loaded interstitial is shown before
     * super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            stopRecording();
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        // The application context is used for the icons, toasts, the favorites database and the
        // intent that opens RecorderActivity.
        context = getApplicationContext();
        coordinatorLayout = findViewById(R.id.coordinate);
        playIcon = ContextCompat.getDrawable(context, R.drawable.ic_music_play_white);
        stopIcon = ContextCompat.getDrawable(context, R.drawable.ic_music_pause_white);
        recyclerView = findViewById(R.id.rv_video);
        yourRecordButton = findViewById(R.id.btn_your_record);
        yourRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecorderActivity.class);
                startActivity(intent);
            }
        });

        musicPlayButton = findViewById(R.id.btn_music_play);
        musicPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusic();
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        recordButton = findViewById(R.id.btn_record);
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });

        resources = getResources();

        Intent intent = getIntent();

        // Reads the list under "listvideo", the id under "videoid" and the title under
        // "videotitle". videoTitle must not be null, because replaceAll below calls a method on
        // it.
        videos = intent.getParcelableArrayListExtra("listvideo");
        videoId = intent.getStringExtra("videoid");
        videoTitle = intent.getStringExtra("videotitle");
        favoriteDatabase = new FavoriteDatabase(context);
        // Opened here and closed in onDestroy. The favorite menu queries and writes it in between.
        favoriteDatabase.open();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoAdapter(videos);
        recyclerView.setAdapter(adapter);

        initYouTube();

        // Every character other than a letter, digit, underscore, dot or hyphen becomes an
        // underscore, and then runs are shortened. For example, "Let It Go (Live)" becomes
        // "Let_It_Go__Live_" and then "Let_It_Go_Live_". The two passes are non-overlapping, so a
        // run of five underscores ends as two.
        videoTitle = videoTitle.replaceAll("[^\\w.-]", "_");
        videoTitle = videoTitle.replaceAll("___", "_");
        videoTitle = videoTitle.replaceAll("__", "_");
        // Titles of 255 characters or more are cut to their first 254 characters before ".wav" is
        // added.
        if (videoTitle.length() >= 255) {
            videoTitle = videoTitle.substring(0, 254);
        }
        visualizerView = findViewById(R.id.visualizerView);
        setupVisualizer();
        // The play-take button is visible only if a recording for this title already exists.
        musicPlayButton.setVisibility(!findRecordPath(videoTitle).equals("") ? View.VISIBLE : View.GONE);
        // From Android M on, both permissions are requested up front if either one is missing.
        // Earlier versions grant them at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestRecordPermission();
        }

        // The listener loads a new ad after each close, so a later back press can show a fresh
        // one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_interstitial_view));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load a new interstitial ad.
                loadAd();
                super.onAdClosed();
            }
        });
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // stopRecording must run before releaseVisualizer, because it calls setVisibility on
        // visualizerView, which is null after the release.
        stopRecording();
        releaseVisualizer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        favoriteDatabase.close();
        super.onDestroy();
    }

    /**
     * Adds a waveform renderer that draws with a 5-pixel anti-aliased stroke in the primary color.
     * The renderer is fed by onBufferReady during recording.
     */
    private void setupVisualizer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        WaveformRenderer visualizerRenderer = new WaveformRenderer(2, paint, false);
        visualizerView.addRenderer(visualizerRenderer);
    }

    private void releaseVisualizer() {
        visualizerView.release();
        visualizerView = null;
    }

    /**
     * If the system says a rationale should be shown for the microphone, an indefinite snackbar
     * appears and its OK button makes the request. Otherwise the request is made at once. Both
     * paths ask for microphone and storage together under code 123, which
     * onRequestPermissionsResult matches.
     */
    private void requestRecordPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECORD_AUDIO)) {

            Snackbar.make(coordinatorLayout, resources.getString(R.string.toast_micro_require), Snackbar.LENGTH_INDEFINITE)
                    .setAction(resources.getString(R.string.dialog_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(VideoActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    123);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }
    }

    /**
     * Records only when both permissions are granted. Otherwise it only requests them, and the
     * user has to tap record again after granting.
     */
    private void checkPermissionsAndRecord() {
        int audioPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (audioPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
            startRecording();
            updateRecordButton(true);
        } else {
            requestRecordPermission();
        }
    }

    /**
     * The quality setting is stored as a string, defaulting to "22050", and parsed as an int. A
     * stored value that isn't a number makes parseInt throw before any recorder exists. Callbacks
     * that touch views are posted with runOnUiThread, which runs them at once when already on the
     * UI thread and queues them otherwise.
     */
    private void createRecorder() {
        int quality = Integer.parseInt(preferences.getString("pref_record_quality", "22050"));
        recorder = new AudioRecorder(quality, filePath,
                new RecordingCallback() {
                    @Override
                    public void onRecordingError() {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                stopRecording();
                                Toast.makeText(context, getString(R.string.recordingError), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onSaveError() {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                stopRecording();
                                Toast.makeText(context, getString(R.string.saveRecordError), Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                    @Override
                    public void onRecordingFinished() {
                    }

                    @Override
                    public void onBufferReady(final byte[] buffer) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A buffer queued before onDestroy may run after releaseVisualizer
                                // has set the view to null, which is why the null check is needed.
                                if (visualizerView != null) {
                                    visualizerView.updateVisualizer(buffer);
                                }
                            }
                        });
                    }
                });
        recorder.start();
    }

    /**
     * Setting recorder to null after stopping means later calls, such as onBackPressed followed by
     * onDestroy, don't stop the same recorder twice.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
    }

    /**
     * Any playing take is stopped and its button reset before recording. createRecorder runs
     * before idle is cleared, so if it throws, idle stays true and the button keeps its mic state.
     */
    private void startRecording() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            musicPlayButton.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);
            musicPlayButton.setText(R.string.music_play);
        }
        createRecorder();

        idle = false;
        updateRecordButton(true);
        visualizerView.setVisibility(View.VISIBLE);
    }

    /**
     * With no recorder, this only resets idle, the button and the visualizer. That lets onDestroy,
     * onBackPressed and the error callbacks call it in any state.
     */
    private void stopRecording() {
        releaseRecorder();

        idle = true;
        updateRecordButton(false);
        visualizerView.setVisibility(View.GONE);
    }

    /**
     * Returns TITLE.wav if that file doesn't exist. Otherwise it tries TITLE(1).wav, TITLE(2).wav
     * and so on, and returns the first one missing. For example, if Song.wav and Song(1).wav
     * exist, it returns Song(2).wav.
     */
    public String getUniqueFilePath(String title) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/com.singkara/records" + File.separator;
        final File file = new File(path + title + ".wav");
        if (file.exists()) {
            for (int i = 1; ; i++) {
                String nextName = "(" + i + ")";
                final File next = new File(path + title + nextName + ".wav");
                if (!next.exists()) {
                    return next.getPath();
                }
            }
        }
        return file.getPath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 123, used by requestRecordPermission, is handled.
        if (requestCode != 123) {
            return;
        }

        // Only the first result is checked. That is RECORD_AUDIO, the first entry in the requested
        // array. On grant, the recording UI is reset and the play button is re-evaluated, but
        // recording does not start.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            stopRecording();
            updateRecordButton(false);
            musicPlayButton.setVisibility(!findRecordPath(videoTitle).equals("") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For errors the user can recover from, the library's dialog is shown with request code 1.
     * Other errors appear as a long toast with the result's text.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = "YouTubePlayer.onInitializationFailure: " + errorReason.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        youTubePlayer.setPlaybackEventListener(playbackListener);
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        youTubePlayer.setShowFullscreenButton(false);

        // When wasRestored is true the player has restored its own state, so a video is cued only
        // on a fresh start. cueVideo prepares the video without playing it.
        if (!wasRestored) {
            if (videoId != null) {
                youTubePlayer.cueVideo(videoId);
            }
        }
        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                fullscreen = isFullscreen;
            }
        });
    }

    /**
     * Binds each VideoModel to a row and keeps the list it was given. A tap on a row switches the
     * player and the recording title to that video, and the overflow icon opens the favorite menu.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private List<VideoModel> items;

        private VideoAdapter(List<VideoModel> items) {
            this.items = items;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_video_more, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, int position) {
            if (items.size() == 0) return;
            // Selection is cleared first because holders are recycled from other positions.
            holder.rowView.setSelected(false);

            final VideoModel video = items.get(position);
            holder.titleView.setText(video.getTitle());
            Picasso.get()
                    .load(video.getThumbUrl())
                    .placeholder(R.drawable.video_placeholder)
                    .into(holder.thumbnailView);
            holder.durationView.setText(durationFormatter.format(video.getDuration()));
            // Counts arrive as strings and are parsed as longs. If either parse fails, both count
            // texts are emptied, so a recycled row shows no earlier video's counts.
            try {
                holder.viewCountView.setText(getString(R.string.video_view, countFormat.format(Long.parseLong(video.getViewCount()))));
                holder.likeCountView.setText(getString(R.string.video_liked, countFormat.format(Long.parseLong(video.getLikeCount()))));
            } catch (Exception e) {
                holder.viewCountView.setText("");
                holder.likeCountView.setText("");
            }

            // Highlights the row of the video now playing. videoId must not be null here for
            // equals to be called.
            if (videoId.equals(video.getVideoId())) {
                holder.rowView.setSelected(true);
            } else {
                holder.rowView.setSelected(false);
            }

            // Stops any playing take, then derives the new title with the same steps as onCreate
            // and rechecks whether a take exists for it. loadVideo starts the new video.
            // notifyDataSetChanged rebinds all rows, so only the new row stays selected.
            // Exceptions are swallowed, for example when youTubePlayer is still null because
            // initialization hasn't succeeded yet.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        musicPlayButton.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);
                        musicPlayButton.setText(R.string.music_play);
                    }
                    // videoId and videoTitle change before loadVideo, so they hold the tapped
                    // video even if loading throws.
                    videoId = video.getVideoId();
                    videoTitle = video.getTitle();
                    videoTitle = videoTitle.replaceAll("[^\\w.-]", "_");
                    videoTitle = videoTitle.replaceAll("___", "_");
                    videoTitle = videoTitle.replaceAll("__", "_");
                    if (videoTitle.length() >= 255) {
                        videoTitle = videoTitle.substring(0, 254);
                    }
                    musicPlayButton.setVisibility(!findRecordPath(videoTitle).equals("") ? View.VISIBLE : View.GONE);

                    try {
                        youTubePlayer.loadVideo(videoId);
                        holder.rowView.setSelected(true);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });


            // Each bind creates a new listener, which holds this position's video and holder.
            holder.overflowButton.setOnClickListener(new OverflowClickListener(this, video, holder));
        }

        /**
         * Looks up the row's views once, so binding doesn't repeat findViewById.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView, durationView, viewCountView, likeCountView;
            final ImageView thumbnailView;
            final FrameLayout rowView;
            private ImageView overflowButton;

            VideoViewHolder(final View itemView) {
                super(itemView);

                final Context context = itemView.getContext();
                titleView = itemView.findViewById(R.id.video_title);
                durationView = itemView.findViewById(R.id.video_dutation_text);
                thumbnailView = itemView.findViewById(R.id.video_thumbnail);
                viewCountView = itemView.findViewById(R.id.video_view_count);
                likeCountView = itemView.findViewById(R.id.video_like_count);
                rowView = itemView.findViewById(R.id.item_row_outter);
                overflowButton = itemView.findViewById(R.id.item_overflow_icon);
            }
        }

        public int getItemCount() {
            return items.size();
        }

        /**
         * Opens the overflow popup for one row. Any menu item runs the same favorite handling,
         * because the menu item is never examined.
         */
        class OverflowClickListener implements View.OnClickListener {
            final VideoAdapter adapter;
            final VideoModel video;
            final VideoViewHolder holder;

            OverflowClickListener(VideoAdapter adapter, VideoModel video, VideoViewHolder holder) {
                this.adapter = adapter;
                this.video = video;
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.inflate(R.menu.menu_video_overflow);
                popup.setOnMenuItemClickListener(new FavoriteMenuListener(this));
                popup.show();
            }

            class FavoriteMenuListener implements PopupMenu.OnMenuItemClickListener {

                final OverflowClickListener overflow;

                FavoriteMenuListener(OverflowClickListener overflow) {
                    this.overflow = overflow;
                }

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    String toastStr = "";
                    // Only a video not yet in the database is added. A BitmapDrawable thumbnail
                    // gives its bitmap directly. Any other drawable, such as the placeholder still
                    // shown before the image loads, is drawn into a new ARGB_8888 bitmap of its
                    // intrinsic size.
                    if (!favoriteDatabase.isFavorite(video.getVideoId())) {
                        Bitmap bitmap = null;
                        if (holder.thumbnailView.getDrawable() instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) holder.thumbnailView.getDrawable()).getBitmap();
                        } else {
                            Drawable drawable = holder.thumbnailView.getDrawable();
                            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            drawable.draw(canvas);
                        }
                        // overflow.video and video refer to the same object. The thumbnail is
                        // stored as the bytes produced by toBytes.
                        favoriteDatabase.addFavorite(overflow.video, favoriteDatabase.toBytes(bitmap));
                        toastStr = getString(R.string.toast_add_to_favorite, overflow.video.getTitle());
                    } else {
                        toastStr = getString(R.string.toast_is_added_to_favorite, overflow.video.getTitle());
                    }
                    Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
                    // Returning false reports the menu click as not consumed.
                    return false;
                }
            }
        }
    }
}
