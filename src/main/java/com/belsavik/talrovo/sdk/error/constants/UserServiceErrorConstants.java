/*
 * Holds the numeric codes the user service reports under the error type "UserServiceError". They
 * fall in bands: 1001–1003 for account creation, 1101–1103 for login, 1201–1203 for session,
 * password and email, and 1301–1302 for entitlements and restrictions.
 */
package com.belsavik.talrovo.sdk.error.constants;

/**
 * The codes of the user service's errors, as the broker passes them on with the error type
 * "UserServiceError".
 */
public final class UserServiceErrorConstants {

    public static final String ERROR_TYPE = "UserServiceError";

    public static final int CODE_CREATION_FAILED_BAD_EMAIL = 1001;
    public static final int CODE_CREATION_FAILED_BAD_PASSWORD = 1002;
    public static final int CODE_CREATION_FAILED_UNAVAILABLE = 1003;
    public static final int CODE_LOGIN_FAILED_BAD_CREDENTIALS = 1101;
    public static final int CODE_LOGIN_FAILED_USER_BLOCKED = 1102;
    public static final int CODE_LOGIN_FAILED_BAD_EXTERNAL_TOKEN = 1103;
    public static final int CODE_SESSION_INVALID = 1201;
    public static final int CODE_PASSWORD_INCORRECT = 1202;
    public static final int CODE_EMAIL_UNKNOWN = 1203;
    public static final int CODE_ENTITLEMENT_UNKNOWN = 1301;
    public static final int CODE_RESTRICTION_UNAVAILABLE = 1302;

    /**
     * Private, so the class only serves its constants and is never instantiated.
     */
    private UserServiceErrorConstants() {
    }
}
