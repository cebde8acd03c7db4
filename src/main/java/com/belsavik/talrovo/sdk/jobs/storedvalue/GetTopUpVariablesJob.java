/*
 * Builds the TopUpVariables a top-up needs, namely app id, account id and email, from the wallet
 * id and the current login status. getRiderInfo reads the wallet id first and then the login
 * status, and it prefers the logged-in account's id and email over any supplied email.
 * getTopUpVariables calls it with no email and turns both a missing email and a missing account id
 * into the top-up not-logged-in error. Every failure passes through ErrorUtils.notifyError with
 * the "purchase" domain.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.RiderInfo;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.jobs.ErrorUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class GetTopUpVariablesJob {

    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    GetTopUpVariablesJob(@Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
    }

    @Nonnull
    JobResult<TopUpVariables> getTopUpVariables() {
        // Passing null means a user without an account has no email, so getRiderInfo returns
        // CODE_EMAIL_ADDRESS_REQUIRED. That error is remapped here to
        // CODE_TOP_UP_USER_NOT_LOGGED_IN, with the original error as the cause.
        final JobResult<RiderInfo> riderInfoResult = getRiderInfo(null);
        if (riderInfoResult.hasFailed()) {
            if (riderInfoResult.getFailure().getCode() == PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED) {
                return ErrorUtils.notifyError(
                        new PurchaseError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN, "See the 'Handling Errors from the SDK' page "
                                + "(https://docs.example/wiki/x/JrNsAw) for information about this error.", riderInfoResult.getFailure()),
                        "purchase");
            } else {
                return ErrorUtils.notifyError(riderInfoResult.getFailure(), "purchase");
            }
        } else {
            final RiderInfo riderInfo = riderInfoResult.getSuccess();
            // Because no email was supplied, reaching this point means a user account exists. A
            // null id here therefore comes from an account that has no account id.
            if (riderInfo.getAccountId() == null) {
                return ErrorUtils.notifyError(new PurchaseError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN),
                        "purchase");
            } else {
                final TopUpVariables topUpVariables = new TopUpVariables(
                        riderInfo.getAppId(),
                        riderInfo.getAccountId(),
                        riderInfo.getEmailAddress());
                return new JobResult<>(topUpVariables, null);
            }
        }
    }

    @Nonnull
    JobResult<RiderInfo> getRiderInfo(@Nullable final String userEmailAddress) {
        // The wallet id is fetched before the login status, so a wallet failure skips the login
        // lookup.
        final JobResult<String> getWalletIdResult = this.getWalletIdUseCase.execute();
        if (getWalletIdResult.hasFailed()) {
            return ErrorUtils.notifyError(getWalletIdResult.getFailure(), "purchase");
        }
        final String appId = getWalletIdResult.getSuccess();

        final JobResult<LoginStatus> getLoginStatusResult = this.getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return ErrorUtils.notifyError(getLoginStatusResult.getFailure(), "purchase");
        }

        final LoginStatus userLoginStatus = getLoginStatusResult.getSuccess();

        String accountId = null;
        String emailAddress = userEmailAddress;

        if (userLoginStatus.getUserAccount() != null) {
            accountId = userLoginStatus.getUserAccount().getAccountId();
            emailAddress = userLoginStatus.getUserAccount().getEmailAddress();
        }

        if (emailAddress == null) {
            return ErrorUtils
                    .notifyError(new PurchaseError(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED), "purchase");
        }

        return new JobResult<>(new RiderInfo(appId, accountId, emailAddress), null);
    }
}
