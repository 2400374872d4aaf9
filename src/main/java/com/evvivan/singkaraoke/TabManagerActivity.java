/*
 * Shows the saved tabs in a list where the user can add, reorder and delete them, and writes each
 * change through to the FavoriteDatabase at once. The activity and its inner adapter share one
 * list object, so the activity's reloads and the adapter's removals, inserts and swaps all act on
 * the same rows. Drags start from a row's handle and go through the ItemTouchHelper built on the
 * adapter. Any change sets a flag so that, on finish, the caller gets an OK result.
 */
package com.evvivan.singkaraoke;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.evvivan.singkaraoke.model.TabModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FavoriteDatabase;
import unnamed.ItemTouchAdapter;
import unnamed.ItemTouchCallback;
import unnamed.ItemTouchViewHolder;
import unnamed.OnStartDragListener;

/**
 * Activity manage the tab list
 */
public class TabManagerActivity extends AppCompatActivity implements OnStartDragListener {

    /**
     * The same list object is passed to the adapter, so it is refilled in place with clear and
     * addAll rather than replaced.
     */
    List<TabModel> tabs = new ArrayList<>();
    TabAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    Context context;
    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    FavoriteDatabase tabStore;
    /**
     * Set by every add, move and dismiss attempt; read only in finish to decide whether a result
     * is set.
     */
    boolean modified = false;

