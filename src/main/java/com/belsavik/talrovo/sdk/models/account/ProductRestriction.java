package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A restriction (such as a concession) that an entitlement of the account can apply to products.
 */
public class ProductRestriction {

    @Nonnull
    private final String restrictionId;
    @Nullable
    private final String name;

    public ProductRestriction(@Nonnull final String restrictionId, @Nullable final String name) {
        this.restrictionId = restrictionId;
        this.name = name;
    }

    @Nonnull
    public String getRestrictionId() {
        return restrictionId;
    }

    @Nullable
    public String getName() {
        return name;
    }
}
