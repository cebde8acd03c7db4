/*
 * Builds org.json objects from SDK model objects so that callbacks can pass them to JavaScript.
 * Nested models go through the same class: errorToJson calls itself for each cause, an entitlement
 * summary embeds its product restriction, and the list methods convert each element in turn.
 * EntitlementJsonReader reads the entitlement keys written here back into models.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.talrovo.cordova.mappers.account.DeviceSwitchInformationMapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the SDK's answers as the JSON that JavaScript receives, keys named after the fields. A
 * null value leaves its key out.
 */
public class JsonConverter {

    public JSONObject errorToJson(Error error) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The domain, code and description are written as the error holds them.
        jsonObject.put("domain", error.getDomain());
        jsonObject.put("code", error.getCode());
        jsonObject.put("description", error.getDescription());
        // Each level of the cause chain becomes a nested "cause" object, so the JSON is as deep as
        // the chain.
        if (error.getCause() != null) {
            jsonObject.put("cause", errorToJson(error.getCause()));
        }
        return jsonObject;
    }

    public JSONObject loginResponseToJson(LoginResponse loginResponse) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The login result is sent as its enum constant name.
        jsonObject.put("loginResult", loginResponse.getLoginResult().name());
        // userAccountToJson returns null when there is no account, and org.json's put with a null
        // value removes the key, so "userAccount" is then absent.
        jsonObject.put("userAccount", userAccountToJson(loginResponse.getUserAccount()));
        jsonObject.put("deviceSwitchInformation",
                DeviceSwitchInformationMapper.toJson(loginResponse.getDeviceSwitchInformation()));
        return jsonObject;
    }

    /**
     * "loggedIn" is always written, while "userAccount" appears only when the status holds an
     * account.
     */
    public JSONObject loginStatusToJson(LoginStatus loginStatus) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("loggedIn", loginStatus.isLoggedIn());
        jsonObject.put("userAccount", userAccountToJson(loginStatus.getUserAccount()));
        return jsonObject;
    }

    public JSONObject userAccountToJson(UserAccount userAccount) throws JSONException {
        // A missing account gives null rather than an empty object, so the caller's key is dropped
        // instead of holding {}.
        if (userAccount == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", userAccount.getUsername());
        jsonObject.put("accountId", userAccount.getAccountId());
        jsonObject.put("emailAddress", userAccount.getEmailAddress());
        return jsonObject;
    }

    public JSONObject entitlementSummaryToJson(EntitlementSummary entitlementSummary) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // These key names are the ones EntitlementJsonReader looks up, so a rename here must be
        // made there too.
        jsonObject.put("entitlementId", entitlementSummary.getEntitlementId());
        jsonObject.put("productRestriction", productRestrictionToJson(entitlementSummary.getProductRestriction()));
        jsonObject.put("lineId", entitlementSummary.getLineId());
        jsonObject.put("tokenId", entitlementSummary.getTokenId());
        jsonObject.put("proofId", entitlementSummary.getProofId());
        jsonObject.put("status", entitlementSummary.getStatus());
        return jsonObject;
    }

    public JSONArray entitlementSummaryListToJson(List<EntitlementSummary> entitlementSummaries) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // The array keeps the list's order, and an empty list gives an empty array.
        for (EntitlementSummary entitlementSummary : entitlementSummaries) {
            jsonArray.put(entitlementSummaryToJson(entitlementSummary));
        }
        return jsonArray;
    }

    public JSONObject productRestrictionToJson(ProductRestriction productRestriction) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // "restrictionId" is required when EntitlementJsonReader reads this object back, while
        // "name" may be absent.
        jsonObject.put("restrictionId", productRestriction.getRestrictionId());
        jsonObject.put("name", productRestriction.getName());
        return jsonObject;
    }

    public JSONArray productRestrictionListToJson(List<ProductRestriction> productRestrictions) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (ProductRestriction productRestriction : productRestrictions) {
            jsonArray.put(productRestrictionToJson(productRestriction));
        }
        return jsonArray;
    }
}
