package unnamed;

/**
 * A view holder told when its drag or swipe starts and ends.
 */
public interface ItemTouchViewHolder {

  void onItemSelected();

  void onItemClear();
}
