/*
 * Resolves the logged in user's account id, reads that account's autoloads through
 * GetAutoloadsResponseRepository and converts the first one with AutoloadFactory. getAccountId is
 * static and package-visible, so DeleteAutoloadUseCase runs the same entitlement and login checks.
 * Every failure from this class is an AutoloadsError. The entitlement, not-logged-in and
 * no-autoload cases carry no cause. Login status and repository failures are wrapped as
 * CODE_UNDERLYING_ERROR.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.storedvalue.Autoload;

import javax.annotation.Nonnull;

/**
 * The logged in user's autoload.
 */
public class GetAutoloadUseCase {

    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;
    @Nonnull private final AutoloadFactory autoloadFactory;

    GetAutoloadUseCase(@Nonnull final ApiEntitlements apiEntitlements,
                       @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                       @Nonnull final GetAutoloadsResponseRepository getAutoloadsResponseRepository,
                       @Nonnull final AutoloadFactory autoloadFactory) {
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
        this.autoloadFactory = autoloadFactory;
    }

    /**
     * Fails without the stored value entitlement or a logged in user, and with CODE_NO_AUTOLOAD_FOUND
     * when the user has none.
     */
    @Nonnull
    public JobResult<Autoload> getAutoload() {
        final JobResult<String> accountIdResult = getAccountId(apiEntitlements, getLoginStatusUseCase);
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        // The repository may answer from a cache entry fetched within the last five minutes
        // instead of sending a new request.
        final JobResult<GetAutoloadsResponse> result =
                getAutoloadsResponseRepository.getAutoloadsResponse(accountIdResult.getSuccess());
        if (result.hasFailed()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, result.getFailure()));
        }
        // An empty list is not treated as a failure by the repository, so it is turned into
        // CODE_NO_AUTOLOAD_FOUND here, with no cause.
        if (result.getSuccess().getAutoloads().isEmpty()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_NO_AUTOLOAD_FOUND, null));
        }
        // If the response holds two autoloads, only the one at index 0 is converted and returned.
        return new JobResult<>(autoloadFactory.convert(result.getSuccess().getAutoloads().get(0)), null);
    }

    /**
     * The logged in user's account id, or the entitlement, login or login status failure, in the
     * autoloads domain.
     */
    @Nonnull
    static JobResult<String> getAccountId(@Nonnull final ApiEntitlements apiEntitlements,
                                          @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        // The entitlement is checked before login status, so an app without stored value never
        // calls getLoginStatusUseCase.
        if (!apiEntitlements.hasStoredValueAccount()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED, null));
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, loginStatusResult.getFailure()));
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A logged in status with no user account counts as not logged in, so the getAccountId
        // call below never reads from null.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_NOT_LOGGED_IN, null));
        }
        return new JobResult<>(loginStatus.getUserAccount().getAccountId(), null);
    }
}
