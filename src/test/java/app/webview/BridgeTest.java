/*
 * Robolectric tests for the two JavaScript interfaces that MainActivity's WebView exposes, android
 * and AnalyticsWebInterface. Each bridge is taken from the WebView shadow and called directly or
 * as a page would call it. The test then compares the FirebaseAnalytics and AppEventsLogger log
 * lines it captured.
 */
package app.webview;

import static com.torsalio.aos.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.lang.reflect.Method;
import com.torsalio.aos.MainActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    MainActivity a;
    JsBridge js;
    AnalyticsBridge ab;

    @Before
    public void start() throws Exception {
        a = app();
        WebView w = web(a);
        js = (JsBridge) shadowOf(w).getJavascriptInterface("android");
        ab = (AnalyticsBridge) shadowOf(w).getJavascriptInterface("AnalyticsWebInterface");
    }

    static List<String> fa() {
        return logs("FirebaseAnalytics");
    }

    @Test
    public void appDataAndPushToken() {
        js.setAppData("cart", "3");
        assertEquals("3", js.getAppData("cart"));
        // An unknown key reads as an empty string, not null.
        assertEquals("", js.getAppData("none"));
        // The token comes from the stored fcm_token preference and must not be empty.
        assertEquals(pref("fcm_token"), js.getPushToken());
        assertFalse(js.getPushToken().isEmpty());
    }

    @Test
    public void copyToClipboard() {
        js.copyToClipboard("CODE10");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE10", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Calls a bridge method as the WebView does: a page's number reaches a String as its text, an int as is, any other object as null. */
    static void page(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            // Skips same-named methods that are not exposed to pages; every exposed overload with
            // this name is invoked.
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            Class<?>[] t = m.getParameterTypes();
            // Cloned for each method, so one overload's conversions do not change the arguments
            // given to the next.
            Object[] v = args.clone();
            for (int i = 0; i < t.length; i++)
                if (v[i] instanceof Number) v[i] = t[i] == String.class ? String.valueOf(v[i]) : t[i] == int.class ? v[i] : null;
            m.invoke(bridge, v);
        }
    }

    @Test
    public void loginSignupLogout() throws Exception {
        js.log_logout();
        // A blank user id logs nothing, and neither did the logout that came before any login.
        page(js, "log_login", " ", "M", 30, "gold");
        assertEquals(List.of(), fa());
        // The literal gender undefined is left out of the logged parameters, while age and level
        // remain.
        page(js, "log_login", "u1", "undefined", 31, "gold");
        page(js, "log_signup", "u2", "F", 20);
        js.log_logout();
        // Parameters print in key order, and logout carries the last user id set, which is u2 from
        // sign-up.
        assertEquals(List.of("logEvent login {age=31, level=gold, user_id=u1}", "logEvent sign_up {age=20, gender=F, user_id=u2}",
                "logEvent logout {user_id=u2}"), fa());
        // Only sign-up reaches the Facebook logger, as a completed-registration event with the
        // same parameters.
        assertEquals(List.of("logEvent fb_mobile_complete_registration {age=20, gender=F, user_id=u2}"), logs("AppEventsLogger"));
    }

    @Test
    public void logEventFromPage() {
        js.log_logevent("view_item", "{\"id\":3,\"name\":\"cap\",\"price\":9.5,\"sale\":true}");
        // Unparseable JSON sends nothing to Firebase; an error carrying its JSONException is
        // logged under the tag Log2.
        js.log_logevent("bad", "{oops");
        assertEquals(List.of("logEvent view_item {id=3, name=cap, price=9.5, sale=true}"), fa());
        ShadowLog.LogItem err = ShadowLog.getLogsForTag("Log2").stream().filter(l -> l.type == android.util.Log.ERROR).findFirst().get();
        assertEquals("Failed to parse parameters for event bad", err.msg);
        assertTrue(err.throwable instanceof org.json.JSONException);
    }

    @Test
    public void analyticsInterface() throws Exception {
        // gtm.load is not forwarded to Firebase.
        ab.logEvent("gtm.load", "{}");
        ab.logEvent("purchase", "{\"value\":9.5,\"qty\":2,\"big\":12345678901,\"paid\":true,\"cur\":\"KRW\",\"items\":[{\"id\":\"a\"},{\"id\":\"b\"}],\"shop\":{\"n\":1}}");
        ab.setUserProperty("{\"user_id\":\"u9\",\"tier\":\"gold\"}");
        // Numbers keep their kinds and a nested object stays nested, but an array keeps only its
        // last element. user_id becomes setUserId, while other keys become user properties.
        assertEquals(List.of("logEvent purchase {big=12345678901, cur=KRW, items={id=b}, paid=true, qty=2, shop={n=1}, value=9.5}",
                "setUserId u9", "setUserProperty tier=gold"), fa());
    }
}
