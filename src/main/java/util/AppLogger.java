/*
 * Eagerly created singleton; getInstance always returns that one object, and log writes debug
 * lines under the tag AppLogger.
 */
package util;

import android.util.Log;

public final class AppLogger {
    public static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public final void log(String message) {
        Log.d("AppLogger", message);
    }
}
