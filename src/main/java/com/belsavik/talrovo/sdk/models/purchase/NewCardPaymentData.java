/*
 * Holds a card payment's cardholder, billing address, card number, security code, expiry, save
 * choice and receipt email in thirteen final fields, and implements PaymentData through
 * emailAddress. Builder collects the same thirteen values through chained setters in any order,
 * and build turns them into an instance, resolving the save choice. Equality and hashing both span
 * all thirteen fields, so two instances match only when every field, nulls included, is the same.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card entered in the app, with its number and security code.
 */
public class NewCardPaymentData implements PaymentData {

    /**
     * Of the name and address fields, only cardholderName is marked non-null; first and last name,
     * address line, city, state, postal code and country code may each be null.
     */
    @Nonnull private final String cardholderName;
    @Nullable private final String firstName;
    @Nullable private final String lastName;
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;
    /**
     * fullPAN and securityCode set this class apart from SecureNewCardPaymentData, which has the
     * other eleven fields but not these two.
     */
    @Nonnull private final String fullPAN;
    @Nullable private final String securityCode;
    @Nonnull private final String cardExpiryDate;
    /**
     * A boxed Boolean rather than boolean, so only the annotation, not the type, marks it as
     * non-null; the builder supplies false when no value was set.
     */
    @Nonnull private final Boolean shouldSave;
    @Nullable private final String emailAddress;

    public NewCardPaymentData(@Nonnull final String cardholderName,
            @Nullable final String firstName,
            @Nullable final String lastName,
            @Nullable final String addressLine1,
            @Nullable final String city,
            @Nullable final String state,
            @Nullable final String postalCode,
            @Nullable final String countryCode,
            @Nonnull final String fullPAN,
            @Nullable final String securityCode,
            @Nonnull final String cardExpiryDate,
            @Nonnull final Boolean shouldSave,
            @Nullable final String emailAddress) {
        this.cardholderName = cardholderName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.fullPAN = fullPAN;
        this.securityCode = securityCode;
        this.cardExpiryDate = cardExpiryDate;
        this.shouldSave = shouldSave;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    @Nullable
    public String getAddressLine1() {
        return addressLine1;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    @Nullable
    public String getState() {
        return state;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    @Nonnull
    public String getFullPAN() {
        return fullPAN;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Nonnull
    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    @Nonnull
    public Boolean getShouldSave() {
        return shouldSave;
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
        final NewCardPaymentData that = (NewCardPaymentData) o;
        // Compares field by field with Objects.equals, which treats two nulls as equal, so two
        // cards that both lack a state still match; shouldSave compares Boolean values, not object
        // identity.
        return Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(firstName, that.firstName)
                && Objects.equals(lastName, that.lastName)
                && Objects.equals(addressLine1, that.addressLine1)
                && Objects.equals(city, that.city)
                && Objects.equals(state, that.state)
                && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(countryCode, that.countryCode)
                && Objects.equals(fullPAN, that.fullPAN)
                && Objects.equals(securityCode, that.securityCode)
                && Objects.equals(cardExpiryDate, that.cardExpiryDate)
                && Objects.equals(shouldSave, that.shouldSave)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields in the same order that equals reads them, so equal
        // instances get equal hashes; a null field contributes 0 at its position.
        return Objects.hash(cardholderName, firstName, lastName, addressLine1, city, state, postalCode, countryCode, fullPAN, securityCode, cardExpiryDate, shouldSave, emailAddress);
    }

    /**
     * Mutable collector of the same thirteen fields; each setter overwrites its field and returns
     * this builder so calls chain, e.g. new Builder().setFullPAN(p).setCardExpiryDate(e).build().
     */
    public static class Builder {
        @Nullable private String cardholderName;
        @Nullable private String firstName;
        @Nullable private String lastName;
        @Nullable private String addressLine1;
        @Nullable private String city;
        @Nullable private String state;
        @Nullable private String postalCode;
        @Nullable private String countryCode;
        @Nullable private String fullPAN;
        @Nullable private String securityCode;
        @Nullable private String cardExpiryDate;
        /**
         * Boxed, so null can stand for not set; build resolves that null.
         */
        @Nullable private Boolean shouldSave;
        @Nullable private String emailAddress;

        /**
         * Every setter accepts null, including for fields that the built object marks non-null,
         * and a second call to the same setter replaces the first value.
         */
        @Nonnull
        public Builder setCardholderName(@Nullable final String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        @Nonnull
        public Builder setFirstName(@Nullable final String firstName) {
            this.firstName = firstName;
            return this;
        }

        @Nonnull
        public Builder setLastName(@Nullable final String lastName) {
            this.lastName = lastName;
            return this;
        }

        @Nonnull
        public Builder setAddressLine1(@Nullable final String addressLine1) {
            this.addressLine1 = addressLine1;
            return this;
        }

        @Nonnull
        public Builder setCity(@Nullable final String city) {
            this.city = city;
            return this;
        }

        @Nonnull
        public Builder setState(@Nullable final String state) {
            this.state = state;
            return this;
        }

        @Nonnull
        public Builder setPostalCode(@Nullable final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        @Nonnull
        public Builder setCountryCode(@Nullable final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @Nonnull
        public Builder setFullPAN(@Nullable final String fullPAN) {
            this.fullPAN = fullPAN;
            return this;
        }

        @Nonnull
        public Builder setSecurityCode(@Nullable final String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        @Nonnull
        public Builder setCardExpiryDate(@Nullable final String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
            return this;
        }

        @Nonnull
        public Builder setShouldSave(@Nullable final Boolean shouldSave) {
            this.shouldSave = shouldSave;
            return this;
        }

        @Nonnull
        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        /**
         * An unset shouldSave is false.
         */
        @Nonnull
        public NewCardPaymentData build() {
            // Each call creates a new instance from the builder's current values, so one builder
            // can yield several objects. The other twelve values pass through unchanged, so any
            // left unset arrive as null. Example: setShouldSave(true) followed by
            // setShouldSave(null) yields FALSE.
            return new NewCardPaymentData(
                    cardholderName,
                    firstName,
                    lastName,
                    addressLine1,
                    city,
                    state,
                    postalCode,
                    countryCode,
                    fullPAN,
                    securityCode,
                    cardExpiryDate,
                    shouldSave == null ? Boolean.FALSE : shouldSave,
                    emailAddress);
        }
    }
}
