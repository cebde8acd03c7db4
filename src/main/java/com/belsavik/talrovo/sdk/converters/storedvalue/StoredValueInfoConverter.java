/*
 * Converts stored-value information: a required Money balance and an optional health status
 * string, both read and written through the shared JsonConverterUtils.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredValueInfoConverter extends BaseConverter<StoredValueInfo> {

    private static final String KEY_BALANCE = "balance";
    private static final String KEY_HEALTH_STATUS = "healthStatus";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    StoredValueInfoConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(StoredValueInfo.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected StoredValueInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A missing balance makes requireNonNull throw NullPointerException. healthStatus may be
        // null.
        return new StoredValueInfo(
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(jsonObject, KEY_BALANCE, Money.class)),
                jsonConverterUtils.getString(jsonObject, KEY_HEALTH_STATUS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValueInfo storedValueInfo) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Both fields are written through the utilities, matching the keys the reader uses.
        jsonConverterUtils.putJSONObject(jsonObject, KEY_BALANCE, storedValueInfo.getBalance());
        jsonConverterUtils.putString(jsonObject, KEY_HEALTH_STATUS, storedValueInfo.getHealthStatus());
        return jsonObject;
    }
}
