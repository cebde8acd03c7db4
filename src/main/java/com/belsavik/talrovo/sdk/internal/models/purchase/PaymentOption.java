/*
 * Holds one payment method from the payment service as a flat record: a type string plus fields
 * for every kind of option, sixteen fields in all. Nothing in the class ties a field to a type, so
 * each type fills only its own fields and leaves the rest null, empty or false. A reader has to
 * branch on getType before trusting the getters for that type. All fields are final; equality and
 * hashing cover all sixteen.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One payment method the payment service offers (type NEW_CARDS, SVA, TOKENIZED_CARDS,
 * SPLIT_PAYMENT, APPLE_PAY, GOOGLE_PAY, WEBPAYMENTS or CASH); only the fields of its type are set.
 */
public class PaymentOption {

    @Nonnull private final String type;
    /**
     * Read through supports3ds(), not an is-prefixed getter like ableToSave.
     */
    private final boolean supports3ds;
    /**
     * Keyed by country string, each key holding a list of strings; annotated non-null, so an
     * option without such countries is expected to carry an empty map rather than null.
     */
    @Nonnull private final Map<String, List<String>> countriesRequiringState;
    @Nonnull private final List<String> requiredFields;
    private final boolean ableToSave;
    @Nonnull private final List<PaymentOptionSubitem> items;
    /**
     * A primitive, so it can never be absent: a reader cannot tell a missing value from 0 and
     * should read it only for the type it belongs to.
     */
    private final long minSplitAmount;
    /**
     * Null for options that carry no stored value data; the health status next to it is nullable
     * for the same reason.
     */
    @Nullable private final StoredValuePots storedValuePots;
    @Nullable private final String storedValueHealthStatus;
    @Nonnull private final List<String> networks;
    @Nonnull private final List<String> methods;
    /**
     * Nullable here, while GooglePayPaymentOptionInternal marks its gateway and merchant id
     * non-null, so code building one from this option must handle null first.
     */
    @Nullable private final String gateway;
    @Nullable private final String gatewayMerchantId;
    /**
     * Annotated non-null, so an option without tokenized cards is expected to hold an empty list.
     */
    @Nonnull private final List<TokenizedCard> cards;
    @Nonnull private final List<String> editableFields;
    /**
     * May be null; equals treats two null positions as equal.
     */
    @Nullable private final String ledgerPosition;

    public PaymentOption(@Nonnull final String type,
            final boolean supports3ds,
            @Nonnull final Map<String, List<String>> countriesRequiringState,
            @Nonnull final List<String> requiredFields,
            final boolean ableToSave,
            @Nonnull final List<PaymentOptionSubitem> items,
            final long minSplitAmount,
            @Nullable final StoredValuePots storedValuePots,
            @Nullable final String storedValueHealthStatus,
            @Nonnull final List<String> networks,
            @Nonnull final List<String> methods,
            @Nullable final String gateway,
            @Nullable final String gatewayMerchantId,
            @Nonnull final List<TokenizedCard> cards,
            @Nonnull final List<String> editableFields,
            @Nullable final String ledgerPosition) {
        this.type = type;
        this.supports3ds = supports3ds;
        this.countriesRequiringState = countriesRequiringState;
        this.requiredFields = requiredFields;
        this.ableToSave = ableToSave;
        this.items = items;
        this.minSplitAmount = minSplitAmount;
        this.storedValuePots = storedValuePots;
        this.storedValueHealthStatus = storedValueHealthStatus;
        this.networks = networks;
        this.methods = methods;
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        this.cards = cards;
        this.editableFields = editableFields;
        this.ledgerPosition = ledgerPosition;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    /**
     * Returns the stored flag unchanged; nothing here derives it from the type.
     */
    public boolean supports3ds() {
        return supports3ds;
    }

    @Nonnull
    public Map<String, List<String>> getCountriesRequiringState() {
        return countriesRequiringState;
    }

    @Nonnull
    public List<String> getRequiredFields() {
        return requiredFields;
    }

    public boolean isAbleToSave() {
        return ableToSave;
    }

    @Nonnull
    public List<PaymentOptionSubitem> getItems() {
        return items;
    }

    public long getMinSplitAmount() {
        return minSplitAmount;
    }

    @Nullable
    public StoredValuePots getStoredValuePots() {
        return storedValuePots;
    }

    @Nullable
    public String getStoredValueHealthStatus() {
        return storedValueHealthStatus;
    }

    @Nonnull
    public List<String> getNetworks() {
        return networks;
    }

    @Nonnull
    public List<String> getMethods() {
        return methods;
    }

    @Nullable
    public String getGateway() {
        return gateway;
    }

    @Nullable
    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }

    @Nonnull
    public List<TokenizedCard> getCards() {
        return cards;
    }

    @Nonnull
    public List<String> getEditableFields() {
        return editableFields;
    }

    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOption that = (PaymentOption) o;
        // Primitives compare with == and objects with Objects.equals, so two nulls match; lists
        // and the map compare by content, lists also by order.
        return Objects.equals(type, that.type)
                && supports3ds == that.supports3ds
                && Objects.equals(countriesRequiringState, that.countriesRequiringState)
                && Objects.equals(requiredFields, that.requiredFields)
                && ableToSave == that.ableToSave
                && Objects.equals(items, that.items)
                && minSplitAmount == that.minSplitAmount
                && Objects.equals(storedValuePots, that.storedValuePots)
                && Objects.equals(storedValueHealthStatus, that.storedValueHealthStatus)
                && Objects.equals(networks, that.networks)
                && Objects.equals(methods, that.methods)
                && Objects.equals(gateway, that.gateway)
                && Objects.equals(gatewayMerchantId, that.gatewayMerchantId)
                && Objects.equals(cards, that.cards)
                && Objects.equals(editableFields, that.editableFields)
                && Objects.equals(ledgerPosition, that.ledgerPosition);
    }

    @Override
    public int hashCode() {
        // Hashes the same sixteen fields as equals, so equal options always hash alike; the
        // booleans and minSplitAmount are boxed first.
        return Objects.hash(type, supports3ds, countriesRequiringState, requiredFields, ableToSave, items, minSplitAmount, storedValuePots, storedValueHealthStatus, networks, methods, gateway, gatewayMerchantId, cards, editableFields, ledgerPosition);
    }
}
