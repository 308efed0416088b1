/*
 * Tests GeneratorSequence, which pulls values from a SeedFunction until it returns null. The seed
 * built by seq advances the shared field calls, so the test resets that field before each new
 * sequence.
 */
package sequences;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.sequences.SequencesKt;
import org.junit.Test;

public class GeneratorSequenceTest {
    int calls;

    /** A seed that gives the values in turn, then null. */
    GeneratorSequence<String> seq(String... values) {
        // The anonymous seed reads and advances the instance field calls rather than a local
        // counter.
        return new GeneratorSequence<>(new SeedFunction() {
            public Object invoke() {
                return calls < values.length ? values[calls++] : null;
            }
        });
    }

    @Test
    public void asksTheSeedForEachValueUntilNull() {
        Iterator<String> it = seq("a", "b").iterator();
        assertEquals("a", it.next());
        // Calling hasNext twice must not consume a value, since "b" still comes next.
        assertTrue(it.hasNext() && it.hasNext());
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        // Without this reset, the seed would start past the end of the new values and yield
        // nothing.
        calls = 0;
        assertEquals(List.of("x", "y", "z"), SequencesKt.toList(seq("x", "y", "z")));
        calls = 0;
        // With no values, the first invoke returns null, so the sequence is empty.
        assertFalse(seq().iterator().hasNext());
    }
}
