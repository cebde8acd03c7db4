/*
 * Wires the stored value feature into the service locator: it pulls shared dependencies from the
 * locator, builds the stored value jobs and use cases in dependency order, hands single instances
 * to several consumers, and registers fifteen objects at the end. Objects built here are passed
 * directly to one another rather than fetched back, since none is added to the locator until every
 * constructor has run. Several helpers, including the validators, the autoload repositories and
 * factory, the zero-value prepare job and the time provider, are reachable only through the
 * services that hold them.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.abt.GetAssociateEMVCardInfoInternalJob;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.BrandConfigRepository;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.talrovo.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJobs;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSaveCardInfoInternalJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentTransactionsTransformer;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.VerifyPaymentDataJob;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.network.PlatformNetworkTypeDetector;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.time.AbsoluteTimeProvider;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.state.PendingAutoloadCache;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

/**
 * The brand id read from the stored configuration is the only configuration value injected here;
 * everything else comes from the locator or is built in populateDependencies.
 */
public class StoredValueJobsModule implements com.belsavik.talrovo.sdk.service_locator.Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    /**
     * The configuration supplies the brand id passed to the top-up, InComm barcode, external
     * top-up and top-up-info jobs.
     */
    public StoredValueJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * Relies on each type requested through serviceLocator.get being available in the locator when
     * this runs; the objects built here become available to others only after the final addService
     * calls.
     */
    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // Registered at the end but not passed to anything else built here.
        final GetStoredValueInfoUseCase getStoredValueInfoUseCase
                = new GetStoredValueInfoUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ETAHttpJobs.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(ApiEntitlements.class));
        // This one instance is shared by the zero-value prepare job, both complete-top-up use
        // cases and the InComm barcode use case. It is never registered itself.
        final GetTopUpVariablesJob getTopUpVariablesJob =
                new GetTopUpVariablesJob(
                        serviceLocator.get(GetWalletIdUseCase.class),
                        serviceLocator.get(GetLoginStatusUseCase.class));
        // Shared by the zero-value prepare job, both complete-top-up use cases and the InComm
        // barcode use case, and also registered itself.
        final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob =
                new GetTopUpInfoInternalByIdJob(
                        serviceLocator.get(TopUpInfoCache.class),
                        serviceLocator.get(VerifyPaymentDataJob.class));
        // One instance serves both zero-value use cases and both complete-top-up use cases and is
        // registered too; it is given the autoload response cache type that the autoload response
        // repository below also takes.
        final PerformTopUpJob performTopUpJob = new PerformTopUpJob(
                serviceLocator.get(PlatformGeolocationService.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(FOrcHttpJob.class),
                sdkConfiguration.getBrandId(),
                serviceLocator.get(GetAutoloadsResponseCache.class));
        // One time provider is shared by all four PaymentTimePublisher instances, while each use
        // case gets its own publisher.
        final AbsoluteTimeProvider absoluteTimeProvider = new AbsoluteTimeProvider();
        // Given only to the two 3DS use cases; the non-3DS zero-value and complete-top-up use
        // cases are built without it.
        final PaymentTransactionsTransformer paymentTransactionsTransformer =
                new PaymentTransactionsTransformer();
        // Never registered; it is reachable only through the mark-as-successful use case.
        final CreateAutoloadJob createAutoloadJob =
                new CreateAutoloadJob(serviceLocator.get(AutoloadsHttpJobs.class));
        // Shared by both complete-top-up use cases and also registered on its own.
        final MarkTopUpAsSuccessfulUseCase markTopUpAsSuccessfulUseCase =
                new MarkTopUpAsSuccessfulUseCase(
                        serviceLocator.get(OrderProgressStore.class),
                        createAutoloadJob,
                        serviceLocator.get(PendingAutoloadCache.class),
                        serviceLocator.get(UpdateBarcodeTokenUseCase.class),
                        serviceLocator.get(PlatformJobExecutor.class),
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(PlatformEncryptedMemoryStorage.class));

        // One repository backs the autoload validator and the get, update and delete autoload use
        // cases, so all of them read autoload responses through this instance.
        final GetAutoloadsResponseRepository getAutoloadsResponseRepository =
                new GetAutoloadsResponseRepository(serviceLocator.get(AutoloadsHttpJobs.class),
                        serviceLocator.get(CurrentTimeProvider.class),
                        serviceLocator.get(GetAutoloadsResponseCache.class));

        // Used both inside the top-up validator and directly by the external top-up request use
        // case.
        final ValidateTopUpAmountJob validateTopUpAmountJob = new ValidateTopUpAmountJob();

        // Built before the top-up validator, which takes it; the update and delete autoload use
        // cases also receive it directly.
        final ValidateAutoloadJob validateAutoloadJob =
                new ValidateAutoloadJob(getAutoloadsResponseRepository);

        // Shared by the zero-value prepare job, both complete-top-up use cases and the update
        // autoload use case, but never registered.
        final ValidateTopUpJob validateTopUpJob =
                new ValidateTopUpJob(validateTopUpAmountJob, validateAutoloadJob);
        // Never registered; the two zero-value use cases hold this one instance between them.
        final PrepareForZeroValueTransactionJob prepareForZeroValueTransactionJob =
                new PrepareForZeroValueTransactionJob(
                        getTopUpVariablesJob,
                        getTopUpInfoInternalByIdJob,
                        serviceLocator.get(GetAssociateEMVCardInfoInternalJob.class),
                        serviceLocator.get(GetSaveCardInfoInternalJob.class),
                        serviceLocator.get(BrandConfigRepository.class),
                        serviceLocator.get(RequestReferenceGenerator.class),
                        validateTopUpJob,
                        serviceLocator.get(PaymentDataFactory.class),
                        serviceLocator.get(ExceptionToErrorConverter.class));
        // The 3DS variant also receives the payment transactions transformer, which the plain
        // zero-value use case does not.
        final ZeroValueTransactions3DSUseCase zeroValueTransactions3DSUseCase =
                new ZeroValueTransactions3DSUseCase(prepareForZeroValueTransactionJob,
                        performTopUpJob, paymentTransactionsTransformer,
                        new PaymentTimePublisher(
                                serviceLocator.get(InfoLogger.class),
                                absoluteTimeProvider,
                                serviceLocator.get(PlatformNetworkTypeDetector.class)),
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(ApiEntitlements.class));
        // Receives the same variables job, top-up lookup, perform job, validator and
        // mark-as-successful use case as CompleteTopUpUseCase, plus the payment transactions
        // transformer.
        final Complete3DSTopUpUseCase complete3DSTopUpUseCase =
                new Complete3DSTopUpUseCase(
                        getTopUpVariablesJob,
                        getTopUpInfoInternalByIdJob,
                        performTopUpJob,
                        serviceLocator.get(RequestReferenceGenerator.class),
                        serviceLocator.get(OrderProgressStore.class),
                        serviceLocator.get(PaymentDataFactory.class),
                        serviceLocator.get(ExceptionToErrorConverter.class),
                        paymentTransactionsTransformer,
                        validateTopUpJob,
                        serviceLocator.get(PendingAutoloadCache.class),
                        markTopUpAsSuccessfulUseCase,
                        new PaymentTimePublisher(
                                serviceLocator.get(InfoLogger.class),
                                absoluteTimeProvider,
                                serviceLocator.get(PlatformNetworkTypeDetector.class)),
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(ApiEntitlements.class));
        final ZeroValueTransactionsUseCase zeroValueTransactionsUseCase =
                new ZeroValueTransactionsUseCase(prepareForZeroValueTransactionJob,
                        performTopUpJob,
                        new PaymentTimePublisher(
                                serviceLocator.get(InfoLogger.class),
                                absoluteTimeProvider,
                                serviceLocator.get(PlatformNetworkTypeDetector.class)),
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(ApiEntitlements.class));
        final CompleteTopUpUseCase completeTopUpUseCase =
                new CompleteTopUpUseCase(
                        getTopUpVariablesJob,
                        getTopUpInfoInternalByIdJob,
                        performTopUpJob,
                        serviceLocator.get(OrderProgressStore.class),
                        serviceLocator.get(RequestReferenceGenerator.class),
                        validateTopUpJob,
                        serviceLocator.get(PaymentDataFactory.class),
                        serviceLocator.get(ExceptionToErrorConverter.class),
                        new PaymentTimePublisher(
                                serviceLocator.get(InfoLogger.class),
                                absoluteTimeProvider,
                                serviceLocator.get(PlatformNetworkTypeDetector.class)),
                        markTopUpAsSuccessfulUseCase,
                        serviceLocator.get(PendingAutoloadCache.class),
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(ApiEntitlements.class));

        // Shared by the top-up info job and the update autoload use case.
        final AutoloadConfigRepository autoloadConfigRepository =
                new AutoloadConfigRepository(
                        serviceLocator.get(GetBrandDataFromStorageJob.class),
                        serviceLocator.get(GetBrandDataFromNetworkJob.Factory.class),
                        serviceLocator.get(JsonConverter.class),
                        serviceLocator.get(CurrentTimeProvider.class)
                );

        // Receives the brand id and the autoload config repository, and is given the same
        // TopUpInfoCache type as the top-up lookup job and the external top-up request use case.
        final GetTopUpInfoInternalJob
                getTopUpInfoInternalJob = new GetTopUpInfoInternalJob(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(TopUpInfoCache.class),
                serviceLocator.get(FOrcHttpJob.class),
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(PaymentOptionsInternalFactory.class),
                serviceLocator.get(PlatformGeolocationService.class),
                autoloadConfigRepository,
                sdkConfiguration.getBrandId());

        // Both registered directly and passed to the InComm use case.
        final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob =
                new GetInCommBarcodePayloadJob(serviceLocator.get(PlainHttpJob.Factory.class),
                        serviceLocator.get(JsonConverter.class),
                        serviceLocator.get(CommonHeadersProvider.class));

        // Uses the shared variables job and top-up lookup plus the same brand id the perform and
        // info jobs receive.
        final GetInCommBarcodePayloadUseCase getInCommBarcodePayloadUseCase =
                new GetInCommBarcodePayloadUseCase(
                        getInCommBarcodePayloadJob,
                        getTopUpVariablesJob,
                        getTopUpInfoInternalByIdJob,
                        serviceLocator.get(OrderProgressStore.class),
                        serviceLocator.get(PlatformUUIDGenerator.class),
                        sdkConfiguration.getBrandId(),
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(ApiEntitlements.class));

        // Checks amounts with the bare amount validator that the top-up validator wraps, not with
        // the full top-up validator.
        final GetExternalTopUpRequestUseCase getExternalTopUpRequestUseCase =
                new GetExternalTopUpRequestUseCase(
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(PurchaseModes.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        serviceLocator.get(EdgeAuthenticationTokenRepository.class),
                        serviceLocator.get(GetWalletIdUseCase.class),
                        serviceLocator.get(TopUpInfoCache.class),
                        sdkConfiguration.getBrandId(),
                        validateTopUpAmountJob,
                        serviceLocator.get(GetExternalFOrcHeadersJob.class));

        // Built with no arguments and shared by the get and update autoload use cases.
        final AutoloadFactory autoloadFactory = new AutoloadFactory();

        final GetAutoloadUseCase getAutoloadUseCase =
                new GetAutoloadUseCase(
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        getAutoloadsResponseRepository,
                        autoloadFactory);

        // Receives both validators alongside the shared autoload response repository, which the
        // autoload validator also holds.
        final UpdateAutoloadUseCase updateAutoloadUseCase =
                new UpdateAutoloadUseCase(serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        serviceLocator.get(AutoloadsHttpJobs.class),
                        autoloadFactory,
                        autoloadConfigRepository,
                        validateTopUpJob,
                        validateAutoloadJob,
                        getAutoloadsResponseRepository);

        final DeleteAutoloadUseCase deleteAutoloadUseCase =
                new DeleteAutoloadUseCase(serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(GetLoginStatusUseCase.class),
                        serviceLocator.get(AutoloadsHttpJobs.class),
                        validateAutoloadJob,
                        getAutoloadsResponseRepository);

        // Registration starts only after every object is built; the top-up variables job,
        // validators, repositories, config repository, factory, transformer, time provider and
        // prepare job are never added, so the locator cannot return them.
        serviceLocator.addService(getStoredValueInfoUseCase);
        serviceLocator.addService(completeTopUpUseCase);
        serviceLocator.addService(zeroValueTransactionsUseCase);
        serviceLocator.addService(zeroValueTransactions3DSUseCase);
        serviceLocator.addService(getTopUpInfoInternalJob);
        serviceLocator.addService(performTopUpJob);
        serviceLocator.addService(getExternalTopUpRequestUseCase);
        serviceLocator.addService(getInCommBarcodePayloadJob);
        serviceLocator.addService(getInCommBarcodePayloadUseCase);
        serviceLocator.addService(complete3DSTopUpUseCase);
        serviceLocator.addService(markTopUpAsSuccessfulUseCase);
        serviceLocator.addService(getAutoloadUseCase);
        serviceLocator.addService(updateAutoloadUseCase);
        serviceLocator.addService(deleteAutoloadUseCase);
        serviceLocator.addService(getTopUpInfoInternalByIdJob);
    }
}
