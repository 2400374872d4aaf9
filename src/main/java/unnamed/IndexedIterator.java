package unnamed;

import java.util.NoSuchElementException;

/**
 * This class provides a skeletal implementation of the {@link java.util.ListIterator}
 * interface across a fixed number of elements that may be retrieved by position.
 */

abstract class IndexedIterator<E> extends UnmodifiableIterator<E> {

  private final int size;
  /**
   * Cursor between elements; next and previous keep it within 0..size.
   */
  private int position;

  /**
   * Constructs an iterator across a sequence of the given size whose initial
   * position is {@code position}. That is, the first call to {@link #next} will
   * return the element at the specified position in the sequence, such as
   * would be returned by {@code get(position)}.
   */
  protected IndexedIterator(int size, int position) {
    // position == size is a valid start: hasNext is then false and only previous can move.
    com.google.common.base.Preconditions.checkPositionIndex(position, size);
    this.size = size;
    this.position = position;
  }

  /**
   * Returns the element with the specified index. This method is called by
   * {@link #next()} and {@link #previous()}.
   */
  protected abstract E elementAt(int index);

  @Override
  public final boolean hasNext() {
    return position < size;
  }

  @Override
  public final boolean hasPrevious() {
    return position > 0;
  }

  @Override
  public final E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Post-increment returns the element at the cursor and then steps past it.
    return elementAt(position++);
  }

  @Override
  public final int nextIndex() {
    return position;
  }

  @Override
  public final E previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    // Pre-decrement steps back first, so previous right after next returns the same element.
    return elementAt(--position);
  }

  @Override
  public final int previousIndex() {
    // Is -1 at the start, as ListIterator requires.
    return position - 1;
  }

}
