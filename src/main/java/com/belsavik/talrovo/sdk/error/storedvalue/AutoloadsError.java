/*
 * Defines the "stored_value.autoloads" error domain, where the description is always derived from
 * the code. The only constructor takes a code and an optional cause and passes describe(code) to
 * Error. A caller cannot give a custom message, so details of an underlying failure must travel in
 * the cause.
 */
package com.belsavik.talrovo.sdk.error.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Errors in the "stored_value.autoloads" domain.
 */
public class AutoloadsError extends Error {

    public static final String DOMAIN = "stored_value.autoloads";

    public static final int CODE_NOT_LOGGED_IN = 100;
    public static final int CODE_STORED_VALUE_ENTITLEMENT_REQUIRED = 101;
    public static final int CODE_NO_AUTOLOAD_FOUND = 102;
    public static final int CODE_AUTOLOAD_ALREADY_EXISTS = 103;
    public static final int CODE_UNDERLYING_ERROR = 104;
    public static final int CODE_TOP_UP_AMOUNT_BELOW_THRESHOLD = 109;
    public static final int CODE_TOP_UP_AMOUNT_OUT_OF_LIMITS = 110;
    public static final int CODE_THRESHOLD_OUT_OF_LIMITS = 111;

    /**
     * The code is a primitive int, so no null can reach the switch in describe.
     */
    public AutoloadsError(final int code, @Nullable final Error cause) {
        super(DOMAIN, code, describe(code), cause);
    }

    /**
     * Switches on the constants themselves, which works because they are int compile-time
     * constants. CODE_UNDERLYING_ERROR has no case, so it shares the default text "The autoload
     * request failed." with any unknown code, such as 104 or 999.
     */
    @Nonnull
    private static String describe(final int code) {
        switch (code) {
            case CODE_NOT_LOGGED_IN:
                return "A user must be logged in to manage autoloads.";
            case CODE_STORED_VALUE_ENTITLEMENT_REQUIRED:
                return "The stored value api entitlement is required for autoloads.";
            case CODE_NO_AUTOLOAD_FOUND:
                return "No autoload found for the user with the given ID.";
            case CODE_AUTOLOAD_ALREADY_EXISTS:
                return "The user already has an autoload.";
            case CODE_TOP_UP_AMOUNT_BELOW_THRESHOLD:
                return "The autoload amount must not be below the autoload threshold.";
            case CODE_TOP_UP_AMOUNT_OUT_OF_LIMITS:
                return "The autoload amount is outside the brand's limits.";
            case CODE_THRESHOLD_OUT_OF_LIMITS:
                return "The autoload threshold is outside the brand's limits.";
            default:
                return "The autoload request failed.";
        }
    }
}
