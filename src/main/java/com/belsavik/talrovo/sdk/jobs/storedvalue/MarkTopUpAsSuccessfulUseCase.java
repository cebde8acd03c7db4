package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.state.PendingAutoloadCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Marks a top-up as paid: the payment succeeded, the card details kept for it are cleared, the
 * autoload asked for with it is created, and for account based ticketing the barcode token, which
 * carries the balance, is synced in the background.
 */
public class MarkTopUpAsSuccessfulUseCase {

    @Nonnull private final OrderProgressStore orderProgressStore;
    @Nonnull private final CreateAutoloadJob createAutoloadJob;
    @Nonnull private final PendingAutoloadCache pendingAutoloadCache;
    @Nonnull private final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase;
    @Nonnull private final PlatformJobExecutor platformJobExecutor;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    MarkTopUpAsSuccessfulUseCase(@Nonnull final OrderProgressStore orderProgressStore,
                                 @Nonnull final CreateAutoloadJob createAutoloadJob,
                                 @Nonnull final PendingAutoloadCache pendingAutoloadCache,
                                 @Nonnull final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase,
                                 @Nonnull final PlatformJobExecutor platformJobExecutor,
                                 @Nonnull final ApiEntitlements apiEntitlements,
                                 @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage) {
        this.orderProgressStore = orderProgressStore;
        this.createAutoloadJob = createAutoloadJob;
        this.pendingAutoloadCache = pendingAutoloadCache;
        this.updateBarcodeTokenUseCase = updateBarcodeTokenUseCase;
        this.platformJobExecutor = platformJobExecutor;
        this.apiEntitlements = apiEntitlements;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    /**
     * For a top-up completed outside the SDK's own call (after a 3DS challenge): the autoload
     * pending for it, if any, is taken from the cache.
     */
    @Nonnull
    public JobResult<Void> markTopUpAsSuccessful(@Nonnull final String topUpId) {
        return markTopUpAsSuccessful(topUpId, pendingAutoloadCache.removePendingAutoload(topUpId));
    }

    /**
     * A failure to create the pending autoload is the result; the top-up itself stays marked paid.
     */
    @Nonnull
    public JobResult<Void> markTopUpAsSuccessful(@Nonnull final String topUpId,
                                                 @Nullable final PendingAutoload pendingAutoload) {
        orderProgressStore.successfulPayment(topUpId);
        encryptedMemoryStorage.clear();
        if (apiEntitlements.hasAccountBasedTicketing()) {
            platformJobExecutor.execute(updateBarcodeTokenUseCase::updateBarcodeToken);
        }
        if (pendingAutoload != null) {
            final JobResult<AutoloadInternal> result = createAutoloadJob.createAutoload(pendingAutoload);
            if (result.hasFailed()) {
                return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, result.getFailure()));
            }
        }
        return new JobResult<>(null, null);
    }
}
