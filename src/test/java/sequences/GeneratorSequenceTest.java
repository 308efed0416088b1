package sequences;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.NoSuchElementException;
import org.junit.Test;

public class GeneratorSequenceTest {
    int calls;

    GeneratorSequence<String> seq(String seed) {
        return new GeneratorSequence<>(new SeedFunction() {
            public Object invoke() {
                calls++;
                return seed;
            }
        });
    }

    @Test
    public void repeatsSeedThroughIdentityOrEndsOnNull() {
        Iterator<String> it = seq("a").iterator();
        assertEquals("a", it.next());
        assertTrue(it.hasNext() && it.hasNext());
        assertEquals("a", it.next());
        assertEquals("a", it.next());
        assertEquals(1, calls);
        Iterator<String> empty = seq(null).iterator();
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::next);
        assertEquals(2, calls);
    }
}
