/*
 * Checks the ListIterator behaviour of IndexedIterator over a fixed size, through an anonymous
 * subclass that reads from an array. The start position may range from 0 to size inclusive, so a
 * start at size begins past the last element. The cursor sits between elements, and next and
 * previous move it in either direction. All three changing methods throw
 * UnsupportedOperationException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

public class IndexedIteratorTest {

    /**
     * The iterator is given only the element count and the starting position; elementAt supplies
     * each element by index.
     */
    private static IndexedIterator<String> over(int position, String... items) {
        return new IndexedIterator<String>(items.length, position) {
            @Override
            protected String elementAt(int index) {
                return items[index];
            }
        };
    }

    @Test
    public void staysWithinBounds() {
        assertThrows(IndexOutOfBoundsException.class, () -> over(3, "a", "b"));
        assertThrows(IndexOutOfBoundsException.class, () -> over(-1, "a", "b"));
        IndexedIterator<String> atEnd = over(2, "a", "b");
        assertFalse(atEnd.hasNext());
        assertEquals("b", atEnd.previous());

        IndexedIterator<String> iterator = over(0, "a", "b");
        assertEquals(-1, iterator.previousIndex());
        assertThrows(NoSuchElementException.class, iterator::previous);
        assertEquals("a", iterator.next());
        // After next returns "a", previous returns the same element, because the cursor moves back
        // over it.
        assertEquals("a", iterator.previous());
        assertEquals("a", iterator.next());
        assertEquals("b", iterator.next());
        // At the end, nextIndex equals the size, 2, and previousIndex is one less.
        assertEquals(2, iterator.nextIndex());
        assertEquals(1, iterator.previousIndex());
        assertThrows(NoSuchElementException.class, iterator::next);
    }

    @Test
    public void refusesChanges() {
        IndexedIterator<String> iterator = over(1, "a", "b");
        assertThrows(UnsupportedOperationException.class, iterator::remove);
        assertThrows(UnsupportedOperationException.class, () -> iterator.set("c"));
        assertThrows(UnsupportedOperationException.class, () -> iterator.add("c"));
    }
}
