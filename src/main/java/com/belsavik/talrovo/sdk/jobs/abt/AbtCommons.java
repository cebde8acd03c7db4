/*
 * Gathers what the token use cases share. getAccountId runs the entitlement and login checks.
 * readBody turns an HTTP result into a body string or an abt error. The two parse methods read the
 * token service's JSON. notifyError and notifyJsonError fold any failure into the abt domain. The
 * parse methods throw JSONException, and callers route it through notifyJsonError.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the token use cases share: the checks before a call (the account based ticketing
 * entitlement, a logged-in account), reading the token service's answers and mapping errors into
 * the "abt" domain.
 */
public class AbtCommons {

    /**
     * Consulted only after the entitlement check passes.
     */
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    @Nonnull
    private final ApiEntitlements apiEntitlements;

    public AbtCommons(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                      @Nonnull final ApiEntitlements apiEntitlements) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * @return the logged-in account's id, or the entitlement or not-logged-in error.
     */
    @Nonnull
    public JobResult<String> getAccountId() {
        // The entitlement is checked first, so without it the login status is never looked up.
        if (!apiEntitlements.hasAccountBasedTicketing()) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED));
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // A login status failure from any domain is folded into the abt domain here.
            return notifyError(loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // Both the flag and an account must be present; being logged in without an account gets
        // the same not-logged-in error.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_NO_USER_LOGGED_IN));
        }
        // Safe to dereference, since the null case returned above.
        return new JobResult<>(loginStatus.getUserAccount().getAccountId(), null);
    }

    /**
     * @return the body of a response with the expected status; 404 becomes the given abt error, any
     * other status a network error wrapped as 200.
     */
    @Nonnull
    public JobResult<String> readBody(@Nonnull final JobResult<HttpResponse> httpResult, final int expectedStatus,
                                      @Nonnull final Integer notFoundCode) {
        // A failed request never reaches the status checks; its error goes through notifyError.
        if (httpResult.hasFailed()) {
            return notifyError(httpResult.getFailure());
        }
        final HttpResponse response = httpResult.getSuccess();
        // Decoded as UTF-8 before any status check, so the same text goes into HttpError for an
        // unexpected status.
        final String body = new String(response.getResponseBody(), StandardCharsets.UTF_8);
        // 404 is tested before expectedStatus, and the caller picks which abt code it stands for.
        // Example: expectedStatus=200 with a 404 gives notFoundCode, while a 500 gives
        // HttpError(500, body), passed through notifyError.
        if (response.getStatusCode() == 404) {
            return new JobResult<>(null, new AccountBasedTicketingError(notFoundCode));
        }
        if (response.getStatusCode() != expectedStatus) {
            return notifyError(new HttpError(response.getStatusCode(), body));
        }
        return new JobResult<>(body, null);
    }

    @Nonnull
    public List<AccountToken> parseAccountTokens(@Nonnull final String body) throws JSONException {
        // Throws JSONException when the body is not an object or has no accountTokens array; an
        // empty array gives an empty list.
        final JSONArray array = new JSONObject(body).getJSONArray("accountTokens");
        final List<AccountToken> accountTokens = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject token = array.getJSONObject(i);
            // tokenId, tokenType and primary are required, and a missing one throws. tokenLabel
            // becomes null when it is absent or JSON null, because isNull covers both.
            accountTokens.add(new AccountToken(
                    token.getString("tokenId"),
                    token.getString("tokenType"),
                    token.isNull("tokenLabel") ? null : token.getString("tokenLabel"),
                    token.getBoolean("primary")));
        }
        return accountTokens;
    }

    @Nonnull
    public BarcodeToken parseBarcodeToken(@Nonnull final String body) throws JSONException {
        // All three keys are required; any one missing throws JSONException.
        final JSONObject json = new JSONObject(body);
        return new BarcodeToken(json.getString("tokenId"), json.getString("barcodeKey"),
                json.getString("ticketFormat"));
    }

    /**
     * An abt error passes unchanged; a network error becomes 200 and anything else 900, with the
     * original as cause.
     */
    @Nonnull
    public static <T> JobResult<T> notifyError(@Nonnull final Error error) {
        // Abt errors pass through untouched, so codes set by getAccountId or readBody survive when
        // they are passed through notifyError again.
        if (AccountBasedTicketingError.DOMAIN.equals(error.getDomain())) {
            return new JobResult<>(null, error);
        }
        // Tested after the abt check, so an abt error that carries a network cause keeps its own
        // code.
        if (error.containsErrorDomain(HttpError.DOMAIN_NETWORK_HTTP)) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.", error));
        }
        return new JobResult<>(null, new AccountBasedTicketingError(
                AccountBasedTicketingError.CODE_UNEXPECTED_ERROR, "Unexpected error.", error));
    }

    @Nonnull
    public static <T> JobResult<T> notifyJsonError(@Nonnull final JSONException e) {
        // Only the exception's message goes into the JsonError; the JSONException itself is not
        // kept as a cause.
        return notifyError(new JsonError(e.getMessage()));
    }
}
