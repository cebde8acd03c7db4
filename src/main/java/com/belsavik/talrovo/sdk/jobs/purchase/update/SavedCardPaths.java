/*
 * Builds the request path of one saved card for the user who is logged in, for the remove and
 * update use cases in this package. It reads the login status, fills the payment instruments
 * endpoint with the brand id and the account id, and appends the encoded saved token. Every
 * failure comes back as a JobResult failure rather than as a thrown error.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * The path of one saved card among the logged-in user's payment instruments:
 * PAYMENT_INSTRUMENTS/{savedToken}. Saved cards belong to an account, so nobody logged in fails.
 */
final class SavedCardPaths {

    /**
     * Private constructor: the class only holds the static path method.
     */
    private SavedCardPaths() {
    }

    @Nonnull
    static JobResult<String> savedCardPath(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                           @Nonnull final String brandId,
                                           @Nonnull final String savedToken) {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A status that reports logged in but has no account is refused as well, because the
        // account id is needed for the path.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            return new JobResult<>(null, new AccountError(AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.", null));
        }
        final String path = new PathBuilder(FOrcEndpoint.PAYMENT_INSTRUMENTS.getPath())
                .setBrandId(brandId)
                .setUserId(loginStatus.getUserAccount().getAccountId())
                .build();
        // URLEncoder uses form encoding, so a space becomes "+" and "/" becomes "%2F". For
        // example, the token "a/b c" is appended as "/a%2Fb+c".
        return new JobResult<>(path + "/" + URLEncoder.encode(savedToken, StandardCharsets.UTF_8), null);
    }
}
