/*
 * Maps a ticket between its JSON form and the Ticket model, both for answers read in and for the
 * copy written out. Reading first resolves the state string to a TicketState and rejects unknown
 * states, then builds the Ticket with most fields null-checked. Price, origin name and destination
 * name are passed on without a null check. Nested price and activation data go through
 * getJSONObject with their model class, and the converters for those classes are listed next to
 * this one in TicketConvertersProvider. Writing uses the same keys and writes the state by its
 * broker name, so a written ticket reads back the same.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.models.commons.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a {@link Ticket}, as the tickets service sends it and as the wallet keeps it on the
 * device.
 */
public class TicketConverter extends BaseConverter<Ticket> {

    /**
     * Both directions share these keys. Renaming one changes the JSON that is read and written,
     * and a ticket stored under the old key would no longer read back.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_REFERENCE = "productReference";
    private static final String KEY_PURCHASE_REFERENCE = "purchaseReference";
    private static final String KEY_STATE = "state";
    private static final String KEY_PRICE = "price";
    private static final String KEY_ISSUED_AT = "issuedAt";
    private static final String KEY_VALID_FROM = "validFrom";
    private static final String KEY_VALID_UNTIL = "validUntil";
    private static final String KEY_ORIGIN_NAME = "originName";
    private static final String KEY_DESTINATION_NAME = "destinationName";
    private static final String KEY_TICKET_FORMAT = "ticketFormat";
    private static final String KEY_BARCODE_KEY_TYPE = "barcodeKeyType";
    private static final String KEY_BARCODE_PAYLOAD = "barcodePayload";
    private static final String KEY_ACTIVATION_DETAILS = "activationDetails";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    TicketConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(Ticket.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected Ticket convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
        // The state is checked before any other field so that an unknown value is reported by
        // name. For example, a state of "frozen" with no matching TicketState ends in a
        // JSONException reading "Unknown ticket state frozen". If getString returns null, the
        // message ends in "null", because string concatenation turns null into that text.
        final String state = jsonConverterUtils.getString(json, KEY_STATE);
        final TicketState ticketState = TicketState.fromBrokerName(state);
        if (ticketState == null) {
            throw new JSONException("Unknown ticket state " + state);
        }
        // Argument order must match the Ticket constructor. Many neighbouring arguments are
        // Strings, so a swap compiles and only shows up as wrong data. Any field other than price,
        // origin name and destination name that comes back null ends in a NullPointerException.
        return new Ticket(
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_ID)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_ACCOUNT_ID)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_PRODUCT_NAME)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_PRODUCT_REFERENCE)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_PURCHASE_REFERENCE)),
                ticketState,
                jsonConverterUtils.getJSONObject(json, KEY_PRICE, Price.class),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(json, KEY_ISSUED_AT)),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(json, KEY_VALID_FROM)),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(json, KEY_VALID_UNTIL)),
                jsonConverterUtils.getString(json, KEY_ORIGIN_NAME),
                jsonConverterUtils.getString(json, KEY_DESTINATION_NAME),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_TICKET_FORMAT)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_BARCODE_KEY_TYPE)),
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_BARCODE_PAYLOAD)),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(json, KEY_ACTIVATION_DETAILS, ActivationDetails.class))
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Ticket model) throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_ID, model.getId());
        jsonConverterUtils.putString(json, KEY_ACCOUNT_ID, model.getAccountId());
        jsonConverterUtils.putString(json, KEY_PRODUCT_NAME, model.getProductName());
        jsonConverterUtils.putString(json, KEY_PRODUCT_REFERENCE, model.getProductReference());
        jsonConverterUtils.putString(json, KEY_PURCHASE_REFERENCE, model.getPurchaseReference());
        // The state is written as its broker name, the form that fromBrokerName reads above.
        // getState is dereferenced directly, so the model's state must be non-null here.
        jsonConverterUtils.putString(json, KEY_STATE, model.getState().getBrokerName());
        // Price may be null on read, and it is handed to putJSONObject as it is.
        jsonConverterUtils.putJSONObject(json, KEY_PRICE, model.getPrice());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_ISSUED_AT, model.getIssuedAt());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_VALID_FROM, model.getValidFrom());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_VALID_UNTIL, model.getValidUntil());
        jsonConverterUtils.putString(json, KEY_ORIGIN_NAME, model.getOriginName());
        jsonConverterUtils.putString(json, KEY_DESTINATION_NAME, model.getDestinationName());
        jsonConverterUtils.putString(json, KEY_TICKET_FORMAT, model.getTicketFormat());
        jsonConverterUtils.putString(json, KEY_BARCODE_KEY_TYPE, model.getBarcodeKeyType());
        jsonConverterUtils.putString(json, KEY_BARCODE_PAYLOAD, model.getBarcodePayload());
        jsonConverterUtils.putJSONObject(json, KEY_ACTIVATION_DETAILS, model.getActivationDetails());
        return json;
    }
}
