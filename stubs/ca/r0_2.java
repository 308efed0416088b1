// Stand-in for AgentWeb's WebChromeClient base, which no registry here serves: the class the app's chrome client extends.
package ca;

import android.webkit.WebChromeClient;

public class r0_2 extends WebChromeClient {
}
