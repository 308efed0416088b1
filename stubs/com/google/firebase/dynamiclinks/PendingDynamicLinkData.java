// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: the real one works only with Google Play services and Google's backend, which these machines lack.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
