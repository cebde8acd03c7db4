/*
 * Answers a request for product restrictions by sending the whole SDK list, converted by the
 * injected JsonConverter, as one JSON array. If the conversion throws JSONException, the caller
 * gets ERROR_CREATING_JSON instead, so a list with an entry that cannot be converted is not sent
 * in part.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

/**
 * Answers with the available product restrictions as a JSON array.
 */
public class ProductRestrictionsUseCaseCallback extends BaseUseCaseCallback<List<ProductRestriction>> {

    public ProductRestrictionsUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(List<ProductRestriction> response) {
        try {
            callbackContext.success(jsonConverter.productRestrictionListToJson(response));
        } catch (JSONException e) {
            callbackContext.error(Constants.ERROR_CREATING_JSON);
        }
    }
}
