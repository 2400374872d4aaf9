package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets rows be dragged up and down and swiped away, passing both to an {@link ItemTouchAdapter}.
 * Drags start from the row's handle (through {@link OnStartDragListener}), not from a long press.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

  private final ItemTouchAdapter adapter;

  public ItemTouchCallback(ItemTouchAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return false;
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
        ItemTouchHelper.START | ItemTouchHelper.END);
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      RecyclerView.ViewHolder target) {
    return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    adapter.onItemDismiss(viewHolder.getAdapterPosition());
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
        && viewHolder instanceof ItemTouchViewHolder) {
      ((ItemTouchViewHolder) viewHolder).onItemSelected();
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    if (viewHolder instanceof ItemTouchViewHolder) {
      ((ItemTouchViewHolder) viewHolder).onItemClear();
    }
  }
}
