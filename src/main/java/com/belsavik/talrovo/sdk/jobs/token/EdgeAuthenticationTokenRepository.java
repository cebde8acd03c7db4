package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.BrokerHttpError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for handling the retrieval/refreshing of tokens and their storage in memory.
 */
public class EdgeAuthenticationTokenRepository {

    @Nullable private String currentETAToken;
    @Nullable private String currentMPGToken;
    @Nullable private String currentDataToken;
    @Nullable private String currentAEGToken;
    @Nullable private String currentLoyaltyToken;
    @Nullable private String currentTicketsToken;
    @Nullable private String currentTicketOffersToken;

    /**
     * Each token type has its own lock, so fetching one service's token never blocks callers of
     * another. Each lock guards only its matching cached field.
     */
    @Nonnull private final Object etaTokenLock = new Object();
    @Nonnull private final Object mpgTokenLock = new Object();
    @Nonnull private final Object dataTokenLock = new Object();
    @Nonnull private final Object aegTokenLock = new Object();
    @Nonnull private final Object loyaltyTokenLock = new Object();
    @Nonnull private final Object ticketsTokenLock = new Object();
    @Nonnull private final Object ticketOffersTokenLock = new Object();
    @Nonnull private final GetEdgeAuthenticationTokenJob getEdgeAuthenticationTokenJob;
    @Nonnull private final JWTTokenParser jwtTokenParser;
    @Nonnull private final CurrentTimeProvider currentTimeProvider;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;

    /**
     * Number of seconds remaining until the token is due to expire. If it's going to expire sooner
     * than this, it is said to have expired and a new token will be fetched.
     */
    static final long MINIMUM_TIME_LEFT = 30;

