/*
 * View click handler for a custom dialog shown for page JavaScript. It closes the dialog and
 * confirms the pending JsResult so the waiting script call can return.
 */
package app.webview;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;

// 다이얼로그를 닫고 JsResult를 확인 처리한다.
public final class JsResultConfirmListener implements View.OnClickListener  {
    public final AlertDialog dialog;
    public final JsResult result;

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        if(this.result != null) {
            this.result.confirm();
        }
    }

    public JsResultConfirmListener(AlertDialog dialog, JsResult result) {
        this.dialog = dialog;
        this.result = result;
    }
}
