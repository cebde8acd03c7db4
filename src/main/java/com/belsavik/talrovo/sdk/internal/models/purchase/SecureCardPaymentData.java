/*
 * Carries cardholder name, card expiry date, postal code, an optional email address and a save
 * flag for a card payment. The constructor is private, so instances come only from the nested
 * Builder, whose build method rejects a missing name, expiry date or postal code and turns a
 * missing save flag into false. Because build enforces those fields, equals can call equals on
 * them directly without null checks, while the optional email address is compared with
 * Objects.equals.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SecureCardPaymentData {
    @Nonnull private final String cardholderName;
    @Nonnull private final String cardExpiryDate;
    @Nonnull private final String postalCode;
    @Nullable private final String emailAddress;
    /**
     * A boxed Boolean rather than a primitive so the builder can tell an unset flag from an
     * explicit false before defaulting it.
     */
    @Nonnull private final Boolean shouldSave;

    private SecureCardPaymentData(@Nonnull final String cardholderName,
                                  @Nonnull final String cardExpiryDate,
                                  @Nonnull final String postalCode,
                                  @Nullable final String emailAddress,
                                  @Nonnull final Boolean shouldSave) {
        this.cardholderName = cardholderName;
        this.cardExpiryDate = cardExpiryDate;
        this.postalCode = postalCode;
        this.emailAddress = emailAddress;
        this.shouldSave = shouldSave;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nonnull
    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    @Nonnull
    public String getPostalCode() {
        return postalCode;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nonnull
    public Boolean getShouldSave() {
        return shouldSave;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SecureCardPaymentData that = (SecureCardPaymentData) o;
        // Calling equals directly on the required fields relies on build never producing a null
        // for them; emailAddress alone may be null, so it goes through Objects.equals.
        return cardholderName.equals(that.cardholderName)
            && cardExpiryDate.equals(that.cardExpiryDate)
            && postalCode.equals(that.postalCode)
            && Objects.equals(emailAddress, that.emailAddress)
            && shouldSave.equals(that.shouldSave);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardholderName, cardExpiryDate, postalCode, emailAddress, shouldSave);
    }

    /**
     * Setters overwrite the held value and return this builder for chaining, so calling a setter
     * twice keeps only the last value.
     */
    public static class Builder {
        @Nullable private String cardholderName;
        @Nullable private String cardExpiryDate;
        @Nullable private String postalCode;
        @Nullable private String emailAddress;
        @Nullable private Boolean shouldSave;

        @Nonnull
        public Builder setCardholderName(@Nonnull final String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        @Nonnull
        public Builder setCardExpiryDate(@Nonnull final String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
            return this;
        }

        @Nonnull
        public Builder setPostalCode(@Nonnull final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        @Nonnull
        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        @Nonnull
        public Builder setShouldSave(@Nonnull final Boolean shouldSave) {
            this.shouldSave = shouldSave;
            return this;
        }

        @Nonnull
        public SecureCardPaymentData build() {
            // Checks run in a fixed order and stop at the first gap, so a builder with only the
            // name and postal code set fails with the expiry date message, not the postal code
            // one.
            if (cardholderName == null) {
                throw new TalroVoSdkException("Card holder name required");
            } else if (cardExpiryDate == null) {
                throw new TalroVoSdkException("Card expiry date required");
            } else if (postalCode == null) {
                throw new TalroVoSdkException("Postal code required");
            } else {
                if (shouldSave == null) {
                    // The default is written into the builder's own field, so later builds from
                    // the same builder also see false unless setShouldSave is called again.
                    shouldSave = false;
                }

                return new SecureCardPaymentData(
                    cardholderName,
                    cardExpiryDate,
                    postalCode,
                    emailAddress,
                    shouldSave
                );
            }
        }
    }
}
