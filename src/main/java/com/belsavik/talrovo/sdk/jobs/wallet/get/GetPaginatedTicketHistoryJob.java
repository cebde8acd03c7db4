package com.belsavik.talrovo.sdk.jobs.wallet.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.internal.models.wallet.TicketHistoryPageInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.wallet.PaginatedTicketsHttpJobs;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * A job to fetch a {@link TicketHistoryPageInternal} object that represents
 * a page of historical tickets. Maximum number of per results is limited to 1000.
 */
public class GetPaginatedTicketHistoryJob {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final PaginatedTicketsHttpJobs paginatedTicketsHttpJobs;
    @Nonnull
    private final JsonConverter jsonConverter;

    public GetPaginatedTicketHistoryJob(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                          @Nonnull final PaginatedTicketsHttpJobs paginatedTicketsHttpJobs,
                          @Nonnull final JsonConverter jsonConverter) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.paginatedTicketsHttpJobs = paginatedTicketsHttpJobs;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a page of historical tickets, as well as a cursor to fetch the next page of results.
     * Maximum page size is limited to 1000.
     * {@see TicketHistoryPageInternal#getCursor}.
     * @param states The ticket states to include; an empty set includes all states
     * @param from The starting {@link Date} that will be used to filter items displayed
     * @param to The ending {@link Date} that will be used to filter items displayed
     * @param pageSize The page size specified to return in the results. Maximum page size allowed is 1000
     * @param cursor The cursor (as returned from {@link TicketHistoryPageInternal#getCursor}) to use
     *               to fetch the next page in the list
     * @param fetchUsageHistory Whether the usage history should be fetched in the response
     * @return {@link TicketHistoryPageInternal} - the page of tickets
     * or {@link com.belsavik.talrovo.sdk.error.wallet.WalletError} if any error happens
     */
    @Nonnull
    public JobResult<TicketHistoryPageInternal> execute(@Nonnull final Set<String> states,
                            @Nullable final Date from,
                            @Nullable final Date to,
                            @Nullable final Integer pageSize,
                            @Nullable final String cursor,
                            final boolean fetchUsageHistory) {
        // Every step reports failure by throwing WalletDomainException, so the first failing step
        // stops the rest and is turned into a failed JobResult below.
        try {
            // Validation runs before the login lookup and the network call, so bad arguments fail
            // without any request being sent.
            validateRequestParameters(from, to, pageSize);

            // No request is made when nobody is logged in; that case fails here with
            // noUserLoggedInError.
            final String accountId = getAccountId(getLoginStatusUseCase);

            final String jobsResponse = getPaginatedTicketsJobsResponse(
                states, accountId, from, to,
                pageSize, cursor, fetchUsageHistory);

            final TicketHistoryPageInternal ticketHistoryPage = responseBodyToTicketHistoryPageInternal(jobsResponse);

            return new JobResult<>(ticketHistoryPage, null);
        } catch (final WalletError.WalletDomainException e) {
            return WalletError.notifyWalletError(e.getFailure());
        }
    }

    /**
     * Throws WalletDomainException when the date range is inconsistent or the limit is out of range.
     * @param from The starting {@link Date} that will be used to filter items displayed
     * @param to The ending {@link Date} that will be used to filter items displayed
     * @param limit The page size specified to return in the results. Maximum page size allowed is 1000
     */
    private void validateRequestParameters(@Nullable final Date from, @Nullable final Date to, @Nullable final Integer limit) {
        // Either bound may be null, which skips the check. Otherwise from must be strictly before
        // to, so equal dates are rejected as well as reversed ones.
        if (from != null && to != null && !from.before(to)) {
            throw new WalletError.WalletDomainException(WalletError.datesNotConsistentError());
        }

        // A null limit skips the check. Otherwise the accepted range is 1 to 1000 inclusive: 0 and
        // 1001 both fail with invalidLimit.
        if (limit != null && (limit < 1 || limit > 1000)) {
            throw new WalletError.WalletDomainException(WalletError.invalidLimit());
        }
    }

    private String getPaginatedTicketsJobsResponse(@Nonnull final Set<String> states,
                                  @Nonnull final String accountId,
                                  @Nullable final Date from,
                                  @Nullable final Date to,
                                  @Nullable final Integer pageSize,
                                  @Nullable final String cursor,
                                  final boolean fetchUsageHistory) {
        final JobResult<HttpResponse> ticketsHistoryResponse = paginatedTicketsHttpJobs.getPaginatedTicketHistory(
            states, accountId, from, to,
            pageSize, cursor, fetchUsageHistory);

        // Only 200 counts as success. Any other status, including other 2xx codes, becomes an
        // HttpError carrying the decoded body.
        return getHttpJobsResponse(ticketsHistoryResponse, 200);
    }

    private TicketHistoryPageInternal responseBodyToTicketHistoryPageInternal(@Nonnull final String responseBody) {
        try {
            // A JSONException is wrapped as a JsonError so that execute returns it as a failed
            // result instead of letting it escape.
            return jsonConverter.convert(responseBody, TicketHistoryPageInternal.class);
        } catch (JSONException e) {
            throw new WalletError.WalletDomainException(new JsonError(e.getLocalizedMessage()));
        }
    }

    /**
     * Gets the user's account Id.
     *
     * @return The user's account Id
     */
    @Nonnull
    public static String getAccountId(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();

        // A failed login status lookup is passed on with its own error, not mapped to
        // noUserLoggedInError.
        if (loginStatusResult.hasFailed()) {
            throw new WalletError.WalletDomainException(loginStatusResult.getFailure());
        }

        final LoginStatus loginStatus = loginStatusResult.getSuccess();

        // Being logged in but having no user account counts the same as being logged out.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            throw new WalletError.WalletDomainException(WalletError.noUserLoggedInError());
        }

        return loginStatus.getUserAccount().getAccountId();
    }

    /**
     * This throws WalletDomainException on a failed transport result or an unexpected status, so
     * callers must catch it as execute does.
     */
    public static String getHttpJobsResponse(final JobResult<HttpResponse> httpJobResult, final int expectedStatusCode) {

        if (httpJobResult.hasFailed()) {
            throw new WalletError.WalletDomainException(httpJobResult.getFailure());
        }

        final HttpResponse response = httpJobResult.getSuccess();
        final int statusCode = response.getStatusCode();
        // The body is decoded as UTF-8 before the status check so that an error response's body
        // can go into the HttpError.
        final String responseBody = new String(response.getResponseBody(), StandardCharsets.UTF_8);

        if (statusCode != expectedStatusCode) {
            throw new WalletError.WalletDomainException(new HttpError(statusCode, responseBody));
        }

        return responseBody;
    }

}
