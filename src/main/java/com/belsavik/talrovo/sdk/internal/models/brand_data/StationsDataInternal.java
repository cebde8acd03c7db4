package com.belsavik.talrovo.sdk.internal.models.brand_data;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The brand's station data as a whole: every station, in the order the data gives them.
 */
public class StationsDataInternal {

    @Nonnull
    private final List<StationInternal> stations;

    public StationsDataInternal(@Nonnull final List<StationInternal> stations) {
        this.stations = stations;
    }

    @Nonnull
    public List<StationInternal> getStations() {
        return stations;
    }
}
