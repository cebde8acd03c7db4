/*
 * Turns a finished barcode generation job into a Cordova reply. The primary barcode result is
 * checked for failure, and either its error or its barcode is converted to JSON by the shared
 * converter and sent back through the callback context.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerationResult;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class BarcodeGeneratorCallback extends BaseUseCaseCallback<BarcodeGenerator> {

    public BarcodeGeneratorCallback(CallbackContext context, JsonConverter jsonConverter) {
        super(context, jsonConverter);
    }

    @Override
    public void onResponse(BarcodeGenerator response) {
        try {
            BarcodeGenerationResult barcodeResult = response.getPrimaryBarcode();
            // A generator that reached onResponse can still hold a failed primary barcode, so that
            // failure is reported here rather than through onError.
            if (barcodeResult.hasFailed()) {
                callbackContext.error(jsonConverter.errorToJson(barcodeResult.getError()));
            } else {
                Barcode barcode = barcodeResult.getBarcode();
                callbackContext.success(jsonConverter.barcodeToJson(barcode));
            }
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}
