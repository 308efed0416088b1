package app.webview;

import android.content.DialogInterface;

import com.torsalio.aos.MainActivity.WebChromeClientImpl;

public final class MainDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        int countOnResume = WebChromeClientImpl.count;
    }
}
