/*
 * Carries one entitlement create-or-update call within a session. The session token goes to the
 * SessionRequest parent, and the six entitlement fields are kept as given, each of them nullable.
 * One constructor therefore serves both uses, and the caller leaves null the fields that belong to
 * the other use; nothing here checks which combination is set.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The broker request that creates an entitlement (restriction, line and, for a token's
 * entitlement, the token) or updates one (its id with a proof id or a new status).
 */
public class EntitlementRequest extends SessionRequest {

    @Nullable
    private final String entitlementId;
    @Nullable
    private final String restrictionId;
    @Nullable
    private final String lineId;
    @Nullable
    private final String tokenId;
    @Nullable
    private final String proofId;
    @Nullable
    private final String status;

    public EntitlementRequest(
            @Nonnull final String sessionToken,
            @Nullable final String entitlementId,
            @Nullable final String restrictionId,
            @Nullable final String lineId,
            @Nullable final String tokenId,
            @Nullable final String proofId,
            @Nullable final String status) {
        // Java requires the super call to come first, so the token is handed to the parent before
        // any field here is assigned; getSessionToken then reads it from the parent.
        super(sessionToken);
        this.entitlementId = entitlementId;
        this.restrictionId = restrictionId;
        this.lineId = lineId;
        this.tokenId = tokenId;
        this.proofId = proofId;
        this.status = status;
    }

    @Nullable
    public String getEntitlementId() {
        return entitlementId;
    }

    @Nullable
    public String getRestrictionId() {
        return restrictionId;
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

    @Nullable
    public String getStatus() {
        return status;
    }
}
