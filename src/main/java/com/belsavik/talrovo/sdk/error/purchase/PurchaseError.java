/*
 * Defines the error type for the purchase domain: the largest catalogue of numeric codes and
 * reusable description strings in the SDK's error set. Every PurchaseError carries the domain
 * "purchase", and three constructors let callers give a code alone, a code with text, or a code
 * with text and an underlying cause. The static factories cover a few recurring cases: missing
 * top-up info, unsupported promotions, and wrapping an underlying Error as a network failure (200)
 * or an unexpected failure (900). Unlike the login and loyalty factories, these return the
 * PurchaseError subtype directly.
 */
package com.belsavik.talrovo.sdk.error.purchase;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PurchaseError extends Error {

    /**
     * Passed to the base Error by the three-argument constructor, which the other two constructors
     * reach through delegation.
     */
    public static final String DOMAIN_PURCHASE = "purchase";

    /**
     * Shared generic text used by noTopUpInfoFoundError, promotionCodesNotSupportedError and
     * unexpectedError, so those errors differ only in code and cause.
     */
    public static final String DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE = "See the 'Purchase Errors' page (https://wiki.sdk-vendor.example/purchase-errors) for information about this error.";

    /**
     * Each DESCRIPTION_ constant shares its suffix with a CODE_ constant below; keeping the two
     * names aligned lets a maintainer find the matching pair.
     */
    public static final String DESCRIPTION_COULD_NOT_GET_TOKEN = "Could not get token";

    public static final String DESCRIPTION_FAILED_GETTING_PAN = "Failed getting the card number for the selected finalised order.";

    public static final String DESCRIPTION_FAILED_GETTING_SECURITY_CODE = "Failed getting the security code for the selected finalised order.";

    public static final String DESCRIPTION_PAN_NOT_FOUND = "Card number not found for the selected finalised order. Ensure you have called the setUp method of the secure text view";

    public static final String DESCRIPTION_SECURITY_CODE_NOT_FOUND = "Security code not found for the selected finalised order. Ensure you have called the setUp method of the secure text view.";

    public static final String DESCRIPTION_NO_SUPPORTED_PRODUCTS = "No products for the given selection key are supported by this version of the SDK";

    public static final String DESCRIPTION_ORIGIN_AND_DESTINATION_DO_NOT_MATCH = "The origin and destination pair provided is not valid";

    public static final String DESCRIPTION_COULD_NOT_CHECK_DESTINATION_AGAINST_ORIGIN = "There was an issue checking that the destination matches the origin";

    public static final String DESCRIPTION_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS = "An email address must be included when the user is on a guest account so that they can receive a purchase receipt";

    public static final String DESCRIPTION_PURCHASE_ALREADY_SUCCEEDED = "The purchase for this order has already succeeded";

    public static final String DESCRIPTION_PURCHASE_ALREADY_IN_PROGRESS = "The purchase for this order is already in progress";

    public static final String DESCRIPTION_CONCURRENT_PURCHASE_ERROR = "Multiple concurrent purchases for the same order have conflicted";

    public static final String DESCRIPTION_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_NEEDED = "The api entitlement effective-purchase-date is required to perform a purchase with a specified date";

    public static final String DESCRIPTION_EMAIL_ADDRESS_REQUIRED = "Email address required to complete purchase.";

    public static final String DESCRIPTION_IIN_NOT_FOUND = "No IIN could be found in sdkConfiguration which is required to generate Payzone payloads.";

    public static final String DESCRIPTION_NO_FINALISED_ORDER_FOUND = "No finalised order found with given ID";

    public static final String DESCRIPTION_PAYZONE_USER_NOT_LOGGED_IN = "User is not logged in which they must be to generate a Payzone payload.";

    /**
     * Codes are not contiguous, and any new value must avoid every one already listed here as well
     * as 200 and 900, which the factories use.
     */
    public static final Integer CODE_NO_PRODUCTS_AVAILABLE = 100;
    public static final Integer CODE_NO_ORDER_FOUND_WITH_GIVEN_ID = 101;
    public static final Integer CODE_NO_PRODUCT_FOUND_WITH_GIVEN_ID = 102;
    public static final Integer CODE_EXCEEDS_MAX_PURCHASE_LIMIT = 103;
    public static final Integer CODE_QUANTITY_CANNOT_BE_NEGATIVE = 104;
    public static final Integer CODE_NO_PRODUCTS_SELECTED = 105;
    public static final Integer CODE_PRODUCTS_REQUIRE_USER_ACCOUNT = 106;
    public static final Integer CODE_NO_PAYMENT_OPTIONS_AVAILABLE = 107;
    public static final Integer CODE_FINALISE_ORDER_NOT_AVAILABLE = 108;
    public static final Integer CODE_COULD_NOT_GET_TOKEN = 109;
    public static final Integer CODE_EXPIRED_CARD = 110;
    public static final Integer CODE_FAILED_MAKING_PAYMENT = 111;
    public static final Integer CODE_EMAIL_ADDRESS_REQUIRED = 112;
    public static final Integer CODE_PAN_INVALID = 113;
    public static final Integer CODE_SECURITY_CODE_INCORRECT = 114;
    public static final Integer CODE_SECURITY_CODE_LENGTH_INCORRECT = 115;
    public static final Integer CODE_SECURITY_CODE_FORMAT_INCORRECT = 116;
    public static final Integer CODE_SECURITY_CODE_REQUIRED = 117;
    public static final Integer CODE_NO_FINALISED_ORDER_FOUND = 118;
    public static final Integer CODE_PAYMENT_DECLINED = 119;
    public static final Integer CODE_CARD_EXPIRY_DATE_REQUIRED = 120;
    public static final Integer CODE_CARD_EXPIRY_DATE_FORMAT_INCORRECT = 121;
    public static final Integer CODE_POSTAL_CODE_REQUIRED = 122;
    public static final Integer CODE_CARDHOLDER_NAME_REQUIRED = 123;
    public static final Integer CODE_EMPTY_PAYMENT_DATA_NOT_YET_SUPPORTED = 124;
    public static final Integer CODE_SAVED_CARD_TOKEN_REQUIRED = 125;
    public static final Integer CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND = 126;
    public static final Integer CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND = 127;
    public static final Integer CODE_NO_SUPPORTED_PRODUCTS = 130;
    public static final Integer CODE_ORIGIN_AND_DESTINATION_DO_NOT_MATCH = 131;
    public static final Integer CODE_COULD_NOT_CHECK_DESTINATION_AGAINST_ORIGIN = 132;
    public static final Integer CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS = 133;
    public static final Integer CODE_PURCHASE_ALREADY_SUCCEEDED = 134;
    public static final Integer CODE_PURCHASE_ALREADY_IN_PROGRESS = 135;
    public static final Integer CODE_CONCURRENT_PURCHASE_ERROR = 136;
    public static final Integer CODE_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_NEEDED = 137;
    public static final Integer CODE_PAN_NOT_FOUND = 138;
    public static final Integer CODE_SECURITY_CODE_NOT_FOUND = 139;
    public static final Integer CODE_FAILED_GETTING_PAN = 140;
    public static final Integer CODE_FAILED_GETTING_SECURITY_CODE = 141;
    public static final Integer CODE_PAYMENT_OPTIONS_INFO_NOT_FOUND = 142;
    public static final Integer CODE_SAVE_CARD_REQUIRED = 143;
    public static final Integer CODE_SDK_PURCHASE_MODE_NOT_FOUND = 144;
    public static final Integer CODE_UNSUPPORTED_PAYMENT_METHOD_BY_THE_SERVER = 146;
    public static final Integer CODE_TOP_UP_USER_NOT_LOGGED_IN = 147;
    public static final Integer CODE_PROMOS_NOT_SUPPORTED_YET = 148;
    /**
     * Two separate top-up codes exist, 149 and 163; noTopUpInfoFoundError uses 163, so switching a
     * caller between them changes what clients see.
     */
    public static final Integer CODE_TOP_UP_INFO_NOT_FOUND = 149;
    public static final Integer CODE_AMOUNT_ABOVE_MAX = 150;
    public static final Integer CODE_AMOUNT_BELOW_MIN = 151;
    public static final Integer CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY = 152;
    public static final Integer CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE = 153;
    public static final Integer CODE_STORED_VALUE_ALTERED = 154;
    public static final Integer CODE_AMOUNT_ABOVE_INTEGER_MAX = 155;
    public static final Integer CODE_STORED_VALUE_ENTITLEMENT_REQUIRED = 156;
    public static final Integer CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT = 157;
    public static final Integer CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE = 158;
    public static final Integer CODE_UNSUPPORTED_PAYMENT_METHOD = 159;
    public static final Integer CODE_IIN_NOT_FOUND = 160;
    public static final Integer CODE_PAYZONE_USER_NOT_LOGGED_IN = 161;
    public static final Integer CODE_NO_TOP_UP_INFO_FOUND = 163;
    public static final Integer CODE_TOKEN_MISSING_OR_EMPTY = 164;
    public static final Integer CODE_SPLIT_PAYMENT_NOT_SUPPORTED = 168;
    public static final Integer CODE_NO_APPLE_PAY_AVAILABLE = 169;
    public static final Integer CODE_NO_GOOGLE_PAY_AVAILABLE = 170;
    public static final Integer CODE_NO_TRANSFER_AGENCY_IDS = 171;
    public static final Integer CODE_CANNOT_GET_MASKED_PAN_FROM_SECURITY_CODE = 172;
    public static final Integer CODE_ADDRESS_VERIFICATION_FAILED = 173;
    public static final Integer CODE_NEW_CARD_PAYMENT_NOT_SUPPORTED = 174;
    public static final Integer CODE_FIRST_NAME_REQUIRED = 175;
    public static final Integer CODE_LAST_NAME_REQUIRED = 176;
    public static final Integer CODE_CARD_NUMBER_REQUIRED = 177;
    public static final Integer CODE_ADDRESS_LINE_1_REQUIRED = 178;
    public static final Integer CODE_CITY_REQUIRED = 179;
    public static final Integer CODE_COUNTRY_CODE_REQUIRED = 180;
    public static final Integer CODE_STATE_REQUIRED_FOR_COUNTRY_CODE = 181;
    public static final Integer CODE_INVALID_STATE_FOR_COUNTRY_CODE = 182;
    public static final Integer CODE_ADDRESS_LINE_1_NOT_EDITABLE = 186;
    public static final Integer CODE_CARDHOLDER_NAME_NOT_EDITABLE = 187;
    public static final Integer CODE_CITY_NOT_EDITABLE = 188;
    public static final Integer CODE_CARD_EXPIRY_DATE_NOT_EDITABLE = 189;
    public static final Integer CODE_FIRST_NAME_NOT_EDITABLE = 190;
    public static final Integer CODE_LAST_NAME_NOT_EDITABLE = 191;
    public static final Integer CODE_POSTAL_CODE_NOT_EDITABLE = 192;
    public static final Integer CODE_COUNTRY_CODE_NOT_EDITABLE = 193;
    public static final Integer CODE_STATE_NOT_EDITABLE = 194;
    public static final Integer CODE_SAVE_CARD_REQUIRED_FOR_AUTOLOAD_PAYMENT = 195;
    public static final Integer CODE_BRAND_DOES_NOT_SUPPORT_AUTOLOAD = 196;
    public static final Integer CODE_UNSUPPORTED_PAYMENT_TYPE_FOR_AUTOLOAD = 197;
    public static final Integer CODE_TRYING_TO_CREATE_AND_UPDATE_AUTOLOAD_SIMULTANEOUSLY = 198;
    /**
     * Highest specific code in this block; the constant name starts with a digit after CODE_,
     * which is legal because it is not the identifier's first character.
     */
    public static final Integer CODE_3DS_NOT_SUPPORTED = 199;

    /**
     * Uses the generic handling-errors text rather than DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE, so
     * errors built this way point to a different page from the factories.
     */
    public PurchaseError(@Nonnull final Integer code) {
        this(code, "See the 'Handling Errors from the SDK' page (https://wiki.sdk-vendor.example/handling-errors) for information about this error.", null);
    }

    /**
     * For errors with their own text but no cause; delegates with a null cause.
     */
    public PurchaseError(@Nonnull final Integer code, @Nonnull final String description) {
        this(code, description, null);
    }

    /**
     * The one constructor that reaches super, which fixes the domain to "purchase" for every
     * instance.
     */
    public PurchaseError(@Nonnull final Integer code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN_PURCHASE, code, description, cause);
    }

    @Nonnull
    public static PurchaseError noTopUpInfoFoundError() {
        // Code 163 with the purchase-errors text and no cause.
        return new PurchaseError(CODE_NO_TOP_UP_INFO_FOUND, DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE);
    }

    @Nonnull
    public static PurchaseError underlyingNetworkError(@Nonnull final Error error) {
        // Wraps a lower-level Error as code 200, keeping the original as cause; the return type is
        // PurchaseError, so callers get the subtype without a cast.
        return new PurchaseError(200, "Underlying network error.", error);
    }

    @Nonnull
    public static PurchaseError promotionCodesNotSupportedError() {
        // Code 148, built fresh on every call with no cause.
        return new PurchaseError(CODE_PROMOS_NOT_SUPPORTED_YET, DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE);
    }

    @Nonnull
    public static PurchaseError unexpectedError(@Nonnull final Error error) {
        // Code 900 reuses the purchase-errors page text instead of "Unexpected error.", so the
        // wrapped cause is the only detail that separates one unexpected failure from another.
        return new PurchaseError(900, DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE, error);
    }
}
