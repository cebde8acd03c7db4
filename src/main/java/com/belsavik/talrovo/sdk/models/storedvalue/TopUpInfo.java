/*
 * Describes in final fields the top-up choices offered for one request: the id to pass on when
 * completing it, the current balance, the lowest and highest amounts allowed, the payment options
 * and the optional autoload options. Five of the fields are required and are compared with their
 * own equals. Only the autoload options may be null; they are compared through Objects.equals.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a top-up can be: its request id (passed on to complete it), the balance now, the limits on
 * the amount, the payment options and, when the brand has autoloads, the autoload options.
 */
public class TopUpInfo {

    /**
     * This ties a later top-up call back to this offer, so pass it on unchanged.
     */
    @Nonnull private final String topUpRequestId;
    @Nonnull private final Money currentBalance;
    /**
     * This is the lower bound on the amount a top-up may request. For example, with a minimum of
     * 5.00 and a maximum of 100.00, an amount of 4.99 falls outside the range.
     */
    @Nonnull private final Money minimumTopUp;
    @Nonnull private final Money maximumTopUp;
    @Nonnull private final TopUpPaymentOptions paymentOptions;
    /**
     * This is null when no autoload options are offered, so check it before use.
     */
    @Nullable private final AutoloadOptions autoloadOptions;

    public TopUpInfo(@Nonnull final String topUpRequestId,
                     @Nonnull final Money currentBalance,
                     @Nonnull final Money minimumTopUp,
                     @Nonnull final Money maximumTopUp,
                     @Nonnull final TopUpPaymentOptions paymentOptions,
                     @Nullable final AutoloadOptions autoloadOptions) {
        this.topUpRequestId = topUpRequestId;
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        this.paymentOptions = paymentOptions;
        this.autoloadOptions = autoloadOptions;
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

    @Nonnull
    public TopUpPaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    @Nullable
    public AutoloadOptions getAutoloadOptions() {
        return autoloadOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpInfo that = (TopUpInfo) o;
        return topUpRequestId.equals(that.topUpRequestId)
                && currentBalance.equals(that.currentBalance)
                && minimumTopUp.equals(that.minimumTopUp)
                && maximumTopUp.equals(that.maximumTopUp)
                && paymentOptions.equals(that.paymentOptions)
                && Objects.equals(autoloadOptions, that.autoloadOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(topUpRequestId, currentBalance, minimumTopUp, maximumTopUp, paymentOptions, autoloadOptions);
    }
}
