/*
 * Maps a refund preview, made of a ticket id and three prices, between JSON and RefundPreview.
 * Each price is a nested object read and written through the Price-typed helpers of
 * JsonConverterUtils, and TicketPriceConverter, listed in the same provider, handles that type.
 * All four fields are required when reading.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.commons.Price;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a {@link RefundPreview} as the tickets service answers it.
 */
public class RefundPreviewConverter extends BaseConverter<RefundPreview> {

    private static final String KEY_TICKET_ID = "ticketId";
    private static final String KEY_PAID_AMOUNT = "paidAmount";
    private static final String KEY_REFUND_FEE = "refundFee";
    private static final String KEY_REFUND_AMOUNT = "refundAmount";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    RefundPreviewConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(RefundPreview.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected RefundPreview convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
        // If any of the four values is null, the read stops with a NullPointerException. For
        // example, a preview that lacks refundFee fails as a whole instead of giving a partial
        // model.
        return new RefundPreview(
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_TICKET_ID)),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(json, KEY_PAID_AMOUNT, Price.class)),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(json, KEY_REFUND_FEE, Price.class)),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(json, KEY_REFUND_AMOUNT, Price.class))
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundPreview model) throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_TICKET_ID, model.getTicketId());
        // The three prices are written as nested objects under the same keys that the read side
        // uses.
        jsonConverterUtils.putJSONObject(json, KEY_PAID_AMOUNT, model.getPaidAmount());
        jsonConverterUtils.putJSONObject(json, KEY_REFUND_FEE, model.getRefundFee());
        jsonConverterUtils.putJSONObject(json, KEY_REFUND_AMOUNT, model.getRefundAmount());
        return json;
    }
}
