/*
 * Launches VideoActivity with two videos, the first titled as each test chooses and the second
 * "Song Two", and checks the player, the list, recording and the file path derived from the title.
 * Recordings go under com.singkara/records in the external storage directory, named from the
 * title; for example, "A & B" becomes A_B.wav. Recording reads through ShadowAudioRecord from a
 * source that counts reads and sleeps 20 ms on each, so a test waits for a few reads before
 * stopping. ShadowMediaPlayer's create listener collects every player the activity makes, so
 * playback can be checked player by player.
 */
package com.evvivan.singkaraoke;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.singkaraoke.model.VideoModel;
import com.google.android.youtube.player.YouTubePlayerView.StandInPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** VideoActivity: the player and the list of videos, recording, title and file name rules. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * The expected recordings folder; the activity looks here for existing takes, which decides
     * the play button and the overwrite prompt.
     */
    private final File records = new File(Environment.getExternalStorageDirectory(), "com.singkara/records");

    @Before
    public void setUp() {
        // Registers Picasso's content provider before the activity loads thumbnails.
        TestHost.providePicasso();
    }

    @Test
    public void playsVideoAndSwitchesFromList() throws Exception {
        VideoActivity activity = launch("A & B");
        StandInPlayer player = (StandInPlayer) activity.youTubePlayer;
        assertEquals("id0", player.getVideoId());
        assertFalse(player.isPlaying());
        RecyclerView rows = activity.findViewById(R.id.rv_video);
        // The first row starts selected because the launch intent's videoid is id0.
        assertTrue(row(rows, 0).findViewById(R.id.item_row_outter).isSelected());
        assertFalse(row(rows, 1).findViewById(R.id.item_row_outter).isSelected());

        // An existing Song_Two.wav makes the play button visible once the second video is chosen;
        // the first video has no take, so the button hides again.
        records.mkdirs();
        new File(records, "Song_Two.wav").createNewFile();
        row(rows, 1).performClick();
        assertEquals("id1", player.getVideoId());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_music_play).getVisibility());
        row(rows, 0).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_music_play).getVisibility());
        // The title "A & B" gives A_B.wav: the space, ampersand and space become one underscore.
        assertEquals(new File(records, "A_B.wav").getPath(), activity.filePath);

        row(rows, 1).findViewById(R.id.item_overflow_icon).performClick();
        // The overflow icon opens a popup whose content view is a list; its item 0 marks the video
        // as a favorite.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        assertTrue(activity.favoriteDatabase.isFavorite("id1"));

        activity.findViewById(R.id.btn_your_record).performClick();
        assertEquals(RecorderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordsWavAndAsksBeforeOverwriting() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        // Each read returns the full requested size; the 20 ms sleep keeps the loop slow enough
        // for the test to stop it after a few reads.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Both permissions are granted up front, so the record button starts at once without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoActivity activity = launch("A & B");
        View record = activity.findViewById(R.id.btn_record);
        View visualizer = activity.findViewById(R.id.visualizerView);

        record.performClick();
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        // Recording runs on a real thread, so the looper is idled repeatedly until more than two
        // reads have happened.
        assertTrue(TestHost.idleUntil(() -> reads.get() > 2));
        record.performClick();
        assertEquals(View.GONE, visualizer.getVisibility());
        File take = new File(records, "A_B.wav");
        assertValidWav(take);

        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registering 60000 ms of media info for the take's path lets ShadowMediaPlayer prepare
        // that file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View play = activity.findViewById(R.id.btn_music_play);
        // After two clicks the first player has ended and a second one is playing, so a pair of
        // clicks replaces the player rather than reusing it.
        play.performClick();
        play.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        // The next pair repeats this: player 1 ends and player 2 starts.
        play.performClick();
        play.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(2)).getState());
        play.performClick();

        // A_B.wav already exists, so recording first asks in a dialog, and the visualizer stays
        // hidden until the dialog is confirmed.
        record.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, visualizer.getVisibility());
        // Resets the counter so the wait below counts only reads from the new recording.
        reads.set(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        assertTrue(TestHost.idleUntil(() -> reads.get() > 2));
        record.performClick();
        assertValidWav(take);

        // With pref_record_more set, a new take gets a numbered name, A_B(1).wav, and A_B.wav is
        // left as it is.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_record_more", true).commit();
        reads.set(0);
        record.performClick();
        assertTrue(TestHost.idleUntil(() -> reads.get() > 2));
        record.performClick();
        assertValidWav(new File(records, "A_B(1).wav"));
    }

    @Test
    public void cleansTitleAndNumbersTakes() throws Exception {
        assertEquals(new File(records, "A_B.v-1.wav").getPath(), launch("A & B.v-1").filePath);
        // A title of 300 'a' characters; the expected path keeps the first 254 and appends ".wav".
        String longTitle = new String(new char[300]).replace('\0', 'a');
        assertEquals(new File(records, longTitle.substring(0, 254) + ".wav").getPath(), launch(longTitle).filePath);

        VideoActivity activity = launch("Song");
        // With no file yet, the plain name is returned; with Song.wav and Song(1).wav present, the
        // next free number is 2.
        assertEquals(new File(records, "Song.wav").getPath(), activity.getUniqueFilePath("Song"));
        records.mkdirs();
        new File(records, "Song.wav").createNewFile();
        new File(records, "Song(1).wav").createNewFile();
        assertEquals(new File(records, "Song(2).wav").getPath(), activity.getUniqueFilePath("Song"));
    }

    /**
     * Builds videos id0 and id1 with the given title first; the same title goes into the
     * videotitle extra, from which filePath is derived.
     */
    private VideoActivity launch(String title) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        String[] titles = {title, "Song Two"};
        for (int i = 0; i < titles.length; i++) {
            VideoModel video = new VideoModel();
            video.setVideoId("id" + i);
            video.setTitle(titles[i]);
            video.setDuration("PT3M5S");
            video.setViewCount("1200");
            video.setLikeCount("30");
            videos.add(video);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putParcelableArrayListExtra("listvideo", videos)
                .putExtra("videoid", "id0")
                .putExtra("videotitle", title);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Runs work posted during setup before any assertion.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View row(RecyclerView rows, int position) {
        // Lets layout and posted work run for 100 ms before the view holder lookup, which returns
        // null for a row that is not yet bound.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Checks the 44-byte WAV header: RIFF at the start, the little-endian RIFF size at offset 4
     * equal to length minus 8, and the data size at offset 40 equal to length minus 44; for
     * example, a 1044-byte file needs 1036 and 1000.
     */
    private static void assertValidWav(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertTrue(bytes.length > 44);
        assertArrayEquals("RIFF".getBytes(), Arrays.copyOf(bytes, 4));
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals(bytes.length - 44, header.getInt(40));
    }
}
