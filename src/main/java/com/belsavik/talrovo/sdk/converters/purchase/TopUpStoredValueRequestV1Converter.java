/*
 * Turns a stored-value top-up request into JSON: the amount, the payments, reference fields and a
 * nested user identity. Reading JSON back into a request throws. Payments are written by
 * PurchaseConverters.Request.payment, a package-private static method reachable from this class
 * because both share a package.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequestV1;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"amount":{"amount","currencyCode"},"payments":[..],"reason","requestReference","ledgerPosition",
 * "accountId","userIdentity":{"appId","accountId"}}; each payment as a purchase request carries it.
 * Only ever sent.
 */
public class TopUpStoredValueRequestV1Converter extends BaseConverter<TopUpStoredValueRequestV1> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public TopUpStoredValueRequestV1Converter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(TopUpStoredValueRequestV1.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected TopUpStoredValueRequestV1 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Top-up requests are only serialised, so any attempt to parse one fails straight away.
        throw new JSONException("A top-up request is only sent");
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpStoredValueRequestV1 request) throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putJSONObject(json, "amount", request.getAmount());
        final JSONArray payments = new JSONArray();
        for (final Payment payment : request.getPayments()) {
            // Reusing the purchase payment encoder means card, saved-card and stored-value
            // payments have the same JSON shape in both request types.
            payments.put(PurchaseConverters.Request.payment(payment));
        }
        // These four fields use plain put, while the amount above goes through the utilities.
        json.put("payments", payments)
                .put("reason", request.getReason())
                .put("requestReference", request.getRequestReference())
                .put("ledgerPosition", request.getLedgerPosition())
                .put("accountId", request.getAccountId());
        // getUserIdentity must not return null, or this line throws NullPointerException. appId
        // uses plain put, while accountId goes through the utilities' string writer.
        final JSONObject userIdentity = new JSONObject().put("appId", request.getUserIdentity().getAppId());
        jsonConverterUtils.putString(userIdentity, "accountId", request.getUserIdentity().getAccountId());
        return json.put("userIdentity", userIdentity);
    }
}
