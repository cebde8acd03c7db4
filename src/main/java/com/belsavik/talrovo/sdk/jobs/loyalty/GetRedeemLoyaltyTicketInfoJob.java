/*
 * Works out which products a user can redeem against their unlocked loyalty counters for a trip
 * between two stations, then stores the outcome in RedeemLoyaltyTicketInfoCache. The counters are
 * fetched with status UNLOCKED, and only those whose zone ids equal the two stations' zones are
 * kept. Mobile products are then looked up for the station pair in both directions, and a product
 * is kept only if some kept counter lists its reference. Each private step signals failure by
 * throwing LoyaltyDomainException, which the public method turns into a failed JobResult.
 * getRedeemLoyaltyTicketInfoInternalById reads entries back from the same cache.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty;

import com.belsavik.talrovo.sdk.error.loyalty.LoyaltyError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCountersInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemableProductInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.state.RedeemLoyaltyTicketInfoCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

public class GetRedeemLoyaltyTicketInfoJob {
    /**
     * The only fulfilment type sent to the product lookup.
     */
    private static final String FULFILMENT_TYPE = "MOBILE";
    @Nonnull private final GetLoyaltyCountersJob getLoyaltyCountersJob;
    @Nonnull private final StationsRepository stationsRepository;
    @Nonnull private final ProductLookupJob productLookupJob;
    @Nonnull private final PlatformUUIDGenerator platformUUIDGenerator;
    /**
     * Shared between the builder method, which writes to it, and the by-id lookup, which reads
     * from it.
     */
    @Nonnull private final RedeemLoyaltyTicketInfoCache redeemLoyaltyTicketInfoCache;

    public GetRedeemLoyaltyTicketInfoJob(
            @Nonnull final GetLoyaltyCountersJob getLoyaltyCountersJob,
            @Nonnull final StationsRepository stationsRepository,
            @Nonnull final ProductLookupJob productLookupJob,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final RedeemLoyaltyTicketInfoCache redeemLoyaltyTicketInfoCache
    ) {
        this.getLoyaltyCountersJob = getLoyaltyCountersJob;
        this.stationsRepository = stationsRepository;
        this.productLookupJob = productLookupJob;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.redeemLoyaltyTicketInfoCache = redeemLoyaltyTicketInfoCache;
    }

    /**
     * The steps run in order, and the first thrown failure skips everything after it. This means
     * the cache is written only when every step succeeds. A fresh UUID from the platform generator
     * goes into the info along with the products, counters and both station ids.
     */
    @Nonnull
    public JobResult<RedeemLoyaltyTicketInfoInternal> getRedeemLoyaltyTicketInfoInternal(
            final int originStationId,
            final int destinationStationId
    ) {

        try {
            final List<LoyaltyCounterInternal> unlockedCounters = getUnlockedCounters();
            final String originStationZoneId = getStationZoneId(originStationId);
            final String destinationStationZoneId = getStationZoneId(destinationStationId);
            // This throws when no counter matches, so in that case the product lookup is never
            // requested.
            final List<LoyaltyCounterInternal> countersMatchingZones = filterCountersByZone(originStationZoneId, destinationStationZoneId, unlockedCounters);
            final List<RedeemableProductInternal> redeemableProducts = getRedeemableProducts(originStationId, destinationStationId);
            final List<RedeemableProductInternal> redeemableProductsFilteredByRelevantCounters = filteredRedeemableProductsByCounters(redeemableProducts, countersMatchingZones);
            final RedeemLoyaltyTicketInfoInternal redeemLoyaltyTicketInfoInternal = new RedeemLoyaltyTicketInfoInternal(redeemableProductsFilteredByRelevantCounters, countersMatchingZones, originStationId, destinationStationId, platformUUIDGenerator.randomUUID());
            redeemLoyaltyTicketInfoCache.addRedeemLoyaltyTicketInfoInternal(redeemLoyaltyTicketInfoInternal);
            return new JobResult<>(redeemLoyaltyTicketInfoInternal, null);

        } catch (final LoyaltyError.LoyaltyDomainException exception) {
            return LoyaltyError.notifyLoyaltyError(exception.getFailure());
        }
    }

    /**
     * Only counters with status UNLOCKED are requested. A failed fetch is rethrown with its
     * original failure so that the public method can report it.
     */
    private List<LoyaltyCounterInternal> getUnlockedCounters() {
        final JobResult<LoyaltyCountersInternal> loyaltyCountersJobResult = getLoyaltyCountersJob.getLoyaltyCounters(Set.of("UNLOCKED"));
        if (loyaltyCountersJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(loyaltyCountersJobResult.getFailure());
        }
        return loyaltyCountersJobResult.getSuccess().getResults();
    }

    /**
     * A failed lookup and a successful lookup that yields no station are treated differently. The
     * second case becomes stationNotFound carrying the requested id.
     */
    private String getStationZoneId(int stationId) {
        final JobResult<StationInternal> stationJobResult = stationsRepository.getStation(stationId);
        if (stationJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(stationJobResult.getFailure());
        }
        if (stationJobResult.getSuccess() == null) {
            throw new LoyaltyError.LoyaltyDomainException(LoyaltyError.stationNotFound(stationId));
        }
        return stationJobResult.getSuccess().getZoneId();
    }

    /**
     * Both sides are sorted before comparing, so the order of zones does not matter, but the lists
     * must match exactly. For example, origin zone B and destination zone A give [A, B]. A counter
     * with zoneIds [B, A] matches, while counters with [A] or [A, B, C] do not. An empty match
     * throws noRedeemableCounters.
     */
    private List<LoyaltyCounterInternal> filterCountersByZone(String originStationZoneId, String destinationStationZoneId, List<LoyaltyCounterInternal> unlockedCounters) {
        final List<String> relevantZones = Stream.of(originStationZoneId, destinationStationZoneId)
                .sorted()
                .collect(Collectors.toList());
        final List<LoyaltyCounterInternal> countersMatchingZones = unlockedCounters.stream()
                .filter(counter -> counter.getCounterCriteria().getZoneIds().stream()
                        .sorted()
                        .collect(Collectors.toList())
                        .equals(relevantZones))
                .collect(Collectors.toList());
        if (countersMatchingZones.isEmpty()) {
            throw new LoyaltyError.LoyaltyDomainException(LoyaltyError.noRedeemableCounters());
        }
        return countersMatchingZones;
    }

    /**
     * The lookup asks for both directions of the trip. Origin 12 and destination 34 give the pairs
     * "12,34" and "34,12", with MOBILE as the fulfilment type and null as the third argument.
     */
    private List<RedeemableProductInternal> getRedeemableProducts(int originStationId, int destinationStationId) {
        final List<String> stationPairs = List.of(
                originStationId + "," + destinationStationId,
                destinationStationId + "," + originStationId);
        final List<String> fulfilmentTypes = List.of(FULFILMENT_TYPE);

        final JobResult<List<Product>> productJobResult = productLookupJob.execute(stationPairs, fulfilmentTypes, null);

        if (productJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(productJobResult.getFailure());

        } else {
            // Each Product is copied into a RedeemableProductInternal holding its id, journey id,
            // external product reference, fare type and name, in the order the lookup returned
            // them.
            return productJobResult.getSuccess()
                    .stream()
                    .map(product -> new RedeemableProductInternal(
                            product.getId(),
                            product.getJourneyId(),
                            product.getExternalProductReference(),
                            product.getFareType(),
                            product.getName()
                    ))
                    .collect(Collectors.toList());
        }
    }

    /**
     * A cache miss returns a loyaltyTicketInfoNotFound failure instead of throwing.
     */
    @Nonnull
    public JobResult<RedeemLoyaltyTicketInfoInternal> getRedeemLoyaltyTicketInfoInternalById(@Nonnull final String redeemLoyaltyTicketInfoId) {
        final RedeemLoyaltyTicketInfoInternal redeemLoyaltyTicketInfoInternal = redeemLoyaltyTicketInfoCache.getRedeemLoyaltyTicketInfoInternal(redeemLoyaltyTicketInfoId);
        if (redeemLoyaltyTicketInfoInternal == null) {
            return LoyaltyError.notifyLoyaltyError(LoyaltyError.loyaltyTicketInfoNotFound());
        }
        return new JobResult<>(redeemLoyaltyTicketInfoInternal, null);
    }

    /**
     * The product references of all matching counters are merged into one set, so duplicates
     * collapse. A product survives if any counter lists its reference, and the original product
     * order is preserved. If nothing matches, the list is empty and no failure is raised.
     */
    private List<RedeemableProductInternal> filteredRedeemableProductsByCounters(List<RedeemableProductInternal> redeemableProducts, List<LoyaltyCounterInternal> countersMatchingZones) {
        final Set<String> counterProductReferences = new HashSet<>();
        for (LoyaltyCounterInternal counter : countersMatchingZones) {
            counterProductReferences.addAll(counter.getCounterCriteria().getProductRefs());
        }
        return redeemableProducts.stream()
                .filter(product -> counterProductReferences.contains(product.getProductReference()))
                .collect(Collectors.toList());
    }
}
