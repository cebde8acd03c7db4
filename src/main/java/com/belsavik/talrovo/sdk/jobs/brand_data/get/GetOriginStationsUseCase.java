/*
 * Filters the repository's stations down to the visible ones, keeping the repository's order. A
 * repository failure is passed through unchanged instead of a partial list. The result is a new
 * ArrayList built here.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gets the stations a journey can start from: every station that is not hidden, in data order.
 */
public class GetOriginStationsUseCase implements UseCase<List<Station>> {

    @Nonnull
    private final StationsRepository stationsRepository;

    public GetOriginStationsUseCase(@Nonnull final StationsRepository stationsRepository) {
        this.stationsRepository = stationsRepository;
    }

    @Nonnull
    @Override
    public JobResult<List<Station>> execute() {
        final JobResult<List<StationInternal>> stationsResult = stationsRepository.getStations();
        // On failure getSuccess() is never read; the error is returned as it is, with no stations.
        if (stationsResult.hasFailed()) {
            return new JobResult<>(null, stationsResult.getFailure());
        }
        final List<Station> originStations = new ArrayList<>();
        for (final StationInternal station : stationsResult.getSuccess()) {
            // An empty or all-hidden station list gives an empty success, not a failure.
            if (!station.isHidden()) {
                originStations.add(station.getStation());
            }
        }
        return new JobResult<>(originStations, null);
    }
}
