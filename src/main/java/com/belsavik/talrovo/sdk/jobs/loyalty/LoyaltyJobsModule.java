/*
 * Wires the loyalty chain in dependency order: one LoyaltyHttpJobs client for the configured host
 * and brand, then the counters job on top of it, then the ticket info job on top of the counters
 * job, then the redeem job on top of the ticket info job and the client. Each object is registered
 * as soon as it is built, and later ones receive the earlier instances directly rather than
 * through the locator, so all three jobs share the one client.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.network.loyalty.LoyaltyHttpJobs;
import com.belsavik.talrovo.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.state.RedeemLoyaltyTicketInfoCache;

import javax.annotation.Nonnull;

/**
 * Registers the loyalty service client and the three loyalty jobs that AndroidLoyaltyJobsModule
 * builds its use cases from.
 */
public class LoyaltyJobsModule implements Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public LoyaltyJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // The five services passed to the client are fetched here, so the modules registering them
        // must run before this one; the host and brand are read once from the configuration.
        final LoyaltyHttpJobs loyaltyHttpJobs = new LoyaltyHttpJobs(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                serviceLocator.get(EdgeAuthenticationTokenRepository.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                serviceLocator.get(JsonConverter.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId());
        serviceLocator.addService(loyaltyHttpJobs);

        // Fetched once and handed to both the counters job and the redeem job, so both check login
        // state through the same instance.
        final GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(GetLoginStatusUseCase.class);
        final GetLoyaltyCountersJob getLoyaltyCountersJob = new GetLoyaltyCountersJob(
                getLoginStatusUseCase, loyaltyHttpJobs, serviceLocator.get(JsonConverter.class));
        serviceLocator.addService(getLoyaltyCountersJob);

        // Gets the counters job instance built just above, along with four more services that must
        // already be registered.
        final GetRedeemLoyaltyTicketInfoJob getRedeemLoyaltyTicketInfoJob = new GetRedeemLoyaltyTicketInfoJob(
                getLoyaltyCountersJob,
                serviceLocator.get(StationsRepository.class),
                serviceLocator.get(ProductLookupJob.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(RedeemLoyaltyTicketInfoCache.class));
        serviceLocator.addService(getRedeemLoyaltyTicketInfoJob);

        // The redeem job is registered without being kept in a local, since nothing later in this
        // module uses it.
        serviceLocator.addService(new RedeemLoyaltyTicketJob(
                getLoginStatusUseCase,
                getRedeemLoyaltyTicketInfoJob,
                loyaltyHttpJobs,
                serviceLocator.get(RequestReferenceGenerator.class)));
    }
}
