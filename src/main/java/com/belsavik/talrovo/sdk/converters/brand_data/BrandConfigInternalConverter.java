/*
 * Turns the brand configuration model into JSON and back, and both directions use the one
 * KEY_CURRENCY_CODE constant, so the key that is written and the key that is read stay the same.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.brand_data.BrandConfigInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the brand configuration, {"currencyCode": "GBP"}. The currency code is required.
 */
public class BrandConfigInternalConverter extends BaseConverter<BrandConfigInternal> {

    private static final String KEY_CURRENCY_CODE = "currencyCode";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    /**
     * Package-private, so only code in this package, such as BrandDataConvertersProvider, can
     * build one.
     */
    BrandConfigInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(BrandConfigInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected BrandConfigInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // JSONObject.getString throws JSONException when currencyCode is missing, which is how the
        // requirement is enforced.
        return new BrandConfigInternal(jsonObject.getString(KEY_CURRENCY_CODE));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final BrandConfigInternal brandConfig)
            throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_CURRENCY_CODE, brandConfig.getCurrencyCode());
        return json;
    }
}
