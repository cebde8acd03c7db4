/*
 * Holds a saved card's token and an optional receipt email, the fewest fields of the PaymentData
 * types here, with equality over both.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A saved card whose security code was entered through the secure text view.
 */
public class SecureSavedCardPaymentData implements PaymentData {

    /**
     * The token is the only card reference kept; it is non-null, while the email may be null.
     */
    @Nonnull private final String token;
    @Nullable private final String emailAddress;

    public SecureSavedCardPaymentData(@Nonnull final String token,
            @Nullable final String emailAddress) {
        this.token = token;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SecureSavedCardPaymentData that = (SecureSavedCardPaymentData) o;
        // Two instances match only when their tokens match and their emails match, with a pair of
        // nulls counting as a match.
        return Objects.equals(token, that.token)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, emailAddress);
    }
}
