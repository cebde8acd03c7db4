package com.belsavik.talrovo.sdk.jobs.brand_data.update;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsDataInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Sets the stations the app gives, as JSON {"stations": [...]}, in place of any the SDK holds.
 */
public class SetInitialStationsDataJob {

    @Nonnull
    private final StationsRepository stationsRepository;

    @Nonnull
    private final JsonConverter jsonConverter;

    public SetInitialStationsDataJob(@Nonnull final StationsRepository stationsRepository,
                                     @Nonnull final JsonConverter jsonConverter) {
        this.stationsRepository = stationsRepository;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Data that cannot be read fails as a JsonError and leaves the stations held as they were.
     */
    @Nonnull
    public JobResult<Void> setInitialStationsData(@Nonnull final String stationsData) {
        final StationsDataInternal stationsDataInternal;
        try {
            stationsDataInternal = jsonConverter.convert(stationsData, StationsDataInternal.class);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getLocalizedMessage()));
        }
        stationsRepository.setStations(stationsDataInternal.getStations());
        return new JobResult<>(null, null);
    }
}
