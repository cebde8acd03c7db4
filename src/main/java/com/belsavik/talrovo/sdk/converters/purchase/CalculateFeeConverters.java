/*
 * Converts the fee calculation request and response between org.json objects and their models. Two
 * nested converters each pass their model class to BaseConverter and override its two conversion
 * methods. Request maps each line item summary to and from a pair of integers. Response delegates
 * the nested fee object to JsonConverterUtils as a Price in both directions, so the shape of
 * "transactionFee" is decided by that utility.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fee calculation's request, {"lineItemSummaries":[{"productId","quantity"}]}, and response,
 * {"transactionFee":{"currencyCode","amount"}}.
 */
final class CalculateFeeConverters {

    /**
     * Only holds the nested converters and is never instantiated.
     */
    private CalculateFeeConverters() {
    }

    static final class Request extends BaseConverter<CalculateFeeRequest> {

        Request() {
            super(CalculateFeeRequest.class);
        }

        @Nonnull
        @Override
        protected CalculateFeeRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
            // getJSONArray throws JSONException when "lineItemSummaries" is absent or not an
            // array, so a request without summaries fails instead of yielding an empty list.
            final JSONArray array = jsonObject.getJSONArray("lineItemSummaries");
            final List<LineItemSummary> lineItemSummaries = new ArrayList<>();
            // Each element must be an object with integer "productId" and "quantity"; getInt
            // throws if either is missing. Summaries keep their array order.
            for (int i = 0; i < array.length(); i++) {
                lineItemSummaries.add(new LineItemSummary(array.getJSONObject(i).getInt("productId"),
                        array.getJSONObject(i).getInt("quantity")));
            }
            // An empty JSON array gives a request with an empty summary list.
            return new CalculateFeeRequest(lineItemSummaries);
        }

        @Nonnull
        @Override
        protected JSONObject convertModelToJSONObject(@Nonnull final CalculateFeeRequest request) throws JSONException {
            final JSONArray array = new JSONArray();
            // The summaries are written in list order; an empty list still writes
            // "lineItemSummaries" as [].
            for (final LineItemSummary lineItemSummary : request.getLineItemSummaries()) {
                array.put(new JSONObject().put("productId", lineItemSummary.getProductId())
                        .put("quantity", lineItemSummary.getQuantity()));
            }
            return new JSONObject().put("lineItemSummaries", array);
        }
    }

    static final class Response extends BaseConverter<CalculateFeeResponse> {

        @Nonnull
        private final JsonConverterUtils jsonConverterUtils;

        Response(@Nonnull final JsonConverterUtils jsonConverterUtils) {
            super(CalculateFeeResponse.class);
            this.jsonConverterUtils = jsonConverterUtils;
        }

        @Nonnull
        @Override
        protected CalculateFeeResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
            // If the utility returns null for "transactionFee", requireNonNull throws
            // NullPointerException, so a response is never built without a fee.
            return new CalculateFeeResponse(
                    Objects.requireNonNull(jsonConverterUtils.getJSONObject(jsonObject, "transactionFee", Price.class)));
        }

        @Nonnull
        @Override
        protected JSONObject convertModelToJSONObject(@Nonnull final CalculateFeeResponse response) throws JSONException {
            final JSONObject jsonObject = new JSONObject();
            // The fee goes through the same utility that reads it, which keeps both directions in
            // one format.
            jsonConverterUtils.putJSONObject(jsonObject, "transactionFee", response.getTransactionFee());
            return jsonObject;
        }
    }
}
