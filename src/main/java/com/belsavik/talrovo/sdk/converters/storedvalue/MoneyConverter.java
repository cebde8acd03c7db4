/*
 * Converts an amount together with its currency code. Both fields are required when reading.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyConverter extends BaseConverter<Money> {

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CURRENCY_CODE = "currencyCode";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    MoneyConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(Money.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected Money convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getLong throws JSONException when the amount is missing. A missing currency code makes
        // requireNonNull throw NullPointerException.
        return new Money(jsonObject.getLong(KEY_AMOUNT),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_CURRENCY_CODE)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Money money) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The amount uses plain put, while the currency code goes through the utilities' string
        // writer.
        jsonObject.put(KEY_AMOUNT, money.getAmount());
        jsonConverterUtils.putString(jsonObject, KEY_CURRENCY_CODE, money.getCurrencyCode());
        return jsonObject;
    }
}
