package com.belsavik.talrovo.sdk.jobs.brand_data;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsDataInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * The brand's stations, held in memory. They are the stations set by the app, or else the
 * "stations" brand data saved on the device, or else that data fetched from the backend.
 */
public class StationsRepository {

    static final String STATIONS_DATA_NAME = "stations";

    @Nonnull
    private final GetBrandDataFromStorageJob getBrandDataFromStorageJob;

    @Nonnull
    private final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory;

    @Nonnull
    private final JsonConverter jsonConverter;

    @Nullable
    private List<StationInternal> stations;

    public StationsRepository(
            @Nonnull final GetBrandDataFromStorageJob getBrandDataFromStorageJob,
            @Nonnull final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory,
            @Nonnull final JsonConverter jsonConverter) {
        this.getBrandDataFromStorageJob = getBrandDataFromStorageJob;
        this.getBrandDataFromNetworkJobFactory = getBrandDataFromNetworkJobFactory;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Replaces the stations held in memory.
     */
    public synchronized void setStations(@Nonnull final List<StationInternal> stations) {
        this.stations = stations;
    }

    /**
     * @return every station, loading them from the device or the backend when none are held yet.
     */
    @Nonnull
    public synchronized JobResult<List<StationInternal>> getStations() {
        if (stations == null) {
            final JobResult<String> storedResult =
                    getBrandDataFromStorageJob.getBrandData(STATIONS_DATA_NAME);
            if (storedResult.hasFailed()) {
                return new JobResult<>(null, storedResult.getFailure());
            }
            String stationsData = storedResult.getSuccess();
            if (stationsData == null) {
                final JobResult<String> fetchedResult =
                        getBrandDataFromNetworkJobFactory.create(STATIONS_DATA_NAME).execute();
                if (fetchedResult.hasFailed()) {
                    return new JobResult<>(null, fetchedResult.getFailure());
                }
                stationsData = fetchedResult.getSuccess();
            }
            final JobResult<List<StationInternal>> parseResult = parseStations(stationsData);
            if (parseResult.hasFailed()) {
                return parseResult;
            }
            stations = parseResult.getSuccess();
        }
        return new JobResult<>(stations, null);
    }

    /**
     * @return the station, a null success when no station has this id, or the failure to load the
     * stations.
     */
    @Nonnull
    public JobResult<StationInternal> getStation(final int stationId) {
        final JobResult<List<StationInternal>> stationsResult = getStations();
        if (stationsResult.hasFailed()) {
            return new JobResult<>(null, stationsResult.getFailure());
        }
        return new JobResult<>(findStation(stationsResult.getSuccess(), stationId), null);
    }

    /**
     * Like {@link #getStation(int)}, without going to the backend: when no stations are held yet,
     * only those saved on the device are read.
     */
    @Nonnull
    public synchronized JobResult<StationInternal> getStationInstantly(@Nullable final Integer stationId) {
        if (stations == null) {
            final JobResult<String> storedResult =
                    getBrandDataFromStorageJob.getBrandData(STATIONS_DATA_NAME);
            if (storedResult.hasFailed()) {
                return new JobResult<>(null, storedResult.getFailure());
            }
            if (storedResult.getSuccess() == null) {
                return new JobResult<>(null, null);
            }
            final JobResult<List<StationInternal>> parseResult = parseStations(storedResult.getSuccess());
            if (parseResult.hasFailed()) {
                return new JobResult<>(null, parseResult.getFailure());
            }
            stations = parseResult.getSuccess();
        }
        return new JobResult<>(stationId == null ? null : findStation(stations, stationId), null);
    }

    /**
     * @param stationsData the station data as JSON, {"stations": [...]}.
     */
    @Nonnull
    private JobResult<List<StationInternal>> parseStations(@Nonnull final String stationsData) {
        try {
            return new JobResult<>(
                    jsonConverter.convert(stationsData, StationsDataInternal.class).getStations(), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getLocalizedMessage()));
        }
    }

    @Nullable
    private static StationInternal findStation(@Nonnull final List<StationInternal> stations,
                                               final int stationId) {
        for (final StationInternal station : stations) {
            if (station.getStationId() == stationId) {
                return station;
            }
        }
        return null;
    }
}
