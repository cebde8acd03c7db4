/*
 * Holds the result of a purchase: its id, an outcome string, the issued ticket ids, three nullable
 * 3DS values and an optional Money balance. Nothing here ties a field to an outcome, so a reader
 * has to branch on getOutcome before reading the fields that outcome fills. All seven fields are
 * final, and equality and hashing cover them all.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payment service's answer to a purchase: SUCCESS or CHALLENGE (a 3DS challenge to run), the
 * tickets issued and, for a stored value payment, the balance left.
 */
public class PurchaseResponse {

    @Nonnull private final String purchaseId;
    /**
     * A plain string compared with String.equals, so outcomes match case-sensitively.
     */
    @Nonnull private final String outcome;
    /**
     * Annotated non-null, so a response without tickets is expected to hold an empty list; equals
     * compares ticket ids in order.
     */
    @Nonnull private final List<String> ticketIds;
    /**
     * This and the next two fields may be null; Objects.equals lets two responses without them
     * match.
     */
    @Nullable private final String threeDSTransactionId;
    @Nullable private final String acsUrl;
    @Nullable private final String challengePayload;
    /**
     * A Money value from the common models rather than the Price type PurchaseRequest uses; null
     * when the response carries no balance.
     */
    @Nullable private final Money balance;

    public PurchaseResponse(@Nonnull final String purchaseId,
            @Nonnull final String outcome,
            @Nonnull final List<String> ticketIds,
            @Nullable final String threeDSTransactionId,
            @Nullable final String acsUrl,
            @Nullable final String challengePayload,
            @Nullable final Money balance) {
        this.purchaseId = purchaseId;
        this.outcome = outcome;
        this.ticketIds = ticketIds;
        this.threeDSTransactionId = threeDSTransactionId;
        this.acsUrl = acsUrl;
        this.challengePayload = challengePayload;
        this.balance = balance;
    }

    @Nonnull
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nonnull
    public List<String> getTicketIds() {
        return ticketIds;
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

    @Nullable
    public Money getBalance() {
        return balance;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseResponse that = (PurchaseResponse) o;
        // Compares all seven fields with Objects.equals, so nulls match nulls and the list matches
        // by content and order.
        return Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(outcome, that.outcome)
                && Objects.equals(ticketIds, that.ticketIds)
                && Objects.equals(threeDSTransactionId, that.threeDSTransactionId)
                && Objects.equals(acsUrl, that.acsUrl)
                && Objects.equals(challengePayload, that.challengePayload)
                && Objects.equals(balance, that.balance);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, so equal responses always hash alike.
        return Objects.hash(purchaseId, outcome, ticketIds, threeDSTransactionId, acsUrl, challengePayload, balance);
    }
}
