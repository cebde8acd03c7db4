package com.belsavik.talrovo.sdk.internal.models.token;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The broker request for an edge authentication token for one service, made for this wallet and,
 * while a session is saved, for its account.
 */
public class TokensRequest extends BrokerRequest {

    @Nonnull
    private final String service;
    @Nullable
    private final String appId;
    @Nullable
    private final String sessionToken;

    public TokensRequest(@Nonnull final String service, @Nullable final String appId,
                         @Nullable final String sessionToken) {
        this.service = service;
        this.appId = appId;
        this.sessionToken = sessionToken;
    }

    @Nonnull
    public String getService() {
        return service;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    public static class Factory {

        @Nonnull
        private final GetWalletIdUseCase getWalletIdUseCase;
        @Nonnull
        private final AuthenticationTokenRepository authenticationTokenRepository;

        public Factory(@Nonnull final GetWalletIdUseCase getWalletIdUseCase,
                       @Nonnull final AuthenticationTokenRepository authenticationTokenRepository) {
            this.getWalletIdUseCase = getWalletIdUseCase;
            this.authenticationTokenRepository = authenticationTokenRepository;
        }

        /**
         * A wallet id or session token that cannot be read is left out; the token service then
         * refuses or gives a token without an account.
         */
        @Nonnull
        public TokensRequest create(@Nonnull final String service) {
            final JobResult<String> walletId = getWalletIdUseCase.execute();
            final JobResult<AuthenticationToken> session = authenticationTokenRepository.getToken();
            return new TokensRequest(
                    service,
                    walletId.hasFailed() ? null : walletId.getSuccess(),
                    session.hasFailed() || session.getSuccess() == null ? null : session.getSuccess().getToken());
        }
    }
}
