/*
 * Builds errors in the wallet domain and turns any Error into a failed JobResult. Each static
 * factory pairs a fixed code with a description and an optional cause. notifyWalletError passes
 * wallet errors through unchanged and wraps every other error, so callers receive only
 * wallet-domain failures. WalletDomainException carries an Error through code that throws
 * unchecked exceptions, using its description as the message.
 */
package com.belsavik.talrovo.sdk.error.wallet;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WalletError extends Error {

    public static final String DOMAIN_WALLET = "wallet";

    public static final Integer CODE_NO_USER_LOGGED_IN = 100;
    public static final Integer CODE_DATES_NOT_CONSISTENT = 101;
    public static final Integer CODE_INVALID_DATE = 102;
    public static final Integer CODE_INVALID_LIMIT = 103;

    /**
     * Keeps the Error itself alongside the message, so whoever catches the exception can get the
     * full Error back through getFailure.
     */
    public static class WalletDomainException extends RuntimeException {

        private final Error failure;

        public WalletDomainException(final Error failure) {
            // The description is read before the field is set, so a null failure throws
            // NullPointerException here.
            super(failure.getDescription());
            this.failure = failure;
        }

        public Error getFailure() {
            return failure;
        }
    }

    /**
     * Both wrapping factories keep the given error as the cause, so its domain and details stay
     * reachable from the wallet error they return.
     */
    @Nonnull
    public static Error underlyingNetworkError(@Nonnull final Error error) {
        return new WalletError(200, "Underlying network error.", error);
    }

    @Nonnull
    public static Error unexpectedError(@Nonnull final Error error) {
        return new WalletError(900, "Unexpected error.", error);
    }

    /**
     * These four factories share one description and pass no cause, so only the code tells them
     * apart.
     */
    @Nonnull
    public static Error noUserLoggedInError() {
        return new WalletError(CODE_NO_USER_LOGGED_IN,
                "See the 'Handling Errors from the SDK' page (https://wiki.example/x/JrNsAw) for information about this error.",
                null);
    }

    @Nonnull
    public static Error datesNotConsistentError() {
        return new WalletError(CODE_DATES_NOT_CONSISTENT,
                "See the 'Handling Errors from the SDK' page (https://wiki.example/x/JrNsAw) for information about this error.",
                null);
    }

    @Nonnull
    public static Error invalidDateError() {
        return new WalletError(CODE_INVALID_DATE,
                "See the 'Handling Errors from the SDK' page (https://wiki.example/x/JrNsAw) for information about this error.",
                null);
    }

    @Nonnull
    public static Error invalidLimit() {
        return new WalletError(CODE_INVALID_LIMIT,
                "See the 'Handling Errors from the SDK' page (https://wiki.example/x/JrNsAw) for information about this error.",
                null);
    }

    /**
     * Returns a failed result holding the passed error as it is if it is a wallet error,
     * otherwise wrapped as an underlying network error or an unexpected {@link WalletError}.
     */
    @Nonnull
    public static <T> JobResult<T> notifyWalletError(@Nonnull final Error error) {
        // The domain check runs first so that a wallet error fed back in is not wrapped again; for
        // example, noUserLoggedInError() comes back as the failure with code 100 unchanged.
        if(DOMAIN_WALLET.equals(error.getDomain())) {
            return new JobResult<>(null, error);
        }
        // A non-wallet error that reports the network.http domain becomes an underlying network
        // error; anything else falls through to unexpectedError.
        if(error.containsErrorDomain("network.http")) {
            return new JobResult<>(null, underlyingNetworkError(error));
        }
        return new JobResult<>(null, unexpectedError(error));
    }

    public WalletError(@Nonnull final Integer code,
                       @Nonnull final String description,
                       @Nullable final Error cause) {
        // Every instance gets DOMAIN_WALLET, which is the value notifyWalletError compares
        // against.
        super(DOMAIN_WALLET, code, description, cause);
    }
}
