package app.webview;

import android.content.DialogInterface;

import com.torsalio.aos.MainActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCode = MainActivity.requestCode;
        // Closes the dialog explicitly on any button.
        dialog.dismiss();
    }
}
