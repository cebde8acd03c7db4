package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import javax.annotation.Nonnull;

/**
 * Payment data that cannot be turned into what the payment request sends.
 */
public class PaymentDataException extends Exception {

    public PaymentDataException(@Nonnull final String message) {
        super(message);
    }
}
