/*
 * Builds a snapshot of the locally stored tickets for syncing. For each loaded ticket it records
 * the activation timestamps, any stored geolocation per activation, the broker name and the
 * remaining activations, and it also collects the requested ids for which no ticket was loaded.
 * execute reads the stored ids, loads the tickets and checks the storage format, then hands off to
 * extractSyncData, which calls composeSyncData once per ticket. Failures are wrapped in a
 * SyncProcessingError. A metadata read failure is instead logged and answered with an empty
 * snapshot, as is a pending storage format update.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.sync;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.SyncProcessingError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketActivationSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationExtraInfo;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.error_logging.ErrorLogger;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Job for retrieving a LocalTicketSyncData model describing the tickets and their current
 * activation information captured in the local wallet.
 *
 * Emits the LocalTicketSyncData object or a SyncProcessingError.
 */
public class GetTicketSyncDataJob {

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    @Nonnull
    private final GetTicketActivationsJob getTicketActivationsJob;
    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;
    @Nonnull
    private final ErrorLogger errorLogger;

    public GetTicketSyncDataJob(
        @Nonnull ExceptionToErrorConverter exceptionToErrorConverter,
        @Nonnull GetTicketActivationsJob getTicketActivationsJob,
        @Nonnull GetTicketsJob getTicketsJob,
        @Nonnull LocalTicketsMetadataRepository localTicketsMetadataRepository,
        @Nonnull TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage,
        @Nonnull ErrorLogger errorLogger
    ) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.getTicketActivationsJob = getTicketActivationsJob;
        this.getTicketsJob = getTicketsJob;
        this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
        this.errorLogger = errorLogger;
    }

    /**
     * Steps run in order and stop at the first failure. The storage format check comes after the
     * tickets are loaded, so a pending format update discards them and returns an empty snapshot.
     */
    @Nonnull
    public JobResult<LocalTicketSyncData> execute() {
        List<String> ticketIds;
        try {
            ticketIds = localTicketsMetadataRepository.getTicketIds();
        } catch (ConvertedErrorException e) {
            // Only the failed-metadata-read case becomes an empty result here; any other converted
            // error fails the job.
            return notifyErrorOrEmptyLocalTicketSyncData(e);
        }

        JobResult<List<Ticket>> tickets = getTicketsJob.getTickets(
            ticketIds,
            true,
            true
        );

        // A failure to load the tickets is always fatal, unlike a metadata read failure, and keeps
        // the underlying error as its cause.
        if (tickets.hasFailed()) {
            return notifyError(tickets.getFailure());
        }

        List<Ticket> ticketsList = tickets.getSuccess();

        boolean ticketStorageFormatNeedsUpdate;
        try {
            ticketStorageFormatNeedsUpdate = localTicketsMetadataRepository.ticketStorageFormatNeedsUpdate();
        } catch (ConvertedErrorException e) {
            return notifyErrorOrEmptyLocalTicketSyncData(e);
        }

        if (ticketStorageFormatNeedsUpdate) {
            return getEmptyLocalTicketSyncDataResult();
        }

        return extractSyncData(ticketsList, ticketIds);
    }

    @Nonnull
    private JobResult<LocalTicketSyncData> extractSyncData(
        @Nonnull List<Ticket> tickets,
        @Nonnull List<String> ticketIds
    ) {
        final Map<Ticket, TicketSyncData> ticketSyncData = new HashMap<>();
        // Starts with every requested id and drops each id a ticket was loaded for, so only ids
        // without a loaded ticket remain. For example, ids [a, b, c] with tickets a and c loaded
        // leaves {b}. Duplicate ids collapse in the set.
        Set<String> invalidTicketIds = new HashSet<>(ticketIds);
        for (Ticket ticket : tickets) {
            // Return an error if the activations cannot be loaded
            JobResult<List<TicketActivationRecord>> activationListResult =
                getTicketActivationsJob.execute(ticket.getId());
            // A single ticket whose activations can't be read fails the whole job, and the partly
            // built map is discarded.
            if (activationListResult.hasFailed()) {
                return notifyError(activationListResult.getFailure());
            }

            ticketSyncData.put(
                ticket,
                composeSyncData(ticket, activationListResult.getSuccess())
            );
            invalidTicketIds.remove(ticket.getId());
        }

        return new JobResult<>(new LocalTicketSyncData(ticketSyncData, invalidTicketIds), null);
    }

    @Nonnull
    private TicketSyncData composeSyncData(
        @Nonnull Ticket ticket,
        @Nonnull List<TicketActivationRecord> activationRecords
    ) {
        // Both lists are filled in record order, so entry i of the timestamps belongs to entry i
        // of the activation sync data.
        List<Long> activationTimestamps = new ArrayList<>(activationRecords.size());
        List<TicketActivationSyncData> activationSyncData = new ArrayList<>(activationRecords.size());
        for (TicketActivationRecord record : activationRecords) {
            long timestamp = record.getTimestamp();
            activationTimestamps.add(timestamp);

            TicketActivationSyncData.Builder builder = TicketActivationSyncData.builder();
            JobResult<TicketActivationExtraInfo> result =
                ticketActivationExtraInfoStorage.getTicketActivationExtraInfo(ticket.getId(), timestamp);
            // Missing or unreadable extra info is only logged. The activation is still added, just
            // without geolocation.
            if (result.hasFailed()) {
                errorLogger.logSDKError(result.getFailure());
            } else {
                builder.setGeolocation(result.getSuccess().getGeolocationData());
            }

            activationSyncData.add(builder.build(timestamp));
        }

        return new TicketSyncData(
            activationTimestamps,
            activationSyncData,
            ticket.getId(),
            ticket.getState().getBrokerName(),
            getNumberOfRemainingActivations(ticket.getActivationDetails())
        );
    }

    /**
     * Every failure path of the job returns this same code and message, with the underlying error
     * kept as the cause.
     */
    @Nonnull
    private JobResult<LocalTicketSyncData> notifyError(@Nonnull Error cause) {
        return new JobResult<>(null, new SyncProcessingError(
            SyncProcessingError.CODE_UNABLE_TO_LOAD_SYNC_DATA,
            "Unable to load sync data",
            cause
        ));
    }

    /**
     * Returns -1 when no maximum is set. Otherwise it returns the maximum minus the activations
     * used, floored at 0: a maximum of 5 with 2 used gives 3, and a maximum of 5 with 7 used gives
     * 0 rather than -2.
     */
    @Nonnull
    private Integer getNumberOfRemainingActivations(@Nonnull ActivationDetails activationDetails) {
        Integer maxActivations = activationDetails.getMaxActivations();
        if (maxActivations == null) {
            return -1;
        }
        Integer activationCount = activationDetails.getActivations();
        return Math.max(maxActivations - activationCount, 0);
    }

    /**
     * Converts the exception first so that its error can be inspected. A failed-metadata-read
     * error is logged and answered with an empty snapshot; anything else goes through notifyError.
     */
    @Nonnull
    private JobResult<LocalTicketSyncData> notifyErrorOrEmptyLocalTicketSyncData(
        @Nonnull ConvertedErrorException e
    ) {
        Error cause = exceptionToErrorConverter.convertExceptionToError(e);
        if (failedReadingTicketsMetadata(cause)) {
            errorLogger.logSDKError(cause);
            return getEmptyLocalTicketSyncDataResult();
        }

        return notifyError(cause);
    }

    private boolean failedReadingTicketsMetadata(@Nonnull Error cause) {
        return cause.containsError(
            "ticket.access",
            TicketAccessError.CODE_FAILED_READING_METADATA
        );
    }

    /**
     * An empty ticket map and an empty invalid-id set, so the result reports no tickets and flags
     * no ids.
     */
    @Nonnull
    private JobResult<LocalTicketSyncData> getEmptyLocalTicketSyncDataResult() {
        return new JobResult<>(new LocalTicketSyncData(Collections.emptyMap(), Collections.emptySet()), null);
    }
}
