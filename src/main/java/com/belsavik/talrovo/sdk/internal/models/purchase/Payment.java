/*
 * Binds an amount to one PaymentModel, a NewCard or a SavedCard, together with optional
 * Auth3DSOptions; PurchaseRequest carries a list of these. All three fields are final and take
 * part in equality and hashing.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An amount paid with one payment model, with its 3DS options when the payment may be challenged.
 */
public class Payment {

    /**
     * A primitive int, so it is compared with == in equals and can never be null.
     */
    private final int amount;
    @Nonnull private final PaymentModel paymentModel;
    @Nullable private final Auth3DSOptions auth3DSOptions;

    public Payment(final int amount,
            @Nonnull final PaymentModel paymentModel,
            @Nullable final Auth3DSOptions auth3DSOptions) {
        this.amount = amount;
        this.paymentModel = paymentModel;
        this.auth3DSOptions = auth3DSOptions;
    }

    public int getAmount() {
        return amount;
    }

    @Nonnull
    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    @Nullable
    public Auth3DSOptions getAuth3DSOptions() {
        return auth3DSOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Payment that = (Payment) o;
        // The model is compared through its own equals, so a NewCard never equals a SavedCard, and
        // a null 3DS option matches only another null.
        return amount == that.amount
                && Objects.equals(paymentModel, that.paymentModel)
                && Objects.equals(auth3DSOptions, that.auth3DSOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, paymentModel, auth3DSOptions);
    }
}
