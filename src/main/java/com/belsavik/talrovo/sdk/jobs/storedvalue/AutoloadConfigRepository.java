/*
 * Holds one in-memory copy of the autoload config together with the time it was stored, behind a
 * synchronized getter. A copy younger than MAX_AGE_MILLIS is returned as it is, even a null one.
 * Otherwise the network is tried first and the device copy second, and the JSON text from either
 * is converted and then cached through loaded(). Results from the other failing paths are not
 * cached, so the next call fetches again.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * The brand's autoload configuration, the "autoload" brand data. It is fetched from the backend
 * and held in memory for an hour; when it cannot be fetched, the copy saved on the device serves.
 * A brand without that data (404) has no autoloads: a null success.
 */
public class AutoloadConfigRepository {

    static final String AUTOLOAD_DATA_NAME = "autoload";
    /**
     * One hour, which is 3,600,000 ms.
     */
    static final long MAX_AGE_MILLIS = 60 * 60 * 1000L;

    @Nonnull
    private final GetBrandDataFromStorageJob getBrandDataFromStorageJob;
    @Nonnull
    private final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    /**
     * Null is meaningful once loaded is true: the brand has no autoload data.
     */
    @Nullable
    private AutoloadConfig autoloadConfig;
    private long loadedAt;
    /**
     * Tells a cached null apart from "never fetched", which autoloadConfig alone cannot do.
     */
    private boolean loaded;

    AutoloadConfigRepository(@Nonnull final GetBrandDataFromStorageJob getBrandDataFromStorageJob,
                             @Nonnull final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory,
                             @Nonnull final JsonConverter jsonConverter,
                             @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getBrandDataFromStorageJob = getBrandDataFromStorageJob;
        this.getBrandDataFromNetworkJobFactory = getBrandDataFromNetworkJobFactory;
        this.jsonConverter = jsonConverter;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public synchronized JobResult<AutoloadConfig> getPrimaryAutoloadConfig() {
        final long now = currentTimeProvider.provide();
        // For example, with loadedAt = 10,000 the copy is used up to now = 3,609,999 and fetched
        // again from now = 3,610,000.
        if (loaded && now - loadedAt < MAX_AGE_MILLIS) {
            return new JobResult<>(autoloadConfig, null);
        }
        String configData;
        final JobResult<String> fetchedResult = getBrandDataFromNetworkJobFactory.create(AUTOLOAD_DATA_NAME).execute();
        if (fetchedResult.hasFailed()) {
            if (fetchedResult.getFailure() instanceof HttpError && fetchedResult.getFailure().getCode() == 404) {
                // A 404 caches a null config for an hour and does not consult the device copy.
                return loaded(null, now);
            }
            final JobResult<String> storedResult = getBrandDataFromStorageJob.getBrandData(AUTOLOAD_DATA_NAME);
            if (storedResult.hasFailed() || storedResult.getSuccess() == null) {
                // If the device copy is also missing, the network failure is returned rather than
                // the storage one, and nothing is cached.
                return new JobResult<>(null, fetchedResult.getFailure());
            }
            // A config from the device copy is cached for a full hour, just as a fetched one is.
            configData = storedResult.getSuccess();
        } else {
            configData = fetchedResult.getSuccess();
        }
        try {
            return loaded(jsonConverter.convert(configData, AutoloadConfig.class), now);
        } catch (final JSONException e) {
            // A parse failure is not cached. Any earlier copy has already expired at this point,
            // so the next call fetches again.
            return new JobResult<>(null, new JsonError(e.getLocalizedMessage()));
        }
    }

    @Nonnull
    private JobResult<AutoloadConfig> loaded(@Nullable final AutoloadConfig config, final long now) {
        autoloadConfig = config;
        loadedAt = now;
        loaded = true;
        return new JobResult<>(config, null);
    }
}
