// Stand-in for Firebase Crashlytics' analytics event receiver, which no registry here serves: takes one analytics event as a Bundle.
package w7;

import android.os.Bundle;

public interface a_2 {
    void b(Bundle event);
}
