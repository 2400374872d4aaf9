/*
 * Lists the files in a records folder on external storage, newest first, and lets the user open,
 * share, rename or delete each one. onCreate sets up the views and the shared audioList, then
 * either asks for storage permission or starts a background LoadFilesTask directly. The task reads
 * the folder off the main thread and copies its results into audioList, the same list object
 * AudioAdapter reads from. The adapter's overflow menu is built from nested listener classes, each
 * holding the one that created it, so the deepest callbacks can reach the clicked AudioModel and
 * the adapter. Delete and rename change the folder, then update audioList by removing the entry or
 * by running a new load task.
 */
package com.evvivan.singkaraoke;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.evvivan.singkaraoke.model.AudioModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Screen that shows the recordings. Its fields are shared by the inner adapter, listeners and load
 * task, so onCreate must fill them before any of those run.
 */
public class RecorderActivity extends AppCompatActivity {

    /**
     * Picks the largest unit the size stays below and divides by it, always with two decimals. For
     * example, 1536 bytes is below 1024*1024, so it becomes 1536/1024 = 1.5 and prints "1.50 Kb".
     * 5242880 bytes prints "5.00 Mb".
     */
    public static String formatSize(long bytesize) {
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;

        // Sizes under 1024 bytes also land here as a fraction, so 512 bytes gives "0.50 Kb".
        if (bytesize < sizeMb) {
            return df.format(bytesize / sizeKb) + " Kb";
        } else if (bytesize < sizeGb) {
            return df.format(bytesize / sizeMb) + " Mb";
        } else if (bytesize < sizeTerra) {
            return df.format(bytesize / sizeGb) + " Gb";
        }

        // Reached only for sizes of 1024^4 bytes or more, which get an empty label.
        return "";
    }

    /**
     * The one list instance the adapter holds. Loading clears and refills it in place rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    List<AudioModel> audioList;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Built once in onCreate over audioList. The load task and the delete callback call
     * notifyDataSetChanged on it after changing that list.
     */
    AudioAdapter adapter;
    Resources resources;
    View emptyView;
    Context context;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    /**
     * Set in onCreate to the records folder under external storage. Both loading and renaming
     * build their paths from it.
     */
    String recordsDir = "";
    /**
     * The load task created in onCreate. Both the permission flow and onDestroy use this instance.
     */
    LoadFilesTask loadTask;

