/*
 * Registers the shared account based ticketing services. It first reads collaborators that other
 * modules have already registered. It then builds one AccountTokensHttpJobs, one AbtCommons and
 * one BarcodeTokenRepository, and hands those same instances to every use case that needs them.
 * Each serviceLocator.get runs inside populateDependencies, so each type looked up must be
 * registered before this module runs.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.network.abt.AccountTokensHttpJobs;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetPaymentOptionsInternalJob;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.state.PaymentOptionsInfoCache;

import javax.annotation.Nonnull;

/**
 * The shared account based ticketing jobs: the token service client, the token use cases, the
 * token history and the EMV card association info. It looks up the purchase jobs' payment options;
 * the stored value jobs look up UpdateBarcodeTokenUseCase and GetAssociateEMVCardInfoInternalJob,
 * so this module comes after the purchase jobs and before the stored value jobs.
 */
public class ABTJobsModule implements Module {

    /**
     * Read only for the hostname and brand id passed to AccountTokensHttpJobs.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public ABTJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // Built first because it is registered itself and shared by five use cases: enrol, account
        // tokens info, update, token label and smart card association.
        final AccountTokensHttpJobs accountTokensHttpJobs = new AccountTokensHttpJobs(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                serviceLocator.get(EdgeAuthenticationTokenRepository.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId());
        // Shared by six use cases but never added to the locator, so other modules cannot look it
        // up.
        final AbtCommons abtCommons = new AbtCommons(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ApiEntitlements.class));
        // One instance, registered and shared by the enrol, update and get barcode token use
        // cases.
        final BarcodeTokenRepository barcodeTokenRepository =
                new BarcodeTokenRepository(serviceLocator.get(PlatformEncryptedFileStorage.class));
        // Kept in a local so that GetPrimaryTapAndRideTokenUseCase is built on the same instance
        // that is registered.
        final GetAccountTokensInfoUseCase getAccountTokensInfoUseCase =
                new GetAccountTokensInfoUseCase(abtCommons, accountTokensHttpJobs);

        serviceLocator.addService(accountTokensHttpJobs);
        serviceLocator.addService(barcodeTokenRepository);
        serviceLocator.addService(new EnrolBarcodeTokenUseCase(abtCommons, accountTokensHttpJobs, barcodeTokenRepository));
        serviceLocator.addService(getAccountTokensInfoUseCase);
        serviceLocator.addService(new UpdateBarcodeTokenUseCase(abtCommons, accountTokensHttpJobs, barcodeTokenRepository));
        serviceLocator.addService(new GetBarcodeTokenUseCase(abtCommons, barcodeTokenRepository));
        serviceLocator.addService(new GetPrimaryTapAndRideTokenUseCase(getAccountTokensInfoUseCase));
        serviceLocator.addService(new UpdateTokenLabelUseCase(abtCommons, accountTokensHttpJobs));
        serviceLocator.addService(new AssociateSmartCardUseCase(abtCommons, accountTokensHttpJobs));
        // Takes GetLoginStatusUseCase directly rather than AbtCommons, together with
        // DataStoreHttpJob and its own TokenHistoryTransformer.
        serviceLocator.addService(new GetTokenHistoryUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(DataStoreHttpJob.class),
                new TokenHistoryTransformer()));
        // AndroidABTJobsModule looks this job up by class, so this registration has to happen
        // before that module populates.
        serviceLocator.addService(new GetAssociateEMVCardInfoInternalJob(
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(GetPaymentOptionsInternalJob.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(PaymentOptionsInfoCache.class)));
    }
}
