/*
 * Builds the brand data services from services in the locator: the plain file storage, JSON
 * converter, HTTP job factory, common headers provider and local environment info use case. It
 * also uses the hostname and brand id from the SDK configuration. One storage job and one network
 * job factory are shared by StationsRepository and BrandConfigRepository. A single
 * StationsRepository instance goes to all five station services, so they all work on the same
 * in-memory station list.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetOriginStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationByExternalIdUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.update.SetInitialStationsDataJob;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers the brand data jobs: the brand data from the device and the backend, the stations and
 * brand configuration repositories that other areas share, and the station use cases.
 */
public class BrandDataJobsModule implements Module {

    /**
     * Supplies the hostname and brand id that make up the base URL of every brand data request.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public BrandDataJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        final PlatformPlainFileStorage plainFileStorage = serviceLocator.get(PlatformPlainFileStorage.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        // The same plain file storage goes to the storage job and to the network factory, so
        // documents saved by network jobs are the ones the storage job reads.
        final GetBrandDataFromStorageJob getBrandDataFromStorageJob =
                new GetBrandDataFromStorageJob(plainFileStorage);
        final GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory =
                new GetBrandDataFromNetworkJob.Factory(
                        serviceLocator.get(PlainHttpJob2.Factory.class),
                        serviceLocator.get(CommonHeadersProvider.class),
                        serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                        plainFileStorage,
                        sdkConfiguration.getHostname(),
                        sdkConfiguration.getBrandId());
        // Created once and kept in a local so the locator and every station service below get this
        // one instance.
        final StationsRepository stationsRepository = new StationsRepository(
                getBrandDataFromStorageJob, getBrandDataFromNetworkJobFactory, jsonConverter);

        serviceLocator.addService(getBrandDataFromStorageJob);
        serviceLocator.addService(getBrandDataFromNetworkJobFactory);
        serviceLocator.addService(stationsRepository);
        serviceLocator.addService(new BrandConfigRepository(
                getBrandDataFromStorageJob, getBrandDataFromNetworkJobFactory, jsonConverter));
        // All station services from here on get the same repository, so stations put into it
        // through setStations are what each of them reads.
        serviceLocator.addService(new GetOriginStationsUseCase(stationsRepository));
        serviceLocator.addService(new GetDestinationStationsUseCase.Factory(stationsRepository));
        serviceLocator.addService(new GetStationJob(stationsRepository));
        serviceLocator.addService(new GetStationByExternalIdUseCase.Factory(stationsRepository));
        serviceLocator.addService(new SetInitialStationsDataJob(stationsRepository, jsonConverter));
    }
}
