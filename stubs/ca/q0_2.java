// Stand-in for AgentWeb's full-screen video chrome client, which no registry here serves: back closes the custom view.
package ca;

import android.view.View;
import android.webkit.WebChromeClient;

public class q0_2 extends WebChromeClient implements c0_2 {
    private View customView;
    private CustomViewCallback customViewCallback;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        customView = null;
        customViewCallback = null;
    }

    @Override
    public boolean a() {
        if (customView == null) {
            return false;
        }
        CustomViewCallback callback = customViewCallback;
        customView = null;
        customViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        return true;
    }
}
