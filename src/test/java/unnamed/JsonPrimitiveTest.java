/*
 * Checks JsonPrimitive's equality, hashing and conversions. Numbers compare by value across int,
 * long and double. NaN equals NaN whether boxed as a double or a float. A string never equals a
 * number, even when it holds the same digits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JsonPrimitiveTest {

    @Test
    public void equalsAndHashAcrossNumberTypes() {
        JsonPrimitive one = new JsonPrimitive(1);
        JsonPrimitive longOne = new JsonPrimitive(1L);
        JsonPrimitive nan = new JsonPrimitive(Double.NaN);
        assertEquals(one, longOne);
        assertEquals(one.hashCode(), longOne.hashCode());
        assertEquals(one, new JsonPrimitive(1.0));
        assertEquals(nan, new JsonPrimitive(Float.NaN));
        assertEquals(nan.hashCode(), new JsonPrimitive(Float.NaN).hashCode());
        assertNotEquals(new JsonPrimitive("1"), one);
        assertNotEquals(new JsonPrimitive(2L), one);
    }

    @Test
    public void converts() {
        assertTrue(new JsonPrimitive("TRUE").getAsBoolean());
        // getAsBoolean on a number gives false, while the string "TRUE" is parsed ignoring case.
        assertFalse(new JsonPrimitive(1).getAsBoolean());
        // 4294967297 is 2^32 + 1, so narrowing to int keeps the low 32 bits and yields 1.
        assertEquals(1, new JsonPrimitive(4294967297L).getAsInt());
        assertEquals("2.5", new JsonPrimitive(2.5).getAsString());
        assertEquals("false", new JsonPrimitive(false).getAsString());
        JsonPrimitive character = new JsonPrimitive("x");
        // Setting a char stores it as the string "c", which equals a primitive built from that
        // string.
        character.setValue('c');
        assertTrue(character.isString());
        assertEquals(new JsonPrimitive("c"), character);
    }
}
