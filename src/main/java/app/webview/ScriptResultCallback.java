package app.webview;

import android.webkit.ValueCallback;

import com.torsalio.aos.MainActivity;

public final class ScriptResultCallback implements ValueCallback<String> {
    @Override
    public final void onReceiveValue(String value) {
        int requestCode = MainActivity.requestCode;
    }
}
