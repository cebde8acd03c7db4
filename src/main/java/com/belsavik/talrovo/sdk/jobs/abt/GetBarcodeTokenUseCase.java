/*
 * Reads the barcode token that BarcodeTokenRepository holds for the logged-in account, and reports
 * a missing token as CODE_BARCODE_TOKEN_NOT_FOUND. Storage and JSON failures from the repository
 * are returned as they are.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;

import javax.annotation.Nonnull;

/**
 * Reads the logged-in account's barcode token from the device, without a network call.
 */
public class GetBarcodeTokenUseCase {

    @Nonnull private final AbtCommons abtCommons;
    @Nonnull private final BarcodeTokenRepository barcodeTokenRepository;

    public GetBarcodeTokenUseCase(@Nonnull final AbtCommons abtCommons,
                                  @Nonnull final BarcodeTokenRepository barcodeTokenRepository) {
        this.abtCommons = abtCommons;
        this.barcodeTokenRepository = barcodeTokenRepository;
    }

    @Nonnull
    public JobResult<BarcodeToken> getBarcodeToken() {
        final JobResult<String> accountIdResult = abtCommons.getAccountId();
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        final JobResult<BarcodeToken> stored = barcodeTokenRepository.get(accountIdResult.getSuccess());
        // The repository answers a missing file with a success holding null. Turning that into an
        // error means every success returned from here carries a token.
        if (!stored.hasFailed() && stored.getSuccess() == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_BARCODE_TOKEN_NOT_FOUND));
        }
        return stored;
    }
}
