/*
 * Builds the digit string for the logged-in user's Payzone barcode: the IIN, then a 12-digit
 * account number, then one Luhn check digit. generatePayzonePayload checks the configured IIN
 * first and the login status second, returning the first failure. It then reads the account id as
 * hexadecimal to derive the account number, and appends the digit that luhnCheckDigit computes
 * over everything before it.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.math.BigInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payload of the logged-in user's Payzone barcode, with which the user pays cash into the
 * account at a Payzone store: the brand's IIN, the account number (the account id as a number,
 * its last 12 digits, zero-padded) and a Luhn check digit over both.
 */
public class GeneratePayzonePayloadUseCase {

    /**
     * Width of the account number. The id is reduced modulo 10^12, so it never has more digits
     * than this and the zero padding count is never negative.
     */
    private static final int ACCOUNT_DIGITS = 12;

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nullable
    private final String iin;

    public GeneratePayzonePayloadUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                         @Nullable final String iin) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.iin = iin;
    }

    @Nonnull
    public JobResult<String> generatePayzonePayload() {
        // Checked before the login status is fetched, so a missing IIN fails without any account
        // lookup.
        if (StringUtils.isEmpty(iin)) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_IIN_NOT_FOUND, PurchaseError.DESCRIPTION_IIN_NOT_FOUND));
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(loginStatusResult.getFailure()));
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A logged-in status with no account object is treated the same as being logged out.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_PAYZONE_USER_NOT_LOGGED_IN,
                PurchaseError.DESCRIPTION_PAYZONE_USER_NOT_LOGGED_IN));
        }
        // Stripping non-hex characters lets ids with separators parse in base 16. For example
        // "a1-b2" becomes "a1b2", which is 41394 and is padded to "000000041394". An id with no
        // hex characters at all becomes zero, giving twelve zeros.
        final String accountId = loginStatus.getUserAccount().getAccountId().replaceAll("[^0-9a-fA-F]", "");
        final String accountNumber = new BigInteger(accountId.isEmpty() ? "0" : accountId, 16)
            .mod(BigInteger.TEN.pow(ACCOUNT_DIGITS)).toString();
        final String digits = iin + "0".repeat(ACCOUNT_DIGITS - accountNumber.length()) + accountNumber;
        return new JobResult<>(digits + luhnCheckDigit(digits), null);
    }

    /**
     * Luhn digit over the payload without its check digit. Walking from the rightmost digit,
     * positions 0, 2, 4 and so on are doubled, with 9 taken off when the result is over 9. For
     * "7992739871" the sum is 67, so the digit is (10 - 7) % 10 = 3. The outer % 10 turns a sum
     * ending in 0 into 0, not 10.
     */
    private static int luhnCheckDigit(@Nonnull final String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return (10 - sum % 10) % 10;
    }
}
