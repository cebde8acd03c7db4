/*
 * Carries one ticket's sync report as plain final fields. Activation times are kept twice: as bare
 * timestamps and as TicketActivationSyncData entries that may carry a location. The class stores
 * both lists exactly as passed, so callers decide how the two correspond.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * What the device knows of one ticket for a sync: its activations, state and activations left
 * (-1 for no limit).
 */
public class TicketSyncData {

    /**
     * Kept alongside activations; nothing here derives one list from the other.
     */
    @Nonnull private final List<Long> activationTimestamps;
    @Nonnull private final List<TicketActivationSyncData> activations;
    @Nonnull private final String ticketId;
    /**
     * A string rather than a TicketState; TicketState.fromBrokerName maps such names back and
     * returns null for one that matches no state.
     */
    @Nonnull private final String state;
    /**
     * Boxed, but annotated non-null, so callers can unbox the result of getRemainingActivations
     * directly.
     */
    @Nonnull private final Integer remainingActivations;

    public TicketSyncData(@Nonnull final List<Long> activationTimestamps,
                          @Nonnull final List<TicketActivationSyncData> activations,
                          @Nonnull final String ticketId,
                          @Nonnull final String state,
                          @Nonnull final Integer remainingActivations) {
        this.activationTimestamps = activationTimestamps;
        this.activations = activations;
        this.ticketId = ticketId;
        this.state = state;
        this.remainingActivations = remainingActivations;
    }

    @Nonnull public List<Long> getActivationTimestamps() { return activationTimestamps; }
    @Nonnull public List<TicketActivationSyncData> getActivations() { return activations; }
    @Nonnull public String getTicketId() { return ticketId; }
    @Nonnull public String getState() { return state; }
    @Nonnull public Integer getRemainingActivations() { return remainingActivations; }
}
