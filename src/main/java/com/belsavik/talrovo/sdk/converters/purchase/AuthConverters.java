/*
 * Groups the two converters of a card authorisation call as nested classes, which share nothing
 * but the JsonConverterUtils they are given. Request is write-only: it builds the nested JSON body
 * and throws when asked to read. Response reads and writes a single error string. provide returns
 * both in an immutable list.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthResponse;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card authorisation sent to the payment service and its answer. The payment is written as in
 * a purchase request.
 */
final class AuthConverters {

    /**
     * Private, so the class only holds its nested converters and provide.
     */
    private AuthConverters() {
    }

    static final class Request extends BaseConverter<AuthRequest> {

        @Nonnull
        private final JsonConverterUtils jsonConverterUtils;

        Request(@Nonnull final JsonConverterUtils jsonConverterUtils) {
            super(AuthRequest.class);
            this.jsonConverterUtils = jsonConverterUtils;
        }

        /**
         * Only sent, never read back.
         */
        @Nonnull
        @Override
        protected AuthRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
            // Any attempt to parse an authorisation request ends here with a JSONException.
            throw new JSONException("An authorisation request is only written");
        }

        @Nonnull
        @Override
        protected JSONObject convertModelToJSONObject(@Nonnull final AuthRequest request) throws JSONException {
            // userIdentity is built before the body: appId is put directly, accountId goes through
            // putString, and the finished object is nested under rider.
            final JSONObject userIdentity = new JSONObject().put("appId", request.getRider().getUserIdentity().getAppId());
            jsonConverterUtils.putString(userIdentity, "accountId", request.getRider().getUserIdentity().getAccountId());
            // The body nests as {payment, requestReference, rider: {userIdentity: {appId,
            // accountId}, emailAddress}, reason}. reason is the enum constant's name, so renaming
            // a constant changes the value that is sent.
            final JSONObject json = new JSONObject()
                    .put("payment", PurchaseConverters.Request.payment(request.getPayment()))
                    .put("requestReference", request.getRequestReference())
                    .put("rider", new JSONObject().put("userIdentity", userIdentity)
                            .put("emailAddress", request.getRider().getEmailAddress()))
                    .put("reason", request.getReason().name());
            // amount is nested as an object through putJSONObject, after the chained puts.
            jsonConverterUtils.putJSONObject(json, "amount", request.getAmount());
            return json;
        }
    }

    static final class Response extends BaseConverter<AuthResponse> {

        @Nonnull
        private final JsonConverterUtils jsonConverterUtils;

        Response(@Nonnull final JsonConverterUtils jsonConverterUtils) {
            super(AuthResponse.class);
            this.jsonConverterUtils = jsonConverterUtils;
        }

        @Nonnull
        @Override
        protected AuthResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
            // error is the only field read, and the response is built from it alone.
            return new AuthResponse(jsonConverterUtils.getString(jsonObject, "error"));
        }

        @Nonnull
        @Override
        protected JSONObject convertModelToJSONObject(@Nonnull final AuthResponse response) throws JSONException {
            final JSONObject json = new JSONObject();
            jsonConverterUtils.putString(json, "error", response.getError());
            return json;
        }
    }

    static List<BaseConverter<?>> provide(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        // List.of gives an immutable list, unlike the ArrayList the other providers return, so
        // callers cannot add to it.
        return List.of(new Request(jsonConverterUtils), new Response(jsonConverterUtils));
    }
}
