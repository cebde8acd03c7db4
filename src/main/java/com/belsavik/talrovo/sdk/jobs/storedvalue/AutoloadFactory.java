package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.models.storedvalue.Autoload;
import com.belsavik.talrovo.sdk.models.storedvalue.AutoloadStatus;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Makes the public autoload of one the autoload service holds, and the service's form of a change.
 */
class AutoloadFactory {

    @Nonnull
    Autoload convert(@Nonnull final AutoloadInternal autoloadInternal) {
        return new Autoload(
                Objects.requireNonNull(autoloadInternal.getAutoloadId()),
                Objects.requireNonNull(autoloadInternal.getPaymentMethodId()),
                autoloadInternal.getTopUpAmount(),
                autoloadInternal.getThresholdAmount(),
                AutoloadStatus.valueOf(autoloadInternal.getStatus()));
    }
}
