package com.belsavik.talrovo.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Card details entered for an order, kept encrypted in memory only, for the first and second card
 * of a split payment.
 */
public interface PlatformEncryptedMemoryStorage {

    @Nonnull
    Result<Void> savePaymentCardNumberForCard1(@Nonnull String orderId, @Nonnull String paymentCardNumber);

    @Nonnull
    Result<Void> savePaymentCardNumberForCard2(@Nonnull String orderId, @Nonnull String paymentCardNumber);

    @Nonnull
    Result<Void> saveSecurityCodeForCard1(@Nonnull String orderId, @Nonnull String securityCode);

    @Nonnull
    Result<Void> saveSecurityCodeForCard2(@Nonnull String orderId, @Nonnull String securityCode);

    /**
     * The getters fail when nothing was saved for the order.
     */
    @Nonnull
    Result<String> getPaymentCardNumberForCard1(@Nonnull String orderId);

    @Nonnull
    Result<String> getPaymentCardNumberForCard2(@Nonnull String orderId);

    @Nonnull
    Result<String> getSecurityCodeForCard1(@Nonnull String orderId);

    @Nonnull
    Result<String> getSecurityCodeForCard2(@Nonnull String orderId);

    /**
     * Forgets everything saved.
     */
    void clear();
}
