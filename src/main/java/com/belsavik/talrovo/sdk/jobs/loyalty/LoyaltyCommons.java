package com.belsavik.talrovo.sdk.jobs.loyalty;

import com.belsavik.talrovo.sdk.error.loyalty.LoyaltyError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Steps the loyalty jobs share. Each throws LoyaltyDomainException on failure, for the job's
 * single catch to turn into a failed JobResult.
 */
final class LoyaltyCommons {

    private LoyaltyCommons() {
    }

    /**
     * @return the logged-in user's account id; noUserLoggedInError when nobody is logged in.
     */
    @Nonnull
    static String getAccountId(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            throw new LoyaltyError.LoyaltyDomainException(LoyaltyError.noUserLoggedInError());
        }
        return loginStatus.getUserAccount().getAccountId();
    }

    /**
     * @return the body of a response with the expected status; any other status is an HttpError
     * carrying the body.
     */
    @Nonnull
    static String getLoyaltyHttpJobsResponse(@Nonnull final JobResult<HttpResponse> httpJobResult,
                                             final int expectedStatusCode) {
        if (httpJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(httpJobResult.getFailure());
        }
        final HttpResponse response = httpJobResult.getSuccess();
        final String responseBody = new String(response.getResponseBody(), StandardCharsets.UTF_8);
        if (response.getStatusCode() != expectedStatusCode) {
            throw new LoyaltyError.LoyaltyDomainException(new HttpError(response.getStatusCode(), responseBody));
        }
        return responseBody;
    }
}
