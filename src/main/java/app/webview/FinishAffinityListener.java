/*
 * However the dialog is dismissed, this finishes the activity together with the activities below
 * it in the same task that share its affinity.
 */
package app.webview;

import android.app.Activity;
import android.content.DialogInterface;

import com.torsalio.aos.MainActivity;

public final class FinishAffinityListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Activity parent = activity;
        parent.finishAffinity();
    }

    public FinishAffinityListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
