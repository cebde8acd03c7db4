/*
 * Collects fourteen environment values into an immutable snapshot through the nested Builder. Each
 * setter stores one value and returns the builder for chaining, and build() passes the builder to
 * the private constructor, which copies every field. The snapshot has only getters, so the Builder
 * is the only way to create one. build() checks nothing, so any value never set is null in the
 * snapshot.
 */
package com.belsavik.talrovo.sdk.models.info;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A snapshot of the app, device and locale the SDK runs in. The app ID and device ID are null
 * when they could not be read and the snapshot was taken leniently.
 */
public class LocalEnvironmentInfo {

    @Nonnull
    private final String appBuildNumber;
    /**
     * Nullable, unlike most fields; setAppId accepts null for when the app id could not be read.
     */
    @Nullable
    private final String appId;
    @Nonnull
    private final String appVersion;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String buildStage;
    @Nonnull
    private final String clientId;
    /**
     * Nullable for the same reason as appId; setDeviceId accepts null.
     */
    @Nullable
    private final String deviceId;
    @Nonnull
    private final String deviceModel;
    @Nonnull
    private final String locale;
    @Nonnull
    private final String platformName;
    @Nonnull
    private final String sdkVersion;
    /**
     * The Date object is stored and returned as the same instance it was given, not copied.
     */
    @Nonnull
    private final Date deviceDate;
    /**
     * Kept as its own string because a Date carries no time zone.
     */
    @Nonnull
    private final String deviceTimeZone;
    @Nonnull
    private final String userAgent;

    /**
     * Private, so instances come only from Builder.build(). A nested class's private fields can be
     * read directly here.
     */
    private LocalEnvironmentInfo(@Nonnull final Builder builder) {
        this.appBuildNumber = builder.appBuildNumber;
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.brandId = builder.brandId;
        this.buildStage = builder.buildStage;
        this.clientId = builder.clientId;
        this.deviceId = builder.deviceId;
        this.deviceModel = builder.deviceModel;
        this.locale = builder.locale;
        this.platformName = builder.platformName;
        this.sdkVersion = builder.sdkVersion;
        this.deviceDate = builder.deviceDate;
        this.deviceTimeZone = builder.deviceTimeZone;
        this.userAgent = builder.userAgent;
    }

    @Nonnull
    public String getAppBuildNumber() {
        return appBuildNumber;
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

    @Nonnull
    public String getBuildStage() {
        return buildStage;
    }

    @Nonnull
    public String getClientId() {
        return clientId;
    }

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }

    @Nonnull
    public String getDeviceModel() {
        return deviceModel;
    }

    @Nonnull
    public String getLocale() {
        return locale;
    }

    @Nonnull
    public String getPlatformName() {
        return platformName;
    }

    @Nonnull
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Nonnull
    public Date getDeviceDate() {
        return deviceDate;
    }

    @Nonnull
    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    @Nonnull
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Collects the values one setter at a time; build() takes them as they are.
     */
    public static class Builder {

        /**
         * Every builder field starts as null and stays null until its setter is called.
         */
        private String appBuildNumber;
        private String appId;
        private String appVersion;
        private String brandId;
        private String buildStage;
        private String clientId;
        private String deviceId;
        private String deviceModel;
        private String locale;
        private String platformName;
        private String sdkVersion;
        private Date deviceDate;
        private String deviceTimeZone;
        private String userAgent;

        /**
         * Setters can be called in any order and more than once; the last value set is the one
         * kept.
         */
        @Nonnull
        public Builder setAppBuildNumber(@Nonnull final String appBuildNumber) {
            this.appBuildNumber = appBuildNumber;
            return this;
        }

        /**
         * Accepts null, which the snapshot keeps as a missing app id.
         */
        @Nonnull
        public Builder setAppId(@Nullable final String appId) {
            this.appId = appId;
            return this;
        }

        @Nonnull
        public Builder setAppVersion(@Nonnull final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        @Nonnull
        public Builder setBrandId(@Nonnull final String brandId) {
            this.brandId = brandId;
            return this;
        }

        @Nonnull
        public Builder setBuildStage(@Nonnull final String buildStage) {
            this.buildStage = buildStage;
            return this;
        }

        @Nonnull
        public Builder setClientId(@Nonnull final String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Accepts null, like setAppId.
         */
        @Nonnull
        public Builder setDeviceId(@Nullable final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Nonnull
        public Builder setDeviceModel(@Nonnull final String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        @Nonnull
        public Builder setLocale(@Nonnull final String locale) {
            this.locale = locale;
            return this;
        }

        @Nonnull
        public Builder setPlatformName(@Nonnull final String platformName) {
            this.platformName = platformName;
            return this;
        }

        @Nonnull
        public Builder setSdkVersion(@Nonnull final String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * The instance is kept by reference, so the builder and every snapshot built from it share
         * this Date.
         */
        @Nonnull
        public Builder setDeviceDate(@Nonnull final Date deviceDate) {
            this.deviceDate = deviceDate;
            return this;
        }

        @Nonnull
        public Builder setDeviceTimeZone(@Nonnull final String deviceTimeZone) {
            this.deviceTimeZone = deviceTimeZone;
            return this;
        }

        @Nonnull
        public Builder setUserAgent(@Nonnull final String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Each call makes a new snapshot from the builder's current values. One builder can
         * therefore produce several snapshots, and later setter calls leave snapshots already
         * built unchanged, apart from the shared Date object.
         */
        @Nonnull
        public LocalEnvironmentInfo build() {
            return new LocalEnvironmentInfo(this);
        }
    }
}
