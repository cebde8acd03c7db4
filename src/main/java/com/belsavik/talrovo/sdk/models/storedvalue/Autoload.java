/*
 * Holds one autoload rule in final fields: its id, the payment method charged, the top-up and
 * threshold amounts, and whether it is active or paused. All five fields are required. equals
 * calls each field's own equals directly, so callers must not pass null.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An autoload: when the balance falls to the threshold, the top-up amount is paid with the payment
 * method.
 */
public class Autoload {

    @Nonnull private final String autoloadId;
    @Nonnull private final String paymentMethodId;
    /**
     * This is the amount paid each time the rule fires. It is charged to the method named by
     * paymentMethodId.
     */
    @Nonnull private final Money topUpAmount;
    @Nonnull private final Money thresholdAmount;
    @Nonnull private final AutoloadStatus status;

    public Autoload(@Nonnull final String autoloadId,
                    @Nonnull final String paymentMethodId,
                    @Nonnull final Money topUpAmount,
                    @Nonnull final Money thresholdAmount,
                    @Nonnull final AutoloadStatus status) {
        this.autoloadId = autoloadId;
        this.paymentMethodId = paymentMethodId;
        this.topUpAmount = topUpAmount;
        this.thresholdAmount = thresholdAmount;
        this.status = status;
    }

    @Nonnull
    public String getAutoloadId() {
        return autoloadId;
    }

    @Nonnull
    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    @Nonnull
    public Money getTopUpAmount() {
        return topUpAmount;
    }

    @Nonnull
    public Money getThresholdAmount() {
        return thresholdAmount;
    }

    @Nonnull
    public AutoloadStatus getStatus() {
        return status;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Autoload that = (Autoload) o;
        return autoloadId.equals(that.autoloadId) && paymentMethodId.equals(that.paymentMethodId)
                && topUpAmount.equals(that.topUpAmount) && thresholdAmount.equals(that.thresholdAmount)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        // This hashes the same five fields that equals compares, so equal autoloads always produce
        // the same hash.
        return Objects.hash(autoloadId, paymentMethodId, topUpAmount, thresholdAmount, status);
    }
}
