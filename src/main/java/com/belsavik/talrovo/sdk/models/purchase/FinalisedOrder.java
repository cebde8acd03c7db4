/*
 * Represents an order after finalisation as an immutable value: an id, its line items, several
 * prices, the payment options offered for it, optional station, journey and agency details, and
 * the applied promotion codes. In the constructor the line items and promotion codes pass through
 * the ImmutableLists and ImmutableSets helpers, and every other argument is stored as given.
 * equals and hashCode cover all fourteen fields; six of them are optional and are compared in a
 * null-safe way.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.helpers.ImmutableSets;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FinalisedOrder {
    private final String finalisedOrderId;
    private final List<LineItem> lineItems;
    private final Price paymentDue;
    /**
     * Links the order to the PaymentOptions model, which in turn holds any saved Card entries
     * offered for paying it.
     */
    private final PaymentOptions availablePaymentOptions;
    private final Price totalPrice;
    private final Price transactionFee;
    private final Station originStation;
    private final Station destinationStation;
    private final String multiLegJourneyId;
    private final String previousTransferAgencyId;
    private final String nextTransferAgencyId;
    private final Price initialTotalPrice;
    private final Price totalDiscount;
    private final Set<String> promotionCodes;

    /**
     * The parameter order differs from the field order: initialTotalPrice and totalDiscount follow
     * transactionFee and come before the stations. Five parameters are Price values, so a call
     * with two of them swapped still compiles; match positions carefully.
     */
    public FinalisedOrder(
            final String finalisedOrderId,
            final List<LineItem> lineItems,
            final Price paymentDue,
            final PaymentOptions availablePaymentOptions,
            final Price totalPrice,
            final Price transactionFee,
            final Price initialTotalPrice,
            final Price totalDiscount,
            final Station originStation,
            final Station destinationStation,
            final String multiLegJourneyId,
            final String previousTransferAgencyId,
            final String nextTransferAgencyId,
            final Set<String> promotionCodes) {
        this.finalisedOrderId = finalisedOrderId;
        // The value returned by the helper becomes the field, not the caller's list, and
        // getLineItems later returns that value.
        this.lineItems = ImmutableLists.copyOf(lineItems);
        this.paymentDue = paymentDue;
        this.availablePaymentOptions = availablePaymentOptions;
        this.totalPrice = totalPrice;
        this.transactionFee = transactionFee;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        this.multiLegJourneyId = multiLegJourneyId;
        this.previousTransferAgencyId = previousTransferAgencyId;
        this.nextTransferAgencyId = nextTransferAgencyId;
        this.initialTotalPrice = initialTotalPrice;
        this.totalDiscount = totalDiscount;
        this.promotionCodes = ImmutableSets.copyOf(promotionCodes);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final FinalisedOrder that = (FinalisedOrder) o;
        // The id, line items, payment options, payment due, total price, initial total, total
        // discount and promotion codes are compared with their own equals, so they must not be
        // null. The transaction fee, both stations and the three journey or agency ids may be null
        // and go through Objects.equals.
        return finalisedOrderId.equals(that.finalisedOrderId) &&
               lineItems.equals(that.lineItems) &&
               availablePaymentOptions.equals(that.availablePaymentOptions) &&
               paymentDue.equals(that.paymentDue) &&
               totalPrice.equals(that.totalPrice) &&
               Objects.equals(transactionFee, that.transactionFee) &&
               Objects.equals(originStation, that.originStation) &&
               Objects.equals(destinationStation, that.destinationStation) &&
               Objects.equals(multiLegJourneyId, that.multiLegJourneyId) &&
               Objects.equals(previousTransferAgencyId, that.previousTransferAgencyId) &&
               Objects.equals(nextTransferAgencyId, that.nextTransferAgencyId) &&
               initialTotalPrice.equals(that.initialTotalPrice) &&
               totalDiscount.equals(that.totalDiscount) &&
               promotionCodes.equals(that.promotionCodes);
    }

    @Override
    public int hashCode() {
        // Lists the same fourteen fields as equals in a different order, which does not affect
        // correctness: equal orders still hash equally.
        return Objects.hash(finalisedOrderId, lineItems, availablePaymentOptions, paymentDue,
                totalPrice, transactionFee, originStation, destinationStation,
                multiLegJourneyId, previousTransferAgencyId, nextTransferAgencyId,
                initialTotalPrice, totalDiscount, promotionCodes);
    }

    public PaymentOptions getAvailablePaymentOptions() {
        return availablePaymentOptions;
    }

    public Station getDestinationStation() {
        return destinationStation;
    }

    public String getFinalisedOrderId() {
        return finalisedOrderId;
    }

    public Price getInitialTotalPrice() {
        return initialTotalPrice;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public String getMultiLegJourneyId() {
        return multiLegJourneyId;
    }

    public String getNextTransferAgencyId() {
        return nextTransferAgencyId;
    }

    public Station getOriginStation() {
        return originStation;
    }

    public Price getPaymentDue() {
        return paymentDue;
    }

    public String getPreviousTransferAgencyId() {
        return previousTransferAgencyId;
    }

    public Set<String> getPromotionCodes() {
        return promotionCodes;
    }

    public Price getTotalDiscount() {
        return totalDiscount;
    }

    public Price getTotalPrice() {
        return totalPrice;
    }

    /**
     * May return null, since equality treats this fee as optional.
     */
    public Price getTransactionFee() {
        return transactionFee;
    }
}
