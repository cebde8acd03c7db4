/*
 * Both public methods start from baseRequest and cardPaymentMethod and return the finished JSON
 * object as a string. The readiness request lists only the card method with its networks and auth
 * methods. The payment data request adds the gateway tokenization settings, the transaction's
 * currency, country and price, and the merchant name.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.internal.models.purchase.GooglePayPaymentOptionInternal;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON requests of the Google Pay API (version 2.0): IsReadyToPayRequest and
 * PaymentDataRequest, for card payments tokenized by the backend's payment gateway.
 */
public class GooglePayHelpers {

    @Nonnull
    public String getIsReadyToPayRequest(@Nonnull final List<String> networks,
                                         @Nonnull final List<String> methods) throws JSONException {
        // The card method here carries no tokenization settings; only the payment data request
        // adds them.
        return baseRequest()
                .put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod(networks, methods)))
                .toString();
    }

    /**
     * The amount is in the currency's minor unit: 250 GBP becomes totalPrice "2.50". Without an
     * amount the price status is NOT_CURRENTLY_KNOWN.
     */
    @Nonnull
    public String getPaymentDataRequest(@Nonnull final GooglePayPaymentOptionInternal googlePayPaymentOptionInternal,
                                        @Nullable final Long paymentDue,
                                        @Nonnull final String currencyCode,
                                        @Nonnull final String countryCode,
                                        @Nonnull final String brandName) throws JSONException {
        final JSONObject cardPaymentMethod = cardPaymentMethod(
                googlePayPaymentOptionInternal.getNetworks(),
                googlePayPaymentOptionInternal.getMethods());
        // Added to a fresh card method object, so a readiness request built from the same lists is
        // unaffected.
        cardPaymentMethod.put("tokenizationSpecification", new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject()
                        .put("gateway", googlePayPaymentOptionInternal.getGateway())
                        .put("gatewayMerchantId", googlePayPaymentOptionInternal.getGatewayMerchantId())));
        final JSONObject transactionInfo = new JSONObject()
                .put("currencyCode", currencyCode)
                .put("countryCode", countryCode);
        if (paymentDue == null) {
            // Without an amount, no totalPrice key is written.
            transactionInfo.put("totalPriceStatus", "NOT_CURRENTLY_KNOWN");
        } else {
            // getDefaultFractionDigits gives -1 for currencies without a minor unit, which the max
            // turns into 0. An unknown code makes Currency.getInstance throw
            // IllegalArgumentException rather than JSONException.
            final int digits = Math.max(0, Currency.getInstance(currencyCode).getDefaultFractionDigits());
            transactionInfo.put("totalPriceStatus", "FINAL");
            // The due amount is the unscaled value: 1250 with two digits becomes "12.50", and with
            // zero digits "1250". toPlainString keeps it out of exponent notation.
            transactionInfo.put("totalPrice", BigDecimal.valueOf(paymentDue, digits).toPlainString());
        }
        return baseRequest()
                .put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod))
                .put("transactionInfo", transactionInfo)
                .put("merchantInfo", new JSONObject().put("merchantName", brandName))
                .toString();
    }

    @Nonnull
    private JSONObject baseRequest() throws JSONException {
        // Every request starts from major version 2 and minor version 0.
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    @Nonnull
    private JSONObject cardPaymentMethod(@Nonnull final List<String> networks,
                                         @Nonnull final List<String> methods) throws JSONException {
        // The lists are copied into JSON arrays in their given order; the networks and methods are
        // not checked against any allowed set.
        return new JSONObject()
                .put("type", "CARD")
                .put("parameters", new JSONObject()
                        .put("allowedAuthMethods", new JSONArray(methods))
                        .put("allowedCardNetworks", new JSONArray(networks)));
    }
}