    /**
     * Decides how loading starts on Android M and later. If both storage permissions are already
     * held, the load task runs at once. Otherwise the system request is shown, with an explanation
     * dialog first when the platform says a rationale is due. Either way, the answer comes back in
     * onRequestPermissionsResult under code 9009.
     */
    private void requestStoragePermission() {
        // Verify that all required permissions have been granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is missing and must be requested.
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Show an explanation to the user
                // After the user sees the explanation
                // try again to request the permission.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(resources.getString(R.string.alert_request_title));
                builder.setMessage(resources.getString(R.string.alert_request_mes));
                // Accepting the rationale asks for the permissions, with the same request code the
                // result handler checks.
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request the permission
                        ActivityCompat.requestPermissions(RecorderActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                9009);
                    }
                });
                // Declining never reaches the system prompt, so no load runs. The empty list stays
                // and the user sees why.
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showPermissionExplanation();
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        9009);
            }
        } else {
            // Permission have already been granted.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)) {
                // Access to the storage has been granted to the app.
                loadTask.execute();
            }
        }
    }

    /**
     * Builds an ad request that lists several test device ids, then loads a banner into adView.
     * Through the listener, the banner's visibility follows the outcome of the load.
     */
    private void loadAd() {
        // Create an ad request with the test devices.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                        .addTestDevice(getString(R.string.test_device_id_1))
                        .addTestDevice(getString(R.string.test_device_id_2))
                        .addTestDevice(getString(R.string.test_device_id_3))
                        .addTestDevice(getString(R.string.test_device_id_4))
                        .addTestDevice(getString(R.string.test_device_id_5))
                        .build();

        // Final so the anonymous listener below can hide or show this same view.
        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // Hides the banner when loading fails and shows it when an ad arrives, so no empty ad area
        // is left on screen.
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdFailedToLoad(int errorCode) {
                                     adView.setVisibility(View.GONE);
                                     super.onAdFailedToLoad(errorCode);
                                 }

                                 @Override
                                 public void onAdLoaded() {
                                     adView.setVisibility(View.VISIBLE);
                                     super.onAdLoaded();
                                 }
                             }
        );
        adView.loadAd(adRequest);
    }

    /**
     * Plain dialog with a single OK button that only dismisses it. Both the declined rationale and
     * a denied system request end here.
     */
    private void showPermissionExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resources.getString(R.string.alert_explain_title));
        builder.setMessage(resources.getString(R.string.alert_explain_mes));
        builder.setPositiveButton(resources.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Inflates the layout and sets up the toolbar's back navigation. It then fills the shared
     * fields in the order the rest of the class needs them. Permission handling and loading come
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The application context, not the activity. It is used for the layout manager, for
        // FileProvider, and for starting the viewer in openAudio.
        context = getApplicationContext();
        coordinatorLayout = findViewById(R.id.coordinate);
        // Fixed subfolder of the primary external storage root. The load, rename and share paths
        // all depend on it.
        recordsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.singkara/records";
        emptyView = findViewById(R.id.empty_data_layout);

        recyclerView = findViewById(R.id.rv_recorder);
        // Item changes never resize the RecyclerView itself, which lets it skip relayout of its
        // own bounds.
        recyclerView.setHasFixedSize(true);

        resources = getResources();
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty. getItemCount then shows the empty view until a load fills the list.
        audioList = new ArrayList<>();
        adapter = new AudioAdapter(audioList);
        recyclerView.setAdapter(adapter);

        // Must exist before requestStoragePermission, because that method may execute it
        // immediately.
        loadTask = new LoadFilesTask();
        // Runtime permissions exist only from M onward. Older versions got them at install, so
        // loading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check storage permission
            requestStoragePermission();
        } else {
            loadTask.execute();
        }

        // Runs whatever the permission outcome, so the ad area is handled even when no recordings
        // load.
        loadAd();
    }

    /**
     * Stops the background load if it is still running, so doInBackground does not keep working
     * for a destroyed screen. Exceptions from cancel are swallowed so teardown always reaches
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // Only a running task is cancelled. A task that is pending or finished is left as it is.
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            try {
                loadTask.cancel(true);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * Handles the answer to the storage request made in requestStoragePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first grant result, write storage, decides. A grant starts the same load task
        // created in onCreate, and an empty or denied result shows the explanation dialog.
        if (requestCode == 9009) {
            // Request for storage permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Load the recordings.
                loadTask.execute();
            } else {
                // Permission is denied.
                showPermissionExplanation();
            }
        }
    }

    /**
     * Binds each AudioModel to a card. It owns the per-item actions: open, share, and the overflow
     * menu for delete and rename.
     */
    public class AudioAdapter extends RecyclerView.Adapter<AudioViewHolder> {

        /**
         * The same object as the activity's audioList, so refills and removals made there show up
         * here after a notify.
         */
        private List<AudioModel> items;

        private AudioAdapter(List<AudioModel> items) {
            this.items = items;
        }

        @Override
        public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with the parent but not attached, so the RecyclerView can attach the view
            // itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_item_card_land, viewGroup, false);

            return new AudioViewHolder(view);
        }

        /**
         * Fills one card and attaches fresh listeners that capture this position's AudioModel. A
         * recycled card therefore always acts on its current item.
         */
        @Override
        public void onBindViewHolder(final AudioViewHolder audioViewHolder, int position) {
            final AudioModel audio = items.get(position);
            // Shows a one-based number. Position 0 displays "1".
            audioViewHolder.numberView.setText(String.valueOf(position + 1));
            audioViewHolder.titleView.setText(audio.getTitle());
            audioViewHolder.sizeView.setText(String.format(resources.getString(R.string.audio_size), audio.getSize()));
            audioViewHolder.dateView.setText(String.format(resources.getString(R.string.audio_date), audio.getDate()));

            audioViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAudio(audio.getPath());
                }
            });

            // The listener carries the adapter and the model, so the popup it builds can still
            // reach both after this method returns.
            audioViewHolder.overflowIcon.setOnClickListener(new OverflowClickListener(this, audio));
        }

        /**
         * Besides reporting the count, it shows the empty-data layout whenever the list has no
         * items. It does this on each call, so the empty view follows every notify.
         */
        @Override
        public int getItemCount() {
            emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            return items.size();
        }

        /**
         * Asks another app to play the file as audio. A null or blank path does nothing. Any
         * failure, such as no app that handles the intent, shows the exception message in a
         * snackbar.
         */
        private void openAudio(String audioPath) {
            if (audioPath == null) {
                return;
            }

            if (audioPath.trim().length() == 0) {
                return;
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", new File(audioPath));
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    openIntent.setDataAndType(contentUri, "audio/*");
                    openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Started from the application context, so a new task is required
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(openIntent);
                } else {
                    // Below N a plain file URI is accepted, and no URI grant is needed.
                    Uri contentUri = Uri.fromFile(new File(audioPath));
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    openIntent.setDataAndType(contentUri, "audio/*");
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(openIntent);
                }
            } catch (Exception ex) {
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, ex.getLocalizedMessage(), Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
            }
        }

        /**
         * Offers the file to other apps through a chooser, with the file name as subject and text.
         * It uses the same null and blank checks and the same snackbar-on-failure handling as
         * openAudio.
         */
        private void shareAudio(AudioModel audio) {
            if (audio.getPath() == null) {
                return;
            }

            if (audio.getPath().trim().length() == 0) {
                return;
            }

            try {
                Intent intentShareFile;
                // Same content URI rule as openAudio. Here the activity starts the chooser, so no
                // new-task flag is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", new File(audio.getPath()));
                    intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("audio/*");
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intentShareFile.putExtra(Intent.EXTRA_SUBJECT, audio.getTitle());
                    intentShareFile.putExtra(Intent.EXTRA_TEXT, audio.getTitle());
                    startActivity(Intent.createChooser(intentShareFile, resources.getString(R.string.intent_share_file_title)));
                } else {
                    intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("audio/*");
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + audio.getPath()));
                    intentShareFile.putExtra(Intent.EXTRA_SUBJECT, audio.getTitle());
                    intentShareFile.putExtra(Intent.EXTRA_TEXT, audio.getTitle());
                    startActivity(Intent.createChooser(intentShareFile, resources.getString(R.string.intent_share_file_title)));
                }
            } catch (Exception ex) {
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, ex.getLocalizedMessage(), Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
            }
        }

        /**
         * Opens the per-item popup menu. It keeps the clicked model and the adapter so the menu
         * callbacks can act on them.
         */
        class OverflowClickListener implements View.OnClickListener {
            final AudioModel model;
            final AudioAdapter adapter;

            OverflowClickListener(AudioAdapter adapter, AudioModel model) {
                this.adapter = adapter;
                this.model = model;
            }

            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_recorder_overflow);
                //adding click listener
                popup.setOnMenuItemClickListener(new MenuItemListener(this));
                //displaying the popup
                popup.show();
            }

            /**
             * Dispatches the popup choice. Delete and rename defer their real work to later
             * snackbar or dialog callbacks, which reach the model through overflowListener.
             */
            class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

                final OverflowClickListener overflowListener;

                MenuItemListener(OverflowClickListener overflowListener) {
                    this.overflowListener = overflowListener;
                }

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Delete does not remove the file yet. It shows an undoable snackbar, and
                    // UndoDismissCallback deletes the file when that snackbar is dismissed.
                    if (menuItem.getItemId() == R.id.action_recorder_delete) {
                        // A file that is already gone ends the action with no snackbar.
                        final File file = new File(overflowListener.model.getPath());
                        if (!file.exists()) {
                            return false;
                        }

                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, String.format(resources.getString(R.string.toast_file_deleted), overflowListener.model.getTitle()), Snackbar.LENGTH_SHORT);
                        snackbar.addCallback(new UndoDismissCallback(this, file));
                        snackbar.setAction(resources.getString(R.string.toast_undo), new UndoClickListener(this));
                        snackbar.show();
                    } else if (menuItem.getItemId() == R.id.action_recorder_rename) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(RecorderActivity.this);
                        alert.setTitle(resources.getString(R.string.action_menu_recorder_rename));

                        LayoutInflater inflater = getLayoutInflater();
                        View dialoglayout = inflater.inflate(R.layout.input_dialog, null);
                        alert.setView(dialoglayout);
                        final EditText editText = dialoglayout.findViewById(R.id.input);
                        editText.setText(overflowListener.model.getTitle());

                        // Both buttons get this MenuItemListener so they can reach the selected
                        // model. The EditText is passed so the name can be read when OK is
                        // pressed.
                        alert.setPositiveButton(resources.getString(R.string.dialog_ok), new RenameClickListener(this, editText));
                        alert.setNegativeButton(resources.getString(R.string.dialog_cancel), new CancelClickListener(this));
                        alert.show();
                    } else if (menuItem.getItemId() == R.id.action_recorder_share) {
                        // Shares the selected recording through the adapter.
                        overflowListener.adapter.shareAudio(overflowListener.model);
                    } else {
                        // Any other menu item opens the recording, the same as tapping the card.
                        overflowListener.adapter.openAudio(overflowListener.model.getPath());
                    }
                    return false;
                }

                class UndoClickListener implements View.OnClickListener {
                    UndoClickListener(MenuItemListener menuListener) {
                    }

                    @Override
                    public void onClick(View view) {

                    }
                }

                /**
                 * Cancels the rename dialog without touching the file.
                 */
                class CancelClickListener implements DialogInterface.OnClickListener {
                    CancelClickListener(MenuItemListener menuListener) {
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }

                /**
                 * Renames the selected recording to the typed name inside recordsDir, then reloads
                 * the folder.
                 */
                class RenameClickListener implements DialogInterface.OnClickListener {
                    final EditText input;
                    final MenuItemListener menuListener;

                    RenameClickListener(MenuItemListener menuListener, EditText input) {
                        this.menuListener = menuListener;
                        this.input = input;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Built from the model's stored path, which is the full path the load task
                        // recorded.
                        final File file = new File(menuListener.overflowListener.model.getPath());
                        String newName = input.getText().toString();
                        // Empty text closes the dialog and leaves the file unchanged.
                        if (newName.equalsIgnoreCase("")) {
                            return;
                        }

                        try {
                            // Only the typed text is used, so the extension must be typed too.
                            // Renaming "a.mp3" to "b" gives a file named "b" in the records
                            // folder.
                            final File newFile = new File(recordsDir + File.separator + newName);
                            // An existing target is never overwritten. The user is told and the
                            // rename stops.
                            if (newFile.exists()) {
                                Snackbar snackbar = Snackbar
                                        .make(coordinatorLayout, resources.getString(R.string.toast_rename_file_exist), Snackbar.LENGTH_LONG);
                                snackbar.setAction("Action", null);
                                snackbar.show();
                                return;
                            }

                            // The file's own name is not checked against the list. The folder is
                            // simply re-read below.
                            file.renameTo(newFile);
                            // A new task instance is used because an AsyncTask can be executed
                            // only once. The reload replaces audioList with the folder's current
                            // contents.
                            new LoadFilesTask().execute();
                        } catch (Exception ex) {
                            Snackbar snackbar = Snackbar
                                    .make(coordinatorLayout, resources.getString(R.string.toast_error_rename_file), Snackbar.LENGTH_LONG);
                            snackbar.setAction("Action", null);
                            snackbar.show();
                        }
                    }
                }

                /**
                 * Finishes a pending delete once its snackbar goes away. It holds the file and the
                 * menu listener so it can also drop the model from the list.
                 */
                class UndoDismissCallback extends Snackbar.Callback {
                    final MenuItemListener menuListener;
                    final File file;

                    UndoDismissCallback(MenuItemListener menuListener, File file) {
                        this.menuListener = menuListener;
                        this.file = file;
                    }

                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        // The file is deleted on every dismissal except an undo tap, which
                        // dismisses with DISMISS_EVENT_ACTION. A timeout, a swipe or replacement
                        // by another snackbar all delete it.
                        if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            // Do nothing.
                        } else {
                            file.delete();
                            OverflowClickListener overflowListener = menuListener.overflowListener;
                            audioList.remove(overflowListener.model);
                            overflowListener.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the card's child views once when the holder is built, so binding only sets text and
     * listeners.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        private TextView numberView;
        private TextView titleView;
        private TextView sizeView;
        private TextView dateView;
        ImageView overflowIcon;

        private AudioViewHolder(View view) {
            super(view);

            numberView = view.findViewById(R.id.audio_num);
            titleView = view.findViewById(R.id.audio_title);
            sizeView = view.findViewById(R.id.audio_size);
            dateView = view.findViewById(R.id.audio_date);
            overflowIcon = view.findViewById(R.id.item_overflow_icon);
        }
    }

    /**
     * Reads the records folder on a worker thread into loadedList, then publishes it on the main
     * thread. The activity's instance can run only once, so reloads create new ones.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Gives day/month/year strings. A file changed on the 5th of March 2020 shows
         * "05/03/2020".
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        /** Filled off the main thread; the adapter's list takes it over in onPostExecute. */
        List<AudioModel> loadedList = new ArrayList<AudioModel>();

        /**
         * Any failure, including a missing folder, is swallowed. The list stays as built so far,
         * which is empty when the folder cannot be read.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                File directory = new File(recordsDir);
                // Returns null when the folder does not exist or is not a directory. The sort
                // below then throws, and the catch leaves loadedList empty, so the empty view
                // shows.
                File[] files = directory.listFiles();

                // Sort desc
                Arrays.sort(files, new Comparator<File>() {
                    // Newest first. With f1 modified at 100 and f2 at 200, 200 compared to 100 is
                    // positive, so f1 sorts after f2. Below KitKat every pair compares equal,
                    // which leaves the order as listed.
                    public int compare(File f1, File f2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                        }
                        return 0;
                    }
                });

                // Each file becomes one AudioModel carrying its display name, formatted size, date
                // and full path. Subfolders are included too.
                for (File file : files) {
                    AudioModel audio = new AudioModel();
                    audio.setTitle(file.getName());
                    // Uses formatSize, so a 1536-byte file shows "1.50 Kb".
                    audio.setSize(formatSize(file.length()));
                    audio.setDate(dateFormat.format(file.lastModified()));
                    audio.setPath(file.getPath());

                    loadedList.add(audio);
                }
            } catch (Exception ex) {

            }

            // Results travel through loadedList rather than the return value.
            return null;
        }

        /**
         * Runs on the main thread, where the shared list and the adapter may be changed safely.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Clears and refills the existing list instead of assigning a new one, because the
                // adapter holds a reference to this exact object.
                audioList.clear();
                audioList.addAll(loadedList);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {

            }
        }
    }
}
