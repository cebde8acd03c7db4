/*
 * Builds the destination list for one origin in a single pass over the repository's stations. A
 * failure from StationsRepository.getStations() is passed on unchanged. Otherwise each station is
 * either taken as the origin or, if not hidden, added as a destination. Factory holds the
 * repository, so each use case is created with only an origin id.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Gets the stations a journey from one origin station can go to: every station that is not hidden,
 * other than the origin, in data order. An origin id that no station has fails.
 */
public class GetDestinationStationsUseCase implements UseCase<List<Station>> {

    @Nonnull
    private final StationsRepository stationsRepository;

    /**
     * Compared with Objects.equals, so a null id never throws. If no station matches, the failure
     * names the id as "null".
     */
    @Nullable
    private final Integer originStationId;

    private GetDestinationStationsUseCase(@Nonnull final StationsRepository stationsRepository,
                                          @Nullable final Integer originStationId) {
        this.stationsRepository = stationsRepository;
        this.originStationId = originStationId;
    }

    @Nonnull
    @Override
    public JobResult<List<Station>> execute() {
        final JobResult<List<StationInternal>> stationsResult = stationsRepository.getStations();
        if (stationsResult.hasFailed()) {
            return new JobResult<>(null, stationsResult.getFailure());
        }
        boolean originFound = false;
        final List<Station> destinationStations = new ArrayList<>();
        for (final StationInternal station : stationsResult.getSuccess()) {
            // The origin is matched before the hidden check, so a hidden origin still counts as
            // found, and every station with that id is left out. Example: stations 1 (shown), 2
            // (hidden) and 3 (shown) give [1, 3] for origin 2 and [3] for origin 1.
            if (Objects.equals(station.getStationId(), originStationId)) {
                originFound = true;
            } else if (!station.isHidden()) {
                destinationStations.add(station.getStation());
            }
        }
        // Checked only after the loop, so the whole list is always scanned. With the stations
        // above, origin 9 fails with stationNotFound("9") and the destinations built so far are
        // dropped.
        if (!originFound) {
            return new JobResult<>(null, BrandDataError.stationNotFound(String.valueOf(originStationId)));
        }
        return new JobResult<>(destinationStations, null);
    }

    public static class Factory {

        @Nonnull
        private final StationsRepository stationsRepository;

        public Factory(@Nonnull final StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        @Nonnull
        public GetDestinationStationsUseCase create(@Nullable final Integer originStationId) {
            return new GetDestinationStationsUseCase(stationsRepository, originStationId);
        }
    }
}
