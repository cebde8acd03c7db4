/*
 * Assembles the JSON for a purchase's payment options by calling the card, new-card, split,
 * stored-value, web and Google Pay mappers and adding the 3DS and stored-value flags. The
 * paymentOptions argument is used without a null check, so it must not be null.
 */
package com.talrovo.cordova.mappers.purchase;

import com.talrovo.cordova.mappers.storedvalue.StoredValueInfoMapper;
import com.belsavik.talrovo.sdk.models.purchase.PaymentOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionsMapper {

    public static JSONObject toJson(PaymentOptions paymentOptions) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("savedCards", CardMapper.toJson(paymentOptions.getSavedCards()));
        jsonObject.put("newCardPaymentOption", NewCardPaymentOptionMapper.toJson(paymentOptions.getNewCardPaymentOption()));
        // The split and stored-value sections are added only when present, so the key is left out
        // rather than mapped from null.
        if(paymentOptions.getSplitPaymentOptions() != null) {
            jsonObject.put("splitPaymentOptions", SplitPaymentOptionsMapper.toJson(paymentOptions.getSplitPaymentOptions()));
        }
        if(paymentOptions.getStoredValueInfo() != null) {
            jsonObject.put("storedValueInfo", StoredValueInfoMapper.toJson(paymentOptions.getStoredValueInfo()));
        }
        jsonObject.put("supports3ds", paymentOptions.supports3ds());
        jsonObject.put("supportsStoredValue", paymentOptions.supportsStoredValue());
        jsonObject.put("webPaymentOptions", WebPaymentOptionMapper.toJson(paymentOptions.getWebPaymentOptions()));
        // The value is a constant false rather than read from the SDK, so this key is always
        // present.
        jsonObject.put("isApplePayAvailable", false); // apple pay is ios only
        if(paymentOptions.getGooglePayPaymentOption() != null) {
            jsonObject.put("googlePayPaymentOption", GooglePayPaymentOptionMapper.toJson((paymentOptions.getGooglePayPaymentOption())));
        }
        return jsonObject;
    }
}
