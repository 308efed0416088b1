// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: the real one works only with Google Play services and Google's backend, which these machines lack; the server's values come from the JSON file the system property remote.config.file names.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final String FILE_PROPERTY = "remote.config.file";
    private static FirebaseRemoteConfig instance;

    /** Values fetched and not yet activated; null when there are none. */
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "settings: minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
        return Tasks.forResult(null);
    }

    /** Fetches, then activates; fails when the fetch fails. */
    public synchronized Task<Boolean> fetchAndActivate() {
        try {
            fetched = fetch();
        } catch (Exception e) {
            Log.w(TAG, "fetch failed: " + e);
            return Tasks.forException(e);
        }
        return activate();
    }

    /** Makes the fetched values the active ones; the result is true when something changed. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        fetched = null;
        Log.i(TAG, "activated " + active.size() + " values, changed " + changed);
        return Tasks.forResult(changed);
    }

    /** The active value for the key, or "" when absent. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> fetch() throws Exception {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            throw new IllegalStateException("system property " + FILE_PROPERTY + " is not set");
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        Log.i(TAG, "fetched " + values.size() + " values from " + path);
        return values;
    }
}
