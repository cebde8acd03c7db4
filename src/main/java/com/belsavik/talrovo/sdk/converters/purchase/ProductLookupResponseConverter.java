/*
 * Converts a product lookup response between org.json and the model: a "lookupData" array of
 * products, read and written through JsonConverterUtils, with each element handled as a Product.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupResponse;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLookupResponseConverter extends BaseConverter<ProductLookupResponse> {

    private static final String KEY_LOOKUP_DATA = "lookupData";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    ProductLookupResponseConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(ProductLookupResponse.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected ProductLookupResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Product.class names the element model. When the utility falls back to its default, the
        // response gets a new mutable empty list.
        return new ProductLookupResponse(
                jsonConverterUtils.getJSONArray(jsonObject, KEY_LOOKUP_DATA, Product.class, new ArrayList<>()));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ProductLookupResponse response) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The list goes back out under the same key through the same utility, so reading and
        // writing share one element format.
        jsonConverterUtils.putJSONArray(jsonObject, KEY_LOOKUP_DATA, response.getLookupData());
        return jsonObject;
    }
}
