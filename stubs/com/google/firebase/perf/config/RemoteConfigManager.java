// Stand-in for Firebase Performance's RemoteConfigManager, which no registry here serves: remembers whether the remote config was activated.
package com.google.firebase.perf.config;

public final class RemoteConfigManager {
    public Boolean activated;

    public static void a(RemoteConfigManager manager, Boolean activated) {
        manager.activated = activated;
    }
}
