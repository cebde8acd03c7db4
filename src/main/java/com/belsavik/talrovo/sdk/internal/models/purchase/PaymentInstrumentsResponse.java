/*
 * Wraps the list of PaymentOption values returned for an amount; equality and hashing follow that
 * list, so two responses match when they hold equal options in the same order.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The payment service's answer to PAYMENT_INSTRUMENTS: the payment options for the amount.
 */
public class PaymentInstrumentsResponse {

    /**
     * Stored as given, without copying, so the list belongs to whoever built the response.
     */
    @Nonnull private final List<PaymentOption> items;

    public PaymentInstrumentsResponse(@Nonnull final List<PaymentOption> items) {
        this.items = items;
    }

    @Nonnull
    public List<PaymentOption> getItems() {
        return items;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentInstrumentsResponse that = (PaymentInstrumentsResponse) o;
        return Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }
}
