/*
 * Fetches the logged-in account's barcode token from the backend and saves it in
 * BarcodeTokenRepository under the account id. Failures of the account id lookup and of the
 * request as checked by readBody are returned unchanged. The result of the save is the result of
 * the call.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.abt.AccountTokensHttpJobs;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Syncs the device's copy of the account's barcode token with the one the backend holds, e.g.
 * after it was enrolled on another device.
 */
public class UpdateBarcodeTokenUseCase {

    @Nonnull private final AbtCommons abtCommons;
    @Nonnull private final AccountTokensHttpJobs accountTokensHttpJobs;
    @Nonnull private final BarcodeTokenRepository barcodeTokenRepository;

    public UpdateBarcodeTokenUseCase(@Nonnull final AbtCommons abtCommons,
                                     @Nonnull final AccountTokensHttpJobs accountTokensHttpJobs,
                                     @Nonnull final BarcodeTokenRepository barcodeTokenRepository) {
        this.abtCommons = abtCommons;
        this.accountTokensHttpJobs = accountTokensHttpJobs;
        this.barcodeTokenRepository = barcodeTokenRepository;
    }

    @Nonnull
    public JobResult<Void> updateBarcodeToken() {
        final JobResult<String> accountIdResult = abtCommons.getAccountId();
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        final String accountId = accountIdResult.getSuccess();
        // Here readBody gets CODE_BARCODE_TOKEN_NOT_FOUND instead of the CODE_TOKEN_NOT_FOUND that
        // the other token calls use.
        final JobResult<String> body = abtCommons.readBody(accountTokensHttpJobs.getBarcodeToken(accountId), 200,
                AccountBasedTicketingError.CODE_BARCODE_TOKEN_NOT_FOUND);
        if (body.hasFailed()) {
            return new JobResult<>(null, body.getFailure());
        }
        try {
            // The response is parsed before save is called, so a malformed response raises
            // JSONException and nothing is written.
            return barcodeTokenRepository.save(accountId, abtCommons.parseBarcodeToken(body.getSuccess()));
        } catch (JSONException e) {
            return AbtCommons.notifyJsonError(e);
        }
    }
}
