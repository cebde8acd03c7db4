package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthResponse;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequestV1;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponseV1;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponseV2;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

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
    @Nonnull private final GetAutoloadsResponseCache getAutoloadsResponseCache;

    public PerformTopUpJob(@Nonnull final PlatformGeolocationService platformGeolocationService,
                           @Nonnull final JsonConverter jsonConverter,
                           @Nonnull final FOrcHttpJob forcHttpJob,
                           @Nonnull final String brandId,
                           @Nonnull final GetAutoloadsResponseCache getAutoloadsResponseCache) {
        this.platformGeolocationService = platformGeolocationService;
        this.jsonConverter = jsonConverter;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
        this.getAutoloadsResponseCache = getAutoloadsResponseCache;
    }

    /**
     * Authorises a card without charging it (AUTHORISATIONS). A declined card is an answer whose
     * error names the decline; a request that got no answer is an underlying network error.
     */
    @Nonnull
    public JobResult<AuthResponse> authorisePaymentCard(@Nonnull final AuthRequest authRequest) {
        return authorise(authRequest, AuthResponse.class);
    }
    /**
     * Authorises a card without charging it, with 3DS (AUTHORISATIONS); the answer lists the card
     * transactions with any challenge the issuer asked for.
     */
    @Nonnull
    public JobResult<TopUpStoredValueResponseV2> authorise3dsPaymentCard(@Nonnull final AuthRequest authRequest) {
        return authorise(authRequest, TopUpStoredValueResponseV2.class);
    }

    @Nonnull
    private <T> JobResult<T> authorise(@Nonnull final AuthRequest authRequest, @Nonnull final Class<T> answerClass) {
        final UserIdentity userIdentity = authRequest.getRider().getUserIdentity();
        final String userId = userIdentity.getAccountId() != null
                ? userIdentity.getAccountId() : "guest-" + userIdentity.getAppId();
        final JobResult<String> answer = post(authRequest, new PathBuilder(FOrcEndpoint.AUTHORISATIONS.getPath())
                .setBrandId(brandId).setUserId(userId).build(), Collections.emptyMap());
        // A card verified for the account may now pay its autoload, so the autoloads fetched before are stale.
        if (!answer.hasFailed() && userIdentity.getAccountId() != null) {
            getAutoloadsResponseCache.remove(userIdentity.getAccountId());
        }
        return read(answer, answerClass);
    }

    /**
     * Tops up the account's stored value (TOP_UP); the email address gets the receipt.
     */
    @Nonnull
    public JobResult<TopUpStoredValueResponseV1> topUpStoredValueAccount(@Nullable final String emailAddress,
                                                                         @Nonnull final TopUpStoredValueRequestV1 request) {
        return send(request, FOrcEndpoint.TOP_UP.getPath(), receiptTo(emailAddress), TopUpStoredValueResponseV1.class);
    }

    /**
     * A top-up whose payment carries 3DS options; the answer lists the card transactions with any
     * challenge the issuer asked for.
     */
    @Nonnull
    public JobResult<TopUpStoredValueResponseV2> topUp3dsStoredValueAccount(@Nullable final String emailAddress,
                                                                            @Nonnull final TopUpStoredValueRequestV1 request) {
        return send(request, FOrcEndpoint.TOP_UP.getPath(), receiptTo(emailAddress), TopUpStoredValueResponseV2.class);
    }

    @Nonnull
    private static Map<String, String> receiptTo(@Nullable final String emailAddress) {
        return emailAddress == null ? Collections.emptyMap() : Collections.singletonMap("emailAddress", emailAddress);
    }

    @Nonnull
    private <T> JobResult<T> send(@Nonnull final Object request, @Nonnull final String path,
                                  @Nonnull final Map<String, String> queryParameters, @Nonnull final Class<T> answerClass) {
        return read(post(request, path, queryParameters), answerClass);
    }

    @Nonnull
    private JobResult<String> post(@Nonnull final Object request, @Nonnull final String path,
                                   @Nonnull final Map<String, String> queryParameters) {
        final String body;
        try {
            body = jsonConverter.convert(request);
        } catch (JSONException e) {
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
        final JobResult<String> result = forcHttpJob.makeRequest(HttpMethod.POST, path, queryParameters, body);
        if (result.hasFailed()) {
            return new JobResult<>(null, PurchaseError.underlyingNetworkError(result.getFailure()));
        }
        return result;
    }

    @Nonnull
    private <T> JobResult<T> read(@Nonnull final JobResult<String> answer, @Nonnull final Class<T> answerClass) {
        if (answer.hasFailed()) {
            return new JobResult<>(null, answer.getFailure());
        }
        try {
            return new JobResult<>(jsonConverter.convert(answer.getSuccess(), answerClass), null);
        } catch (JSONException e) {
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
    }
}
