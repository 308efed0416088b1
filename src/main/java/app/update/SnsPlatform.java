/*
 * Lists two social platforms, each holding the lowercase string that toString returns.
 */
package app.update;

public enum SnsPlatform {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    public final String value;

    SnsPlatform(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
