/*
 * Converts the first version of the top-up response. Reading is lenient: every field is optional,
 * and an absent outcome becomes an empty string, so the model's outcome is never null. Payment
 * references are read from an optional array of objects, each carrying a merchant reference.
 * Writing goes through the utilities' put methods, except for the references array, which is
 * always present in the output.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponseV1;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"error"?,"outcome","purchaseId","paymentReferences":[{"merchantReference"}],"balance",
 * "currencyCode"}; an answer with only an error has the outcome "".
 */
public class TopUpStoredValueResponseV1Converter extends BaseConverter<TopUpStoredValueResponseV1> {

    /**
     * The same key constants drive reading and writing, so the two stay symmetric.
     */
    private static final String KEY_ERROR = "error";
    private static final String KEY_OUTCOME = "outcome";
    private static final String KEY_PURCHASE_ID = "purchaseId";
    private static final String KEY_PAYMENT_REFERENCES = "paymentReferences";
    private static final String KEY_MERCHANT_REFERENCE = "merchantReference";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_CURRENCY_CODE = "currencyCode";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    TopUpStoredValueResponseV1Converter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(TopUpStoredValueResponseV1.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected TopUpStoredValueResponseV1 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final List<PaymentReference> paymentReferences = new ArrayList<>();
        // A missing or non-array paymentReferences gives an empty list. Each element that is
        // present must be an object, or getJSONObject throws, but its merchantReference may be
        // null.
        final JSONArray references = jsonObject.optJSONArray(KEY_PAYMENT_REFERENCES);
        for (int i = 0; references != null && i < references.length(); i++) {
            paymentReferences.add(new PaymentReference(
                    jsonConverterUtils.getString(references.getJSONObject(i), KEY_MERCHANT_REFERENCE)));
        }
        // The outcome is fetched first so that null can be swapped for "" before the model is
        // built.
        final String outcome = jsonConverterUtils.getString(jsonObject, KEY_OUTCOME);
        // error, purchaseId and currencyCode may be null. The balance is read as an integer
        // through the utilities.
        return new TopUpStoredValueResponseV1(
                jsonConverterUtils.getString(jsonObject, KEY_ERROR),
                outcome == null ? "" : outcome,
                jsonConverterUtils.getString(jsonObject, KEY_PURCHASE_ID),
                paymentReferences,
                jsonConverterUtils.getInteger(jsonObject, KEY_BALANCE),
                jsonConverterUtils.getString(jsonObject, KEY_CURRENCY_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpStoredValueResponseV1 response) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, KEY_ERROR, response.getError());
        jsonConverterUtils.putString(jsonObject, KEY_OUTCOME, response.getOutcome());
        jsonConverterUtils.putString(jsonObject, KEY_PURCHASE_ID, response.getPurchaseId());
        // An empty reference list is still written as an empty array, so the key is always present
        // in the output.
        final JSONArray references = new JSONArray();
        for (final PaymentReference reference : response.getPaymentReferences()) {
            final JSONObject referenceObject = new JSONObject();
            jsonConverterUtils.putString(referenceObject, KEY_MERCHANT_REFERENCE, reference.getMerchantReference());
            references.put(referenceObject);
        }
        jsonObject.put(KEY_PAYMENT_REFERENCES, references);
        // The balance is written through the utilities' integer writer, the counterpart of
        // getInteger in the reader.
        jsonConverterUtils.putInteger(jsonObject, KEY_BALANCE, response.getBalance());
        jsonConverterUtils.putString(jsonObject, KEY_CURRENCY_CODE, response.getCurrencyCode());
        return jsonObject;
    }
}
