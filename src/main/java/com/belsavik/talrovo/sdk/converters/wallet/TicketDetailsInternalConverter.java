/*
 * Maps a single ticket's history record between a flat JSON object and HistoryTicketInternal,
 * field by field in both directions. Reading goes through the JsonConverterUtils typed getters,
 * with Objects.requireNonNull wrapped around the fields the model treats as mandatory. Writing
 * mirrors the reading with the matching put methods, under the same keys. Price and payment card
 * details are nested objects handed back to the utils by class, so their converters must be
 * available to it. Because the page converter asks for HistoryTicketInternal elements by class,
 * this converter is what turns each entry of a page's results array into a model.
 */
package com.belsavik.talrovo.sdk.converters.wallet;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.wallet.HistoryTicketInternal;
import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A converter that knows how to convert {@link HistoryTicketInternal} objects.
 */
public class TicketDetailsInternalConverter extends BaseConverter<HistoryTicketInternal> {
    /**
     * The read and write methods use these keys together, so renaming one changes the wire format
     * in both directions at once.
     */
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_DESTINATION_ID = "destinationId";
    private static final String KEY_DESTINATION_NAME = "destinationName";
    private static final String KEY_FARE_TYPE = "fareType";
    private static final String KEY_FULFILMENT_TYPE = "fulfilmentType";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_ISSUED_AT = "issuedAt";
    private static final String KEY_MAX_USES = "maxUses";
    private static final String KEY_MUST_EXPIRE_BEFORE = "mustExpireBefore";
    private static final String KEY_MUST_START_AFTER = "mustStartAfter";
    private static final String KEY_ORIGIN_ID = "originId";
    private static final String KEY_ORIGIN_NAME = "originName";
    private static final String KEY_PARTNER = "partner";
    private static final String KEY_PAYMENT_CARD_INFO = "paymentCardInfo";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_REFERENCE = "productReference";
    private static final String KEY_PURCHASE_REFERENCE = "purchaseReference";
    private static final String KEY_REMAINING_USES = "remainingUses";
    private static final String KEY_STATE = "state";
    private static final String KEY_TICKET_ID = "ticketId";
    private static final String KEY_USES_SO_FAR = "usesSoFar";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    /**
     * This constructor is package-private, so instances are expected to come from the provider in
     * this package rather than from outside it.
     */
    TicketDetailsInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        // Registers the model class with the base converter, which is how a lookup by
        // HistoryTicketInternal.class can reach this converter.
        super(HistoryTicketInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected HistoryTicketInternal convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
        // The arguments are positional and many are adjacent Strings, so swapping two of them
        // still compiles but silently misassigns fields. The argument order must track the
        // HistoryTicketInternal constructor, which places payment card info last even though its
        // key sorts between partner and price. Only fields wrapped in requireNonNull are enforced.
        // For example, if the getter returns null for a missing "usesSoFar", a
        // NullPointerException aborts the conversion. A missing "maxUses" or "remainingUses" is
        // passed through unchecked.
        return new HistoryTicketInternal(
                jsonConverterUtils.getString(json, KEY_ACCOUNT_ID),
                jsonConverterUtils.getString(json, KEY_DESTINATION_ID),
                jsonConverterUtils.getString(json, KEY_DESTINATION_NAME),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_FARE_TYPE)),
                jsonConverterUtils.getString(json, KEY_FULFILMENT_TYPE),
                jsonConverterUtils.getString(json, KEY_GROUP_ID),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(json, KEY_ISSUED_AT)),
                jsonConverterUtils.getInteger(json, KEY_MAX_USES),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(json, KEY_MUST_EXPIRE_BEFORE)),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(json, KEY_MUST_START_AFTER)),
                jsonConverterUtils.getString(json, KEY_ORIGIN_ID),
                jsonConverterUtils.getString(json, KEY_ORIGIN_NAME),
                jsonConverterUtils.getString(json, KEY_PARTNER),
                jsonConverterUtils.getJSONObject(json, KEY_PRICE, Price.class),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_PRODUCT_NAME)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_PRODUCT_REFERENCE)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_PURCHASE_REFERENCE)),
                jsonConverterUtils.getInteger(json, KEY_REMAINING_USES),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_STATE)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_TICKET_ID)),
                Objects.requireNonNull(jsonConverterUtils.getInteger(json, KEY_USES_SO_FAR)),
                jsonConverterUtils.getJSONObject(json, KEY_PAYMENT_CARD_INFO, PaymentCardInfo.class)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final HistoryTicketInternal model) throws JSONException {
        // The keys are written in the same order the fields are read, which keeps the two methods
        // easy to compare when a field is added.
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_ACCOUNT_ID, model.getAccountId());
        jsonConverterUtils.putString(json, KEY_DESTINATION_ID, model.getDestinationId());
        jsonConverterUtils.putString(json, KEY_DESTINATION_NAME, model.getDestinationName());
        jsonConverterUtils.putString(json, KEY_FARE_TYPE, model.getFareType());
        jsonConverterUtils.putString(json, KEY_FULFILMENT_TYPE, model.getFulfilmentType());
        jsonConverterUtils.putString(json, KEY_GROUP_ID, model.getGroupId());
        // Dates are written with putDateAsISOTimestamp so that getDateFromISOTimestamp can read
        // them back on the reverse path.
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_ISSUED_AT, model.getIssuedAt());
        jsonConverterUtils.putInteger(json, KEY_MAX_USES, model.getMaxUses());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_MUST_EXPIRE_BEFORE, model.getMustExpireBefore());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_MUST_START_AFTER, model.getMustStartAfter());
        jsonConverterUtils.putString(json, KEY_ORIGIN_ID, model.getOriginId());
        jsonConverterUtils.putString(json, KEY_ORIGIN_NAME, model.getOriginName());
        jsonConverterUtils.putString(json, KEY_PARTNER, model.getPartner());
        // Price is delegated to the utils as a nested object, mirroring getJSONObject with
        // Price.class on the read side.
        jsonConverterUtils.putJSONObject(json, KEY_PRICE, model.getPrice());
        jsonConverterUtils.putString(json, KEY_PRODUCT_NAME, model.getProductName());
        jsonConverterUtils.putString(json, KEY_PRODUCT_REFERENCE, model.getProductReference());
        jsonConverterUtils.putString(json, KEY_PURCHASE_REFERENCE, model.getPurchaseReference());
        jsonConverterUtils.putInteger(json, KEY_REMAINING_USES, model.getRemainingUses());
        jsonConverterUtils.putString(json, KEY_STATE, model.getState());
        jsonConverterUtils.putString(json, KEY_TICKET_ID, model.getTicketId());
        jsonConverterUtils.putInteger(json, KEY_USES_SO_FAR, model.getUsesSoFar());
        // Payment card info is written last, matching its last position when read.
        jsonConverterUtils.putJSONObject(json, KEY_PAYMENT_CARD_INFO, model.getPaymentCardInfo());
        return json;
    }
}
