package app.webview;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torsalio.aos.MainActivity;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final String updateUrl;
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String updateURL = updateUrl;
        MainActivity parent = activity;
        // Opens the URL and then finishes the activity. If no app can handle the URL, the app
        // stays open.
        Intent updateIntent = new Intent("android.intent.action.VIEW", Uri.parse(updateURL));
        try {
            parent.startActivity(updateIntent);
            parent.finish();
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public UpdateClickListener(String updateUrl, MainActivity parent) {
        this.updateUrl = updateUrl;
        activity = parent;
    }
}
