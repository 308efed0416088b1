// Stand-in for AgentWeb's AgentWeb (the web view helper), which no registry here serves: puts a WebView into the app's layout.
package ca;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class d_2 {
    public final a0_2 b;
    public final IndicatorHolder d = new IndicatorHolder();
    public f0_2 g;
    public final UrlLoader m;
    public final LifeCycle n;
    public final WebChromeClient o;
    public c0_2 s;

    private final a_2 builder;
    private boolean ready;

    public d_2(a_2 builder) {
        this.builder = builder;
        this.b = new a0_2(builder.activity);
        this.m = new UrlLoader(b.j_2);
        this.n = new LifeCycle(b.j_2);
        this.o = builder.f;
    }

    /** Sets the WebView up and puts it into the builder's view group; does nothing the second time. */
    synchronized void setUp() {
        if (ready) {
            return;
        }
        ready = true;
        WebView webView = b.j_2;
        webView.getSettings().setJavaScriptEnabled(true);
        if (builder.e != null) {
            webView.setWebViewClient(builder.e);
        }
        if (builder.f != null) {
            webView.setWebChromeClient(builder.f);
        }
        if (builder.i != null) {
            for (Map.Entry<String, Object> entry : builder.i.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
        ViewGroup parent = builder.b;
        if (parent == null) {
            return;
        }
        if (builder.d != null) {
            parent.addView(webView, builder.d);
        } else {
            parent.addView(webView);
        }
        if (builder.c) {
            l_2 indicator = new l_2(builder.activity);
            float heightDp = builder.h > 0 ? builder.h : 3;
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                    builder.activity.getResources().getDisplayMetrics());
            parent.addView(indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            d.a = indicator;
        }
    }

    /** Builder: the app fills the fields, then passes it to {@link d_2#d_2(a_2)}. */
    public static final class a_2 {
        final Activity activity;
        /** The view group the WebView goes into. */
        public ViewGroup b;
        /** Whether a progress indicator is shown above the WebView. */
        public boolean c = true;
        /** Layout params of the WebView inside {@link #b}. */
        public ViewGroup.LayoutParams d;
        public WebViewClient e;
        public WebChromeClient f;
        /** Indicator color; kept as given (the indicator uses its theme color). */
        public int g = -1;
        /** Indicator height in dp; -1 for the default. */
        public int h = -1;
        /** JavaScript objects by the name the page sees. */
        public ArrayMap<String, Object> i;
        public c_2 j = c_2.DEFAULT_CHECK;
        /** k, l, m, n and o are kept as given. */
        public int k;
        public boolean l;
        /** Layout id of the error page. */
        public int m = -1;
        public int n = -1;
        public int o;

        public a_2(Activity activity) {
            this.activity = activity;
        }
    }

    /** Pre-loader: {@link #a()} sets the agent up once. */
    public static final class b_2 {
        private final d_2 agent;
        /** True once set up. */
        public boolean b;

        public b_2(d_2 agent) {
            this.agent = agent;
        }

        public void a() {
            agent.setUp();
            b = true;
        }
    }

    /** Security check type. */
    public enum c_2 {
        STRICT_CHECK,
        DEFAULT_CHECK
    }

    /** Holds the progress indicator, or null when there is none. */
    public static final class IndicatorHolder {
        public l_2 a;
    }

    public static final class UrlLoader {
        private final WebView webView;

        UrlLoader(WebView webView) {
            this.webView = webView;
        }

        public void a(String url) {
            webView.loadUrl(url);
        }
    }

    public static final class LifeCycle {
        public final WebView a;

        LifeCycle(WebView webView) {
            this.a = webView;
        }
    }
}
