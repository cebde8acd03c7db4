/*
 * The second PaymentModel, pointing to a card by token instead of by card details, with an
 * optional security code and the processAsCard1 flag. All three fields are final and take part in
 * equality and hashing.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card saved before, by its token; wallet payments (Google Pay, Apple Pay) also travel as their
 * JSON in the token.
 */
public class SavedCard implements PaymentModel {

    @Nonnull private final String token;
    /**
     * May be null, so a saved card can be built without a code.
     */
    @Nullable private final String securityCode;
    private final boolean processAsCard1;

    public SavedCard(@Nonnull final String token,
            @Nullable final String securityCode,
            final boolean processAsCard1) {
        this.token = token;
        this.securityCode = securityCode;
        this.processAsCard1 = processAsCard1;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    public boolean isProcessAsCard1() {
        return processAsCard1;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SavedCard that = (SavedCard) o;
        // Two SavedCards with the same token match only if their security codes and flags also
        // agree, so the same card with and without a code gives two unequal models.
        return Objects.equals(token, that.token)
                && Objects.equals(securityCode, that.securityCode)
                && processAsCard1 == that.processAsCard1;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals; the flag is boxed first.
        return Objects.hash(token, securityCode, processAsCard1);
    }
}
