/*
 * Wraps a single optional merchant reference string and defines no equals or hashCode, so two
 * instances compare by identity.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * The reference a payment got from the merchant.
 */
public class PaymentReference {

    @Nullable private final String merchantReference;

    public PaymentReference(@Nullable final String merchantReference) {
        this.merchantReference = merchantReference;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }
}
