/*
 * Holds one wallet ticket; every field is final and set once in the constructor. withActivation is
 * the only way to get a ticket with a different state or activation details, and it returns a new
 * instance. getStateAt works out the state for a given time from the stored state, the
 * ActivationDetails window and validUntil, without changing the ticket. Identity rests on the id
 * alone.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.models.commons.Price;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket of the wallet, as the backend issued it and as it is kept on the device. Two tickets
 * are equal when their IDs are.
 */
public class Ticket {

    /**
     * The only field read by equals and hashCode, so two tickets with the same id are equal even
     * when their state or activation details differ.
     */
    @Nonnull private final String id;
    @Nonnull private final String accountId;
    @Nonnull private final String productName;
    @Nonnull private final String productReference;
    @Nonnull private final String purchaseReference;
    @Nonnull private final TicketState state;
    /**
     * May be null; getPrice hands null through unchanged.
     */
    @Nullable private final Price price;
    @Nonnull private final Date issuedAt;
    @Nonnull private final Date validFrom;
    /**
     * getStateAt compares this against now in milliseconds; a ticket whose validUntil equals now
     * already counts as past it.
     */
    @Nonnull private final Date validUntil;
    @Nullable private final String originName;
    @Nullable private final String destinationName;
    /**
     * The ticket format identifier of the ticket schema, e.g. "QR08".
     */
    @Nonnull private final String ticketFormat;
    @Nonnull private final String barcodeKeyType;
    @Nonnull private final String barcodePayload;
    /**
     * getStateAt reads getActiveUntil and getRemainingActivations from this; when activeUntil is
     * null, an ACTIVE ticket stays ACTIVE at any time.
     */
    @Nonnull private final ActivationDetails activationDetails;

    public Ticket(@Nonnull final String id,
                  @Nonnull final String accountId,
                  @Nonnull final String productName,
                  @Nonnull final String productReference,
                  @Nonnull final String purchaseReference,
                  @Nonnull final TicketState state,
                  @Nullable final Price price,
                  @Nonnull final Date issuedAt,
                  @Nonnull final Date validFrom,
                  @Nonnull final Date validUntil,
                  @Nullable final String originName,
                  @Nullable final String destinationName,
                  @Nonnull final String ticketFormat,
                  @Nonnull final String barcodeKeyType,
                  @Nonnull final String barcodePayload,
                  @Nonnull final ActivationDetails activationDetails) {
        this.id = id;
        this.accountId = accountId;
        this.productName = productName;
        this.productReference = productReference;
        this.purchaseReference = purchaseReference;
        this.state = state;
        this.price = price;
        this.issuedAt = issuedAt;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.originName = originName;
        this.destinationName = destinationName;
        this.ticketFormat = ticketFormat;
        this.barcodeKeyType = barcodeKeyType;
        this.barcodePayload = barcodePayload;
        this.activationDetails = activationDetails;
    }

    /**
     * @return this ticket in another state with other activation details.
     */
    @Nonnull
    public Ticket withActivation(@Nonnull final TicketState newState, @Nonnull final ActivationDetails newDetails) {
        // Passes every other field through in constructor order. A field added to the constructor
        // has to be added here as well, or this call no longer compiles.
        return new Ticket(id, accountId, productName, productReference, purchaseReference, newState, price,
                issuedAt, validFrom, validUntil, originName, destinationName, ticketFormat, barcodeKeyType,
                barcodePayload, newDetails);
    }

    /**
     * The state at the given time: an issued ticket past its validity has expired, an active ticket
     * past its usage period is issued again while it has activations left, else used up.
     */
    @Nonnull
    public TicketState getStateAt(final long now) {
        // Example: with now=1000 and activeUntil=900, the usage period is over. When activeUntil
        // is 1000, the period is over too, because the comparison is <=.
        if (state == TicketState.ACTIVE && activationDetails.getActiveUntil() != null
                && activationDetails.getActiveUntil().getTime() <= now) {
            final Integer remaining = activationDetails.getRemainingActivations();
            // A null count is not treated as used up, and the null check comes first so that
            // unboxing null cannot throw. Only a count of exactly 0 gives USED_UP, whatever
            // validUntil is.
            if (remaining != null && remaining == 0) {
                return TicketState.USED_UP;
            }
            // Continuing the example with activations left: validUntil=2000 gives ISSUED, and
            // validUntil=950 gives EXPIRED.
            return validUntil.getTime() <= now ? TicketState.EXPIRED : TicketState.ISSUED;
        }
        // Example: an ISSUED ticket with validUntil=1000 checked at now=1000 gives EXPIRED.
        if (state == TicketState.ISSUED && validUntil.getTime() <= now) {
            return TicketState.EXPIRED;
        }
        // Reached by EXPIRED, USED_UP and REFUNDED tickets, by ACTIVE tickets still inside their
        // period or without an end, and by ISSUED tickets still valid.
        return state;
    }

    @Nonnull public String getId() { return id; }
    @Nonnull public String getAccountId() { return accountId; }
    @Nonnull public String getProductName() { return productName; }
    @Nonnull public String getProductReference() { return productReference; }
    @Nonnull public String getPurchaseReference() { return purchaseReference; }
    @Nonnull public TicketState getState() { return state; }
    @Nullable public Price getPrice() { return price; }
    @Nonnull public Date getIssuedAt() { return issuedAt; }
    @Nonnull public Date getValidFrom() { return validFrom; }
    @Nonnull public Date getValidUntil() { return validUntil; }
    @Nullable public String getOriginName() { return originName; }
    @Nullable public String getDestinationName() { return destinationName; }
    @Nonnull public String getTicketFormat() { return ticketFormat; }
    @Nonnull public String getBarcodeKeyType() { return barcodeKeyType; }
    @Nonnull public String getBarcodePayload() { return barcodePayload; }
    @Nonnull public ActivationDetails getActivationDetails() { return activationDetails; }

    @Override
    public boolean equals(final Object obj) {
        // instanceof is false for null, so equals(null) returns false without touching id.
        return obj instanceof Ticket && id.equals(((Ticket) obj).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which keeps hashCode consistent with the id-only equals, so a copy
        // made by withActivation finds the same hash bucket.
        return Objects.hash(id);
    }
}
