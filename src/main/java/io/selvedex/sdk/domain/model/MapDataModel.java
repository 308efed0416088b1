/*
 * Holds a key and a map of values, and builds a JSON object by copying each map entry into a
 * JsonObjectMap; the key is not part of that JSON.
 */
package io.selvedex.sdk.domain.model;

import java.util.Map;

import io.selvedex.sdk.data.JsonObjectMap;
import org.json.JSONObject;

public class MapDataModel implements IDataModel {
    public final String key;
    public final Map<String, Object> data;

    public MapDataModel(String key, Map<String, Object> data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public JSONObject getJson() {
        JsonObjectMap json = new JsonObjectMap();
        for (String k : data.keySet()) {
            json.put(k, data.get(k));
        }
        return json;
    }
}
