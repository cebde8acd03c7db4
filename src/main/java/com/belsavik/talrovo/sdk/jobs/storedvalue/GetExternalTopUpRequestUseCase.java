/*
 * Builds, for the app to send, a request that pays a top-up through an external provider: the
 * top-up URL, headers made from the user's MPG token, and a JSON body. It checks in turn the
 * external MPG purchase mode, the stored value entitlement, login, the cached top-up info for the
 * id and the amount against that info's limits. It then fetches the wallet id and the token. The
 * first failure ends the call. The currency and ledger position come from TopUpInfoCache, so the
 * top-up request must already be in that cache.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A top-up, of a top-up request fetched before (the facade's first argument is that request's id),
 * for the app to have paid by an external provider: the payment service's top-up URL, the headers
 * with the user's MPG token, and the body. The amount must be within the request's limits.
 */
public class GetExternalTopUpRequestUseCase {

    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;
    @Nonnull private final GetWalletIdUseCase getWalletIdUseCase;
    /**
     * Keyed by top-up request id; supplies the limits, the balance currency and the ledger
     * position used below.
     */
    @Nonnull private final TopUpInfoCache topUpInfoCache;
    /**
     * Sent as brandId in the request body.
     */
    @Nonnull private final String brandId;
    @Nonnull private final ValidateTopUpAmountJob validateTopUpAmountJob;
    @Nonnull private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;

    GetExternalTopUpRequestUseCase(@Nonnull final ApiEntitlements apiEntitlements,
                                   @Nonnull final PurchaseModes purchaseModes,
                                   @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                   @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
                                   @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
                                   @Nonnull final TopUpInfoCache topUpInfoCache,
                                   @Nonnull final String brandId,
                                   @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
                                   @Nonnull final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob) {
        this.apiEntitlements = apiEntitlements;
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.topUpInfoCache = topUpInfoCache;
        this.brandId = brandId;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
    }

    @Nonnull
    public JobResult<ExternalTopUpRequest> getExternalTopUpRequest(@Nonnull final String topUpId, final long amount) {
        // Purchase mode is checked before the entitlement, so an app lacking both gets
        // CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND.
        if (!purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND));
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(loginStatusResult.getFailure()));
        }
        // A logged in status without a user account is treated as not logged in, which keeps
        // getAccountId below from being called on null.
        if (!loginStatusResult.getSuccess().isLoggedIn() || loginStatusResult.getSuccess().getUserAccount() == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN));
        }
        final String accountId = loginStatusResult.getSuccess().getUserAccount().getAccountId();
        // Null when the cache holds nothing for this id, which fails with noTopUpInfoFoundError
        // before any amount check.
        final TopUpInfoInternal topUpInfoInternal = topUpInfoCache.getTopUpInfoInternal(topUpId);
        if (topUpInfoInternal == null) {
            return new JobResult<>(null, PurchaseError.noTopUpInfoFoundError());
        }
        // The amount is compared with the amounts of the cached minimum and maximum.
        // validateAmount returns null for an amount it accepts, and any Error it returns is passed
        // on unchanged.
        final Error amountError = validateTopUpAmountJob.validateAmount(amount,
                topUpInfoInternal.getMinimumTopUp().getAmount(), topUpInfoInternal.getMaximumTopUp().getAmount());
        if (amountError != null) {
            return new JobResult<>(null, amountError);
        }
        // The wallet id and token are fetched only after the amount passes, so a rejected amount
        // never reaches them.
        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(walletIdResult.getFailure()));
        }
        // A token failure gets its own code and description, with the failure as cause; a wallet
        // id failure becomes an unexpected error instead.
        final JobResult<String> tokenResult = edgeAuthenticationTokenRepository.getMPGToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_COULD_NOT_GET_TOKEN,
                    PurchaseError.DESCRIPTION_COULD_NOT_GET_TOKEN, tokenResult.getFailure()));
        }
        try {
            // The currency is the one of the current balance, not chosen by the caller; the amount
            // is sent paired with it.
            final String currencyCode = topUpInfoInternal.getCurrentBalance().getCurrencyCode();
            // For topUpId "t1" and amount 500, the body starts
            // {"amount":{"amount":500,"currencyCode":<balance
            // currency>},"reason":"TOPUP","requestReference":"t1",...}. The accountId appears
            // twice: once at the top level and once inside userIdentity, next to the wallet id
            // sent as appId.
            final JSONObject body = new JSONObject()
                    .put("amount", new JSONObject().put("amount", amount).put("currencyCode", currencyCode))
                    .put("reason", "TOPUP")
                    .put("requestReference", topUpId)
                    .put("ledgerPosition", topUpInfoInternal.getLedgerPosition())
                    .put("accountId", accountId)
                    .put("brandId", brandId)
                    .put("userIdentity", new JSONObject().put("appId", walletIdResult.getSuccess()).put("accountId", accountId));
            // The URL is built from the TOP_UP endpoint's path and the headers from the MPG token;
            // this method only builds the request and sends nothing.
            return new JobResult<>(new ExternalTopUpRequest(
                    getExternalFOrcHeadersJob.getExternalFOrcUrl(FOrcEndpoint.TOP_UP.getPath()),
                    getExternalFOrcHeadersJob.getExternalFOrcHeaders(tokenResult.getSuccess()),
                    body.toString()), null);
        } catch (JSONException e) {
            // Any JSONException in the try block is wrapped as a JsonError carrying its message,
            // inside an unexpected PurchaseError.
            return new JobResult<>(null, PurchaseError.unexpectedError(new com.belsavik.talrovo.sdk.error.json.JsonError(e.getMessage())));
        }
    }
}
