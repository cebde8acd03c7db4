/*
 * Converts the second version of the top-up response, which replaces payment references with a
 * list of payment transactions. Each transaction carries a required id and status, plus an
 * optional acsUrl, paReq and challenge payload. Top-level fields are optional on read, and a
 * missing outcome becomes "". The transactions array is always written, even when it is empty.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.PaymentTransaction;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponseV2;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"error"?,"outcome","purchaseId","balance","currencyCode","transactions":[{"transactionId",
 * "status","acsUrl"?,"paReq"?,"challengePayload"?}]}; an answer with only an error has the outcome "".
 */
public class TopUpStoredValueResponseV2Converter extends BaseConverter<TopUpStoredValueResponseV2> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    TopUpStoredValueResponseV2Converter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(TopUpStoredValueResponseV2.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected TopUpStoredValueResponseV2 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final List<PaymentTransaction> transactions = new ArrayList<>();
        // optJSONArray gives null for a missing or non-array value, and the loop condition then
        // skips it, leaving the list empty.
        final JSONArray array = jsonObject.optJSONArray("transactions");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element must be an object. getString makes transactionId and status required,
            // so JSONException is thrown if either is missing. The three challenge fields go
            // through the utilities and may be null.
            final JSONObject transaction = array.getJSONObject(i);
            transactions.add(new PaymentTransaction(transaction.getString("transactionId"),
                    transaction.getString("status"), jsonConverterUtils.getString(transaction, "acsUrl"),
                    jsonConverterUtils.getString(transaction, "paReq"),
                    jsonConverterUtils.getString(transaction, "challengePayload")));
        }
        // Replacing a null outcome with "" keeps the model's outcome non-null. That is also why
        // the writer below can use plain put for it.
        final String outcome = jsonConverterUtils.getString(jsonObject, "outcome");
        // Arguments follow the model's constructor order: error, outcome, purchaseId, balance,
        // currencyCode, then the transactions.
        return new TopUpStoredValueResponseV2(jsonConverterUtils.getString(jsonObject, "error"),
                outcome == null ? "" : outcome, jsonConverterUtils.getString(jsonObject, "purchaseId"),
                jsonConverterUtils.getInteger(jsonObject, "balance"),
                jsonConverterUtils.getString(jsonObject, "currencyCode"), transactions);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpStoredValueResponseV2 response) throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, "error", response.getError());
        // outcome uses plain put, unlike the other top-level fields, which go through the
        // utilities.
        json.put("outcome", response.getOutcome());
        jsonConverterUtils.putString(json, "purchaseId", response.getPurchaseId());
        jsonConverterUtils.putInteger(json, "balance", response.getBalance());
        jsonConverterUtils.putString(json, "currencyCode", response.getCurrencyCode());
        final JSONArray transactions = new JSONArray();
        for (final PaymentTransaction transaction : response.getTransactions()) {
            // transactionId and status use plain put, mirroring the required getString calls in
            // the reader. The three optional fields follow through the utilities.
            final JSONObject item = new JSONObject().put("transactionId", transaction.getTransactionId())
                    .put("status", transaction.getStatus());
            jsonConverterUtils.putString(item, "acsUrl", transaction.getAcsUrl());
            jsonConverterUtils.putString(item, "paReq", transaction.getPaReq());
            jsonConverterUtils.putString(item, "challengePayload", transaction.getChallengePayload());
            transactions.put(item);
        }
        // The array is added after the loop, so a response with no transactions is written as an
        // empty array.
        return json.put("transactions", transactions);
    }
}
