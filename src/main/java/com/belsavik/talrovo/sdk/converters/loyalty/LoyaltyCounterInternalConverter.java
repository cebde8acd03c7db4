/*
 * Converts a single loyalty counter between JSON and the LoyaltyCounterInternal model, covering
 * its ID, lifecycle timestamps, progress counts, status, contributing tickets and criteria.
 * Timestamps travel as ISO timestamp strings through the utils' date helpers. The
 * contributingTickets array and the counterCriteria object are converted through the element and
 * object classes passed to the utils, which match models whose converters sit in the same loyalty
 * group.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyContributingTicketInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterCriteriaInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterInternal;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyCounterInternalConverter extends BaseConverter<LoyaltyCounterInternal> {

    private static final String KEY_COUNTER_ID = "counterId";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_EXPIRES_AT = "expiresAt";
    private static final String KEY_REDEEMED_AT = "redeemedAt";
    private static final String KEY_CURRENT_COUNT = "currentCount";
    private static final String KEY_GOAL_COUNT = "goalCount";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CONTRIBUTING_TICKETS = "contributingTickets";
    private static final String KEY_REDEMPTION_EXPIRES_AT = "redemptionExpiresAt";
    private static final String KEY_COUNTER_CRITERIA = "counterCriteria";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    LoyaltyCounterInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(LoyaltyCounterInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected LoyaltyCounterInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Required fields are counterId, createdAt, expiresAt, status, contributingTickets and
        // counterCriteria; a null from the utils for any of them makes Objects.requireNonNull
        // throw NullPointerException. The redeemedAt and redemptionExpiresAt dates are passed
        // through unchecked and may be null.
        return new LoyaltyCounterInternal(
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_COUNTER_ID)),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(jsonObject, KEY_CREATED_AT)),
                Objects.requireNonNull(jsonConverterUtils.getDateFromISOTimestamp(jsonObject, KEY_EXPIRES_AT)),
                jsonConverterUtils.getDateFromISOTimestamp(jsonObject, KEY_REDEEMED_AT),
                jsonConverterUtils.getInteger(jsonObject, KEY_CURRENT_COUNT, 0),
                jsonConverterUtils.getInteger(jsonObject, KEY_GOAL_COUNT, 0),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_STATUS)),
                Objects.requireNonNull(
                        jsonConverterUtils.getJSONArray(
                                jsonObject, KEY_CONTRIBUTING_TICKETS, LoyaltyContributingTicketInternal.class,
                                Collections.emptyList())),
                jsonConverterUtils.getDateFromISOTimestamp(jsonObject, KEY_REDEMPTION_EXPIRES_AT),
                Objects.requireNonNull(
                        jsonConverterUtils.getJSONObject(
                                jsonObject,
                                KEY_COUNTER_CRITERIA,
                                LoyaltyCounterCriteriaInternal.class
                        ))
        );
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final LoyaltyCounterInternal loyaltyCounterInternal)
            throws JSONException {
        // Writes all ten keys, including both optional dates, with the four dates turned back into
        // ISO timestamps; the nested tickets list and criteria object are handed to the utils for
        // conversion.
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_COUNTER_ID, loyaltyCounterInternal.getCounterId());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_CREATED_AT, loyaltyCounterInternal.getCreatedAt());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_EXPIRES_AT, loyaltyCounterInternal.getExpiresAt());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_REDEEMED_AT, loyaltyCounterInternal.getRedeemedAt());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_REDEMPTION_EXPIRES_AT,
                loyaltyCounterInternal.getRedemptionExpiresAt());
        jsonConverterUtils.putInteger(json, KEY_CURRENT_COUNT, loyaltyCounterInternal.getCurrentCount());
        jsonConverterUtils.putInteger(json, KEY_GOAL_COUNT, loyaltyCounterInternal.getGoalCount());
        jsonConverterUtils.putString(json, KEY_STATUS, loyaltyCounterInternal.getStatus());
        jsonConverterUtils.putJSONArray(json, KEY_CONTRIBUTING_TICKETS,
                loyaltyCounterInternal.getContributingTickets());
        jsonConverterUtils.putJSONObject(json, KEY_COUNTER_CRITERIA, loyaltyCounterInternal.getCounterCriteria());
        return json;
    }
}
