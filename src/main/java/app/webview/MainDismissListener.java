/*
 * Dismiss listener with an empty body; closing the dialog triggers nothing.
 */
package app.webview;

import android.content.DialogInterface;

public final class MainDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
