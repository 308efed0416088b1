/*
 * View click handler that closes the dialog it holds, in the way chosen by the kind given at
 * construction.
 */
package app.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import loading.LoadingDialog;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        // Kinds 0 and 1 both cast to AlertDialog and dismiss it. Any other kind casts to
        // LoadingDialog and calls cancel, so the dialog passed in must match its kind or the cast
        // throws ClassCastException.
        switch(kind){
            case 0:
                AlertDialog dlgAlert1 = (AlertDialog) dialog;
                dlgAlert1.dismiss();
                return;
            case(1):
                AlertDialog dlgAlert2 = (AlertDialog) dialog;
                dlgAlert2.dismiss();
                return;
            default:
                LoadingDialog loadingDialog = (LoadingDialog) dialog;
                loadingDialog.cancel();
        }
    }

    public DialogButtonClickListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
