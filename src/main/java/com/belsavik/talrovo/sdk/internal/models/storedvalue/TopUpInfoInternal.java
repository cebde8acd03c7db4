/*
 * Gathers, in one immutable object, everything a top-up starts from: the request id, the current
 * balance, the minimum and maximum top-up amounts, an integer ledger position, the payment options
 * and an optional primary autoload configuration. The constructor stores each value as given and
 * each getter returns one unchanged.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A top-up request as fetched for the user: the balance and ledger position it starts from, the
 * limits on the amount, the payment options and the brand's autoload configuration.
 */
public class TopUpInfoInternal {

    @Nonnull private final String topUpRequestId;
    @Nonnull private final Money currentBalance;
    /**
     * The two limits are stored as given. Nothing here checks that minimumTopUp is at most
     * maximumTopUp, or that both share the balance's currency.
     */
    @Nonnull private final Money minimumTopUp;
    @Nonnull private final Money maximumTopUp;
    /**
     * This is a plain int, the same type TopUpStoredValueRequestV1 takes for its ledger position.
     * StoredValuePayment, by contrast, holds its position as a nullable String.
     */
    private final int ledgerPosition;
    @Nonnull private final PaymentOptionsInternal paymentOptionsInternal;
    /**
     * Null when no autoload configuration was supplied, so callers must check
     * getPrimaryAutoloadConfig before reading limits, thresholds or increments from it.
     */
    @Nullable private final AutoloadConfig primaryAutoloadConfig;

    public TopUpInfoInternal(@Nonnull final String topUpRequestId,
                             @Nonnull final Money currentBalance,
                             @Nonnull final Money minimumTopUp,
                             @Nonnull final Money maximumTopUp,
                             final int ledgerPosition,
                             @Nonnull final PaymentOptionsInternal paymentOptionsInternal,
                             @Nullable final AutoloadConfig primaryAutoloadConfig) {
        this.topUpRequestId = topUpRequestId;
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        this.ledgerPosition = ledgerPosition;
        this.paymentOptionsInternal = paymentOptionsInternal;
        this.primaryAutoloadConfig = primaryAutoloadConfig;
    }

    @Nonnull
    public String getTopUpRequestId() {
        return topUpRequestId;
    }

    @Nonnull
    public Money getCurrentBalance() {
        return currentBalance;
    }

    @Nonnull
    public Money getMinimumTopUp() {
        return minimumTopUp;
    }

    @Nonnull
    public Money getMaximumTopUp() {
        return maximumTopUp;
    }

    public int getLedgerPosition() {
        return ledgerPosition;
    }

    @Nonnull
    public PaymentOptionsInternal getPaymentOptionsInternal() {
        return paymentOptionsInternal;
    }

    @Nullable
    public AutoloadConfig getPrimaryAutoloadConfig() {
        return primaryAutoloadConfig;
    }
}
