/*
 * Builds the ticket and wallet jobs from services registered by earlier modules and adds them to
 * the service locator. It first looks up the shared repository, clock, JSON converter and login
 * status use case. It then creates one TicketsHttpJobs, one GetTicketsJob and one
 * TicketActivationExtraInfoStorage and hands those same instances to the jobs below that take
 * them. As a result, listings, sync, refunds, receipts and activations share one repository object
 * and one HTTP client. LocalTicketsMetadataRepository and the other looked-up services must be
 * registered before populateDependencies runs.
 */
package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.error_logging.ErrorLogger;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.network.ticket.TicketsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.network.wallet.PaginatedTicketsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAvailableTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetHistoricalTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketSummaryUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.receipt.ResendReceiptUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.GetTicketSyncDataJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ConfirmTicketActivationUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.RequestTicketActivationPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletContentsUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodCalculator;

import javax.annotation.Nonnull;

/**
 * Registers the wallet and ticket jobs: the tickets service clients, the wallet sync, the listings
 * of the local wallet and the ticket actions. Comes after the account modules, whose login status
 * and tokens it looks up.
 */
public class TicketJobsModule implements Module {

    /**
     * Supplies the host name and brand ID that the tickets HTTP client is built with.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public TicketJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        // Looked up once and reused, so GetTicketsJob, the sync, RefundUseCase and activation
        // confirmation all go through this one repository. Its synchronized methods then serialize
        // their file access.
        final LocalTicketsMetadataRepository repository = serviceLocator.get(LocalTicketsMetadataRepository.class);
        final CurrentTimeProvider currentTimeProvider = serviceLocator.get(CurrentTimeProvider.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        final GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(GetLoginStatusUseCase.class);

        // Built from the configured host and brand. The instance is registered and also passed
        // directly to the paginated jobs, the sync, refunds and receipts below.
        final TicketsHttpJobs ticketsHttpJobs = new TicketsHttpJobs(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                serviceLocator.get(EdgeAuthenticationTokenRepository.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId());
        serviceLocator.addService(ticketsHttpJobs);
        // Wraps the same client instead of creating a second one.
        serviceLocator.addService(new PaginatedTicketsHttpJobs(ticketsHttpJobs));

        // The single ticket loader behind every listing, detail, summary and activation use case
        // below.
        final GetTicketsJob getTicketsJob = new GetTicketsJob(repository);
        serviceLocator.addService(getTicketsJob);
        // The same instance goes to the sync's activation job, the sync data job, activation
        // confirmation and the locator.
        final TicketActivationExtraInfoStorage extraInfoStorage =
                new TicketActivationExtraInfoStorage(serviceLocator.get(PlatformEncryptedFileStorage.class));
        serviceLocator.addService(extraInfoStorage);

        // Created before GetWalletContentsUseCase and the sync executor, because both take this
        // instance.
        final GetWalletStatusUseCase getWalletStatusUseCase =
                new GetWalletStatusUseCase(repository, getTicketsJob, currentTimeProvider);
        serviceLocator.addService(getWalletStatusUseCase);
        // Registered as a factory because each GetAvailableTicketsUseCase is fixed to one sort
        // order when it is created.
        final GetAvailableTicketsUseCase.Factory getAvailableTicketsUseCaseFactory =
                new GetAvailableTicketsUseCase.Factory(getTicketsJob, currentTimeProvider);
        serviceLocator.addService(getAvailableTicketsUseCaseFactory);
        final GetHistoricalTicketsUseCase getHistoricalTicketsUseCase =
                new GetHistoricalTicketsUseCase(getTicketsJob, currentTimeProvider);
        serviceLocator.addService(getHistoricalTicketsUseCase);
        serviceLocator.addService(new GetAllTicketDetailsUseCase(getTicketsJob, currentTimeProvider));
        // Combines the status, available-tickets and historical use cases built above, so it must
        // come after them.
        serviceLocator.addService(new GetWalletContentsUseCase(
                getWalletStatusUseCase, getAvailableTicketsUseCaseFactory, getHistoricalTicketsUseCase));
        serviceLocator.addService(new GetTicketDetailsUseCase(getTicketsJob, currentTimeProvider));
        serviceLocator.addService(new GetTicketSummaryUseCase(getTicketsJob, currentTimeProvider));

        // The sync data job and its activation job are built inline for the executor and are not
        // registered on their own.
        serviceLocator.addService(new SyncTicketsJobExecutor(
                getLoginStatusUseCase,
                new GetTicketSyncDataJob(
                        serviceLocator.get(ExceptionToErrorConverter.class),
                        new GetTicketActivationsJob(extraInfoStorage),
                        getTicketsJob,
                        repository,
                        extraInfoStorage,
                        serviceLocator.get(ErrorLogger.class)),
                ticketsHttpJobs, jsonConverter, repository, getWalletStatusUseCase, currentTimeProvider));

        // The preview reads the local ticket through GetTicketsJob, while RefundUseCase below is
        // given the repository directly.
        serviceLocator.addService(new RefundPreviewUseCase(
                getLoginStatusUseCase, getTicketsJob, ticketsHttpJobs, jsonConverter, currentTimeProvider));
        serviceLocator.addService(new RefundUseCase(getLoginStatusUseCase, ticketsHttpJobs, jsonConverter, repository));
        // A factory because each ResendReceiptUseCase is bound to a single ticket ID.
        serviceLocator.addService(new ResendReceiptUseCase.Factory(getLoginStatusUseCase, getTicketsJob, ticketsHttpJobs));

        // A new UsagePeriodCalculator is created here rather than looked up in the locator.
        final RequestTicketActivationPreviewUseCase.Factory previewFactory =
                new RequestTicketActivationPreviewUseCase.Factory(getTicketsJob, currentTimeProvider, new UsagePeriodCalculator());
        final ConfirmTicketActivationUseCase.Factory confirmFactory =
                new ConfirmTicketActivationUseCase.Factory(getTicketsJob, repository, extraInfoStorage);
        serviceLocator.addService(previewFactory);
        serviceLocator.addService(confirmFactory);
        // Given the same preview and confirm factories that were registered just above.
        serviceLocator.addService(new ActivateTicketUseCase.Factory(previewFactory, confirmFactory));
        serviceLocator.addService(new GetVisualValidationColoursUseCase.Factory(getTicketsJob, currentTimeProvider));
    }
}
