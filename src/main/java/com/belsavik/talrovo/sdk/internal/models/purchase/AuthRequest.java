/*
 * Bundles what one card authorisation sends: the amount, the card payment, the request reference,
 * the rider, and whether the aim is to verify the card or link it. All five fields are set once
 * and only read afterwards, and nothing here enforces that the amount is zero.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

/**
 * A card authorisation without a charge: the (zero) amount, the payment with the card, the request
 * reference that makes it idempotent, the rider and the reason.
 */
public class AuthRequest {

    @Nonnull private final Price amount;
    @Nonnull private final Payment payment;
    /**
     * The class note says this reference makes the call idempotent, so a retry of the same
     * authorisation must reuse it rather than create a new one.
     */
    @Nonnull private final String requestReference;
    @Nonnull private final Rider rider;
    @Nonnull private final AuthRequestReason reason;

    public AuthRequest(@Nonnull final Price amount,
                       @Nonnull final Payment payment,
                       @Nonnull final String requestReference,
                       @Nonnull final Rider rider,
                       @Nonnull final AuthRequestReason reason) {
        this.amount = amount;
        this.payment = payment;
        this.requestReference = requestReference;
        this.rider = rider;
        this.reason = reason;
    }

    @Nonnull
    public Price getAmount() {
        return amount;
    }

    @Nonnull
    public Payment getPayment() {
        return payment;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public Rider getRider() {
        return rider;
    }

    @Nonnull
    public AuthRequestReason getReason() {
        return reason;
    }
}
