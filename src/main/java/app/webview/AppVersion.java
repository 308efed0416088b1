/*
 * Holds a version name and its numeric major, minor and patch parts, which fall back to 1.0.4 when
 * the name cannot be parsed. Versions are ordered by those numbers.
 */
package app.webview;

import java.util.List;

public final class AppVersion implements Comparable<AppVersion> {
    public int major = 1;
    public int minor = 0;
    public int patch = 4;
    public final String versionName;

    /**
     * Compares numerically, field by field, so 1.10.0 sorts after 1.9.9.
     */
    @Override
    public final int compareTo(AppVersion other) {
        int mine = this.major;
        int theirs = other.major;
        if(mine != theirs) {
            return Integer.compare(mine, theirs);
        }

        mine = this.minor;
        theirs = other.minor;
        if(mine != theirs) {
            return Integer.compare(mine, theirs);
        }

        return Integer.compare(this.patch, other.patch);
    }

    @Override
    public final String toString() { return String.valueOf(this.versionName); }

    public AppVersion(String versionNameString) {
        versionName = versionNameString;

        String delimiter = ".";
        List<String> list = kotlin.text.StringsKt.split(versionNameString, new String[] {delimiter}, false, 0);
        if (list.size() >= 3) {
            try {
                major = Integer.parseInt((String) list.get(0));
                minor = Integer.parseInt((String)list.get(1));
                patch = Integer.parseInt((String)list.get(2));
            } catch (NumberFormatException e) {
                // All three fields are reset because earlier ones may already be parsed; otherwise
                // "2.3.x" would leave 2.3.4.
                major = 1;
                minor = 0;
                patch = 4;
            }

        }
    }
}
