// Stand-in for AgentWeb's WebViewClient base, which no registry here serves: the class the app's client extends.
package ca;

import android.webkit.WebViewClient;

public class b1_2 extends WebViewClient {
}
