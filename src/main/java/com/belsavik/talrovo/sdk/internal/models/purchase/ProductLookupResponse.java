package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The products the broker's product lookup found for the criteria.
 */
public class ProductLookupResponse {

    @Nonnull
    private final List<Product> lookupData;

    public ProductLookupResponse(@Nonnull final List<Product> lookupData) {
        this.lookupData = lookupData;
    }

    @Nonnull
    public List<Product> getLookupData() {
        return lookupData;
    }
}
