/*
 * Differs from TopUpStoredValueResponseV1 in one field. In place of payment references it holds
 * PaymentTransaction entries, each with its own id, status and, when needed, the ACS URL, PaReq or
 * challenge payload. Error, purchase id, balance and currency code are nullable just as there, and
 * only outcome and the transaction list are guaranteed.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payment service's answer to a 3DS authorisation or top-up: an error, or the outcome, the
 * purchase id, the balance after it and the card transactions, with any challenge they need.
 */
public class TopUpStoredValueResponseV2 {

    @Nullable private final String error;
    @Nonnull private final String outcome;
    @Nullable private final String purchaseId;
    /**
     * As in TopUpStoredValueResponseV1, the balance is a nullable Integer paired with a separate
     * currency code, and unboxing a null balance throws NullPointerException.
     */
    @Nullable private final Integer balance;
    @Nullable private final String currencyCode;
    @Nonnull private final List<PaymentTransaction> transactions;

    public TopUpStoredValueResponseV2(@Nullable final String error,
                                      @Nonnull final String outcome,
                                      @Nullable final String purchaseId,
                                      @Nullable final Integer balance,
                                      @Nullable final String currencyCode,
                                      @Nonnull final List<PaymentTransaction> transactions) {
        this.error = error;
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.balance = balance;
        this.currencyCode = currencyCode;
        // Stores the list ImmutableLists.copyOf returns, and getTransactions returns that stored
        // list.
        this.transactions = ImmutableLists.copyOf(transactions);
    }

    @Nullable
    public String getError() {
        return error;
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
    public Integer getBalance() {
        return balance;
    }

    @Nullable
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public List<PaymentTransaction> getTransactions() {
        return transactions;
    }
}
