/*
 * Converts loyalty counter criteria, three string collections of sub-brand IDs, zone IDs and
 * product references, between JSON arrays and the LoyaltyCounterCriteriaInternal model. Sub-brand
 * and zone IDs stay as lists, while product references are held as a set in the model and turned
 * back into a list for writing.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterCriteriaInternal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyCounterCriteriaInternalConverter extends BaseConverter<LoyaltyCounterCriteriaInternal> {

    private static final String KEY_SUB_BRAND_IDS = "subBrandIds";
    private static final String KEY_ZONE_IDS = "zoneIds";
    private static final String KEY_PRODUCT_REFS = "productRefs";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    LoyaltyCounterCriteriaInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(LoyaltyCounterCriteriaInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected LoyaltyCounterCriteriaInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Each array read passes an empty list as its fallback value before the null check.
        // Product references are copied into a HashSet, so duplicates collapse and order is lost:
        // the array ["A", "B", "A"] becomes a set of two entries.
        return new LoyaltyCounterCriteriaInternal(
                Objects.requireNonNull(
                        jsonConverterUtils.getJSONArray(jsonObject, KEY_SUB_BRAND_IDS, String.class,
                                Collections.emptyList())),
                Objects.requireNonNull(
                        jsonConverterUtils.getJSONArray(jsonObject, KEY_ZONE_IDS, String.class,
                                Collections.emptyList())),
                new HashSet<>(
                        Objects.requireNonNull(
                                jsonConverterUtils.getJSONArray(jsonObject, KEY_PRODUCT_REFS, String.class,
                                        Collections.emptyList())))
        );
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final LoyaltyCounterCriteriaInternal
            loyaltyCounterCriteriaInternal)
            throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putJSONArray(json, KEY_SUB_BRAND_IDS, loyaltyCounterCriteriaInternal.getSubBrandIds());
        jsonConverterUtils.putJSONArray(json, KEY_ZONE_IDS, loyaltyCounterCriteriaInternal.getZoneIds());
        // The product-reference set is copied into an ArrayList before writing, so the written
        // array follows the set's iteration order, which need not match the order the array was
        // read in.
        jsonConverterUtils.putJSONArray(
                json,
                KEY_PRODUCT_REFS,
                new ArrayList<>(loyaltyCounterCriteriaInternal.getProductRefs()));
        return json;
    }
}
