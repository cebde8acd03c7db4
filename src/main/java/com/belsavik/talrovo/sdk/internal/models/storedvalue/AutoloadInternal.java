package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An autoload as the autoload service holds it. In a request to create one the id is null, and so
 * is the payment method when it is to be the card of the top-up it was asked for with.
 */
public class AutoloadInternal {

    @Nullable private final String autoloadId;
    @Nullable private final String paymentMethodId;
    @Nonnull private final Money topUpAmount;
    @Nonnull private final Money thresholdAmount;
    @Nonnull private final String status;

    public AutoloadInternal(@Nullable final String autoloadId,
                            @Nullable final String paymentMethodId,
                            @Nonnull final Money topUpAmount,
                            @Nonnull final Money thresholdAmount,
                            @Nonnull final String status) {
        this.autoloadId = autoloadId;
        this.paymentMethodId = paymentMethodId;
        this.topUpAmount = topUpAmount;
        this.thresholdAmount = thresholdAmount;
        this.status = status;
    }

    @Nullable
    public String getAutoloadId() {
        return autoloadId;
    }

    @Nullable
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
    public String getStatus() {
        return status;
    }
}
