/*
 * Builds an AccountBarcodeGenerator from the barcode token stored for the logged-in account and a
 * CurrentTimeProvider. The token comes from GetBarcodeTokenUseCase, and its failures, including
 * the not-found error when nothing is stored, are returned unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

/**
 * A generator for the barcodes of the account's barcode token on this device.
 */
public class GetAccountBarcodeGeneratorUseCase {

    @Nonnull private final GetBarcodeTokenUseCase getBarcodeTokenUseCase;
    @Nonnull private final CurrentTimeProvider currentTimeProvider;

    public GetAccountBarcodeGeneratorUseCase(@Nonnull final GetBarcodeTokenUseCase getBarcodeTokenUseCase,
                                             @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getBarcodeTokenUseCase = getBarcodeTokenUseCase;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public JobResult<AccountBarcodeGenerator> getAccountBarcodeGenerator() {
        final JobResult<BarcodeToken> barcodeTokenResult = getBarcodeTokenUseCase.getBarcodeToken();
        if (barcodeTokenResult.hasFailed()) {
            return new JobResult<>(null, barcodeTokenResult.getFailure());
        }
        // GetBarcodeTokenUseCase turns a missing token into a failure, so the token handed to the
        // generator here is never null.
        return new JobResult<>(new AccountBarcodeGenerator(barcodeTokenResult.getSuccess(), currentTimeProvider), null);
    }
}
