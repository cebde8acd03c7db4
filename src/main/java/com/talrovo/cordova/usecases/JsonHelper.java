/*
 * Reads an array element as a string, giving null instead of a string when the element is JSON
 * null.
 */
package com.talrovo.cordova.usecases;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonHelper {

    public static String getStringOrNull(JSONArray array, int index) throws JSONException {
        if (array.isNull(index)) {
            return null;
        } else {
            // Any JSONException from getString propagates to the caller.
            return array.getString(index);
        }
    }
}
