/*
 * One dialog button listener serves two dialogs, picked by kind. The type of value must match the
 * kind: an EditText for kind 0 and a URL string for any other kind. Kind 0 runs the typed text as
 * JavaScript in the activity's WebView and confirms with a toast. Any other kind opens the URL and
 * finishes the activity.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import ca.a0_2;

import com.torsalio.aos.MainActivity;

// kind 0: 입력한 스크립트 실행, 그 외: 업데이트 URL로 이동
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object value;
    public final MainActivity activity;

    public DialogClickListener(Object value, MainActivity parent, int kind) {
        this.kind = kind;
        this.value = value;
        this.activity = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case(0):
                EditText txtScriptText = (EditText) value;
                MainActivity parent = activity;
                // TextUtils.isEmpty rejects only null or zero-length text, so input made only of
                // whitespace still runs.
                String strScriptText = txtScriptText.getText().toString();

                // string empty 체크
                if(!TextUtils.isEmpty(strScriptText)) {
                    // Each step toward the WebView may be null; if any is, the script is not
                    // evaluated.
                    WebView webView = null;
                    ca.d_2 agent = parent.agentWeb;
                    a0_2 webCreator = null;
                    if(agent != null) {

                        // 내부에서 사용중인 webCreator 가져오기
                        webCreator = agent.b;
                    }

                    if(webCreator != null) {
                        // WebView 객체를 가져오기
                        webView = webCreator.j_2;
                    }
                    if(webView != null) {
                        // The script runs asynchronously and its result goes to
                        // ScriptResultCallback, which discards it. The added "javascript:" prefix
                        // parses as a statement label, so "alert(1)" still runs unchanged.
                        webView.evaluateJavascript("javascript:".concat(strScriptText), new ScriptResultCallback());
                    }

                    Toast.makeText(parent, strScriptText.concat(" Script가 실행되었습니다"), Toast.LENGTH_LONG).show();
                }
                return;

            default:
                // For any kind other than 0, value must be a String, or this cast throws
                // ClassCastException.
                String updateURL = (String) value;
                MainActivity parent1 = activity;
                // A forced update closes the app even if no app can handle the URL.
                Intent screen1 = new Intent("android.intent.action.VIEW", Uri.parse(updateURL));
                try {
                    parent1.startActivity(screen1);
                } catch (ActivityNotFoundException ignored) {
                }
                parent1.finish();
                return;
        }
    }
}
