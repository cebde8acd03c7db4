/*
 * Records one activation as a timestamp plus an optional location. Instances can be made only
 * through Builder: the location is optional, and build takes the timestamp as an argument, so no
 * instance exists without a time.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.models.ticket_activation.GeolocationData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One activation made on the device, as the sync reports it: when, and where if known.
 */
public class TicketActivationSyncData {

    private final long timestamp;
    @Nullable private final GeolocationData geolocation;

    /**
     * Private, so only Builder can create instances.
     */
    private TicketActivationSyncData(final long timestamp, @Nullable final GeolocationData geolocation) {
        this.timestamp = timestamp;
        this.geolocation = geolocation;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Nullable
    public GeolocationData getGeolocation() {
        return geolocation;
    }

    public static class Builder {

        /**
         * Stays null unless setGeolocation is called.
         */
        @Nullable private GeolocationData geolocation;

        @Nonnull
        public Builder setGeolocation(@Nullable final GeolocationData geolocation) {
            this.geolocation = geolocation;
            return this;
        }

        @Nonnull
        public TicketActivationSyncData build(final long timestamp) {
            return new TicketActivationSyncData(timestamp, geolocation);
        }
    }
}
