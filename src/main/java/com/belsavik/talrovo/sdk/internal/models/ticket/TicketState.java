package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The states of a ticket, each with the name the backend uses for it.
 */
public enum TicketState {
    ISSUED("ISSUED"),
    ACTIVE("ACTIVE"),
    EXPIRED("EXPIRED"),
    USED_UP("USED_UP"),
    REFUNDED("REFUNDED");

    @Nonnull
    private final String brokerName;

    TicketState(@Nonnull final String brokerName) {
        this.brokerName = brokerName;
    }

    @Nonnull
    public String getBrokerName() {
        return brokerName;
    }

    /**
     * @return the state with the backend name, or null for a name no state has.
     */
    @Nullable
    public static TicketState fromBrokerName(@Nullable final String brokerName) {
        for (TicketState state : values()) {
            if (state.brokerName.equals(brokerName)) {
                return state;
            }
        }
        return null;
    }

    /**
     * Issued and active tickets can still be used; the others belong to the history.
     */
    public boolean isAvailable() {
        return this == ISSUED || this == ACTIVE;
    }
}
