// Stand-in for Firebase Crashlytics' native component holder, which no registry here serves: keeps the native component once it is available.
package v7;

import java.util.concurrent.atomic.AtomicReference;

public final class b_2 {
    public final AtomicReference<a_2> b = new AtomicReference<>();
}
