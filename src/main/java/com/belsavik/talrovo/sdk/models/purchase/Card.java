/*
 * Holds one saved payment card as an immutable value: its type and holder details, expiry, first
 * six and last four digits, a saved token, an optional billing address, lists naming which fields
 * are required, editable or still missing, and a per-country map of state lists. The constructor
 * stores each argument as given. equals and hashCode use all eighteen fields, so two cards match
 * only when every value matches. PaymentOptions collects these cards in its saved-card list.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Card {
    @Nonnull
    private final String cardType;
    @Nonnull
    private final String cardholderName;
    @Nonnull
    private final String expiryDate;
    @Nullable
    private final String label;
    @Nonnull
    private final String firstSix;
    @Nonnull
    private final String lastFour;
    @Nonnull
    private final String savedToken;
    @Nullable
    private final String addressLine1;
    @Nullable
    private final String city;
    @Nullable
    private final String state;
    @Nullable
    private final String postalCode;
    @Nullable
    private final String countryCode;
    /**
     * The three field lists stay the same list objects the caller passed in, so later changes to
     * them show through the getters and alter equals and hashCode.
     */
    @Nonnull
    private final List<String> requiredFields;
    @Nonnull
    private final List<String> editableFields;
    @Nonnull
    private final List<String> missingFields;
    /**
     * Unlike every other field, this map is neither private nor final, so code in the same package
     * can replace it after construction; because equals and hashCode read it, replacing it changes
     * the card's equality and hash.
     */
    @Nonnull
    Map<String, List<String>> countriesRequiringState;
    private final boolean mitEnabled;
    private final boolean requiresSecurityCode;

    public Card(
            @Nonnull final String cardType,
            @Nonnull final String cardholderName,
            @Nonnull final String expiryDate,
            @Nullable final String label,
            @Nonnull final String firstSix,
            @Nonnull final String lastFour,
            @Nonnull final String savedToken,
            @Nullable final String addressLine1,
            @Nullable final String city,
            @Nullable final String state,
            @Nullable final String postalCode,
            @Nullable final String countryCode,
            @Nonnull final List<String> requiredFields,
            @Nonnull final List<String> editableFields,
            @Nonnull final List<String> missingFields,
            @Nonnull final Map<String, List<String>> countriesRequiringState,
            final boolean mitEnabled,
            final boolean requiresSecurityCode) {
        // No argument is checked here, so the Nonnull annotations only document what callers must
        // pass; a null given for one of them is stored and only fails later, inside equals.
        this.cardType = cardType;
        this.cardholderName = cardholderName;
        this.expiryDate = expiryDate;
        this.label = label;
        this.firstSix = firstSix;
        this.lastFour = lastFour;
        this.savedToken = savedToken;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.requiredFields = requiredFields;
        this.editableFields = editableFields;
        this.missingFields = missingFields;
        this.countriesRequiringState = countriesRequiringState;
        this.mitEnabled = mitEnabled;
        this.requiresSecurityCode = requiresSecurityCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // Card, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        final Card card = (Card)o;
        // Fields marked Nonnull are compared with their own equals, so they must not be null or
        // this throws NullPointerException; the six Nullable strings go through Objects.equals,
        // where two nulls count as equal.
        return mitEnabled == card.mitEnabled &&
               requiresSecurityCode == card.requiresSecurityCode &&
               cardType.equals(card.cardType) &&
               cardholderName.equals(card.cardholderName) &&
               expiryDate.equals(card.expiryDate) &&
               Objects.equals(label, card.label) &&
               firstSix.equals(card.firstSix) &&
               lastFour.equals(card.lastFour) &&
               savedToken.equals(card.savedToken) &&
               Objects.equals(addressLine1, card.addressLine1) &&
               Objects.equals(city, card.city) &&
               Objects.equals(state, card.state) &&
               Objects.equals(postalCode, card.postalCode) &&
               Objects.equals(countryCode, card.countryCode) &&
               requiredFields.equals(card.requiredFields) &&
               editableFields.equals(card.editableFields) &&
               missingFields.equals(card.missingFields) &&
               countriesRequiringState.equals(card.countriesRequiringState);
    }

    @SuppressWarnings("checkstyle:OperatorWrap")
    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal cards always give equal hashes,
        // and Objects.hash accepts the nullable fields without failing.
        return Objects.hash(
                cardType,
                cardholderName,
                expiryDate,
                label,
                firstSix,
                lastFour,
                savedToken,
                addressLine1,
                city,
                state,
                postalCode,
                countryCode,
                requiredFields,
                editableFields,
                missingFields,
                countriesRequiringState,
                mitEnabled,
                requiresSecurityCode
        );
    }

    @Nullable
    public String getAddressLine1() {
        return addressLine1;
    }

    @Nonnull
    public String getCardType() {
        return cardType;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    /**
     * Returns the stored map itself rather than a copy, so callers share it with this card.
     */
    @Nonnull
    public Map<String, List<String>> getCountriesRequiringState() {
        return countriesRequiringState;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    @Nonnull
    public List<String> getEditableFields() {
        return editableFields;
    }

    @Nonnull
    public String getExpiryDate() {
        return expiryDate;
    }

    @Nonnull
    public String getFirstSix() {
        return firstSix;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nonnull
    public String getLastFour() {
        return lastFour;
    }

    /**
     * Like the required and editable field getters, this hands back the stored list itself.
     */
    @Nonnull
    public List<String> getMissingFields() {
        return missingFields;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    @Nonnull
    public List<String> getRequiredFields() {
        return requiredFields;
    }

    @Nonnull
    public String getSavedToken() {
        return savedToken;
    }

    @Nullable
    public String getState() {
        return state;
    }

    public boolean isMitEnabled() {
        return mitEnabled;
    }

    public boolean requiresSecurityCode() {
        return requiresSecurityCode;
    }
}
