/*
 * Maps a Price between JSON and the model as a currency code and an integer amount. Both are
 * required on read and are written under the same two keys.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.commons.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the {@link Price} of a ticket or a refund: an amount in minor units and its currency.
 */
public class TicketPriceConverter extends BaseConverter<Price> {

    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_AMOUNT = "amount";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    TicketPriceConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(Price.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected Price convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
        // Constructor order is currency code, then amount. A missing code or amount ends in a
        // NullPointerException rather than taking a default, so a price of 0 must arrive as an
        // explicit 0.
        return new Price(
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_CURRENCY_CODE)),
                Objects.requireNonNull(jsonConverterUtils.getInteger(json, KEY_AMOUNT))
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Price model) throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_CURRENCY_CODE, model.getCurrencyCode());
        // The amount goes out as an integer with no scaling, the same way it is read.
        jsonConverterUtils.putInteger(json, KEY_AMOUNT, model.getAmount());
        return json;
    }
}
