package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;

import javax.annotation.Nullable;

/**
 * Checks an amount in minor units against the lowest and highest allowed.
 */
public class ValidateTopUpAmountJob {

    ValidateTopUpAmountJob() {
    }

    /**
     * @return CODE_AMOUNT_BELOW_MIN, CODE_AMOUNT_ABOVE_MAX or, for an amount a payment cannot carry,
     * CODE_AMOUNT_ABOVE_INTEGER_MAX; null for an amount within the limits.
     */
    @Nullable
    public Error validateAmount(final long amount, final long minimum, final long maximum) {
        if (amount > Integer.MAX_VALUE) {
            return new PurchaseError(PurchaseError.CODE_AMOUNT_ABOVE_INTEGER_MAX);
        }
        if (amount < minimum) {
            return new PurchaseError(PurchaseError.CODE_AMOUNT_BELOW_MIN);
        }
        if (amount > maximum) {
            return new PurchaseError(PurchaseError.CODE_AMOUNT_ABOVE_MAX);
        }
        return null;
    }
}
