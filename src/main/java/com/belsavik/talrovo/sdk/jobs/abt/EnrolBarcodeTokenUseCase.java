/*
 * Enrols a barcode token for the logged-in account on the backend, optionally with a PIN, and
 * saves the token the backend returns in BarcodeTokenRepository under the same account id. The
 * steps run in this order: account id, enrolment request checked by readBody, parse, save. The
 * first failure is returned unchanged. The token is returned only after it has been saved, so a
 * later GetBarcodeTokenUseCase call finds it.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.abt.AccountTokensHttpJobs;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Enrols a new barcode token for the logged-in account and keeps it on the device.
 */
public class EnrolBarcodeTokenUseCase {

    @Nonnull private final AbtCommons abtCommons;
    @Nonnull private final AccountTokensHttpJobs accountTokensHttpJobs;
    @Nonnull private final BarcodeTokenRepository barcodeTokenRepository;

    public EnrolBarcodeTokenUseCase(@Nonnull final AbtCommons abtCommons,
                                    @Nonnull final AccountTokensHttpJobs accountTokensHttpJobs,
                                    @Nonnull final BarcodeTokenRepository barcodeTokenRepository) {
        this.abtCommons = abtCommons;
        this.accountTokensHttpJobs = accountTokensHttpJobs;
        this.barcodeTokenRepository = barcodeTokenRepository;
    }

    @Nonnull
    public JobResult<BarcodeToken> enrolBarcodeToken(@Nullable final String pin) {
        final JobResult<String> accountIdResult = abtCommons.getAccountId();
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        // The same account id is used for the request and for the saved file, so the token is
        // stored under the account that enrolled it.
        final String accountId = accountIdResult.getSuccess();
        try {
            // 201 is the status passed to readBody here, unlike the 200 used by the read calls.
            final JobResult<String> body = abtCommons.readBody(
                    accountTokensHttpJobs.enrolBarcodeToken(accountId, pin), 201,
                    AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND);
            if (body.hasFailed()) {
                return new JobResult<>(null, body.getFailure());
            }
            final BarcodeToken barcodeToken = abtCommons.parseBarcodeToken(body.getSuccess());
            final JobResult<Void> saved = barcodeTokenRepository.save(accountId, barcodeToken);
            // A save failure is returned in place of the token, even though the enrolment request
            // has already succeeded.
            if (saved.hasFailed()) {
                return new JobResult<>(null, saved.getFailure());
            }
            return new JobResult<>(barcodeToken, null);
        } catch (JSONException e) {
            return AbtCommons.notifyJsonError(e);
        }
    }
}
