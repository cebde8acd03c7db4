/*
 * Builds the query for one page of an account's ticket history and passes it to
 * TicketsHttpJobs.makeRequest with the path "/history". The headers, token and URL are therefore
 * exactly those of the tickets client. Every query value is a one-element set except states, which
 * passes the caller's set whole. includeUsageHistory is always present; each other key is added
 * only when its argument is given.
 */
package com.belsavik.talrovo.sdk.jobs.network.wallet;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.ticket.TicketsHttpJobs;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The ticket history pages of the tickets service:
 * GET .../tickets/accounts/{accountId}/history?states=..&issuedAfter=..&issuedBefore=..&limit=..&start=..&includeUsageHistory=..
 */
public class PaginatedTicketsHttpJobs {

    @Nonnull
    private final TicketsHttpJobs ticketsHttpJobs;

    public PaginatedTicketsHttpJobs(@Nonnull final TicketsHttpJobs ticketsHttpJobs) {
        this.ticketsHttpJobs = ticketsHttpJobs;
    }

    /**
     * Absent arguments are left out of the query; an empty set of states asks for all states.
     */
    @Nonnull
    public JobResult<HttpResponse> getPaginatedTicketHistory(@Nonnull final Set<String> states,
                                                             @Nonnull final String accountId,
                                                             @Nullable final Date from,
                                                             @Nullable final Date to,
                                                             @Nullable final Integer pageSize,
                                                             @Nullable final String cursor,
                                                             final boolean fetchUsageHistory) {
        final Map<String, Set<String>> parameters = new HashMap<>();
        if (!states.isEmpty()) {
            // The caller's set is stored as it is, one states value per element.
            parameters.put("states", states);
        }
        if (from != null) {
            // ISO_INSTANT writes UTC with a trailing Z and shows fractional seconds only when they
            // are non-zero. For example, the epoch instant becomes "1970-01-01T00:00:00Z".
            parameters.put("issuedAfter", Set.of(DateTimeFormatter.ISO_INSTANT.format(from.toInstant())));
        }
        if (to != null) {
            parameters.put("issuedBefore", Set.of(DateTimeFormatter.ISO_INSTANT.format(to.toInstant())));
        }
        if (pageSize != null) {
            // Not range-checked here, so a value of 0 or a negative value is sent as given.
            parameters.put("limit", Set.of(pageSize.toString()));
        }
        if (cursor != null) {
            // The cursor is passed on unparsed, under the key "start".
            parameters.put("start", Set.of(cursor));
        }
        // Sent on every call: false becomes "false", not an absent key.
        parameters.put("includeUsageHistory", Set.of(Boolean.toString(fetchUsageHistory)));
        // A GET with an empty body.
        return ticketsHttpJobs.makeRequest(accountId, "/history", HttpMethod.GET, parameters, "");
    }
}
