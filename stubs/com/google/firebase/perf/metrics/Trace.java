// Stand-in for Firebase Performance's Trace: the real one works only with Google Play services and Google's backend, which these machines lack; measures and logs the time between start and stop.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class Trace {
    private static final String TAG = "Trace";

    private final String name;
    private long startMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        startMillis = SystemClock.elapsedRealtime();
        Log.i(TAG, "start " + name);
    }

    /** Logs the name and the milliseconds since start; does nothing when not started. */
    public synchronized void stop() {
        if (startMillis < 0) {
            Log.w(TAG, "stop without start: " + name);
            return;
        }
        Log.i(TAG, "stop " + name + " " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
        startMillis = -1;
    }
}
