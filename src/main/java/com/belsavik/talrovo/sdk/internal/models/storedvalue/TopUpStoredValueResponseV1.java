/*
 * Carries the answer to a stored value top-up as fixed fields: a nullable error, a required
 * outcome string, a nullable purchase id, a required list of payment references, and a nullable
 * balance with a nullable currency code. Only outcome and the references list are guaranteed, so
 * callers test error, purchase id and balance for null before use. The references list is stored
 * as ImmutableLists.copyOf returns it.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentReference;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payment service's answer to a top-up: an error, or the outcome, purchase id, payment
 * references and the balance after it.
 */
public class TopUpStoredValueResponseV1 {

    @Nullable private final String error;
    @Nonnull private final String outcome;
    @Nullable private final String purchaseId;
    @Nonnull private final List<PaymentReference> paymentReferences;
    /**
     * The balance is a nullable Integer rather than Money, and its currency comes as a separate
     * nullable string. Unboxing a null balance to int throws NullPointerException.
     */
    @Nullable private final Integer balance;
    @Nullable private final String currencyCode;

    public TopUpStoredValueResponseV1(@Nullable final String error,
                                      @Nonnull final String outcome,
                                      @Nullable final String purchaseId,
                                      @Nonnull final List<PaymentReference> paymentReferences,
                                      @Nullable final Integer balance,
                                      @Nullable final String currencyCode) {
        this.error = error;
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.paymentReferences = ImmutableLists.copyOf(paymentReferences);
        this.balance = balance;
        this.currencyCode = currencyCode;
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

    @Nonnull
    public List<PaymentReference> getPaymentReferences() {
        return paymentReferences;
    }

    @Nullable
    public Integer getBalance() {
        return balance;
    }

    @Nullable
    public String getCurrencyCode() {
        return currencyCode;
    }
}
