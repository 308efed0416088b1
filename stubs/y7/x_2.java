// Stand-in for Firebase Crashlytics' report with its session id, which no registry here serves: the report file and the id of its session.
package y7;

import java.io.File;

public final class x_2 {
    public final File file;
    public final String sessionId;

    public x_2(File file, String sessionId) {
        this.file = file;
        this.sessionId = sessionId;
    }

    public final File b() {
        return file;
    }

    public final String c() {
        return sessionId;
    }
}
