// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: the real one works only with Google Play services and Google's backend, which these machines lack; the link is the intent's data URI.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {
    private static final String TAG = "FirebaseDynamicLinks";
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /** The intent's data URI as the link; no intent or no data gives a null result. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        Log.i(TAG, "getDynamicLink " + link);
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }
}