    EdgeAuthenticationTokenRepository(
        @Nonnull GetEdgeAuthenticationTokenJob getEdgeAuthenticationTokenJob,
        @Nonnull JWTTokenParser jwtTokenParser,
        @Nonnull CurrentTimeProvider currentTimeProvider,
        @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
        @Nonnull GetWalletIdUseCase getWalletIdUseCase,
        @Nonnull ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.getEdgeAuthenticationTokenJob = getEdgeAuthenticationTokenJob;
        this.jwtTokenParser = jwtTokenParser;
        this.currentTimeProvider = currentTimeProvider;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    public JobResult<String> getETAToken() {
        // The lock is held across any network fetch. A concurrent caller for the same token waits,
        // then re-reads the updated field instead of starting a second fetch.
        synchronized (etaTokenLock) {
            // The cached value is read under the lock and passed in. The setter lambda writes a
            // newly fetched token back to the same field.
            return getToken(
                currentETAToken,
                getEdgeAuthenticationTokenJob::getETAToken,
                token -> currentETAToken = token
            );
        }
    }

    @Nonnull
    public JobResult<String> getMPGToken() {
        synchronized (mpgTokenLock) {
            return getToken(
                currentMPGToken,
                getEdgeAuthenticationTokenJob::getMPGToken,
                token -> currentMPGToken = token
            );
        }
    }

    @Nonnull
    public JobResult<String> getDataToken() {
        synchronized (dataTokenLock) {
            return getToken(
                currentDataToken,
                getEdgeAuthenticationTokenJob::getDataToken,
                token -> currentDataToken = token
            );
        }
    }

    @Nonnull
    public JobResult<String> getAEGToken() {
        synchronized (aegTokenLock) {
            return getToken(
                currentAEGToken,
                getEdgeAuthenticationTokenJob::getAEGToken,
                token -> currentAEGToken = token
            );
        }
    }

    @Nonnull
    public JobResult<String> getLoyaltyToken() {
        synchronized (loyaltyTokenLock) {
            return getToken(
                currentLoyaltyToken,
                getEdgeAuthenticationTokenJob::getLoyaltyToken,
                token -> currentLoyaltyToken = token
            );
        }
    }

    @Nonnull
    public JobResult<String> getTicketsToken() {
        synchronized (ticketsTokenLock) {
            return getToken(
                currentTicketsToken,
                getEdgeAuthenticationTokenJob::getTicketsToken,
                token -> currentTicketsToken = token
            );
        }
    }

    @Nonnull
    public JobResult<String> getTicketOffersToken() {
        synchronized (ticketOffersTokenLock) {
            return getToken(
                currentTicketOffersToken,
                getEdgeAuthenticationTokenJob::getTicketOffersToken,
                token -> currentTicketOffersToken = token
            );
        }
    }

    /**
     * If the token is valid, the existing token is returned.
     *
     * If the token is not present, or not valid, a new one is fetched from the network.
     *
     * Tokens are checked against the following criteria:
     * - appId matches the wallet ID
     * - Depending on the login status it will expect the accountId to be present or null and
     * matching with the login status.
     * - The token was not expired or about to expire
     */
    @Nonnull
    private JobResult<String> getToken(
        @Nullable String cachedToken,
        @Nonnull TokenGetter tokenGetter,
        @Nonnull TokenSetter tokenSetter
    ) {
        // A cached token is re-checked on every call. If login status, wallet id or token parsing
        // fails, an error is returned; the code does not fall back to a network fetch.
        if (cachedToken != null) {
            JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
            if (loginStatusResult.hasFailed()) {
                return notifyError(loginStatusResult.getFailure());
            }
            LoginStatus loginStatus = loginStatusResult.getSuccess();

            JobResult<String> walletIdResult = getWalletIdUseCase.execute();
            if (walletIdResult.hasFailed()) {
                return notifyError(walletIdResult.getFailure());
            }
            String walletId = walletIdResult.getSuccess();

            JobResult<JSONObject> jsonResult = jwtTokenParser.getJSONObject(cachedToken);
            if (jsonResult.hasFailed()) {
                return notifyError(jsonResult.getFailure());
            }
            JSONObject tokenBody = jsonResult.getSuccess();

            long expiresAt;
            String appId;
            String tokenAccountId;

            try {
                expiresAt = tokenBody.getLong("exp");
                appId = tokenBody.getString("appId");

                // Tokens without an accountId are supported, so it may legitimately be absent.
                tokenAccountId = tokenBody.has("accountId")
                    ? tokenBody.getString("accountId")
                    : null;
            } catch (JSONException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }

            boolean validAccountId;
            // A token with no accountId is accepted only while logged out. Any token with an
            // accountId, and any token used while logged in, must match the logged-in account.
            if (tokenAccountId != null || loginStatus.isLoggedIn()) {
                // Check the accountId whenever the token has one or the SDK is logged in. This
                // also covers a token fetched without an accountId while the user was logged
                // out, after which the user logs in.
                validAccountId = isTokenAccountIdValid(tokenAccountId, loginStatus);
            } else {
                validAccountId = true;
            }

            // Every check must pass. Otherwise the cached token is replaced by a fresh fetch.
            boolean isValidToken = hasTokenEnoughTimeUntilExpired(expiresAt)
                && appId != null
                && appId.equals(walletId)
                && validAccountId;

            if (isValidToken) {
                return new JobResult<>(cachedToken, null);
            }
        }

        // Reached when nothing is cached or the cached token failed a check. A failed fetch leaves
        // the old cached value in place, and a fetched token is stored without being checked.
        JobResult<String> tokenResult = tokenGetter.getTokenFromNetwork();
        if (tokenResult.hasFailed()) {
            return notifyError(tokenResult.getFailure());
        }
        String token = tokenResult.getSuccess();
        tokenSetter.setToken(token);
        return new JobResult<>(token, null);
    }

    /**
     * Returns true if the token has remaining time. Must be at least {@link #MINIMUM_TIME_LEFT}.
     * Otherwise, it returns false.
     */
    private boolean hasTokenEnoughTimeUntilExpired(long validUntilS) {
        // The provider's time is divided by 1000 to get whole seconds, the unit used to compare
        // against the token's exp. For example, exp 1000 and now 970000 leave 30 s, so the token
        // is kept. At now 971000 only 29 s remain, so a new token is fetched.
        long nowS = currentTimeProvider.provide() / 1000;
        long timeUntilExpiresS = validUntilS - nowS;
        return timeUntilExpiresS >= MINIMUM_TIME_LEFT;
    }

    private boolean isTokenAccountIdValid(
        String tokenAccountId,
        LoginStatus loginStatus
    ) {
        UserAccount userAccount = loginStatus.getUserAccount();
        // When logged out, the user account is null, so any token carrying an accountId is
        // rejected.
        return tokenAccountId != null
            && userAccount != null
            && tokenAccountId.equals(userAccount.getAccountId());
    }

    @Nonnull
    private JobResult<String> notifyError(@Nonnull Error cause) {
        // Every failure is wrapped as a failed-getting-token broker error, with the original error
        // kept as the cause.
        return new JobResult<>(null, BrokerHttpError.failedGettingTokenError(cause));
    }

    /**
     * Fetches a fresh token for one service. Called only after the cached token is missing or
     * rejected.
     */
    @FunctionalInterface
    private interface TokenGetter {
        @Nonnull
        JobResult<String> getTokenFromNetwork();
    }

    @FunctionalInterface
    private interface TokenSetter {
        void setToken(@Nonnull String token);
    }
}
