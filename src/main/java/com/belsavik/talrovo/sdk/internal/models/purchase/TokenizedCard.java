/*
 * Holds one stored card as an immutable record with fourteen fields. These are display data (type,
 * holder name, expiry, optional label, first six and last four digits), the token that stands for
 * the card, an optional billing address in five nullable parts, and two flags. The constructor
 * stores its arguments as given, with no validation or reformatting, and each getter returns one
 * of them. Equality covers every field, so two cards that differ only in label or address are
 * unequal.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card the backend holds for the user, as the TOKENIZED_CARDS payment option lists it.
 */
public class TokenizedCard {

    @Nonnull private final String cardType;
    @Nonnull private final String cardholderName;
    @Nonnull private final String expiryDate;
    @Nullable private final String label;
    @Nonnull private final String firstSix;
    @Nonnull private final String lastFour;
    @Nonnull private final String token;
    /**
     * The five address fields are independent and each may be null, so a card can carry a partial
     * address, for example only a postal code and a country code.
     */
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;
    private final boolean mitEnabled;
    /**
     * Read through isRequiresSecurityCode. When it is true, paying with this card expects a code,
     * which SavedCardPaymentData carries in its nullable security code. Being a primitive, the
     * flag is false unless the constructor was given true.
     */
    private final boolean requiresSecurityCode;

    public TokenizedCard(@Nonnull final String cardType,
            @Nonnull final String cardholderName,
            @Nonnull final String expiryDate,
            @Nullable final String label,
            @Nonnull final String firstSix,
            @Nonnull final String lastFour,
            @Nonnull final String token,
            @Nullable final String addressLine1,
            @Nullable final String city,
            @Nullable final String state,
            @Nullable final String postalCode,
            @Nullable final String countryCode,
            final boolean mitEnabled,
            final boolean requiresSecurityCode) {
        this.cardType = cardType;
        this.cardholderName = cardholderName;
        this.expiryDate = expiryDate;
        this.label = label;
        this.firstSix = firstSix;
        this.lastFour = lastFour;
        this.token = token;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.mitEnabled = mitEnabled;
        this.requiresSecurityCode = requiresSecurityCode;
    }

    @Nonnull
    public String getCardType() {
        return cardType;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nonnull
    public String getExpiryDate() {
        return expiryDate;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nonnull
    public String getFirstSix() {
        return firstSix;
    }

    @Nonnull
    public String getLastFour() {
        return lastFour;
    }

    @Nonnull
    public String getToken() {
        return token;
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

    public boolean isMitEnabled() {
        return mitEnabled;
    }

    public boolean isRequiresSecurityCode() {
        return requiresSecurityCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TokenizedCard that = (TokenizedCard) o;
        // Strings go through Objects.equals, which treats two nulls as equal, while the two
        // booleans compare with ==. Adding or removing a field here without doing the same in
        // hashCode would break the rule that equal objects share a hash code.
        return Objects.equals(cardType, that.cardType)
                && Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(expiryDate, that.expiryDate)
                && Objects.equals(label, that.label)
                && Objects.equals(firstSix, that.firstSix)
                && Objects.equals(lastFour, that.lastFour)
                && Objects.equals(token, that.token)
                && Objects.equals(addressLine1, that.addressLine1)
                && Objects.equals(city, that.city)
                && Objects.equals(state, that.state)
                && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(countryCode, that.countryCode)
                && mitEnabled == that.mitEnabled
                && requiresSecurityCode == that.requiresSecurityCode;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two booleans into Boolean and folds all fourteen values in the
        // order listed. A null field contributes zero.
        return Objects.hash(cardType, cardholderName, expiryDate, label, firstSix, lastFour, token, addressLine1, city, state, postalCode, countryCode, mitEnabled, requiresSecurityCode);
    }
}
