/*
 * Pairs the two request strings in final fields that are set once in the constructor, and gives
 * the pair value equality and a matching hash.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The Google Pay requests (JSON) for IsReadyToPay and loadPaymentData.
 */
public class GooglePayPaymentOption {

    @Nonnull private final String isReadyToPayRequest;
    @Nonnull private final String paymentDataRequest;

    public GooglePayPaymentOption(@Nonnull final String isReadyToPayRequest,
            @Nonnull final String paymentDataRequest) {
        this.isReadyToPayRequest = isReadyToPayRequest;
        this.paymentDataRequest = paymentDataRequest;
    }

    @Nonnull
    public String getIsReadyToPayRequest() {
        return isReadyToPayRequest;
    }

    @Nonnull
    public String getPaymentDataRequest() {
        return paymentDataRequest;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePayPaymentOption that = (GooglePayPaymentOption) o;
        // With the getClass check, an instance of a subclass never equals this one, and both
        // strings must match exactly for two options to be equal.
        return Objects.equals(isReadyToPayRequest, that.isReadyToPayRequest)
                && Objects.equals(paymentDataRequest, that.paymentDataRequest);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal options always hash alike.
        return Objects.hash(isReadyToPayRequest, paymentDataRequest);
    }
}
