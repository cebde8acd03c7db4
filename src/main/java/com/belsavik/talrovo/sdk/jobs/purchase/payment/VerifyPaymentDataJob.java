package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ApplePayPaymentData;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.EmptyPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks that payment data is of a kind the payment options offer: a new card needs the new-card
 * option, a saved card must be one of the saved cards, Google Pay and Apple Pay their options.
 */
public class VerifyPaymentDataJob {

    /**
     * @return the error for payment data the options do not offer, null when they do.
     */
    @Nullable
    public Error verifyPaymentData(@Nonnull final PaymentData paymentData,
                                   @Nonnull final PaymentOptionsInternal paymentOptionsInternal) {
        if (paymentData instanceof NewCardPaymentData) {
            if (paymentOptionsInternal.getNewCardPaymentOption() == null) {
                return new PurchaseError(PurchaseError.CODE_NEW_CARD_PAYMENT_NOT_SUPPORTED);
            }
        } else if (paymentData instanceof SavedCardPaymentData) {
            final String token = ((SavedCardPaymentData) paymentData).getToken();
            if (paymentOptionsInternal.getSavedCards().stream().map(Card::getSavedToken).noneMatch(token::equals)) {
                return new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD_BY_THE_SERVER);
            }
        } else if (paymentData instanceof GooglePayPaymentData) {
            if (paymentOptionsInternal.getGooglePayPaymentOptionInternal() == null) {
                return new PurchaseError(PurchaseError.CODE_NO_GOOGLE_PAY_AVAILABLE);
            }
        } else if (paymentData instanceof ApplePayPaymentData) {
            if (paymentOptionsInternal.getApplePaySupportedNetworks().isEmpty()) {
                return new PurchaseError(PurchaseError.CODE_NO_APPLE_PAY_AVAILABLE);
            }
        } else if (paymentData instanceof EmptyPaymentData) {
            return new PurchaseError(PurchaseError.CODE_EMPTY_PAYMENT_DATA_NOT_YET_SUPPORTED);
        }
        return null;
    }
}
