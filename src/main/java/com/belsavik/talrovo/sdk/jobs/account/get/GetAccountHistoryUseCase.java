/*
 * Fetches one page of the logged-in user's account history and returns it as a JSON string.
 * getAccountHistory validates the page size, confirms a user is logged in, and builds the path
 * "/account/{accountId}/history" with query parameters. It sends the request through
 * DataStoreHttpJob with API version "2", then parses the UTF-8 body, passes it through
 * AccountHistoryTransformer and serializes it back to text. Every failure becomes an AccountError:
 * dedicated codes for a bad size or no login, code 200 for request failures, and code 900 for
 * login-lookup or JSON failures.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountHistoryUseCase {
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final DataStoreHttpJob dataStoreHttpJob;
    @Nonnull
    private final AccountHistoryTransformer accountHistoryTransformer;

    /**
     * Inclusive upper bound: a size of 1000 is accepted and 1001 is rejected.
     */
    static final int MAXIMUM_PAGE_SIZE = 1000;
    /**
     * Passed as the version argument on every history request.
     */
    static final String API_VERSION = "2";

    public GetAccountHistoryUseCase(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final DataStoreHttpJob dataStoreHttpJob,
            @Nonnull final AccountHistoryTransformer accountHistoryTransformer) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.dataStoreHttpJob = dataStoreHttpJob;
        this.accountHistoryTransformer = accountHistoryTransformer;
    }

    /**
     * Gets an account history.
     *
     * @param size The number of objects to return (up to {@link #MAXIMUM_PAGE_SIZE})
     * @param nextPageId Can be null if this is the first page to return.
     * @param startTime Optional start of the time range. Can be null.
     * @param endTime Optional end of the time range. Can be null.
     * @return A {@link JobResult}: Success: The account history. Failure: An error describing what
     * went wrong.
     */
    @Nonnull
    public JobResult<String> getAccountHistory(
            final long size,
            @Nullable final String nextPageId,
            @Nullable final Date startTime,
            @Nullable final Date endTime) {
        // The size is checked before the login lookup. For example, a size of 0 fails with
        // CODE_PAGE_SIZE_MUST_BE_POSITIVE without making any other call.
        if (size <= 0) {
            return notifyError(
                    AccountError.CODE_PAGE_SIZE_MUST_BE_POSITIVE,
                    "The page size supplied must be positive.");
        } else if (size > MAXIMUM_PAGE_SIZE) {
            // The message is formatted with the limit, producing "The page size supplied must be
            // less than or equal to 1000."
            return notifyError(
                    AccountError.CODE_PAGE_SIZE_EXCEEDS_MAXIMUM,
                    String.format(
                            "The page size supplied must be less than or equal to %d.",
                            MAXIMUM_PAGE_SIZE));
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyUnexpectedError(loginStatusResult.getFailure());
        }

        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        if (!loginStatus.isLoggedIn()) {
            return notifyError(
                    AccountError.CODE_NOT_LOGGED_IN,
                    "There is no user logged in.");
        }

        // When logged in, the user account is assumed to be present; its ID is the only
        // user-specific part of the path.
        final String accountId = loginStatus.getUserAccount().getAccountId();

        // The account ID is inserted without encoding; an ID of "abc" gives
        // "/account/abc/history".
        final StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append("/account/");
        pathBuilder.append(accountId);
        pathBuilder.append("/history");

        // Each parameter maps to a one-element set. Optional parameters are left out entirely when
        // null rather than sent empty.
        final Map<String, Set<String>> queryParameters = new HashMap<>();
        queryParameters.put("size", Collections.singleton(String.valueOf(size)));
        if (nextPageId != null) {
            queryParameters.put("nextPageId", Collections.singleton(nextPageId));
        }
        if (startTime != null) {
            // Times are sent as epoch milliseconds; a Date one second after the epoch becomes
            // "1000".
            queryParameters.put("startTime", Collections.singleton(String.valueOf(startTime.getTime())));
        }

        if (endTime != null) {
            queryParameters.put("endTime", Collections.singleton(String.valueOf(endTime.getTime())));
        }

        final JobResult<HttpResponse> accountHistoryResult =
                dataStoreHttpJob.makeRequest(pathBuilder.toString(), queryParameters, API_VERSION);

        if (accountHistoryResult.hasFailed()) {
            return notifyHttpError(
                    accountHistoryResult.getFailure());
        } else {
            // The body is decoded as UTF-8, and the status code is not inspected here. Only
            // failures reported by the job itself take the HTTP-error branch.
            final byte[] responseBytes = accountHistoryResult.getSuccess().getResponseBody();
            final String responseBodyString = new String(responseBytes, StandardCharsets.UTF_8);
            final String historyString;

            try {
                final JSONObject historyJson = new JSONObject(responseBodyString);
                final JSONObject transformed = accountHistoryTransformer.transform(historyJson);
                historyString = transformed.toString();
            } catch (JSONException jsonException) {
                return notifyUnexpectedError(new JsonError(jsonException.getMessage()));
            }

            return new JobResult<>(historyString, null);
        }
    }

    @Nonnull
    private JobResult<String> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String message) {
        return notifyError(code, message, null);
    }

    @Nonnull
    private JobResult<String> notifyHttpError(@Nonnull final Error failure) {
        // Request failures use code 200 and keep the job's error as the cause, with a message
        // pointing to the SDK's error-handling page.
        return notifyError(
                200,
                "See the 'Handling Errors from the SDK' page " +
                        "(https://docs.example/wiki/x/JrNsAw) for information about this" +
                        " error.",
                failure);
    }

    @Nonnull
    private JobResult<String> notifyUnexpectedError(@Nonnull final Error failure) {
        // Same message as the HTTP case, but with code 900; it is used for login-lookup and JSON
        // failures.
        return notifyError(
                900,
                "See the 'Handling Errors from the SDK' page " +
                        "(https://docs.example/wiki/x/JrNsAw) for information about this" +
                        " error.",
                failure);
    }

    @Nonnull
    private JobResult<String> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String message,
            @Nullable final Error cause) {
        return new JobResult<>(null, new AccountError(code, message, cause));
    }
}
