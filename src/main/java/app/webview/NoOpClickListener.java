package app.webview;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * The click does nothing more; the dialog closes by itself.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
