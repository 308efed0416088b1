package app.webview;

import android.content.DialogInterface;

import com.torsalio.aos.MainActivity;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * Only reads a static field; the click has no other effect here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCode = MainActivity.requestCode;
    }
}
