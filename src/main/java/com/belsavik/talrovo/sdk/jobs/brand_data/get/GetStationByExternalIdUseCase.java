/*
 * Looks up a station by one entry of its external id map. The repository's stations are scanned in
 * order, and the first whose map holds externalId under externalIdType is returned, ending the
 * scan. A repository failure is passed on unchanged. Factory binds the repository, so each lookup
 * needs only the type and the id.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Gets the first station whose external id of the given type is the given id. When none has it,
 * the use case fails with BrandDataError.CODE_STATION_NOT_FOUND.
 */
public class GetStationByExternalIdUseCase implements UseCase<Station> {

    @Nonnull
    private final StationsRepository stationsRepository;

    @Nonnull
    private final String externalIdType;

    @Nonnull
    private final String externalId;

    private GetStationByExternalIdUseCase(@Nonnull final StationsRepository stationsRepository,
                                          @Nonnull final String externalIdType,
                                          @Nonnull final String externalId) {
        this.stationsRepository = stationsRepository;
        this.externalIdType = externalIdType;
        this.externalId = externalId;
    }

    @Nonnull
    @Override
    public JobResult<Station> execute() {
        final JobResult<List<StationInternal>> stationsResult = stationsRepository.getStations();
        if (stationsResult.hasFailed()) {
            return new JobResult<>(null, stationsResult.getFailure());
        }
        for (final StationInternal station : stationsResult.getSuccess()) {
            // Objects.equals compares without throwing on null, so a station lacking an entry for
            // this type simply does not match. Example: type "x" and id "42" match a station with
            // {"x": "42"} but not one with {"y": "42"}.
            if (Objects.equals(station.getExternalIds().get(externalIdType), externalId)) {
                return new JobResult<>(station.getStation(), null);
            }
        }
        // The message joins type and id with a space, so the example above would fail as "x 42".
        return new JobResult<>(null, BrandDataError.stationNotFound(externalIdType + " " + externalId));
    }

    public static class Factory {

        @Nonnull
        private final StationsRepository stationsRepository;

        public Factory(@Nonnull final StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        @Nonnull
        public GetStationByExternalIdUseCase create(@Nonnull final String externalIdType,
                                                    @Nonnull final String externalId) {
            return new GetStationByExternalIdUseCase(stationsRepository, externalIdType, externalId);
        }
    }
}
