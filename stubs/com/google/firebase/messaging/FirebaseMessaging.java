// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the real one works only with Google Play services and Google's backend, which these machines lack; it issues a token of its own.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The token this instance issues: made on the first call, the same afterwards. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
            Log.i(TAG, "issued token " + token);
        }
        return Tasks.forResult(token);
    }
}
