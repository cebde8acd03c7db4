/*
 * Converts a ticket price between org.json and the Price model as a currency code string and an
 * integer amount, with both keys read and written through JsonConverterUtils.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceConverter extends BaseConverter<Price> {

    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_AMOUNT = "amount";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    PriceConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(Price.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected Price convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both fields are mandatory. If the utility returns null for either key, requireNonNull
        // throws NullPointerException rather than building a partial Price.
        return new Price(
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_CURRENCY_CODE)),
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_AMOUNT)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Price price) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, KEY_CURRENCY_CODE, price.getCurrencyCode());
        // The amount is written with the same integer helper used to read it, so the two
        // directions agree on its type.
        jsonConverterUtils.putInteger(jsonObject, KEY_AMOUNT, price.getAmount());
        return jsonObject;
    }
}
