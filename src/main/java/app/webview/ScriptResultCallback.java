/*
 * Receives the result of evaluated JavaScript and ignores it.
 */
package app.webview;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback<String> {
    @Override
    public final void onReceiveValue(String value) {
    }
}
