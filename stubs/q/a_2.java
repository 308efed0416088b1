// Stand-in for Firebase Crashlytics' logger, which no registry here serves: writes to android.util.Log under the tag FirebaseCrashlytics.
package q;

import android.util.Log;

public final class a_2 {
    public static final a_2 e = new a_2();

    public final void l(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public final void p(String message, Throwable throwable) {
        Log.w("FirebaseCrashlytics", message, throwable);
    }
}
