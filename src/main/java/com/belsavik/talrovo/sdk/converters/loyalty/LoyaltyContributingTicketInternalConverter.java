/*
 * Converts one loyalty contributing ticket, a wrapper around a single ticket ID string, between
 * JSON and the LoyaltyContributingTicketInternal model. LoyaltyCounterInternalConverter names this
 * model as the element class of its contributingTickets array.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyContributingTicketInternal;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyContributingTicketInternalConverter extends
        BaseConverter<LoyaltyContributingTicketInternal> {

    private static final String KEY_TICKET_ID = "ticketId";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    LoyaltyContributingTicketInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(LoyaltyContributingTicketInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected LoyaltyContributingTicketInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The ticketId key is required; a null from the utils makes Objects.requireNonNull throw
        // NullPointerException instead of creating a ticket without an ID.
        return new LoyaltyContributingTicketInternal(
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_TICKET_ID))
        );
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final LoyaltyContributingTicketInternal object) throws JSONException {
        // Writes only the ticketId key, mirroring the reader.
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, KEY_TICKET_ID, object.getTicketId());
        return jsonObject;
    }
}
