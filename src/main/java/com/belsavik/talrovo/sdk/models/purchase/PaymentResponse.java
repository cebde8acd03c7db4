/*
 * Holds a 3DS purchase result as six final strings: three always present (reference, id and
 * outcome) and three nullable ones for the challenge transaction id, ACS URL and payload. outcome
 * is a plain string, so callers tell outcomes apart by comparing strings. Equality covers all six
 * fields, so two responses that differ only in their payload are unequal.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The outcome of a 3DS purchase: SUCCESS, or CHALLENGE with the challenge the app runs before
 * marking the purchase (by its reference, the finalised order id) as successful.
 */
public class PaymentResponse {

    @Nonnull private final String purchaseReference;
    @Nonnull private final String purchaseId;
    @Nonnull private final String outcome;
    /**
     * Each of these three may be null; Objects.equals in equals treats a pair of nulls as a match.
     */
    @Nullable private final String threeDSTransactionId;
    @Nullable private final String acsUrl;
    @Nullable private final String challengePayload;

    public PaymentResponse(@Nonnull final String purchaseReference,
            @Nonnull final String purchaseId,
            @Nonnull final String outcome,
            @Nullable final String threeDSTransactionId,
            @Nullable final String acsUrl,
            @Nullable final String challengePayload) {
        this.purchaseReference = purchaseReference;
        this.purchaseId = purchaseId;
        this.outcome = outcome;
        this.threeDSTransactionId = threeDSTransactionId;
        this.acsUrl = acsUrl;
        this.challengePayload = challengePayload;
    }

    @Nonnull
    public String getPurchaseReference() {
        return purchaseReference;
    }

    @Nonnull
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getThreeDSTransactionId() {
        return threeDSTransactionId;
    }

    @Nullable
    public String getAcsUrl() {
        return acsUrl;
    }

    @Nullable
    public String getChallengePayload() {
        return challengePayload;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentResponse that = (PaymentResponse) o;
        return Objects.equals(purchaseReference, that.purchaseReference)
                && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(outcome, that.outcome)
                && Objects.equals(threeDSTransactionId, that.threeDSTransactionId)
                && Objects.equals(acsUrl, that.acsUrl)
                && Objects.equals(challengePayload, that.challengePayload);
    }

    @Override
    public int hashCode() {
        // Applies Objects.hash to the same six fields in the order equals uses; a null field adds
        // 0 at its position.
        return Objects.hash(purchaseReference, purchaseId, outcome, threeDSTransactionId, acsUrl, challengePayload);
    }
}
