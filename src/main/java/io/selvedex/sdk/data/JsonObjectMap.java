package io.selvedex.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject filled like a map: put declares no JSONException. A null key or a non-finite
 * number, which JSONObject rejects, throws IllegalArgumentException instead.
 */
public class JsonObjectMap extends JSONObject {
    @Override
    public JsonObjectMap put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }
}
