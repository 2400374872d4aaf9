package unnamed;

import java.util.ListIterator;

/**
 * A list iterator that can't change its list: remove, set and add throw.
 */
abstract class UnmodifiableIterator<E> implements ListIterator<E> {

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void set(E element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void add(E element) {
    throw new UnsupportedOperationException();
  }
}
