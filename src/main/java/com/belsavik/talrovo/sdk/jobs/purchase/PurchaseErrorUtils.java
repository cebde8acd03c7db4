package com.belsavik.talrovo.sdk.jobs.purchase;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Turns the error code a payment service answer carries into the purchase error for it.
 */
public final class PurchaseErrorUtils {

    private static final Map<String, Integer> CODES = Map.of(
            "DECLINED", PurchaseError.CODE_PAYMENT_DECLINED,
            "EXPIRED_CARD", PurchaseError.CODE_EXPIRED_CARD,
            "PAN_INVALID", PurchaseError.CODE_PAN_INVALID,
            "SECURITY_CODE_INCORRECT", PurchaseError.CODE_SECURITY_CODE_INCORRECT,
            "ADDRESS_VERIFICATION_FAILED", PurchaseError.CODE_ADDRESS_VERIFICATION_FAILED,
            "INSUFFICIENT_FUNDS", PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE,
            "STORED_VALUE_ALTERED", PurchaseError.CODE_STORED_VALUE_ALTERED);

    private PurchaseErrorUtils() {
    }

    /**
     * @return the purchase error for the code; one the SDK does not know is a failed payment
     * naming the code.
     */
    @Nonnull
    public static PurchaseError createPurchaseError(@Nonnull final String errorCode) {
        final Integer code = CODES.get(errorCode);
        if (code == null) {
            return new PurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT, "Failed making the payment: " + errorCode);
        }
        return new PurchaseError(code, PurchaseError.DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE);
    }
}
