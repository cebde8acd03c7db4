/*
 * Carries a finalised order as an immutable value: its identifier, line items, prices, payment
 * options, optional station and journey details, and applied promotion codes. The constructor
 * assigns each argument to its field with no checks or copying, the getters return those same
 * references, and equals and hashCode cover all sixteen fields. lineItems, promotionCodes and the
 * nested PaymentOptionsInternal are held by reference, so a later change to any of them also
 * changes this object's equality and hash. The nested options include a mutable supports3ds flag.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FinalisedOrderInternal {

    @Nonnull
    private final String finalisedOrderId;

    /**
     * Kept as the caller's list. List.equals compares elements pairwise in order, so the same
     * items in a different order make two orders unequal.
     */
    @Nonnull
    private final List<LineItem> lineItems;

    @Nonnull
    private final Price paymentDue;

    @Nonnull
    private final PaymentOptionsInternal paymentOptions;

    @Nonnull
    private final Price totalPrice;

    /**
     * May be null. equals uses Objects.equals for this field, so two null fees match and a null
     * never throws.
     */
    @Nullable
    private final Price transactionFee;

    @Nullable
    private final Station originStation;

    @Nullable
    private final Station destinationStation;

    @Nullable
    private final String storedValueLedgerPosition;

    @Nullable
    private final String multiLegJourneyId;

    @Nullable
    private final String previousTransferAgencyId;

    @Nullable
    private final String nextTransferAgencyId;

    @Nullable
    private final String abtTravelTokenId;

    @Nonnull
    private final Price initialTotalPrice;

    @Nonnull
    private final Price totalDiscount;

    /**
     * Set equality ignores order, so the same codes in any order compare equal, unlike lineItems.
     */
    @Nonnull
    private final Set<String> promotionCodes;

    /**
     * Argument order differs from field order: initialTotalPrice and totalDiscount come right
     * after transactionFee and before the two stations. Positional callers must follow this
     * signature rather than the field list. None of the null marks is enforced here.
     */
    public FinalisedOrderInternal(
            @Nonnull final String finalisedOrderId,
            @Nonnull final List<LineItem> lineItems,
            @Nonnull final Price paymentDue,
            @Nonnull final PaymentOptionsInternal paymentOptions,
            @Nonnull final Price totalPrice,
            @Nullable final Price transactionFee,
            @Nonnull final Price initialTotalPrice,
            @Nonnull final Price totalDiscount,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation,
            @Nullable final String storedValueLedgerPosition,
            @Nullable final String multiLegJourneyId,
            @Nullable final String previousTransferAgencyId,
            @Nullable final String nextTransferAgencyId,
            @Nullable final String abtTravelTokenId,
            @Nonnull final Set<String> promotionCodes) {
        this.finalisedOrderId = finalisedOrderId;
        this.lineItems = lineItems;
        this.paymentDue = paymentDue;
        this.paymentOptions = paymentOptions;
        this.totalPrice = totalPrice;
        this.transactionFee = transactionFee;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        this.storedValueLedgerPosition = storedValueLedgerPosition;
        this.multiLegJourneyId = multiLegJourneyId;
        this.previousTransferAgencyId = previousTransferAgencyId;
        this.nextTransferAgencyId = nextTransferAgencyId;
        this.abtTravelTokenId = abtTravelTokenId;
        this.initialTotalPrice = initialTotalPrice;
        this.totalDiscount = totalDiscount;
        this.promotionCodes = promotionCodes;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final FinalisedOrderInternal that = (FinalisedOrderInternal) o;

        // The first five fields are dereferenced directly and would throw NullPointerException if
        // null. The remaining eleven go through Objects.equals, which accepts null on either side;
        // three of those eleven are marked @Nonnull.
        return finalisedOrderId.equals(that.finalisedOrderId)
                && lineItems.equals(that.lineItems)
                && paymentDue.equals(that.paymentDue)
                && paymentOptions.equals(that.paymentOptions)
                && totalPrice.equals(that.totalPrice)
                && Objects.equals(transactionFee, that.transactionFee)
                && Objects.equals(originStation, that.originStation)
                && Objects.equals(destinationStation, that.destinationStation)
                && Objects.equals(storedValueLedgerPosition, that.storedValueLedgerPosition)
                && Objects.equals(multiLegJourneyId, that.multiLegJourneyId)
                && Objects.equals(previousTransferAgencyId, that.previousTransferAgencyId)
                && Objects.equals(nextTransferAgencyId, that.nextTransferAgencyId)
                && Objects.equals(abtTravelTokenId, that.abtTravelTokenId)
                && Objects.equals(initialTotalPrice, that.initialTotalPrice)
                && Objects.equals(totalDiscount, that.totalDiscount)
                && Objects.equals(promotionCodes, that.promotionCodes);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same sixteen fields as equals keeps the equals/hashCode contract.
        // The paymentOptions hash includes its mutable supports3ds flag, so toggling that flag
        // also changes this order's hash.
        return Objects.hash(
                finalisedOrderId,
                lineItems,
                paymentDue,
                paymentOptions,
                totalPrice,
                transactionFee,
                originStation,
                destinationStation,
                storedValueLedgerPosition,
                multiLegJourneyId,
                previousTransferAgencyId,
                nextTransferAgencyId,
                abtTravelTokenId,
                initialTotalPrice,
                totalDiscount,
                promotionCodes);
    }

    @Nullable
    public String getAbtTravelTokenId() {
        return abtTravelTokenId;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    @Nonnull
    public String getFinalisedOrderId() {
        return finalisedOrderId;
    }

    @Nonnull
    public Price getInitialTotalPrice() {
        return initialTotalPrice;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible in this object and
     * alter its equality and hash.
     */
    @Nonnull
    public List<LineItem> getLineItems() {
        return lineItems;
    }

    @Nullable
    public String getMultiLegJourneyId() {
        return multiLegJourneyId;
    }

    @Nullable
    public String getNextTransferAgencyId() {
        return nextTransferAgencyId;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nonnull
    public Price getPaymentDue() {
        return paymentDue;
    }

    @Nonnull
    public PaymentOptionsInternal getPaymentOptions() {
        return paymentOptions;
    }

    @Nullable
    public String getPreviousTransferAgencyId() {
        return previousTransferAgencyId;
    }

    @Nonnull
    public Set<String> getPromotionCodes() {
        return promotionCodes;
    }

    @Nullable
    public String getStoredValueLedgerPosition() {
        return storedValueLedgerPosition;
    }

    @Nonnull
    public Price getTotalDiscount() {
        return totalDiscount;
    }

    @Nonnull
    public Price getTotalPrice() {
        return totalPrice;
    }

    @Nullable
    public Price getTransactionFee() {
        return transactionFee;
    }
}
