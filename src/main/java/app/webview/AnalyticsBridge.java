/*
 * Gives page JavaScript a route to analytics: the two @JavascriptInterface methods forward to the
 * FirebaseAnalytics instance fetched for the activity in the constructor. Event parameters arrive
 * as a JSON object string, which jsonObjectToBundle converts key by key. It picks each put method
 * from the Kotlin simple name of the value's class and recurses through nested objects and arrays.
 * User properties arrive as one JSON object whose values are sent as strings.
 */
package app.webview;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsalio.aos.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsBridge {
    public final FirebaseAnalytics analytics;

    /**
     * Called from page JavaScript. Events whose name, the first argument, starts with "gtm." are
     * dropped. Otherwise the second argument must be a JSON object string, or a JSONException is
     * thrown.
     */
    @JavascriptInterface
    public final void logEvent(String value, String value2) throws JSONException {
        // The check is case-sensitive: "gtm.js" is dropped, but "GTM.js" is logged.
        if(!kotlin.text.StringsKt.startsWith(value, "gtm.", false)) {
            // Parameters are converted before logging, so malformed JSON throws here and no event
            // is sent.
            Bundle bundle = jsonObjectToBundle(value2);
            FirebaseAnalytics firebaseAnalytics = analytics;
            firebaseAnalytics.logEvent(value, bundle);
        }
    }

    /**
     * Each element is reparsed as a JSON object and merged in with putAll, so
     * [{"a":1},{"a":2,"b":3}] yields a=2 and b=3. An element whose text is not a JSON object
     * throws JSONException.
     */
    public static Bundle jsonArrayToBundle(String value) throws JSONException {
        JSONArray jSONArray = new JSONArray(value);
        ArrayList arrayList= new ArrayList();
        Bundle bundle = new Bundle();
        int length = jSONArray.length();
        for(int i=0;i<length;i++) {
            bundle.putAll(jsonObjectToBundle(jSONArray.get(i).toString()));
        }
        return bundle;
    }

    public static Bundle jsonObjectToBundle(String value) throws JSONException {
        JSONObject jSONObject = new JSONObject(value);
        Bundle bundle = new Bundle();
        Iterator<String> iterator = jSONObject.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            Object value2 = jSONObject.get(key);
            // Kotlin reports boxed Java types by their Kotlin names, so an Integer gives "Int".
            // For {"n":1,"r":2.5} the parser yields an Integer and a Double, which take putInt and
            // putDouble.
            KClass ABType = Reflection.getOrCreateKotlinClass(value2.getClass());
            String name = ABType.getSimpleName();
            if(name != null) {
                switch(name) {
                    case "Boolean":
                        bundle.putBoolean(key, (Boolean) value2);
                        // continue skips the fallback after the switch, which would otherwise
                        // overwrite the value just stored.
                        continue;
                    case "Int":
                        bundle.putInt(key, (Integer) value2);
                        continue;
                    case "Long":
                        bundle.putLong(key, (Long) value2);
                        continue;
                    case "Float":
                        bundle.putFloat(key, (Float) value2);
                        continue;
                    case "Double":
                        bundle.putDouble(key, (Double) value2);
                        continue;
                    case "String":
                        bundle.putString(key, (String) value2);
                        continue;
                    case "JSONArray":
                        bundle.putBundle(key, jsonArrayToBundle(value2.toString()));
                        continue;
                    case "JSONObject":
                        bundle.putBundle(key, jsonObjectToBundle(value2.toString()));
                        continue;
                }
            }
            // 지원하지 않는 타입은 타입 이름을 문자열로 저장한다.
            bundle.putString(key, Reflection.getOrCreateKotlinClass(value2.getClass()).getSimpleName());
        }
        return bundle;
    }

    @JavascriptInterface
    public final void setUserProperty(String value) throws JSONException {
        // The whole string is parsed first, so malformed JSON throws before any call. Values are
        // stringified: {"user_id":42,"vip":true} gives setUserId("42") and setUserProperty("vip",
        // "true").
        JSONObject jSONObject = new JSONObject(value);
        Iterator<String> iterator = jSONObject.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            Object value2 = jSONObject.get(key);
            if("user_id".equals(key)) {
                String value3 = value2.toString();
                FirebaseAnalytics firebaseAnalytics = analytics;
                firebaseAnalytics.setUserId(value3);
                continue;
            }
            FirebaseAnalytics firebaseAnalytics = analytics;
            String value3 = value2.toString();
            firebaseAnalytics.setUserProperty(key, value3);
        }
    }

    public AnalyticsBridge(MainActivity activity) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity);
        analytics = instance;
    }
}
