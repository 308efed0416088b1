/*
 * Dialog button listener that dismisses the activity's progress dialog when one is set. Unlike
 * ExitClickListener, it leaves the activity running.
 */
package app.webview;

import android.content.DialogInterface;

import com.torsalio.aos.MainActivity;

public final class ProgressDismissListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which){
        MainActivity parent = activity;
        androidx.appcompat.app.AppCompatDialog progressDialog = parent.progressDialog;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public ProgressDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
