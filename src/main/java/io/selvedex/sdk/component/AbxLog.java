package io.selvedex.sdk.component;

import android.util.Log;

/**
 * Warnings of the SDK. The flag says whether the warning is written; false drops it.
 */
public class AbxLog {
    public static final String TAG = "AbxLog";

    public static void w(String message, boolean show) {
        if (show) {
            Log.w(TAG, message);
        }
    }

    public static void w(Throwable throwable, boolean show) {
        if (show) {
            Log.w(TAG, throwable);
        }
    }
}
