// Stand-in for AgentWeb's WebCreator, which no registry here serves: makes and holds the WebView.
package ca;

import android.app.Activity;
import android.webkit.WebView;

public final class a0_2 {
    public final WebView j_2;

    a0_2(Activity activity) {
        this.j_2 = new WebView(activity);
    }
}
