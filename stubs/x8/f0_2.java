// Stand-in for Firebase Crashlytics' await helper, which no registry here serves: a value that a callback completes and a waiter reads.
package x8;

import java.util.concurrent.CompletableFuture;

public final class f0_2 {
    /** One pending wait. */
    public static final class a_2 {
        public final Pending b = new Pending();
    }

    /** Completed once with d(value); get() waits for it. */
    public static final class Pending extends CompletableFuture<Object> {
        public final void d(Object value) {
            complete(value);
        }
    }
}
