package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;

import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Sends payments that are not an order's to the payment service (FOrc) for the rider: a logged-in
 * rider by account id, a guest as "guest-{appId}".
 */
public class PerformTopUpJob {

    @Nonnull private final PlatformGeolocationService platformGeolocationService;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    @Nonnull private final String brandId;

    public PerformTopUpJob(@Nonnull final PlatformGeolocationService platformGeolocationService,
                           @Nonnull final JsonConverter jsonConverter,
                           @Nonnull final FOrcHttpJob forcHttpJob,
                           @Nonnull final String brandId) {
        this.platformGeolocationService = platformGeolocationService;
        this.jsonConverter = jsonConverter;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    /**
     * Authorises a card without charging it (AUTHORISATIONS). A declined card is an answer whose
     * error names the decline; a request that got no answer is an underlying network error.
     */
    @Nonnull
    public JobResult<AuthResponse> authorisePaymentCard(@Nonnull final AuthRequest authRequest) {
        final String body;
        try {
            body = jsonConverter.convert(authRequest);
        } catch (JSONException e) {
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
        final UserIdentity userIdentity = authRequest.getRider().getUserIdentity();
        final String userId = userIdentity.getAccountId() != null
                ? userIdentity.getAccountId() : "guest-" + userIdentity.getAppId();
        final String path = new PathBuilder(FOrcEndpoint.AUTHORISATIONS.getPath())
                .setBrandId(brandId).setUserId(userId).build();
        final JobResult<String> result = forcHttpJob.makeRequest(
                FOrcEndpoint.AUTHORISATIONS.getHttpMethod(), path, Collections.emptyMap(), body);
        if (result.hasFailed()) {
            return new JobResult<>(null, PurchaseError.underlyingNetworkError(result.getFailure()));
        }
        try {
            return new JobResult<>(jsonConverter.convert(result.getSuccess(), AuthResponse.class), null);
        } catch (JSONException e) {
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
    }
}
