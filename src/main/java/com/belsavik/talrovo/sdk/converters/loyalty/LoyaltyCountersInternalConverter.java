/*
 * Converts one page of loyalty counters between JSON and the LoyaltyCountersInternal model: a
 * limit, a total count and a results array of counters. Each element of the results array is read
 * as a LoyaltyCounterInternal, the model handled by LoyaltyCounterInternalConverter.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCountersInternal;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyCountersInternalConverter extends BaseConverter<LoyaltyCountersInternal> {

    private static final String KEY_LIMIT = "limit";
    private static final String KEY_TOTAL_COUNT = "totalCount";
    private static final String KEY_RESULTS = "results";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    LoyaltyCountersInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(LoyaltyCountersInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected LoyaltyCountersInternal convertJSONObjectToModel(@Nonnull JSONObject jsonObject)
            throws JSONException {
        // limit and totalCount are required and checked with Objects.requireNonNull, which throws
        // NullPointerException on a null result. results passes an empty list as its fallback, so
        // only a null from the utils reaches its check.
        return new LoyaltyCountersInternal(
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_LIMIT)),
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_TOTAL_COUNT)),
                Objects.requireNonNull(
                        jsonConverterUtils.getJSONArray(jsonObject, KEY_RESULTS, LoyaltyCounterInternal.class,
                                Collections.emptyList()))
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull LoyaltyCountersInternal object) throws JSONException {
        // Writes the same three keys the reader looks up, with the results list handed to the
        // utils for element conversion.
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putInteger(jsonObject, KEY_LIMIT, object.getLimit());
        jsonConverterUtils.putInteger(jsonObject, KEY_TOTAL_COUNT, object.getTotalCount());
        jsonConverterUtils.putJSONArray(jsonObject, KEY_RESULTS, object.getResults());
        return jsonObject;
    }
}
