/*
 * Redeems a loyalty ticket for one product picked from a redeem-info entry that was cached
 * earlier. redeemLoyaltyTicket resolves the account id and loads that entry through
 * GetRedeemLoyaltyTicketInfoJob. It then picks the counter that lists the product reference and
 * the product that matches both the reference and the journey. Next it builds a create request
 * from the entry's stations, derives an idempotency key from the caller's three inputs, and posts
 * the request with 202 as the expected status. Each step throws LoyaltyDomainException on failure,
 * which becomes a failed JobResult; on success both the value and the failure are null.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty;

import com.belsavik.talrovo.sdk.error.loyalty.LoyaltyError;
import com.belsavik.talrovo.sdk.internal.models.loyalty.CreateLoyaltyTicketRequestInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemableProductInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.network.loyalty.LoyaltyHttpJobs;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

public class RedeemLoyaltyTicketJob {

    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final GetRedeemLoyaltyTicketInfoJob getRedeemLoyaltyTicketInfoJob;
    @Nonnull private final LoyaltyHttpJobs loyaltyHttpJobs;
    @Nonnull private final RequestReferenceGenerator requestReferenceGenerator;

    public RedeemLoyaltyTicketJob(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetRedeemLoyaltyTicketInfoJob getRedeemLoyaltyTicketInfoJob,
            @Nonnull final LoyaltyHttpJobs loyaltyHttpJobs,
            @Nonnull final RequestReferenceGenerator requestReferenceGenerator
    ) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getRedeemLoyaltyTicketInfoJob = getRedeemLoyaltyTicketInfoJob;
        this.loyaltyHttpJobs = loyaltyHttpJobs;
        this.requestReferenceGenerator = requestReferenceGenerator;
    }

    /**
     * redeemLoyaltyTicketInfoId must name an entry stored earlier by
     * GetRedeemLoyaltyTicketInfoJob.getRedeemLoyaltyTicketInfoInternal; otherwise the lookup fails
     * with loyaltyTicketInfoNotFound. All lookups happen before the POST, so nothing is sent
     * unless every one of them succeeds.
     */
    @Nonnull
    public JobResult<Void> redeemLoyaltyTicket(@Nonnull final String redeemLoyaltyTicketInfoId, @Nonnull final String productReference, @Nonnull final String journeyId) {

        try {
            final String accountId = LoyaltyCommons.getAccountId(getLoginStatusUseCase);
            final RedeemLoyaltyTicketInfoInternal redeemLoyaltyTicketInfoInternal = getRedeemLoyaltyTicketInfoInternal(redeemLoyaltyTicketInfoId);
            // The counter is chosen by product reference alone, so journeyId has no effect on
            // which counter is charged.
            final String counterId = findCounterId(redeemLoyaltyTicketInfoInternal.getCounters(), productReference);
            final Integer productId = findProductId(redeemLoyaltyTicketInfoInternal.getRedeemableProductsInternal(), productReference, journeyId);
            final CreateLoyaltyTicketRequestInternal request = new CreateLoyaltyTicketRequestInternal(
                    redeemLoyaltyTicketInfoInternal.getOriginStationId(),
                    redeemLoyaltyTicketInfoInternal.getDestinationStationId(),
                    productId,
                    productReference);

            // The key is derived only from the three caller inputs, not from the account or the
            // counter.
            final String idempotencyKey = generateIdempotencyKey(redeemLoyaltyTicketInfoId, productReference, journeyId);
            postCreateLoyaltyTickets(idempotencyKey, accountId, counterId, request);
            return new JobResult<>(null, null);

        } catch (final LoyaltyError.LoyaltyDomainException exception) {
            return LoyaltyError.notifyLoyaltyError(exception.getFailure());
        }
    }

    /**
     * Turns the by-id lookup's failed result back into a thrown LoyaltyDomainException so that it
     * joins the single catch in redeemLoyaltyTicket.
     */
    private RedeemLoyaltyTicketInfoInternal getRedeemLoyaltyTicketInfoInternal(String redeemLoyaltyTicketInfoId) {
        final JobResult<RedeemLoyaltyTicketInfoInternal> redeemLoyaltyTicketInfoInternalJobResult =
                getRedeemLoyaltyTicketInfoJob.getRedeemLoyaltyTicketInfoInternalById(redeemLoyaltyTicketInfoId);

        if (redeemLoyaltyTicketInfoInternalJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(redeemLoyaltyTicketInfoInternalJobResult.getFailure());
        }
        return redeemLoyaltyTicketInfoInternalJobResult.getSuccess();
    }

    /**
     * Returns the first counter, in the cached list's order, whose productRefs contain the
     * reference, so when several counters list it the earliest one wins. If none does, this throws
     * loyaltyCounterNotFound.
     */
    private String findCounterId(List<LoyaltyCounterInternal> counters, String productReference) {
        final Optional<LoyaltyCounterInternal> loyaltyCounterInternalOptional = counters.stream()
                .filter(counter -> counter.getCounterCriteria().getProductRefs().contains(productReference))
                .findFirst();

        if (loyaltyCounterInternalOptional.isEmpty()) {
            throw new LoyaltyError.LoyaltyDomainException(LoyaltyError.loyaltyCounterNotFound());
        }
        return loyaltyCounterInternalOptional.get().getCounterId();
    }

    /**
     * Both filters must match the same product. For example, if the only entry has reference R1
     * with journey J1, asking for R1 with journey J2 finds nothing and throws productNotFound.
     */
    private Integer findProductId(List<RedeemableProductInternal> redeemableProductsInternal, String productReference, String journeyId) {
        final Optional<RedeemableProductInternal> redeemableProductInternalOptional = redeemableProductsInternal.stream()
                .filter(product -> product.getProductReference().equals(productReference))
                .filter(product -> product.getJourneyId().equals(journeyId))
                .findFirst();

        if (redeemableProductInternalOptional.isEmpty()) {
            throw new LoyaltyError.LoyaltyDomainException(LoyaltyError.productNotFound());
        }
        return redeemableProductInternalOptional.get().getProductId();
    }

    /**
     * A failed reference generation is rethrown with its original failure, before any POST is
     * made.
     */
    private String generateIdempotencyKey(String redeemLoyaltyTicketInfoId, String productReference, String journeyId) {
        final Result<String> requestReferenceResult = requestReferenceGenerator.generateRequestReference(redeemLoyaltyTicketInfoId, productReference, journeyId);
        if (requestReferenceResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(requestReferenceResult.getFailure());
        }
        return requestReferenceResult.getSuccess();
    }

    /**
     * The returned body is discarded; only the shared helper's handling of the outcome with
     * expected status 202 matters here.
     */
    private void postCreateLoyaltyTickets(String idempotencyKey, String accountId, String counterId, CreateLoyaltyTicketRequestInternal request) {
        LoyaltyCommons.getLoyaltyHttpJobsResponse(
                loyaltyHttpJobs.postCreateLoyaltyTickets(idempotencyKey, accountId, counterId, request),
                202);
    }
}
