/*
 * Dialog button listener that closes the activity's progress dialog, when one is set, and then
 * finishes the activity.
 */
package app.webview;

import android.content.DialogInterface;

import com.torsalio.aos.MainActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which){
        MainActivity parent = activity;
        androidx.appcompat.app.AppCompatDialog progressDialog = parent.progressDialog;
        // The progress dialog may be unset. Dismissing it before finish keeps a dialog that is
        // still showing from leaking its window.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        parent.finish();
    }

    public ExitClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
