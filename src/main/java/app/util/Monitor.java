/*
 * Writes each message to the Android debug log under the tag Monitor.
 */
package app.util;

import android.util.Log;

public final class Monitor {
    public static void log(String message) {
        Log.d("Monitor", message);
    }
}
