/*
 * Converts purchase requests, purchase responses and external order requests between their models
 * and org.json objects. Each of the three nested converters extends BaseConverter for its model
 * class and keeps the JsonConverterUtils passed to its constructor, which handles nested models
 * and the optional string fields. The request converter only writes and throws when asked to read.
 * Payment encoding lives in a static method so that TopUpStoredValueRequestV1Converter can write
 * payments the same way. provide builds one instance of each converter, all sharing the same
 * utilities object.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Address;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePayment;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase request sent to the payment service and its response. A payment is
 * {"amount", "newCard"|"savedCard"|"storedValue": {...}, "auth3DS": {"supported3DSVersions"}}; the
 * other keys are the model field names.
 */
final class PurchaseConverters {

    /**
     * Private so the class is never instantiated; it only groups the nested converters and the
     * static provide method.
     */
    private PurchaseConverters() {
    }

    /**
     * Converts one way only: a purchase request can be turned into JSON, but turning JSON into a
     * request always fails.
     */
    static final class Request extends BaseConverter<PurchaseRequest> {

        @Nonnull
        private final JsonConverterUtils jsonConverterUtils;

        Request(@Nonnull final JsonConverterUtils jsonConverterUtils) {
            super(PurchaseRequest.class);
            this.jsonConverterUtils = jsonConverterUtils;
        }

        /**
         * Only sent, never read back.
         */
        @Nonnull
        @Override
        protected PurchaseRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
            // Throwing here makes any attempt to parse a purchase request fail at once instead of
            // building a half-filled model.
            throw new JSONException("A purchase request is only written");
        }

