/*
 * Holds the data for paying with a saved card: a token plus an optional security code and an
 * optional email address, all fixed at construction. Instances are immutable values. equals and
 * hashCode cover all three fields, and two nulls count as equal, so two instances made from the
 * same strings work interchangeably as map or set keys. The nested Builder gathers the same three
 * values through chained setters and hands them to the constructor in build.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.purchase.PaymentData;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A saved card, by its token, with the security code when the card asks for one.
 */
public class SavedCardPaymentData implements PaymentData {

    @Nonnull private final String token;
    @Nullable private final String securityCode;
    @Nullable private final String emailAddress;

    public SavedCardPaymentData(@Nonnull final String token,
            @Nullable final String securityCode,
            @Nullable final String emailAddress) {
        this.token = token;
        this.securityCode = securityCode;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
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
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain SavedCardPaymentData, even when the fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SavedCardPaymentData that = (SavedCardPaymentData) o;
        return Objects.equals(token, that.token)
                && Objects.equals(securityCode, that.securityCode)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps equal instances at equal hash
        // codes.
        return Objects.hash(token, securityCode, emailAddress);
    }

    /**
     * The builder is mutable and reusable, and each build reads the current field values. Calling
     * build twice with no setter in between gives two equal instances, and an unset security code
     * or email address reaches the new instance as null.
     */
    public static class Builder {
        @Nullable private String token;
        @Nullable private String securityCode;
        @Nullable private String emailAddress;

        @Nonnull
        public Builder setToken(@Nullable final String token) {
            this.token = token;
            return this;
        }

        @Nonnull
        public Builder setSecurityCode(@Nullable final String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        @Nonnull
        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }


        @Nonnull
        public SavedCardPaymentData build() {
            return new SavedCardPaymentData(
                    token,
                    securityCode,
                    emailAddress);
        }
    }
}
