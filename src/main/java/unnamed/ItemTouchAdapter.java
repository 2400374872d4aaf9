package unnamed;

/**
 * An adapter whose rows can be moved and dismissed by an {@link ItemTouchCallback}.
 */
public interface ItemTouchAdapter {

  /** Returns true when the row was moved. */
  boolean onItemMove(int fromPosition, int toPosition);

  void onItemDismiss(int position);
}
