/*
 * Holds a fixed set of eleven string values describing an app and device, set once through the
 * constructor and only read afterwards through getters. The constructor does no checking, so the
 * Nonnull and Nullable annotations are guidance for callers and tools, not enforced rules. Two
 * instances are equal when all eleven values match, and hashCode draws on the same eleven values
 * so equal objects hash alike.
 */
package com.belsavik.talrovo.sdk.internal.models.error_logging;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EnvironmentDetails {

    /**
     * Every field is final and is assigned only in the constructor, which keeps instances
     * unchanged after construction and so stable as keys in hash-based collections.
     */
    @Nullable private final String appId;
    @Nonnull private final String appVersion;
    @Nonnull private final String brandId;
    @Nullable private final String clientId;
    @Nonnull private final String deviceModel;
    @Nonnull private final String deviceId;
    @Nonnull private final String platformName;
    @Nullable private final String reportingChannel;
    @Nonnull private final String sdkVersion;
    @Nonnull private final String timeZone;
    @Nullable private final String trafficSource;

    public EnvironmentDetails(
            @Nullable String appId,
            @Nonnull String appVersion,
            @Nonnull String brandId,
            @Nullable String clientId,
            @Nonnull String deviceModel,
            @Nonnull String deviceId,
            @Nonnull String platformName,
            @Nullable String reportingChannel,
            @Nonnull String sdkVersion,
            @Nonnull String timeZone,
            @Nullable String trafficSource) {
        // Values are stored exactly as given, with no null check or trimming, so a null passed for
        // a Nonnull parameter is kept and later returned by its getter.
        this.appId = appId;
        this.appVersion = appVersion;
        this.brandId = brandId;
        this.clientId = clientId;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.platformName = platformName;
        this.reportingChannel = reportingChannel;
        this.sdkVersion = sdkVersion;
        this.timeZone = timeZone;
        this.trafficSource = trafficSource;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nonnull
    public String getAppVersion() {
        return appVersion;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nullable
    public String getClientId() {
        return clientId;
    }

    @Nonnull
    public String getDeviceModel() {
        return deviceModel;
    }

    @Nonnull
    public String getDeviceId() {
        return deviceId;
    }

    @Nonnull
    public String getPlatformName() {
        return platformName;
    }

    @Nullable
    public String getReportingChannel() {
        return reportingChannel;
    }

    @Nonnull
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Nonnull
    public String getTimeZone() {
        return timeZone;
    }

    @Nullable
    public String getTrafficSource() {
        return trafficSource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain EnvironmentDetails, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        EnvironmentDetails that = (EnvironmentDetails) o;
        // Objects.equals treats two nulls as equal, so appId null on both sides matches, while
        // null on one side and any string on the other does not.
        return (Objects.equals(appId, that.appId) && Objects.equals(appVersion, that.appVersion) && Objects.equals(brandId, that.brandId) && Objects.equals(clientId, that.clientId)
                && Objects.equals(deviceModel, that.deviceModel) && Objects.equals(deviceId, that.deviceId) && Objects.equals(platformName, that.platformName) && Objects.equals(reportingChannel, that.reportingChannel)
                && Objects.equals(sdkVersion, that.sdkVersion) && Objects.equals(timeZone, that.timeZone) && (Objects.equals(trafficSource, that.trafficSource)));
    }

    @Override
    public int hashCode() {
        // Any field added to equals must also be added here, or two equal instances could produce
        // different hash codes.
        return Objects.hash(appId, appVersion, brandId, clientId, deviceModel, deviceId, platformName, reportingChannel, sdkVersion, timeZone, trafficSource);
    }
}
