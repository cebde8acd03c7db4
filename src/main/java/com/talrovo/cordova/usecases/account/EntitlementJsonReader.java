package com.talrovo.cordova.usecases.account;

import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the entitlement arguments back from the JSON that JsonConverter wrote for JavaScript. A
 * missing required key throws JSONException; a missing optional one gives null.
 */
class EntitlementJsonReader {

    static ProductRestriction productRestriction(JSONObject jsonObject) throws JSONException {
        return new ProductRestriction(jsonObject.getString("restrictionId"), stringOrNull(jsonObject, "name"));
    }

    static EntitlementSummary entitlementSummary(JSONObject jsonObject) throws JSONException {
        return new EntitlementSummary(
                jsonObject.getString("entitlementId"),
                productRestriction(jsonObject.getJSONObject("productRestriction")),
                stringOrNull(jsonObject, "lineId"),
                stringOrNull(jsonObject, "tokenId"),
                stringOrNull(jsonObject, "proofId"),
                jsonObject.getString("status"));
    }

    private static String stringOrNull(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }
}
