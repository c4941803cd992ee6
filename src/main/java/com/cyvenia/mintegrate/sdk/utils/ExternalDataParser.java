package com.cyvenia.mintegrate.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the app's external data (free key/value pairs sent with a payment) into JSON.
 */
public class ExternalDataParser {

    /**
     * Returns null for a null or empty map, so the key is left out of the payload.
     */
    public JSONObject toJson(HashMap<String, String> externalData) {
        if (externalData == null || externalData.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : externalData.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            } catch (JSONException e) {
                Logger2.error("ExternalDataParser", e.getMessage());
            }
        }
        return json;
    }
}
