/*
 * Exercises the tab manager through its views and adapter, then reads back what landed in
 * FavoriteDatabase as a "name:order" string. The store starts with one seeded tab named karaoke at
 * order 1, so every expected string begins with it. Adding goes through the floating button, the
 * input dialog and its positive button, followed by idling the main looper. Each test also checks
 * that finishing the activity reports RESULT_OK.
 */
package com.evvivan.singkaraoke;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evvivan.singkaraoke.model.TabModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FavoriteDatabase;

/** Tab manager: add, delete with undo, the fixed tab, moves and the result. */
@RunWith(RobolectricTestRunner.class)
public class TabManagerActivityTest {

    /**
     * Clears the static snackbar manager so an undo snackbar from an earlier test cannot hold this
     * test's snackbar in its queue.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.forgetSnackbars();
    }

    /**
     * Opens a fresh FavoriteDatabase on the Robolectric application, so reads see what the
     * activity wrote.
     */
    private static FavoriteDatabase store() {
        FavoriteDatabase store = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        store.open();
        return store;
    }

    /**
     * Builds a string such as "karaoke:1,Rock Pop:2" from the stored tabs, in the order getTabs
     * returns them.
     */
    private static String stored() {
        List<String> names = new ArrayList<>();
        for (TabModel tab : store().getTabs()) {
            names.add(tab.getName() + ":" + tab.getOrder());
        }
        return String.join(",", names);
    }

    private static TabManagerActivity launch() {
        return Robolectric.buildActivity(TabManagerActivity.class).setup().get();
    }

    private static void add(TabManagerActivity activity, String name) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the dialog click posted before the store is read.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void addStripsPunctuationRefusesDuplicatesAndStopsAtFive() {
        TabManagerActivity activity = launch();
        // After punctuation is stripped, the second name differs from the first only in case, so
        // only "Rock Pop" is stored, at order 2.
        add(activity, "Rock, Pop.");
        add(activity, "rock pop");
        assertEquals("karaoke:1,Rock Pop:2", stored());

        add(activity, "Jazz");
        add(activity, "Soul");
        add(activity, "Blues");
        assertEquals("karaoke:1,Rock Pop:2,Jazz:3,Soul:4,Blues:5", stored());
        // With five tabs stored, the button shows a toast instead of a dialog, so the latest
        // dialog, left from the last add, is no longer showing.
        activity.findViewById(R.id.fab).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.toast_maximum_tab), ShadowToast.getTextOfLatestToast());
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteWithUndoKeepsTabAndFixedTabIsRefused() {
        store().add(new TabModel("Rock", 2, true));
        TabManagerActivity activity = launch();
        add(activity, "Duet");
        // Position 1 is Rock, because position 0 holds the seeded karaoke tab; the delete removes
        // Rock from the store at once, before any undo.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.iv_delete).performClick();
        assertEquals("karaoke:1,Duet:3", stored());
        shadowOf(getMainLooper()).idle();
        // The snackbar's action puts Rock back with its order 2.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("karaoke:1,Rock:2,Duet:3", stored());
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Position 0 is the fixed karaoke tab, so dismissing it changes neither the store nor the
        // adapter's three items.
        activity.adapter.onItemDismiss(0);
        assertEquals("karaoke:1,Rock:2,Duet:3", stored());
        assertEquals(3, activity.adapter.getItemCount());
    }

    @Test
    public void moveSwapsOrdersInStore() {
        store().add(new TabModel("Rock", 2, true));
        TabManagerActivity activity = launch();
        // Moving position 0 to 1 swaps the stored orders of karaoke and Rock, which gives Rock
        // order 1.
        activity.adapter.onItemMove(0, 1);
        assertEquals("Rock:1,karaoke:2", stored());
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
