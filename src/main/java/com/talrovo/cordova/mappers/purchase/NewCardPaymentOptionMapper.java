/*
 * Turns a new-card payment option into a JSONObject, using JsonHelper for the country map and
 * required-field list and adding the canSave flag. A null option yields null, which the
 * payment-options mappers pass straight to put.
 */
package com.talrovo.cordova.mappers.purchase;

import com.talrovo.cordova.JsonHelper;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentOption;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCardPaymentOptionMapper {
    public static JSONObject toJson(NewCardPaymentOption newCardPaymentOption) throws JSONException {
        if(newCardPaymentOption == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("countriesRequiringState", JsonHelper.mapToJsonObject(newCardPaymentOption.getCountriesRequiringState()));
        jsonObject.put("requiredFields",  JsonHelper.arrayToJsonArray(newCardPaymentOption.getRequiredFields()));
        jsonObject.put("canSave", newCardPaymentOption.canSave());
        return jsonObject;
    }
}