    @Override
    public void finish() {
        // When nothing changed no result is set, so the caller sees Activity's default of
        // RESULT_CANCELED; otherwise the last setResult call decides the code.
        if (modified) {
            Intent returnIntent = getIntent();
            setResult(1090, returnIntent);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_manager);

        // Toolbar setup
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set up container
        context = getApplicationContext();
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        recyclerView = findViewById(R.id.rv_tab_manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Load tabs
        tabStore = new FavoriteDatabase(context);
        // The store stays open for the activity's whole life and is closed in onDestroy, because
        // the click and drag handlers write to it at any time.
        tabStore.open();
        tabs.addAll(tabStore.getTabs());
        adapter = new TabAdapter(context, tabs, this);
        recyclerView.setAdapter(adapter);

        // Touch manager
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Action Button
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit of five is checked only before the dialog opens.
                if (tabs.size() >= 5) {
                    Toast.makeText(context, getString(R.string.toast_maximum_tab), Toast.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(TabManagerActivity.this);
                builder.setTitle(getString(R.string.add_tab_dialog_title));
                final View dialogView = getLayoutInflater().inflate(R.layout.input_dialog, null);
                builder.setView(dialogView);

                final EditText input = dialogView.findViewById(R.id.input);
                input.setHint(getString(R.string.add_tab_dialog_summary));

                builder.setPositiveButton(getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Trims and then strips commas, periods, the ellipsis character
                                // and apostrophes, so "Rock, Pop." becomes "Rock Pop"; input made
                                // only of those marks becomes empty and is ignored.
                                String tabName = input.getText().toString().trim().replaceAll("[,.\u2026']", "");
                                if (!tabName.trim().equalsIgnoreCase("")) {
                                    // The duplicate check ignores case, so "rock" is refused when
                                    // "Rock" exists.
                                    if (!containsTabName(tabName)) {
                                        // Get max order value
                                        int order = getMaxOrder(tabs.size()) + 1;
                                        TabModel newTab = new TabModel(tabName, order, true);
                                        tabStore.add(newTab);

                                        // Reload tab list
                                        tabs.clear();
                                        tabs.addAll(tabStore.getTabs());
                                        adapter.notifyDataSetChanged();
                                        modified = true;
                                    } else {
                                        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                                String.format(getString(R.string.add_tab_exist_tab_name), tabName),
                                                Snackbar.LENGTH_LONG);
                                        snackbar.setAction("Action", null);
                                        snackbar.show();
                                    }
                                }
                            }
                        });
                builder.setNegativeButton(getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog;
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * Returns the larger of the given floor and the highest order in tabs; with an empty list it
     * returns the floor unchanged.
     */
    private int getMaxOrder(int max) {
        for (TabModel tab : tabs) {
            if (tab.getOrder() > max)
                max = tab.getOrder();
        }
        return max;
    }

    private boolean containsTabName(String name) {
        for (TabModel tab : tabs)
            if (tab.getName().equalsIgnoreCase(name))
                return true;
        return false;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Adapter for tab manager
     */
    public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder>
            implements ItemTouchAdapter {

        /**
         * The activity itself, which hands the holder to the ItemTouchHelper.
         */
        private final OnStartDragListener listener;
        private List<TabModel> items;

        TabAdapter(Context context, List<TabModel> items, OnStartDragListener listener) {
            this.listener = listener;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public TabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tab_manager, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final TabModel tab = items.get(position);

            holder.nameView.setText(tab.getName());
            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the down event starts a drag; returning false leaves the event to other
                    // handlers.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                        listener.onStartDrag(holder);
                    return false;
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, because the bound position goes stale
                    // after moves and removals.
                    onItemDismiss(holder.getAdapterPosition());
                }
            });
            boolean canRemove = tab.isCanRemove();
            // INVISIBLE rather than GONE keeps the row layout the same width whether or not the
            // tab can be removed.
            holder.deleteView.setVisibility((canRemove) ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onItemDismiss(final int position) {
            // Set before the check, so even a refused removal counts as a change for finish.
            modified = true;
            final TabModel tab = items.get(position);
            if (!tab.isCanRemove()) {
                // Redraws every row so a row swiped away but not removable comes back into view.
                notifyDataSetChanged();
                Snackbar.make(coordinatorLayout, getString(R.string.tab_cannot_remove), Snackbar.LENGTH_LONG).show();
                return;
            }
            // The tab is deleted from the store by name before the list and view are updated.
            tabStore.deleteTab(tab.getName());
            items.remove(position);
            notifyItemRemoved(position);
            Snackbar undoSnackbar = Snackbar.make(coordinatorLayout,
                    String.format(getString(R.string.toast_file_deleted), tab.getName()),
                    Snackbar.LENGTH_SHORT);
            undoSnackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                }
            });
            undoSnackbar.setAction(getString(R.string.toast_undo), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo puts the same object back at its old index and adds it to the store
                    // again, so it keeps its old order value.
                    items.add(position, tab);
                    tabStore.add(tab);
                    notifyDataSetChanged();
                }
            });
            undoSnackbar.show();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            // After the swap, fromPosition holds the row that came from toPosition: moving [A
            // order 1, B order 2] from 0 to 1 gives [B, A], so objFrom is B and objTo is A.
            TabModel objFrom = items.get(fromPosition);
            TabModel objTo = items.get(toPosition);

            // Both values are read before either is changed; in the example fromOrder is 2 and
            // toOrder is 1.
            int fromOrder = objFrom.getOrder();
            int toOrder = objTo.getOrder();

            // Update database
            tabStore.updateOrder(objFrom.getName(), toOrder);
            tabStore.updateOrder(objTo.getName(), fromOrder);

            // Keeps the in-memory models in line with the store, so a later getMaxOrder or swap
            // uses the new values.
            items.get(fromPosition).setOrder(toOrder);
            items.get(toPosition).setOrder(fromOrder);
            modified = true;

            return true;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
            final TextView nameView;
            final ImageView handleView;
            final ImageView deleteView;

            ViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.tv_name);
                handleView = itemView.findViewById(R.id.iv_handle);
                deleteView = itemView.findViewById(R.id.iv_delete);
            }

            @Override
            public void onItemSelected() {
                // Highlights the row while it is being dragged or swiped.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // Clears the highlight when the gesture ends.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store opened in onCreate.
        tabStore.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows no menu entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaves handling to the superclass; the toolbar's own navigation listener handles the up
        // arrow by calling onBackPressed.
        return super.onOptionsItemSelected(item);
    }
}
