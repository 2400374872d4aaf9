/*
 * Checks the recordings screen against real files under a records folder on external storage. Each
 * file gets a size and a modified time, both chosen for the test. launch grants the storage
 * permissions, builds RecorderActivity and waits for its loadTask. row, choose and rename then
 * drive the list, its overflow popup and the rename dialog, in that order. The tests cover sort
 * order and formatting, reloads, renaming, delete with undo, share and open intents, the
 * permission request path and formatSize.
 */
package com.evvivan.singkaraoke;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recordings screen and RecorderActivity.formatSize. */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    /**
     * The id of the Material Snackbar's message view; a lookup that finds nothing means no
     * snackbar is shown.
     */
    private static final int SNACKBAR_TEXT = com.google.android.material.R.id.snackbar_text;
    private final Application application = RuntimeEnvironment.getApplication();
    private File records;

    @Before
    public void setUp() throws Exception {
        TestHost.forgetSnackbars();
        // The folder the activity lists; mkdirs lets each test start from an existing folder,
        // which may be empty.
        records = new File(Environment.getExternalStorageDirectory(), "com.singkara/records");
        records.mkdirs();
    }

    /**
     * Writes a file of size zero bytes. The month argument 2 is the third month, because
     * GregorianCalendar counts months from zero; only the day changes between files, so a later
     * day means a newer file.
     */
    private File record(String name, int size, int day) throws Exception {
        File file = new File(records, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(new GregorianCalendar(2021, 2, day, 12, 0).getTimeInMillis());
        return file;
    }

    private RecorderActivity launch() throws Exception {
        // Permissions are granted before the activity is built; without them the activity only
        // asks for them, as the denial test shows.
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        // Rows are only there once the background loadTask has finished.
        assertTrue(TestHost.idleUntil(() -> activity.loadTask.getStatus() == AsyncTask.Status.FINISHED));
        return activity;
    }

    private View row(RecorderActivity activity, int position) {
        // Idling for 100 ms lets the RecyclerView lay out and bind its holders; a position that is
        // not bound gives a null holder and a NullPointerException.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * item is a position in the row's overflow popup: in these tests 1 deletes, 2 renames and 3
     * shares.
     */
    private void choose(View row, int item) {
        row.findViewById(R.id.item_overflow_icon).performClick();
        ListView menu = (ListView) shadowOf(application).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
    }

    private void rename(View row, String name) {
        choose(row, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's action and any snackbar are only handled once the main looper runs.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsRecordsNewestFirstOrShowsEmptyView() throws Exception {
        // With an empty folder the list has no rows and the empty view is visible.
        RecorderActivity empty = launch();
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());

        record("old.wav", 1536, 5);
        record("new.wav", 2048, 6);
        RecorderActivity activity = launch();
        View first = row(activity, 0);
        assertEquals("1", text(first, R.id.audio_num));
        assertEquals("new.wav", text(first, R.id.audio_title));
        // 2048 bytes / 1024 = 2.00, so the size is shown in Kb with two decimals; the file with
        // the later day is listed first.
        assertEquals("Size: 2.00 Kb", text(first, R.id.audio_size));
        assertEquals("Date: 06/03/2021", text(first, R.id.audio_date));
        assertEquals("old.wav", text(row(activity, 1), R.id.audio_title));
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        new File(records, "old.wav").delete();
        // get() waits only for the background work; the adapter is changed in onPostExecute on the
        // main looper, so the old count of 2 remains until idle() runs.
        activity.new LoadFilesTask().execute().get();
        assertEquals(2, activity.adapter.getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void renameIgnoresEmptyRefusesExistingAndRenames() throws Exception {
        File take = record("take.wav", 10, 5);
        File other = record("other.wav", 20, 6);
        RecorderActivity activity = launch();
        // An empty name is ignored: no snackbar is shown.
        rename(row(activity, 1), "");
        assertNull(activity.findViewById(SNACKBAR_TEXT));
        // A name that already exists is refused with a snackbar; other.wav still has its 20 bytes,
        // so it was not overwritten.
        rename(row(activity, 1), "other.wav");
        assertEquals(activity.getString(R.string.toast_rename_file_exist), text(activity.coordinatorLayout, SNACKBAR_TEXT));
        assertTrue(take.exists());
        assertEquals(20, other.length());

        // The file is renamed on disk at once, while the row title changes only after the list
        // reloads, which is why it is waited for.
        rename(row(activity, 1), "renamed.wav");
        assertFalse(take.exists());
        assertTrue(new File(records, "renamed.wav").exists());
        assertTrue(TestHost.idleUntil(() -> "renamed.wav".equals(text(row(activity, 1), R.id.audio_title))));
    }

    @Test
    public void deletesWhenSnackbarClosesButNotAfterUndo() throws Exception {
        File take = record("take.wav", 10, 5);
        File other = record("other.wav", 20, 6);
        RecorderActivity activity = launch();
        // Deletes the older file (position 1), then taps the snackbar's undo action; four seconds
        // later the file is still there.
        choose(row(activity, 1), 1);
        shadowOf(getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(take.exists());

        // The second delete is chosen while the first snackbar is still showing, yet after four
        // seconds both files are gone and the empty view is shown.
        choose(row(activity, 0), 1);
        choose(row(activity, 1), 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(other.exists());
        assertFalse(take.exists());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void shareAndOpenSendContentUris() throws Exception {
        record("take.wav", 10, 5);
        RecorderActivity activity = launch();
        // Item 3 shares the file through a chooser whose ACTION_SEND intent carries a content URI
        // from the app's provider, not a file path.
        choose(row(activity, 0), 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.evvivan.singkaraoke.provider", stream.getAuthority());

        row(activity, 0).performClick();
        // The open intent is read from the application shadow and carries FLAG_ACTIVITY_NEW_TASK.
        Intent open = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertEquals("com.evvivan.singkaraoke.provider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void withoutPermissionRequestsItAndExplainsDenial() {
        // No permissions are granted here, so building the activity makes it request them, storage
        // write first.
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(WRITE_EXTERNAL_STORAGE, requested[0]);
        // The denial is passed back with request code 9009, and the activity then shows a dialog
        // explaining why access is needed.
        activity.onRequestPermissionsResult(9009, requested,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(application.getString(R.string.alert_explain_mes), message.getText().toString());
    }

    @Test
    public void formatSizeUsesBinaryUnitsUpToGb() {
        // Every size is shown in at least Kb: 0 bytes gives 0.00 Kb, and 1536 / 1024 gives 1.50
        // Kb.
        assertEquals("0.00 Kb", RecorderActivity.formatSize(0));
        assertEquals("1.50 Kb", RecorderActivity.formatSize(1536));
        assertEquals("1.00 Mb", RecorderActivity.formatSize(1024 * 1024));
        assertEquals("3.00 Gb", RecorderActivity.formatSize(3L << 30));
        // 1L << 40 bytes is past the Gb range, and formatSize returns an empty string for it.
        assertEquals("", RecorderActivity.formatSize(1L << 40));
    }
}
