/*
 * Holds a latitude and longitude as two final doubles, set in the constructor; no range is
 * checked, so any double, NaN included, is kept.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket_activation;

/**
 * Where the device was when a ticket was activated.
 */
public class GeolocationData {

    private final double latitude;
    private final double longitude;

    public GeolocationData(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
