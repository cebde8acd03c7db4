package com.belsavik.talrovo.sdk.internal.models.ticket_activation;

import javax.annotation.Nullable;

/**
 * What is kept of an activation beyond its time: the device's location, when it was known.
 */
public class TicketActivationExtraInfo {

    @Nullable private final GeolocationData geolocationData;

    public TicketActivationExtraInfo(@Nullable final GeolocationData geolocationData) {
        this.geolocationData = geolocationData;
    }

    @Nullable
    public GeolocationData getGeolocationData() {
        return geolocationData;
    }
}
