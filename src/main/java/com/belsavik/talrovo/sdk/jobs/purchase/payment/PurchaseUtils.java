/*
 * Maps a payment data object to a fixed mode label by testing its runtime type against each known
 * kind in turn.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.internal.models.purchase.ApplePayPaymentData;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.EmptyPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;

import javax.annotation.Nonnull;

/**
 * Helpers over payment data shared by the payment use cases.
 */
public final class PurchaseUtils {

    /**
     * The class has only static helpers, and the private constructor stops it from being
     * instantiated.
     */
    private PurchaseUtils() {
    }

    /**
     * @return how the rider pays, as the payment timings name it.
     */
    @Nonnull
    public static String getPaymentMode(@Nonnull final PaymentData paymentData) {
        // Checks run from top to bottom, so an object matching more than one kind takes the first
        // label.
        if (paymentData instanceof NewCardPaymentData) {
            return "NEW_CARD";
        } else if (paymentData instanceof SavedCardPaymentData) {
            return "SAVED_CARD";
        } else if (paymentData instanceof SecureNewCardPaymentData) {
            return "SECURE_NEW_CARD";
        } else if (paymentData instanceof SecureSavedCardPaymentData) {
            return "SECURE_SAVED_CARD";
        } else if (paymentData instanceof GooglePayPaymentData) {
            return "GOOGLE_PAY";
        } else if (paymentData instanceof ApplePayPaymentData) {
            return "APPLE_PAY";
        } else if (paymentData instanceof EmptyPaymentData) {
            return "EMPTY";
        }
        // Any other kind falls back to its class's simple name, so a new payment type still gets a
        // label without a change here.
        return paymentData.getClass().getSimpleName();
    }
}
