/*
 * Gathers the brand's build-time settings into one object whose fields cannot be reassigned. It
 * groups the brand's identity (id, name, environment), how the backend is reached (hostname and
 * certificate pins) and the reporting details (channel, traffic source, optional country code),
 * along with the encryption flag, the API entitlements, the purchase modes and an optional IIN.
 * The shorter constructor delegates to the longer one with a null IIN, so every field is assigned
 * in one place. Values are stored as given and returned unchanged by the getters.
 */
package com.belsavik.talrovo.sdk.internal.models.config;

import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The brand's settings that the SDK is built with. The backend is reached at https://{hostname}.
 */
public class SdkConfiguration {

    @Nonnull
    private final String brandId;
    @Nonnull
    private final String brandName;
    @Nonnull
    private final String environment;
    @Nonnull
    private final String hostname;
    /**
     * Kept as the caller's list; as the getter's note says, an empty list pins nothing for the
     * hostname.
     */
    @Nonnull
    private final List<String> certificatePins;
    @Nullable
    private final String countryCode;
    @Nonnull
    private final String reportingChannel;
    @Nonnull
    private final String trafficSource;
    /**
     * A primitive, so it always has a value and needs no null check, unlike the object-typed
     * settings.
     */
    private final boolean encryptionEnabled;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final PurchaseModes purchaseModes;
    /**
     * The only setting the shorter constructor cannot supply, so it stays null there.
     */
    @Nullable
    private final String iin;

    public SdkConfiguration(@Nonnull final String brandId,
                            @Nonnull final String brandName,
                            @Nonnull final String environment,
                            @Nonnull final String hostname,
                            @Nonnull final List<String> certificatePins,
                            @Nullable final String countryCode,
                            @Nonnull final String reportingChannel,
                            @Nonnull final String trafficSource,
                            final boolean encryptionEnabled,
                            @Nonnull final ApiEntitlements apiEntitlements,
                            @Nonnull final PurchaseModes purchaseModes) {
        // Passes null as the IIN, so getIin returns null for any configuration built this way, and
        // its callers must handle that case.
        this(brandId, brandName, environment, hostname, certificatePins, countryCode, reportingChannel,
                trafficSource, encryptionEnabled, apiEntitlements, purchaseModes, null);
    }

    /**
     * With the brand's Payzone IIN (issuer identification number), which prefixes its Payzone
     * barcodes.
     */
    public SdkConfiguration(@Nonnull final String brandId,
                            @Nonnull final String brandName,
                            @Nonnull final String environment,
                            @Nonnull final String hostname,
                            @Nonnull final List<String> certificatePins,
                            @Nullable final String countryCode,
                            @Nonnull final String reportingChannel,
                            @Nonnull final String trafficSource,
                            final boolean encryptionEnabled,
                            @Nonnull final ApiEntitlements apiEntitlements,
                            @Nonnull final PurchaseModes purchaseModes,
                            @Nullable final String iin) {
        // The annotations are not enforced at run time, so a null passed for a Nonnull setting is
        // stored here and only shows up when a getter's result is used.
        this.brandId = brandId;
        this.brandName = brandName;
        this.environment = environment;
        this.hostname = hostname;
        this.certificatePins = certificatePins;
        this.countryCode = countryCode;
        this.reportingChannel = reportingChannel;
        this.trafficSource = trafficSource;
        this.encryptionEnabled = encryptionEnabled;
        this.apiEntitlements = apiEntitlements;
        this.purchaseModes = purchaseModes;
        this.iin = iin;
    }

    @Nullable
    public String getIin() {
        return iin;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getBrandName() {
        return brandName;
    }

    @Nonnull
    public String getEnvironment() {
        return environment;
    }

    @Nonnull
    public String getHostname() {
        return hostname;
    }

    /**
     * Pins for the hostname, in OkHttp's "sha256/..." form. Empty pins nothing.
     */
    @Nonnull
    public List<String> getCertificatePins() {
        return certificatePins;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    @Nonnull
    public String getReportingChannel() {
        return reportingChannel;
    }

    @Nonnull
    public String getTrafficSource() {
        return trafficSource;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    @Nonnull
    public ApiEntitlements getApiEntitlements() {
        return apiEntitlements;
    }

    @Nonnull
    public PurchaseModes getPurchaseModes() {
        return purchaseModes;
    }
}
