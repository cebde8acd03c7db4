package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An entitlement of the account, or of one of its tokens: the restriction it applies, the line it
 * is for, the proof of payment it was updated with and its status ("ACTIVE" or "CANCELLED").
 */
public class EntitlementSummary {

    @Nonnull
    private final String entitlementId;
    @Nonnull
    private final ProductRestriction productRestriction;
    @Nullable
    private final String lineId;
    @Nullable
    private final String tokenId;
    @Nullable
    private final String proofId;
    @Nonnull
    private final String status;

    public EntitlementSummary(
            @Nonnull final String entitlementId,
            @Nonnull final ProductRestriction productRestriction,
            @Nullable final String lineId,
            @Nullable final String tokenId,
            @Nullable final String proofId,
            @Nonnull final String status) {
        this.entitlementId = entitlementId;
        this.productRestriction = productRestriction;
        this.lineId = lineId;
        this.tokenId = tokenId;
        this.proofId = proofId;
        this.status = status;
    }

    @Nonnull
    public String getEntitlementId() {
        return entitlementId;
    }

    @Nonnull
    public ProductRestriction getProductRestriction() {
        return productRestriction;
    }

    @Nullable
    public String getLineId() {
        return lineId;
    }

    @Nullable
    public String getTokenId() {
        return tokenId;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }

    @Nonnull
    public String getStatus() {
        return status;
    }
}
