/*
 * Fetches payment options for account based ticketing and stores them in a shared cache under a
 * generated identifier. The main method checks the entitlement, calls the payment options job,
 * wraps the result with a random UUID, caches it and returns it. The by-id method only reads that
 * cache, so it finds a record only after an earlier call has stored one. Failures are reported
 * through ErrorUtils under the "abt" tag.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.internal.models.abt.PaymentOptionsInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.jobs.ErrorUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetPaymentOptionsInternalJob;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.state.PaymentOptionsInfoCache;

import javax.annotation.Nonnull;

public class GetAssociateEMVCardInfoInternalJob {
  @Nonnull private final ApiEntitlements apiEntitlements;
  @Nonnull private final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob;
  @Nonnull private final PlatformUUIDGenerator platformUUIDGenerator;
  @Nonnull private final PaymentOptionsInfoCache paymentOptionsInfoCache;

  public GetAssociateEMVCardInfoInternalJob(
      @Nonnull final ApiEntitlements apiEntitlements,
      @Nonnull final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob,
      @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
      @Nonnull final PaymentOptionsInfoCache paymentOptionsInfoCache) {
    this.apiEntitlements = apiEntitlements;
    this.getPaymentOptionsInternalJob = getPaymentOptionsInternalJob;
    this.platformUUIDGenerator = platformUUIDGenerator;
    this.paymentOptionsInfoCache = paymentOptionsInfoCache;
  }

  /*
    Gets the available payment configuration internal and saves it to the cache for later use
  */
  @Nonnull
  public JobResult<PaymentOptionsInfoInternal> getAssociateEMVCardInfoInternal() {
    // The entitlement is checked first, so an account without account based ticketing gets an
    // error without any request being made.
    if (!apiEntitlements.hasAccountBasedTicketing()) {
      return ErrorUtils.notifyError(
          new AccountBasedTicketingError(
              AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED),
          "abt");
    }

    // Called with a null first argument and 0. Any failure from this job is passed on unchanged
    // under the "abt" tag.
    final JobResult<PaymentOptionsInternal> internalResult =
        getPaymentOptionsInternalJob.getPaymentOptionsInternal(null, 0);

    if (internalResult.hasFailed()) {
      return ErrorUtils.notifyError(internalResult.getFailure(), "abt");
    }

    // A new random UUID is created on each call. Two calls therefore yield two separate records
    // even when the payment options are identical.
    final PaymentOptionsInfoInternal paymentOptionsInfoInternal =
        new PaymentOptionsInfoInternal(
            platformUUIDGenerator.randomUUID(), internalResult.getSuccess());

    // The record is added before it is returned, so the caller can look it up by id at once.
    paymentOptionsInfoCache.addPaymentOptionsInfoInternal(paymentOptionsInfoInternal);

    return new JobResult<>(paymentOptionsInfoInternal, null);
  }

  @Nonnull
  public JobResult<PaymentOptionsInfoInternal> getAssociateEMVCardInfoInternalById(
      @Nonnull String id) {
    // A null result from the cache is the only not-found case and becomes
    // CODE_ASSOCIATE_EMV_INFO_NOT_FOUND. Nothing is fetched again on a miss.
    final PaymentOptionsInfoInternal paymentOptionsInfoInternal =
        paymentOptionsInfoCache.getPaymentOptionsInfoInternal(id);

    if (paymentOptionsInfoInternal != null) {
      return new JobResult<>(paymentOptionsInfoInternal, null);
    } else {
      return ErrorUtils.notifyError(
          new AccountBasedTicketingError(
              AccountBasedTicketingError.CODE_ASSOCIATE_EMV_INFO_NOT_FOUND),
          "abt");
    }
  }
}
