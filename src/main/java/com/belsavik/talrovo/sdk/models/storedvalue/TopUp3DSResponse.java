package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The result of a top-up with 3DS: the outcome, purchase id and balance after it, and the challenge
 * the card issuer asked for (both challenges null when none). After a challenge the app marks the
 * top-up successful.
 */
public class TopUp3DSResponse {

    @Nonnull private final String outcome;
    @Nullable private final String purchaseId;
    @Nullable private final Money newBalance;
    @Nonnull private final Challenge3DSResponse challenge;

    public TopUp3DSResponse(@Nonnull final String outcome,
                            @Nullable final String purchaseId,
                            @Nullable final Money newBalance,
                            @Nonnull final Challenge3DSResponse challenge) {
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.newBalance = newBalance;
        this.challenge = challenge;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public Money getNewBalance() {
        return newBalance;
    }

    @Nonnull
    public Challenge3DSResponse getChallenge() {
        return challenge;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUp3DSResponse that = (TopUp3DSResponse) o;
        return outcome.equals(that.outcome) && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(newBalance, that.newBalance) && challenge.equals(that.challenge);
    }

    @Override
    public int hashCode() {
        return Objects.hash(outcome, purchaseId, newBalance, challenge);
    }
}
