/*
 * Finds the account's primary smart card or EMV token. It fetches every token through
 * GetAccountTokensInfoUseCase and returns the first one, in list order, that has one of those two
 * types and is marked primary. A fetch failure is returned unchanged. If nothing matches,
 * including when the list is empty, the result is CODE_TOKEN_NOT_FOUND.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.AccountTokensInfo;

import javax.annotation.Nonnull;

/**
 * The account's primary tap-and-ride token: the smart card or EMV card marked primary.
 */
public class GetPrimaryTapAndRideTokenUseCase {

    @Nonnull private final GetAccountTokensInfoUseCase getAccountTokensInfoUseCase;

    public GetPrimaryTapAndRideTokenUseCase(@Nonnull final GetAccountTokensInfoUseCase getAccountTokensInfoUseCase) {
        this.getAccountTokensInfoUseCase = getAccountTokensInfoUseCase;
    }

    @Nonnull
    public JobResult<AccountToken> getPrimaryTapAndRideToken() {
        final JobResult<AccountTokensInfo> tokensResult = getAccountTokensInfoUseCase.getAccountTokensInfo();
        if (tokensResult.hasFailed()) {
            return new JobResult<>(null, tokensResult.getFailure());
        }
        // Tokens of any other type are skipped even when they are primary. For example, for [a
        // primary token of another type, a non-primary smart card, a primary EMV token] the EMV
        // token is returned.
        for (final AccountToken accountToken : tokensResult.getSuccess().getAccountTokens()) {
            final boolean tapAndRide = AccountToken.TYPE_SMART_CARD.equals(accountToken.getTokenType())
                    || AccountToken.TYPE_EMV.equals(accountToken.getTokenType());
            if (tapAndRide && accountToken.isPrimary()) {
                return new JobResult<>(accountToken, null);
            }
        }
        return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND));
    }
}
