/*
 * Defines the "abt" error domain: its codes, and a constructor that fills in a fixed English
 * description when the caller gives only a code. Codes 100 to 104 each have their own text. Any
 * other code, including 200 and 900, gets "Unexpected error." from descriptionOf, so a caller that
 * wraps a network failure passes its own description and cause through the three-argument
 * constructor.
 */
package com.belsavik.talrovo.sdk.error.abt;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Errors in the "abt" (account based ticketing) domain. 200 wraps an underlying network error and
 * 900 any other unexpected error.
 */
public class AccountBasedTicketingError extends Error {

    public static final String DOMAIN = "abt";

    public static final Integer CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED = 100;
    public static final Integer CODE_ASSOCIATE_EMV_INFO_NOT_FOUND = 101;
    public static final Integer CODE_NO_USER_LOGGED_IN = 102;
    public static final Integer CODE_BARCODE_TOKEN_NOT_FOUND = 103;
    public static final Integer CODE_TOKEN_NOT_FOUND = 104;
    public static final Integer CODE_UNDERLYING_NETWORK_ERROR = 200;
    public static final Integer CODE_UNEXPECTED_ERROR = 900;

    public AccountBasedTicketingError(@Nonnull final Integer code) {
        // Resolves the text before delegating and leaves the cause null. For example, code 103
        // yields "No barcode token is enrolled for the account."
        this(code, descriptionOf(code), null);
    }

    public AccountBasedTicketingError(@Nonnull final Integer code, @Nullable final String description,
                                      @Nullable final Error cause) {
        super(DOMAIN, code, description, cause);
    }

    @Nonnull
    private static String descriptionOf(@Nonnull final Integer code) {
        // The cases use literal numbers that match the CODE_ constants above. If a constant
        // changes without its case, that code gets the default text. The switch unboxes code, so a
        // null code would throw NullPointerException.
        switch (code) {
            case 100:
                return "The account based ticketing entitlement is required.";
            case 101:
                return "Associate EMV card info not found.";
            case 102:
                return "There is no user logged in.";
            case 103:
                return "No barcode token is enrolled for the account.";
            case 104:
                return "Token not found.";
            default:
                return "Unexpected error.";
        }
    }
}
