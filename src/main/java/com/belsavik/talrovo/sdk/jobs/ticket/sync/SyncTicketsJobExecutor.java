/*
 * Synchronises the local tickets with the tickets service in one serialised call. execute gathers
 * the local sync data, turns it into the JSON built by toRequestBody and posts it for the
 * logged-in account. It parses every entry of the response's "tickets" array as a Ticket, hands
 * the full list and the current time to replaceTickets, and returns a freshly computed wallet
 * status. Each step returns early on failure, so the local tickets are replaced only once the
 * whole response has parsed. Wallet domain exceptions, JSON errors and any other runtime exception
 * are handed to WalletError.notifyWalletError.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.sync;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketActivationSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.ticket.TicketsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetPaginatedTicketHistoryJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the local wallet with the tickets service: sends what the device knows of its tickets
 * (activations made here) and keeps the account's tickets the service answers. A failed sync
 * leaves the local wallet as it was.
 */
public class SyncTicketsJobExecutor {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetTicketSyncDataJob getTicketSyncDataJob;
    @Nonnull
    private final TicketsHttpJobs ticketsHttpJobs;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    @Nonnull
    private final GetWalletStatusUseCase getWalletStatusUseCase;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public SyncTicketsJobExecutor(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                  @Nonnull final GetTicketSyncDataJob getTicketSyncDataJob,
                                  @Nonnull final TicketsHttpJobs ticketsHttpJobs,
                                  @Nonnull final JsonConverter jsonConverter,
                                  @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
                                  @Nonnull final GetWalletStatusUseCase getWalletStatusUseCase,
                                  @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getTicketSyncDataJob = getTicketSyncDataJob;
        this.ticketsHttpJobs = ticketsHttpJobs;
        this.jsonConverter = jsonConverter;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.getWalletStatusUseCase = getWalletStatusUseCase;
        this.currentTimeProvider = currentTimeProvider;
    }

    /**
     * Serialised, so two syncs never interleave their writes to the local wallet.
     */
    @Nonnull
    public synchronized JobResult<WalletStatus> execute() {
        try {
            final String accountId = GetPaginatedTicketHistoryJob.getAccountId(getLoginStatusUseCase);

            // A failure to gather the local data is returned unchanged, and the service is never
            // contacted.
            final JobResult<LocalTicketSyncData> syncData = getTicketSyncDataJob.execute();
            if (syncData.hasFailed()) {
                return new JobResult<>(null, syncData.getFailure());
            }

            // The body is built before the post, so a JSONException while serialising ends the
            // sync before any request is sent; only status 200 is accepted.
            final String responseBody = GetPaginatedTicketHistoryJob.getHttpJobsResponse(
                    ticketsHttpJobs.postSync(accountId, toRequestBody(syncData.getSuccess())), 200);

            // Every ticket is parsed into this list before anything is written. If entry 3 of 10
            // fails to parse, the exception skips replaceTickets, and a response without a
            // "tickets" key fails in getJSONArray. An empty array still reaches replaceTickets as
            // an empty list.
            final List<Ticket> tickets = new ArrayList<>();
            final JSONArray ticketsJson = new JSONObject(responseBody).getJSONArray("tickets");
            for (int i = 0; i < ticketsJson.length(); i++) {
                tickets.add(jsonConverter.convert(ticketsJson.getJSONObject(i).toString(), Ticket.class));
            }

            // The current time goes along with the list, so the repository gets the same clock the
            // rest of the SDK uses.
            final JobResult<Void> saved = localTicketsMetadataRepository.replaceTickets(tickets, currentTimeProvider.provide());
            if (saved.hasFailed()) {
                return new JobResult<>(null, saved.getFailure());
            }
            // The wallet status is read only after the replacement succeeded.
            return getWalletStatusUseCase.execute();
        } catch (final WalletError.WalletDomainException e) {
            return WalletError.notifyWalletError(e.getFailure());
        } catch (final JSONException | RuntimeException e) {
            return WalletError.notifyWalletError(new JsonError(e.getMessage()));
        }
    }

    /**
     * {"tickets":[{"ticketId","state","remainingActivations","activations":[{"timestamp",
     * "latitude","longitude"}]}],"invalidTicketIds":[..]}
     */
    @Nonnull
    private static String toRequestBody(@Nonnull final LocalTicketSyncData syncData) throws JSONException {
        final JSONArray tickets = new JSONArray();
        // Only the map's values are sent, each carrying its own ticket id, in the map's iteration
        // order.
        for (TicketSyncData ticketSyncData : syncData.getTicketSyncData().values()) {
            final JSONArray activations = new JSONArray();
            for (TicketActivationSyncData activation : ticketSyncData.getActivations()) {
                // Every activation gets a timestamp. Latitude and longitude are added together and
                // only when a geolocation exists, so an activation without a location has neither
                // key rather than null values.
                final JSONObject activationJson = new JSONObject().put("timestamp", activation.getTimestamp());
                if (activation.getGeolocation() != null) {
                    activationJson.put("latitude", activation.getGeolocation().getLatitude());
                    activationJson.put("longitude", activation.getGeolocation().getLongitude());
                }
                activations.put(activationJson);
            }
            tickets.put(new JSONObject()
                    .put("ticketId", ticketSyncData.getTicketId())
                    .put("state", ticketSyncData.getState())
                    .put("remainingActivations", ticketSyncData.getRemainingActivations())
                    .put("activations", activations));
        }
        // invalidTicketIds is always written, as [] when the collection is empty.
        return new JSONObject()
                .put("tickets", tickets)
                .put("invalidTicketIds", new JSONArray(syncData.getInvalidTicketIds()))
                .toString();
    }
}
