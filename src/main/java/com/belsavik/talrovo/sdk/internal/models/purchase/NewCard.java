/*
 * Carries every detail of a card typed in for one payment: the required cardholder name with an
 * optional first and last name, the full card number, the expiry, an optional security code and
 * the billing Address, plus the shouldSave and processAsCard1 flags. As one of the two
 * PaymentModel implementations it travels inside a Payment. All nine fields are final and set only
 * by the constructor; equality and hashing cover all nine.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card entered for this payment.
 */
public class NewCard implements PaymentModel {

    @Nonnull private final String cardholderName;
    /**
     * First and last name are optional beside the required cardholderName, so either may be null
     * even when cardholderName is set.
     */
    @Nullable private final String firstName;
    @Nullable private final String lastName;
    @Nonnull private final String fullPAN;
    @Nonnull private final String cardExpiryDate;
    /**
     * May be null; equals uses Objects.equals here, so two cards without a code still compare
     * equal.
     */
    @Nullable private final String securityCode;
    @Nonnull private final Address address;
    /**
     * Plain booleans, so each card always states both flags; there is no unset value.
     */
    private final boolean shouldSave;
    private final boolean processAsCard1;

    public NewCard(@Nonnull final String cardholderName,
            @Nullable final String firstName,
            @Nullable final String lastName,
            @Nonnull final String fullPAN,
            @Nonnull final String cardExpiryDate,
            @Nullable final String securityCode,
            @Nonnull final Address address,
            final boolean shouldSave,
            final boolean processAsCard1) {
        this.cardholderName = cardholderName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fullPAN = fullPAN;
        this.cardExpiryDate = cardExpiryDate;
        this.securityCode = securityCode;
        this.address = address;
        this.shouldSave = shouldSave;
        this.processAsCard1 = processAsCard1;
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

    @Nonnull
    public String getFullPAN() {
        return fullPAN;
    }

    @Nonnull
    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Nonnull
    public Address getAddress() {
        return address;
    }

    public boolean isShouldSave() {
        return shouldSave;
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
        final NewCard that = (NewCard) o;
        // All nine fields take part, including the full card number and the security code, so two
        // entries of the same card that differ only in security code or in either flag are
        // different NewCards.
        return Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(firstName, that.firstName)
                && Objects.equals(lastName, that.lastName)
                && Objects.equals(fullPAN, that.fullPAN)
                && Objects.equals(cardExpiryDate, that.cardExpiryDate)
                && Objects.equals(securityCode, that.securityCode)
                && Objects.equals(address, that.address)
                && shouldSave == that.shouldSave
                && processAsCard1 == that.processAsCard1;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two booleans and hashes the fields in the same set as equals,
        // keeping equal cards at equal hashes.
        return Objects.hash(cardholderName, firstName, lastName, fullPAN, cardExpiryDate, securityCode, address, shouldSave, processAsCard1);
    }
}
