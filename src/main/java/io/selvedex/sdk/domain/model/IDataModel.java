/*
 * Contract for any model that can present its data as a JSONObject.
 */
package io.selvedex.sdk.domain.model;

import org.json.JSONObject;

public interface IDataModel {
    JSONObject getJson();
}
