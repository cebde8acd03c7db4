package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.talrovo.sdk.models.storedvalue.AutoloadStatus;

import javax.annotation.Nonnull;

/**
 * Creates, active, the autoload asked for with a top-up. No payment method is named: the autoload
 * service pays it with the card of the account's autoload top-up.
 */
class CreateAutoloadJob {

    @Nonnull
    private final AutoloadsHttpJobs autoloadsHttpJobs;

    CreateAutoloadJob(@Nonnull final AutoloadsHttpJobs autoloadsHttpJobs) {
        this.autoloadsHttpJobs = autoloadsHttpJobs;
    }

    @Nonnull
    JobResult<AutoloadInternal> createAutoload(@Nonnull final PendingAutoload pendingAutoload) {
        return autoloadsHttpJobs.createAutoload(pendingAutoload.getTicketId(), new AutoloadInternal(null, null,
                pendingAutoload.getTopUpAmount(), pendingAutoload.getAutoloadThreshold(), AutoloadStatus.ACTIVE.name()));
    }
}
