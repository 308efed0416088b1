// Stand-in for AgentWeb's key event handler, which no registry here serves: holds the WebView and the back handler.
package ca;

import android.webkit.WebView;

public final class f0_2 {
    public final WebView a;
    public final c0_2 b;

    public f0_2(WebView webView, c0_2 back) {
        this.a = webView;
        this.b = back;
    }
}
