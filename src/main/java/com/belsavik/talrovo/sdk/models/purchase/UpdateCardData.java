/*
 * Carries a set of optional card changes as one immutable value. The constructor takes the eight
 * details by position, and each getter returns its detail unchanged, with null meaning that detail
 * is not changed. Neither equals nor hashCode is overridden, so two instances with the same values
 * are equal only when they are the same object.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * The changes to a saved card. A null value leaves that detail of the card as it is; any other
 * detail than the label may only be changed when the card lists it among its editable fields.
 */
public class UpdateCardData {

    @Nullable private final String label;
    @Nullable private final String cardholderName;
    /**
     * This is kept as a raw String, and the code neither parses it nor checks its format.
     */
    @Nullable private final String expiryDate;
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;

    /**
     * All eight parameters are Strings, so swapping two of them still compiles without any
     * warning. Keep each caller's argument order exactly matching this list.
     */
    public UpdateCardData(@Nullable final String label,
                          @Nullable final String cardholderName,
                          @Nullable final String expiryDate,
                          @Nullable final String addressLine1,
                          @Nullable final String city,
                          @Nullable final String state,
                          @Nullable final String postalCode,
                          @Nullable final String countryCode) {
        this.label = label;
        this.cardholderName = cardholderName;
        this.expiryDate = expiryDate;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getCardholderName() {
        return cardholderName;
    }

    @Nullable
    public String getExpiryDate() {
        return expiryDate;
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
}
