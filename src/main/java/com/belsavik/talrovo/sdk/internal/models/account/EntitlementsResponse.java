/*
 * Wraps the entitlement list of a user service answer and returns the same list reference it was
 * given. The field is marked Nonnull, so an account with no entitlements is expected to arrive as
 * an empty list rather than null.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The user service's list of the account's entitlements.
 */
public class EntitlementsResponse {

    @Nonnull
    private final List<EntitlementSummary> entitlements;

    public EntitlementsResponse(@Nonnull final List<EntitlementSummary> entitlements) {
        this.entitlements = entitlements;
    }

    @Nonnull
    public List<EntitlementSummary> getEntitlements() {
        return entitlements;
    }
}
