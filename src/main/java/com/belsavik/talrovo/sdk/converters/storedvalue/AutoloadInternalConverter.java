/*
 * Converts one autoload entry: two ids, a top-up amount, a threshold amount and a status. Both
 * amounts are Money models, converted through the shared JsonConverterUtils. The ids are optional
 * on read, while the amounts and the status are required.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoloadInternalConverter extends BaseConverter<AutoloadInternal> {

    /**
     * Each key is used by both directions of the conversion.
     */
    private static final String KEY_AUTOLOAD_ID = "autoloadId";
    private static final String KEY_PAYMENT_METHOD_ID = "paymentMethodId";
    private static final String KEY_TOP_UP_AMOUNT = "topUpAmount";
    private static final String KEY_THRESHOLD_AMOUNT = "thresholdAmount";
    private static final String KEY_STATUS = "status";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    AutoloadInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(AutoloadInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected AutoloadInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // autoloadId and paymentMethodId may come back null. topUpAmount, thresholdAmount and
        // status are checked with requireNonNull, so a missing one throws NullPointerException
        // rather than JSONException.
        return new AutoloadInternal(
                jsonConverterUtils.getString(jsonObject, KEY_AUTOLOAD_ID),
                jsonConverterUtils.getString(jsonObject, KEY_PAYMENT_METHOD_ID),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(jsonObject, KEY_TOP_UP_AMOUNT, Money.class)),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(jsonObject, KEY_THRESHOLD_AMOUNT, Money.class)),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_STATUS)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AutoloadInternal autoload) throws JSONException {
        // Every field goes through the utilities' put methods, matching how the reader fetches
        // each key.
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, KEY_AUTOLOAD_ID, autoload.getAutoloadId());
        jsonConverterUtils.putString(jsonObject, KEY_PAYMENT_METHOD_ID, autoload.getPaymentMethodId());
        jsonConverterUtils.putJSONObject(jsonObject, KEY_TOP_UP_AMOUNT, autoload.getTopUpAmount());
        jsonConverterUtils.putJSONObject(jsonObject, KEY_THRESHOLD_AMOUNT, autoload.getThresholdAmount());
        jsonConverterUtils.putString(jsonObject, KEY_STATUS, autoload.getStatus());
        return jsonObject;
    }
}