        @Nonnull
        @Override
        protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseRequest request) throws JSONException {
            // The order id and request reference are written with plain put, while the money
            // fields and the email below go through the shared utilities.
            final JSONObject json = new JSONObject()
                    .put("finalisedOrderId", request.getFinalisedOrderId())
                    .put("requestReference", request.getRequestReference());
            // amountDue and transactionFee are nested models, so the utilities object converts
            // them rather than this method.
            jsonConverterUtils.putJSONObject(json, "amountDue", request.getAmountDue());
            jsonConverterUtils.putJSONObject(json, "transactionFee", request.getTransactionFee());
            jsonConverterUtils.putString(json, "emailAddress", request.getEmailAddress());
            // Each line item becomes a productId and quantity pair, in list order. getLineItems
            // must not return null, or the for-each loop throws NullPointerException.
            final JSONArray lineItems = new JSONArray();
            for (final LineItemSummary lineItem : request.getLineItems()) {
                lineItems.put(new JSONObject().put("productId", lineItem.getProductId()).put("quantity", lineItem.getQuantity()));
            }
            json.put("lineItems", lineItems);
            final JSONArray payments = new JSONArray();
            for (final Payment payment : request.getPayments()) {
                // Payments keep their list order. Each one is encoded by payment(), the same
                // method the stored-value top-up request uses.
                payments.put(payment(payment));
            }
            return json.put("payments", payments);
        }

        @Nonnull
        static JSONObject payment(@Nonnull final Payment payment) throws JSONException {
            final JSONObject json = new JSONObject().put("amount", payment.getAmount());
            if (payment.getPaymentModel() instanceof NewCard) {
                final NewCard card = (NewCard) payment.getPaymentModel();
                // The address is read straight away, so a NewCard must carry a non-null address or
                // the calls below throw NullPointerException.
                final Address address = card.getAddress();
                json.put("newCard", new JSONObject()
                        .put("cardholderName", card.getCardholderName()).put("firstName", card.getFirstName())
                        .put("lastName", card.getLastName()).put("fullPAN", card.getFullPAN())
                        .put("cardExpiryDate", card.getCardExpiryDate()).put("securityCode", card.getSecurityCode())
                        .put("shouldSave", card.isShouldSave()).put("processAsCard1", card.isProcessAsCard1())
                        .put("address", new JSONObject().put("addressLine1", address.getAddressLine1())
                                .put("city", address.getCity()).put("state", address.getState())
                                .put("postalCode", address.getPostalCode()).put("countryCode", address.getCountryCode())));
            } else if (payment.getPaymentModel() instanceof SavedCard) {
                final SavedCard card = (SavedCard) payment.getPaymentModel();
                json.put("savedCard", new JSONObject().put("token", card.getToken())
                        .put("securityCode", card.getSecurityCode()).put("processAsCard1", card.isProcessAsCard1()));
            } else if (payment.getPaymentModel() instanceof StoredValuePayment) {
                json.put("storedValue", new JSONObject()
                        .put("ledgerPosition", ((StoredValuePayment) payment.getPaymentModel()).getLedgerPosition()));
            }
            // The auth3DS block is added only when 3DS options are present. The supported versions
            // are wrapped in a new JSONArray.
            if (payment.getAuth3DSOptions() != null) {
                json.put("auth3DS", new JSONObject().put("supported3DSVersions",
                        new JSONArray(payment.getAuth3DSOptions().getSupported3DSVersions())));
            }
            return json;
        }
    }

    /**
     * Converts both ways. The three challenge fields and the balance are optional, and each is
     * carried inside a nested object.
     */
    static final class Response extends BaseConverter<PurchaseResponse> {

        @Nonnull
        private final JsonConverterUtils jsonConverterUtils;

        Response(@Nonnull final JsonConverterUtils jsonConverterUtils) {
            super(PurchaseResponse.class);
            this.jsonConverterUtils = jsonConverterUtils;
        }

        @Nonnull
        @Override
        protected PurchaseResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
            // optJSONObject returns null when "challenge" is missing or is not an object. In that
            // case all three challenge fields of the model are null. When it is present, each of
            // its three keys is required, because getString throws.
            final JSONObject challenge = jsonObject.optJSONObject("challenge");
            // The balance is parsed as a Price, then copied into a Money with the same amount and
            // currency code.
            final Price balance = jsonConverterUtils.getJSONObject(jsonObject, "balance", Price.class);
            // purchaseId and outcome are required. For ticketIds, a new empty ArrayList is passed
            // as the fallback value.
            return new PurchaseResponse(
                    jsonObject.getString("purchaseId"),
                    jsonObject.getString("outcome"),
                    jsonConverterUtils.getJSONArray(jsonObject, "ticketIds", String.class, new ArrayList<>()),
                    challenge == null ? null : challenge.getString("threeDSTransactionId"),
                    challenge == null ? null : challenge.getString("acsUrl"),
                    challenge == null ? null : challenge.getString("challengePayload"),
                    balance == null ? null : new Money(balance.getAmount(), balance.getCurrencyCode()));
        }

        @Nonnull
        @Override
        protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseResponse response) throws JSONException {
            final JSONObject json = new JSONObject().put("purchaseId", response.getPurchaseId())
                    .put("outcome", response.getOutcome());
            jsonConverterUtils.putJSONArray(json, "ticketIds", response.getTicketIds());
            // Whether the challenge object is written depends only on threeDSTransactionId. An
            // acsUrl or payload is dropped when the transaction id is null.
            if (response.getThreeDSTransactionId() != null) {
                json.put("challenge", new JSONObject().put("threeDSTransactionId", response.getThreeDSTransactionId())
                        .put("acsUrl", response.getAcsUrl()).put("challengePayload", response.getChallengePayload()));
            }
            // The balance is written as a flat amount and currencyCode object, the same shape the
            // reader parses as a Price.
            if (response.getBalance() != null) {
                json.put("balance", new JSONObject().put("amount", response.getBalance().getAmount())
                        .put("currencyCode", response.getBalance().getCurrencyCode()));
            }
            return json;
        }
    }

    /**
     * {"orderId", "requestReference", "lineItems":[{"productId","quantity"}], "totalPrice",
     * "emailAddress"}.
     */
    static final class ExternalOrder extends BaseConverter<ExternalOrderRequest> {

        @Nonnull
        private final JsonConverterUtils jsonConverterUtils;

        ExternalOrder(@Nonnull final JsonConverterUtils jsonConverterUtils) {
            super(ExternalOrderRequest.class);
            this.jsonConverterUtils = jsonConverterUtils;
        }

        @Nonnull
        @Override
        protected ExternalOrderRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
            // lineItems is required. Each entry must be an object holding integer productId and
            // quantity values, or getJSONObject and getInt throw.
            final JSONArray array = jsonObject.getJSONArray("lineItems");
            final List<LineItemSummary> lineItems = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                lineItems.add(new LineItemSummary(array.getJSONObject(i).getInt("productId"), array.getJSONObject(i).getInt("quantity")));
            }
            // orderId and requestReference are required strings. totalPrice is read as a Price and
            // emailAddress through the utilities.
            return new ExternalOrderRequest(jsonObject.getString("orderId"), jsonObject.getString("requestReference"),
                    lineItems, jsonConverterUtils.getJSONObject(jsonObject, "totalPrice", Price.class),
                    jsonConverterUtils.getString(jsonObject, "emailAddress"));
        }

        @Nonnull
        @Override
        protected JSONObject convertModelToJSONObject(@Nonnull final ExternalOrderRequest request) throws JSONException {
            // Writes the same keys in the same shape the reader above expects, so a request
            // survives a round trip.
            final JSONObject json = new JSONObject().put("orderId", request.getOrderId())
                    .put("requestReference", request.getRequestReference());
            final JSONArray lineItems = new JSONArray();
            for (final LineItemSummary lineItem : request.getLineItems()) {
                lineItems.put(new JSONObject().put("productId", lineItem.getProductId()).put("quantity", lineItem.getQuantity()));
            }
            json.put("lineItems", lineItems);
            jsonConverterUtils.putJSONObject(json, "totalPrice", request.getTotalPrice());
            jsonConverterUtils.putString(json, "emailAddress", request.getEmailAddress());
            return json;
        }
    }

    /**
     * Returns a new mutable list holding Request, Response and ExternalOrder in that order, each
     * given the same utilities object.
     */
    static List<BaseConverter<?>> provide(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new Request(jsonConverterUtils));
        converters.add(new Response(jsonConverterUtils));
        converters.add(new ExternalOrder(jsonConverterUtils));
        return converters;
    }
}
