/*
 * Null-safe emptiness checks: each overload treats null and zero length as one case, so a caller
 * can test an optional JSON array, JSON object, string or collection in a single call; isNull only
 * compares with null.
 */
package io.selvedex.sdk.utils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils {
    public static boolean isNullOrEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isNullOrEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
