/*
 * Maps the card details of a ticket, a masked card number and a card type, between JSON and
 * PaymentCardInfo. Both fields are required on read and are written back under the same keys.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the {@link PaymentCardInfo} of a history ticket.
 */
public class PaymentCardInfoConverter extends BaseConverter<PaymentCardInfo> {

    private static final String KEY_MASKED_PAN = "maskedPan";
    private static final String KEY_PAYMENT_CARD_TYPE = "paymentCardType";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    PaymentCardInfoConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(PaymentCardInfo.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected PaymentCardInfo convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
        // Objects.requireNonNull turns a null from getString into a NullPointerException rather
        // than a JSONException, so a caller that catches only JSONException will not catch a
        // missing field here.
        return new PaymentCardInfo(
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_MASKED_PAN)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_PAYMENT_CARD_TYPE))
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentCardInfo model) throws JSONException {
        final JSONObject json = new JSONObject();
        // These keys match the ones read above, so a stored card reads back unchanged.
        jsonConverterUtils.putString(json, KEY_MASKED_PAN, model.getMaskedPan());
        jsonConverterUtils.putString(json, KEY_PAYMENT_CARD_TYPE, model.getPaymentCardType());
        return json;
    }
}
