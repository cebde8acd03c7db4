/*
 * Retrieves one page of token history for a ticket belonging to the logged-in account and returns
 * it as a JSON string. The page size is validated, the login status is checked, the URL and query
 * parameters are built, and the data store request is made. The response body is then parsed and
 * reshaped by the transformer. Every failure becomes an AccountError inside a JobResult instead of
 * an exception.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenHistoryUseCase {
  @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
  @Nonnull private final DataStoreHttpJob dataStoreHttpJob;
  @Nonnull private final TokenHistoryTransformer tokenHistoryTransformer;

  /**
   * Upper bound for pageSize, which is checked together with the lower bound at the start of
   * getTokenHistory.
   */
  static final int MAXIMUM_PAGE_SIZE = 1000;

  public GetTokenHistoryUseCase(
      @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
      @Nonnull final DataStoreHttpJob dataStoreHttpJob,
      @Nonnull final TokenHistoryTransformer tokenHistoryTransformer) {
    this.getLoginStatusUseCase = getLoginStatusUseCase;
    this.dataStoreHttpJob = dataStoreHttpJob;
    this.tokenHistoryTransformer = tokenHistoryTransformer;
  }

  @Nonnull
  public JobResult<String> getTokenHistory(
      @Nonnull final String ticketId,
      final long pageSize,
      @Nullable final String nextPageId,
      @Nullable final Date startTime,
      @Nullable final Date endTime) {
    // Only sizes from 1 to 1000 pass. For example, 0 or -5 gives the must-be-positive error, 1000
    // is accepted, and 1001 gives the exceeds-maximum error.
    if (pageSize <= 0) {
      return notifyError(
          AccountError.CODE_PAGE_SIZE_MUST_BE_POSITIVE,
          "The page size supplied must be positive.");
    }
    if (pageSize > MAXIMUM_PAGE_SIZE) {
      return notifyError(
          AccountError.CODE_PAGE_SIZE_EXCEEDS_MAXIMUM,
          String.format("The page size supplied must be less than or equal to %d.", MAXIMUM_PAGE_SIZE));
    }

    // Login is checked only after the size checks, so an invalid size is reported even when nobody
    // is logged in. A failure reading the status is wrapped as unexpected error 900.
    final JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();

    if (loginStatusJobResult.hasFailed()) {
      return notifyUnexpectedError(loginStatusJobResult.getFailure());
    }

    final LoginStatus loginStatus = loginStatusJobResult.getSuccess();

    if (!loginStatus.isLoggedIn()) {
      return notifyError(AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.");
    }

    // The account id comes from the current login, not from the caller. For account "a1" and
    // ticket "t9" the path becomes "/account/a1/token/t9/history".
    final String accountId = loginStatus.getUserAccount().getAccountId();
    final String apiVersion = "1";
    final String urlPath = "/account/" + accountId + "/token/" + ticketId + "/history";

    // Each query parameter holds a single value. The size is always sent, while the three optional
    // parameters are added only when they are non-null.
    final Map<String, Set<String>> queryParams = new HashMap<>();
    queryParams.put("size", Collections.singleton(String.valueOf(pageSize)));

    if (nextPageId != null) {
      queryParams.put("nextPageId", Collections.singleton(nextPageId));
    }
    if (startTime != null) {
      // Dates are sent as milliseconds since the epoch, taken from Date.getTime.
      queryParams.put("startTime", Collections.singleton(String.valueOf(startTime.getTime())));
    }
    if (endTime != null) {
      queryParams.put("endTime", Collections.singleton(String.valueOf(endTime.getTime())));
    }

    final JobResult<HttpResponse> httpResponseJobResult =
        dataStoreHttpJob.makeRequest(urlPath, queryParams, apiVersion);

    if (httpResponseJobResult.hasFailed()) {
      return notifyHttpError(httpResponseJobResult.getFailure());
    }

    final byte[] bytes = httpResponseJobResult.getSuccess().getResponseBody();
    // The response bytes are decoded as UTF-8 before JSON parsing.
    final String body = new String(bytes, StandardCharsets.UTF_8);

    final String transformedBody;
    try {
        // If the body is not a JSON object, or the transformer throws JSONException, the error
        // becomes a JsonError wrapped as code 900.
        final JSONObject json = new JSONObject(body);
        transformedBody = tokenHistoryTransformer.transform(json).toString();
    } catch (JSONException e) {
        return notifyUnexpectedError(new JsonError(e.getMessage()));
    }

    // On success the failure slot is null, and the returned string is the transformed JSON, not
    // the raw body.
    return new JobResult<>(transformedBody, null);
  }

  @Nonnull
  private JobResult<String> notifyError(@Nonnull final Integer errorCode, @Nonnull final String errorMessage) {
    return notifyError(errorCode, errorMessage, null);
  }

  @Nonnull
  private JobResult<String> notifyHttpError(@Nonnull final Error error) {
    // Any failure from the HTTP job is wrapped with code 200, keeping the original error as the
    // cause.
    return notifyError(
        200,
        "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/JrNsAw) for information about this error.",
        error);
  }

  @Nonnull
  private JobResult<String> notifyUnexpectedError(@Nonnull final Error error) {
    // Code 900 is used for failures outside the request itself, such as login status lookup or
    // JSON handling.
    return notifyError(
        900,
        "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/JrNsAw) for information about this error.",
        error);
  }

  @Nonnull
  private JobResult<String> notifyError(
      @Nonnull final Integer errorCode, @Nonnull final String errorMessage, @Nullable final Error originalError) {
    // Every error path ends here and returns a result with a null success value and an
    // AccountError holding the code, the message and any original error.
    return new JobResult<>(null, new AccountError(errorCode, errorMessage, originalError));
  }
}
