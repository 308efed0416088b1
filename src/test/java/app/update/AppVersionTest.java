/*
 * Tests AppVersion parsing, its fallback and its ordering, plus the text of two SnsPlatform
 * constants.
 */
package app.update;

import static org.junit.Assert.*;

import app.webview.AppVersion;
import org.junit.Test;

public class AppVersionTest {
    static String v(String name) {
        AppVersion v = new AppVersion(name);
        return v.major + "." + v.minor + "." + v.patch;
    }

    @Test
    public void parsingFallbackAndOrder() {
        assertEquals("2.10.0", v("2.10.0.7"));
        // Too few parts, or a non-numeric part, falls back to 1.0.4, yet toString keeps the name
        // as given.
        assertEquals("1.0.4", v("7.5"));
        assertEquals("1.0.4", v("7.x.3"));
        assertEquals("7.5", new AppVersion("7.5").toString());
        String[] order = {"0.9.9", "1.0.4", "1.2.0", "1.10.0", "1.10.2", "2.0.0"};
        // For every pair the sign must match index order; 1.2.0 ranking below 1.10.0 shows that
        // parts compare as numbers, not as text.
        for (int i = 0; i < order.length; i++)
            for (int j = 0; j < order.length; j++)
                assertEquals(Integer.signum(i - j), Integer.signum(new AppVersion(order[i]).compareTo(new AppVersion(order[j]))));
        assertEquals("facebook instagram", SnsPlatform.FACEBOOK + " " + SnsPlatform.INSTAGRAM);
    }
}
