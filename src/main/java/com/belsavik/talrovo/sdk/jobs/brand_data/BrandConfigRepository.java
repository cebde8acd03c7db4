/*
 * Loads the brand configuration lazily on the first getCurrencyCode call. It reads the "config"
 * document saved on the device, fetches it from the backend only when none is saved, then parses
 * the JSON into BrandConfigInternal and keeps it in memory. Later calls return the currency code
 * from that cached object without touching storage or the network. The method is synchronized, so
 * a second caller waits for the first load and then finds the configuration already cached.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.BrandConfigInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * The brand's configuration, held in memory once read: the "config" brand data saved on the
 * device, or else that data fetched from the backend.
 */
public class BrandConfigRepository {

    static final String CONFIG_DATA_NAME = "config";

    @Nonnull
    private final GetBrandDataFromStorageJob getBrandDataFromStorageJob;

    @Nonnull
    private final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory;

    @Nonnull
    private final JsonConverter jsonConverter;

    /**
     * Null until a load succeeds. A failed load leaves it null, so the next call starts again from
     * storage.
     */
    @Nullable
    private BrandConfigInternal brandConfig;

    public BrandConfigRepository(
            @Nonnull final GetBrandDataFromStorageJob getBrandDataFromStorageJob,
            @Nonnull final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory,
            @Nonnull final JsonConverter jsonConverter) {
        this.getBrandDataFromStorageJob = getBrandDataFromStorageJob;
        this.getBrandDataFromNetworkJobFactory = getBrandDataFromNetworkJobFactory;
        this.jsonConverter = jsonConverter;
    }

    /**
     * @return the ISO 4217 code of the brand's currency, or the failure to load the configuration.
     */
    @Nonnull
    public synchronized JobResult<String> getCurrencyCode() {
        if (brandConfig == null) {
            final JobResult<String> storedResult =
                    getBrandDataFromStorageJob.getBrandData(CONFIG_DATA_NAME);
            // A failed storage read returns at once, and the backend is not tried in that case.
            if (storedResult.hasFailed()) {
                return new JobResult<>(null, storedResult.getFailure());
            }
            String configData = storedResult.getSuccess();
            // Worked example: on a first run nothing is saved, so the document is fetched. The
            // network job also writes it to the device, so a later run with an empty cache reads
            // it from storage instead.
            if (configData == null) {
                final JobResult<String> fetchedResult =
                        getBrandDataFromNetworkJobFactory.create(CONFIG_DATA_NAME).execute();
                if (fetchedResult.hasFailed()) {
                    return new JobResult<>(null, fetchedResult.getFailure());
                }
                configData = fetchedResult.getSuccess();
            }
            try {
                // Only a successful parse is cached. A parse failure returns a JsonError and
                // leaves brandConfig null.
                brandConfig = jsonConverter.convert(configData, BrandConfigInternal.class);
            } catch (final JSONException e) {
                return new JobResult<>(null, new JsonError(e.getLocalizedMessage()));
            }
        }
        return new JobResult<>(brandConfig.getCurrencyCode(), null);
    }
}
