/*
 * Looks up a single station through StationsRepository.getStation and turns the internal model
 * into the public Station.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import javax.annotation.Nonnull;

/**
 * Gets one station by its internal id.
 */
public class GetStationJob {

    @Nonnull
    private final StationsRepository stationsRepository;

    public GetStationJob(@Nonnull final StationsRepository stationsRepository) {
        this.stationsRepository = stationsRepository;
    }

    /**
     * An id that no station has fails with BrandDataError.CODE_STATION_NOT_FOUND.
     */
    @Nonnull
    public JobResult<Station> getStation(final int internalId) {
        final JobResult<StationInternal> stationResult = stationsRepository.getStation(internalId);
        if (stationResult.hasFailed()) {
            return new JobResult<>(null, stationResult.getFailure());
        }
        // A success that holds no station is turned into stationNotFound carrying the id as text;
        // internal id 7 gives "7". A repository failure has already been returned unchanged before
        // this check.
        if (stationResult.getSuccess() == null) {
            return new JobResult<>(null, BrandDataError.stationNotFound(String.valueOf(internalId)));
        }
        return new JobResult<>(stationResult.getSuccess().getStation(), null);
    }
}
