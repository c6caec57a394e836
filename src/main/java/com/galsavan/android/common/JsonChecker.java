/*
 * Says whether text opens with a JSON object or array. JSONTokener reads only the first value, so
 * null, malformed text, a bare string or a bare number gives false, and any text after that value
 * goes unchecked.
 */
package com.galsavan.android.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonChecker {

    public static boolean isJsonString(String text) {
        if (text == null) {
            return false;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }
}
