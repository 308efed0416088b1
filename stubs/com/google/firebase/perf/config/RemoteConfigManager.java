// Stand-in for Firebase Performance's RemoteConfigManager (perf internals), which no registry here serves under this name: remembers whether the remote config was activated.
package com.google.firebase.perf.config;

public final class RemoteConfigManager {
    public Boolean activated;

    public static void a(RemoteConfigManager manager, Boolean activated) {
        manager.activated = activated;
    }
}
