/*
 * Holds a billing address as five optional strings and compares addresses by value. Two addresses
 * are equal when every field matches, with null matching only null, and hashCode combines the same
 * five fields so that equal addresses hash alike.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card's billing address.
 */
public class Address {

    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;

    public Address(@Nullable final String addressLine1,
            @Nullable final String city,
            @Nullable final String state,
            @Nullable final String postalCode,
            @Nullable final String countryCode) {
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Checks the exact runtime class rather than using instanceof, so a subclass instance
        // never equals a plain Address, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Address that = (Address) o;
        // Every part may be null, so each one goes through Objects.equals; a direct equals call on
        // a null line would throw. Two all-null addresses are therefore equal.
        return Objects.equals(addressLine1, that.addressLine1)
                && Objects.equals(city, that.city)
                && Objects.equals(state, that.state)
                && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(countryCode, that.countryCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(addressLine1, city, state, postalCode, countryCode);
    }
}
