/*
 * Defines the error type for the loyalty domain, tagging each instance with "loyalty", a code and
 * a description. Fixed-code factories create the common failures with no cause. notifyLoyaltyError
 * maps any Error to a failed JobResult in the same way as the login domain: loyalty errors pass
 * through, network errors become code 200 and everything else becomes code 900. The nested
 * exception carries a loyalty Error through code that can only throw.
 */
package com.belsavik.talrovo.sdk.error.loyalty;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LoyaltyError extends Error {

    /**
     * Compared for exact equality with incoming error domains in notifyLoyaltyError.
     */
    public static final String DOMAIN = "loyalty";

    /**
     * Codes 100 to 105 are specific to this domain; 200 and 900 are reserved for the wrappers
     * further down.
     */
    public static final Integer CODE_NO_USER_LOGGED_IN = 100;
    public static final Integer CODE_LOYALTY_TICKET_INFO_NOT_FOUND = 101;
    public static final Integer CODE_COUNTER_NOT_FOUND = 102;
    public static final Integer CODE_PRODUCT_NOT_FOUND = 103;
    public static final Integer CODE_STATION_NOT_FOUND = 104;
    public static final Integer CODE_NO_REDEEMABLE_COUNTERS_FOUND = 105;

    /**
     * The only constructor, so the cause must always be supplied, even when it is null.
     */
    public LoyaltyError(@Nonnull final Integer code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN, code, description, cause);
    }

    /**
     * Maps an error to a failed {@link JobResult} in the loyalty domain.
     * @param error {@link JobResult} as an error
     * @param <T> Type of response
     * @return the error itself if it is a Loyalty error, otherwise a Loyalty error wrapping it
     */
    @Nonnull
    public static <T> JobResult<T> notifyLoyaltyError(@Nonnull final Error error) {
        // Already-loyalty errors are returned unchanged so their specific code reaches the caller.
        if (DOMAIN.equals(error.getDomain())) {
            return new JobResult<>(null, error);
        } else {
            // Foreign errors matched by containsErrorDomain for "network.http" are wrapped as 200,
            // and all others fall through to 900, with the original kept as cause in both cases.
            if (error.containsErrorDomain("network.http")) {
                return new JobResult<>(null, underlyingNetworkError(error));
            }
            return new JobResult<>(null, unexpectedError(error));
        }
    }

    @Nonnull
    public static Error noUserLoggedInError() {
        return new LoyaltyError(LoyaltyError.CODE_NO_USER_LOGGED_IN, "See the 'Handling Errors from the SDK' page (https://wiki.sdk-vendor.example/handling-errors) for information about this error.", null);
    }

    @Nonnull
    public static Error loyaltyTicketInfoNotFound() {
        return new LoyaltyError(LoyaltyError.CODE_LOYALTY_TICKET_INFO_NOT_FOUND, "Loyalty ticket info not found", null);
    }

    @Nonnull
    public static Error loyaltyCounterNotFound() {
        return new LoyaltyError(LoyaltyError.CODE_COUNTER_NOT_FOUND, "Counter not found", null);
    }

    @Nonnull
    public static Error stationNotFound(final int id) {
        // The id is formatted into the text, so an id of 42 gives "Station with ID 42 not found".
        return new LoyaltyError(LoyaltyError.CODE_STATION_NOT_FOUND, "Station with ID " + id + " not found", null);
    }

    @Nonnull
    public static Error noRedeemableCounters() {
        return new LoyaltyError(LoyaltyError.CODE_NO_REDEEMABLE_COUNTERS_FOUND, "No redeemable counters found for the origin and destination provided", null);
    }

    @Nonnull
    public static Error productNotFound() {
        return new LoyaltyError(LoyaltyError.CODE_PRODUCT_NOT_FOUND, "Product not found", null);
    }

    @Nonnull
    public static Error underlyingNetworkError(@Nonnull final Error error) {
        return new LoyaltyError(200, "Underlying network error.", error);
    }

    @Nonnull
    public static Error unexpectedError(@Nonnull final Error error) {
        return new LoyaltyError(900, "Unexpected error.", error);
    }
    /**
     * Runtime exception signalling a loyalty domain failure, with the reported {@link Error}
     * wrapped up in the exception.
     */
    public static class LoyaltyDomainException extends RuntimeException {

        private final Error failure;

        public LoyaltyDomainException(final Error failure) {
            // The exception message mirrors the Error's description, so failure must not be null.
            super(failure.getDescription());
            this.failure = failure;
        }

        public Error getFailure() {
            return this.failure;
        }
    }
}
