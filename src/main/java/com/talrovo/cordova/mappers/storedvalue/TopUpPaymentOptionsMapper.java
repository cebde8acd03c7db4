/*
 * Builds the JSON for top-up payment choices from cash options, saved cards, web options and the
 * new-card option, each through its own mapper, plus the Google Pay and 3DS flags read from the
 * SDK object. The argument is used without a null check, so it must not be null.
 */
package com.talrovo.cordova.mappers.storedvalue;

import com.talrovo.cordova.mappers.purchase.CardMapper;
import com.talrovo.cordova.mappers.purchase.NewCardPaymentOptionMapper;
import com.talrovo.cordova.mappers.purchase.WebPaymentOptionMapper;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpPaymentOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpPaymentOptionsMapper {
    public static JSONObject toJson(TopUpPaymentOptions topUpPaymentOptions) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cashPaymentOptions", CashPaymentOptionMapper.toJson(topUpPaymentOptions.getCashPaymentOptions()));
        jsonObject.put("savedCards", CardMapper.toJson(topUpPaymentOptions.getSavedCards()));
        jsonObject.put("supportsApplePay", false); // apple pay is ios only
        jsonObject.put("supportsGooglePay", topUpPaymentOptions.supportsGooglePay());
        jsonObject.put("supports3ds", topUpPaymentOptions.supports3ds());
        jsonObject.put("webPaymentOptions", WebPaymentOptionMapper.toJson(topUpPaymentOptions.getWebPaymentOptions()));
        // If the SDK has no new-card option, the mapper returns null and org.json's put removes
        // the key instead of storing null.
        jsonObject.put("newCardPaymentOption", NewCardPaymentOptionMapper.toJson(topUpPaymentOptions.getNewCardPaymentOption()));
        return jsonObject;
    }
}
