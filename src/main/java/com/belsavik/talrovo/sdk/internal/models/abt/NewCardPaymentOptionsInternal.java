/*
 * Immutable value pairing a request id and a supports3ds flag with a NewCardPaymentOption. equals
 * and hashCode use the same three fields, so equal instances hash alike.
 */
package com.belsavik.talrovo.sdk.internal.models.abt;

import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentOption;

import java.util.Objects;

import javax.annotation.Nonnull;

public class NewCardPaymentOptionsInternal {

    @Nonnull
    private final String requestId;


    private final boolean supports3ds;

    @Nonnull
    private final
    NewCardPaymentOption newCardPaymentOption;

    public NewCardPaymentOptionsInternal(@Nonnull final String requestId,
                                         final boolean supports3ds,
                                         @Nonnull final NewCardPaymentOption newCardPaymentOption) {
        this.requestId = requestId;
        this.supports3ds = supports3ds;
        this.newCardPaymentOption = newCardPaymentOption;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object o) {
        boolean result;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals an instance of this class. There is no identity shortcut, so x.equals(x) holds
        // only because its fields are compared.
        if(o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            NewCardPaymentOptionsInternal that = (NewCardPaymentOptionsInternal) o;
            // The primitive flag is checked before the object fields, and Objects.equals still
            // treats two null fields as equal.
            if (supports3ds != that.supports3ds
                    || !Objects.equals(requestId, that.requestId)
                    || !Objects.equals(newCardPaymentOption, that.newCardPaymentOption)) {
                result = false;

            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // supports3ds is boxed into the hash; these are the fields equals compares, which keeps
        // the equals/hashCode contract.
        return Objects.hash(requestId, supports3ds, newCardPaymentOption);
    }

    @Nonnull
    public NewCardPaymentOption getNewCardPaymentOption() {
        return newCardPaymentOption;
    }

    @Nonnull
    public String getRequestId() {
        return requestId;
    }

    public boolean isSupports3ds() {
        return supports3ds;
    }
}
