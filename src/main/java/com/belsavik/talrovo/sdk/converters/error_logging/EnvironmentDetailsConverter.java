/*
 * Maps EnvironmentDetails between its model and a flat JSON object of eleven string keys. Reading
 * takes every key through JsonConverterUtils.getString and passes the results to the constructor
 * by position; six are wrapped in requireNonNull and five are passed as read. Writing puts each
 * getter through putString under the same key and in the same order. ErrorForLoggingConverter and
 * InfoForLoggingConverter nest this object under environmentDetails.
 */
package com.belsavik.talrovo.sdk.converters.error_logging;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.error_logging.EnvironmentDetails;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the device and app details sent with each error and info log entry.
 */
public class EnvironmentDetailsConverter extends BaseConverter<EnvironmentDetails> {

    /**
     * These key names are used by both directions, so renaming one changes the JSON of log entries
     * that are saved and of those that are uploaded.
     */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_BRAND_ID = "brandId";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_PLATFORM_NAME = "platformName";
    private static final String KEY_REPORTING_CHANNEL = "reportingChannel";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_TIME_ZONE = "timeZone";
    private static final String KEY_TRAFFIC_SOURCE = "trafficSource";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    /**
     * Package-private; ErrorLoggerConvertersProvider builds it.
     */
    EnvironmentDetailsConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(EnvironmentDetails.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    /**
     * The arguments are positional, so reordering them or the constructor's parameters would
     * silently swap strings such as deviceModel and deviceId. If getString gives null for
     * appVersion, brandId, deviceModel, platformName, sdkVersion or timeZone, requireNonNull
     * throws a NullPointerException.
     */
    @Override
    @Nonnull
    protected EnvironmentDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // appId, clientId, reportingChannel and trafficSource may be null, and so may deviceId,
        // which the lenient environment info leaves null when the device id cannot be read.
        return new EnvironmentDetails(
                jsonConverterUtils.getString(jsonObject, KEY_APP_ID),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_APP_VERSION)),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_BRAND_ID)),
                jsonConverterUtils.getString(jsonObject, KEY_CLIENT_ID),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_DEVICE_MODEL)),
                jsonConverterUtils.getString(jsonObject, KEY_DEVICE_ID),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_PLATFORM_NAME)),
                jsonConverterUtils.getString(jsonObject, KEY_REPORTING_CHANNEL),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_SDK_VERSION)),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_TIME_ZONE)),
                jsonConverterUtils.getString(jsonObject, KEY_TRAFFIC_SOURCE));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final EnvironmentDetails object)
            throws JSONException {
        // Nullable fields such as deviceId go through the same putString call as the required
        // ones, and how a null is written is left to putString.
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_APP_ID, object.getAppId());
        jsonConverterUtils.putString(json, KEY_APP_VERSION, object.getAppVersion());
        jsonConverterUtils.putString(json, KEY_BRAND_ID, object.getBrandId());
        jsonConverterUtils.putString(json, KEY_CLIENT_ID, object.getClientId());
        jsonConverterUtils.putString(json, KEY_DEVICE_MODEL, object.getDeviceModel());
        jsonConverterUtils.putString(json, KEY_DEVICE_ID, object.getDeviceId());
        jsonConverterUtils.putString(json, KEY_PLATFORM_NAME, object.getPlatformName());
        jsonConverterUtils.putString(json, KEY_REPORTING_CHANNEL, object.getReportingChannel());
        jsonConverterUtils.putString(json, KEY_SDK_VERSION, object.getSdkVersion());
        jsonConverterUtils.putString(json, KEY_TIME_ZONE, object.getTimeZone());
        jsonConverterUtils.putString(json, KEY_TRAFFIC_SOURCE, object.getTrafficSource());
        return json;
    }
}
