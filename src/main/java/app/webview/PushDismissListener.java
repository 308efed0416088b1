/*
 * On any dismissal of the dialog, passes the key "is_shown_pn" and true to PreferenceStore.put
 * with QuinoaApp's preferences.
 */
package app.webview;

import android.content.DialogInterface;

import com.torsalio.aos.QuinoaApp;

public final class PushDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog){
        storage.PreferenceStore.put(QuinoaApp.Companion.getPrefs(), "is_shown_pn", true);
    }
}
