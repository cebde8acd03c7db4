/*
 * Immutable pair of a request id and the PaymentOptionsInternal it holds, with equality over both
 * fields.
 */
package com.belsavik.talrovo.sdk.internal.models.abt;

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;

import java.util.Objects;

import javax.annotation.Nonnull;

public class PaymentOptionsInfoInternal {

    @Nonnull
    private final String requestId;
    @Nonnull
    private final PaymentOptionsInternal paymentOptionsInternal;

    public PaymentOptionsInfoInternal(@Nonnull final String requestId,
                                      @Nonnull final PaymentOptionsInternal paymentOptionsInternal) {
        this.requestId = requestId;
        this.paymentOptionsInternal = paymentOptionsInternal;
    }

    @Override
    public boolean equals(final Object o) {
        // The identity check returns early and skips the field comparison for the same reference.
        if (this == o) {
            return true;
        }

        // An exact class match is required, so subclass instances are never equal to this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PaymentOptionsInfoInternal that = (PaymentOptionsInfoInternal) o;

        return Objects.equals(requestId, that.requestId) &&
                Objects.equals(paymentOptionsInternal, that.paymentOptionsInternal);
    }

    @Override
    public int hashCode() {
        // Hashes the two fields that equals compares, so equal instances give equal hash codes.
        return Objects.hash(requestId, paymentOptionsInternal);
    }

    @Nonnull
    public PaymentOptionsInternal getPaymentOptionsInternal() {
        return paymentOptionsInternal;
    }

    @Nonnull
    public String getRequestId() {
        return requestId;
    }
}
