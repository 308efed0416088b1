// Stand-in for Firebase Crashlytics' executors, which no registry here serves: one shared single-thread executor.
package y7;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class h0_2 {
    public static final ExecutorService a = Executors.newSingleThreadExecutor();
}
