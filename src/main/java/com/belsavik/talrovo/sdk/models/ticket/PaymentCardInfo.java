package com.belsavik.talrovo.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The card a ticket was paid with, as the tickets service gives it: the masked card number and
 * the card type.
 */
public class PaymentCardInfo {

    @Nonnull
    private final String maskedPan;
    @Nonnull
    private final String paymentCardType;

    public PaymentCardInfo(@Nonnull final String maskedPan, @Nonnull final String paymentCardType) {
        this.maskedPan = maskedPan;
        this.paymentCardType = paymentCardType;
    }

    @Nonnull
    public String getMaskedPan() {
        return maskedPan;
    }

    @Nonnull
    public String getPaymentCardType() {
        return paymentCardType;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof PaymentCardInfo)) {
            return false;
        }
        final PaymentCardInfo other = (PaymentCardInfo) obj;
        return maskedPan.equals(other.maskedPan) && paymentCardType.equals(other.paymentCardType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(maskedPan, paymentCardType);
    }
}
