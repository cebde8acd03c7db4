/*
 * Tells whether the brand may use each of three APIs by testing a fixed name against the set it
 * was given. A name not in the set, or an empty set, means not entitled.
 */
package com.belsavik.talrovo.sdk.jobs.config;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The APIs that the brand is entitled to use, by name.
 */
public class ApiEntitlements {

    public static final String ACCOUNT_BASED_TICKETING = "accountBasedTicketing";
    public static final String GEOLOCATION = "geolocation";
    public static final String STORED_VALUE_ACCOUNT = "storedValueAccount";

    @Nonnull
    private final Set<String> entitlements;

    /**
     * The set is stored as given, not copied here, so later changes to it show in the checks.
     */
    public ApiEntitlements(@Nonnull final Set<String> entitlements) {
        this.entitlements = entitlements;
    }

    public boolean hasAccountBasedTicketing() {
        return entitlements.contains(ACCOUNT_BASED_TICKETING);
    }

    public boolean hasGeolocation() {
        return entitlements.contains(GEOLOCATION);
    }

    public boolean hasStoredValueAccount() {
        return entitlements.contains(STORED_VALUE_ACCOUNT);
    }
}
