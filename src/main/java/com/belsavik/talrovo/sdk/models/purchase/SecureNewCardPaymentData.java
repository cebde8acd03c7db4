/*
 * Holds a card payment's cardholder and billing details, expiry, save choice and receipt email in
 * eleven final fields, with no card number or security code among them. It implements PaymentData
 * through emailAddress, and equality and hashing span all eleven fields. Unlike NewCardPaymentData
 * it has no builder, so every value, including shouldSave, must be given to the constructor.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card entered through the secure text views: its number and security code stay in the encrypted
 * memory storage, under the finalised order id.
 */
public class SecureNewCardPaymentData implements PaymentData {

    /**
     * Only cardholderName, cardExpiryDate and shouldSave are marked non-null; the other eight
     * fields may be null.
     */
    @Nonnull private final String cardholderName;
    @Nullable private final String firstName;
    @Nullable private final String lastName;
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;
    @Nonnull private final String cardExpiryDate;
    /**
     * A boxed Boolean with no default here, so a null passed in is stored as it is; the annotation
     * adds no run-time check.
     */
    @Nonnull private final Boolean shouldSave;
    @Nullable private final String emailAddress;

    /**
     * The arguments follow the field order: name fields, address fields, expiry, save flag, then
     * email. Swapping two String arguments still compiles, so callers must keep this order.
     */
    public SecureNewCardPaymentData(@Nonnull final String cardholderName,
            @Nullable final String firstName,
            @Nullable final String lastName,
            @Nullable final String addressLine1,
            @Nullable final String city,
            @Nullable final String state,
            @Nullable final String postalCode,
            @Nullable final String countryCode,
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
        final SecureNewCardPaymentData that = (SecureNewCardPaymentData) o;
        // Compares each field with Objects.equals, so nulls match nulls; because of the getClass
        // check, a NewCardPaymentData holding the same values never equals this object.
        return Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(firstName, that.firstName)
                && Objects.equals(lastName, that.lastName)
                && Objects.equals(addressLine1, that.addressLine1)
                && Objects.equals(city, that.city)
                && Objects.equals(state, that.state)
                && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(countryCode, that.countryCode)
                && Objects.equals(cardExpiryDate, that.cardExpiryDate)
                && Objects.equals(shouldSave, that.shouldSave)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields as equals, in the same order.
        return Objects.hash(cardholderName, firstName, lastName, addressLine1, city, state, postalCode, countryCode, cardExpiryDate, shouldSave, emailAddress);
    }
}
