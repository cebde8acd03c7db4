package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The user service's list of the product restrictions the account can still take an entitlement
 * for.
 */
public class ProductRestrictionsResponse {

    @Nonnull
    private final List<ProductRestriction> productRestrictions;

    public ProductRestrictionsResponse(@Nonnull final List<ProductRestriction> productRestrictions) {
        this.productRestrictions = productRestrictions;
    }

    @Nonnull
    public List<ProductRestriction> getProductRestrictions() {
        return productRestrictions;
    }
}
