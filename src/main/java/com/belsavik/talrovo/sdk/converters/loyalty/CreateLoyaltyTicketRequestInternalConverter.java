/*
 * Converts the request body for creating a loyalty ticket between JSON and the
 * CreateLoyaltyTicketRequestInternal model. Three numeric identifiers (origin, destination,
 * product) and one product reference string travel under camelCase keys, and both directions use
 * the same key constants.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.loyalty.CreateLoyaltyTicketRequestInternal;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLoyaltyTicketRequestInternalConverter extends BaseConverter<CreateLoyaltyTicketRequestInternal> {

    private static final String KEY_ORIGIN_ID = "originId";
    private static final String KEY_DESTINATION_ID = "destinationId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_REF = "productRef";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    CreateLoyaltyTicketRequestInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(CreateLoyaltyTicketRequestInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected CreateLoyaltyTicketRequestInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // All four fields are mandatory. Each integer is checked with Objects.requireNonNull
        // before intValue unboxes it, so a null from the utils fails with NullPointerException at
        // the check rather than during unboxing; for example, a body with originId 12,
        // destinationId 40 and productId 7 yields the ints 12, 40 and 7.
        return new CreateLoyaltyTicketRequestInternal(
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_ORIGIN_ID)).intValue(),
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_DESTINATION_ID)).intValue(),
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_PRODUCT_ID)).intValue(),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_PRODUCT_REF))
        );
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final CreateLoyaltyTicketRequestInternal
            createLoyaltyTicketRequestInternal)
            throws JSONException {
        // Builds a new object holding the same four keys the reader looks up, so the output
        // matches the input format.
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putInteger(json, KEY_ORIGIN_ID, createLoyaltyTicketRequestInternal.getOriginId());
        jsonConverterUtils.putInteger(json, KEY_DESTINATION_ID,
                createLoyaltyTicketRequestInternal.getDestinationId());
        jsonConverterUtils.putInteger(json, KEY_PRODUCT_ID, createLoyaltyTicketRequestInternal.getProductId());
        jsonConverterUtils.putString(json, KEY_PRODUCT_REF, createLoyaltyTicketRequestInternal.getProductRef());
        return json;
    }
}
