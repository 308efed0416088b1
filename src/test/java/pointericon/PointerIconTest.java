/*
 * Checks that two PointerIcon classes compare equal only to instances of their own class and never
 * to null, that equal icons collapse in a HashSet, and that hashCode and toString give the values
 * asserted here.
 */
package pointericon;

import static org.junit.Assert.*;

import org.junit.Test;

public class PointerIconTest {
    @Test
    public void equalityHashAndText() {
        PointerIcon icon = new AndroidPointerIcon(), type = new AndroidPointerIconType();
        assertTrue(icon.equals(new AndroidPointerIcon()) && type.equals(new AndroidPointerIconType()));
        assertFalse(icon.equals(type) || type.equals(icon) || icon.equals(null) || type.equals(null));
        assertEquals(0, type.hashCode());
        assertEquals(1, new java.util.HashSet<>(java.util.List.of(icon, new AndroidPointerIcon())).size());
        assertEquals("AndroidPointerIcon(pointerIcon=null) AndroidPointerIcon(type=0)", icon + " " + type);
    }
}
