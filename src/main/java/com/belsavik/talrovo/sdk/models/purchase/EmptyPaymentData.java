/*
 * Implements PaymentData by returning the stored address from getEmailAddress, and that address
 * may be null.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Payment data that carries nothing but an optional email address.
 */
public class EmptyPaymentData implements PaymentData {
    @Nullable
    private final String emailAddress;

    public EmptyPaymentData(@Nullable final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        final EmptyPaymentData that = (EmptyPaymentData) o;
        // Objects.equals treats two null addresses as equal, and Objects.hashCode gives 0 for
        // null, so all instances without an address are equal and share one hash.
        return Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(emailAddress);
    }

    @Override
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }
}
