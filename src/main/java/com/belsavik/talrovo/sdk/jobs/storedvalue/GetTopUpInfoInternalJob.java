/*
 * Builds a new top-up request for the logged-in user by chaining steps in order. The local gates
 * come first: purchase mode, stored value entitlement and login status. Then come the limits
 * request, the payment instruments request priced at the minimum top-up, and the primary autoload
 * config. Each step returns early on failure, and every failure is routed through notifyError.
 * Only when every step succeeds is the result given a random id and put in the cache, where
 * GetTopUpInfoInternalByIdJob can later find it.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a new top-up request for the logged in user from the payment service: the balance,
 * ledger position and limits (TOP_UP_LIMITS), the payment options for the minimum top-up
 * (PAYMENT_INSTRUMENTS) and the brand's autoload configuration. It is cached under a new id.
 */
public class GetTopUpInfoInternalJob {

    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final PlatformUUIDGenerator uuidGenerator;
    @Nonnull private final TopUpInfoCache topUpInfoCache;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;
    @Nonnull private final PlatformGeolocationService geolocationService;
    @Nonnull private final AutoloadConfigRepository autoloadConfigRepository;
    /**
     * Sent as the brand part of the payment instruments path; the limits request does not use it.
     */
    @Nonnull private final String brandId;

    GetTopUpInfoInternalJob(@Nonnull final PurchaseModes purchaseModes,
                            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                            @Nonnull final JsonConverter jsonConverter,
                            @Nonnull final PlatformUUIDGenerator uuidGenerator,
                            @Nonnull final TopUpInfoCache topUpInfoCache,
                            @Nonnull final FOrcHttpJob forcHttpJob,
                            @Nonnull final ApiEntitlements apiEntitlements,
                            @Nonnull final PaymentOptionsInternalFactory paymentOptionsInternalFactory,
                            @Nonnull final PlatformGeolocationService geolocationService,
                            @Nonnull final AutoloadConfigRepository autoloadConfigRepository,
                            @Nonnull final String brandId) {
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.jsonConverter = jsonConverter;
        this.uuidGenerator = uuidGenerator;
        this.topUpInfoCache = topUpInfoCache;
        this.forcHttpJob = forcHttpJob;
        this.apiEntitlements = apiEntitlements;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
        this.geolocationService = geolocationService;
        this.autoloadConfigRepository = autoloadConfigRepository;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<TopUpInfoInternal> getTopUpInfoInternal() {
        // The two local gates come before any call, so a missing mode or entitlement never reaches
        // the network.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND));
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A logged-in status without a user account also counts as not logged in, since the
        // account id read next would be missing.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            return notifyError(new PurchaseError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN));
        }
        final String userId = loginStatus.getUserAccount().getAccountId();

        final FOrcEndpoint limitsEndpoint = FOrcEndpoint.TOP_UP_LIMITS;
        // The limits path carries only the user id and no query parameters; a failed request goes
        // to notifyError, which wraps an HTTP failure as an underlying network error.
        final JobResult<String> limitsResult = forcHttpJob.makeRequest(limitsEndpoint.getHttpMethod(),
                new PathBuilder(limitsEndpoint.getPath()).setUserId(userId).build(), Collections.emptyMap());
        if (limitsResult.hasFailed()) {
            return notifyError(limitsResult.getFailure());
        }
        // The try covers all JSON reading below: a malformed body or a missing key such as
        // currentBalance or ledgerPosition throws JSONException, which becomes a JsonError and
        // then goes through notifyError.
        try {
            final JSONObject limits = new JSONObject(limitsResult.getSuccess());
            // Each nested object is turned back into a string so the converter can parse it as
            // Money.
            final Money currentBalance = jsonConverter.convert(limits.getJSONObject("currentBalance").toString(), Money.class);
            final Money minimumTopUp = jsonConverter.convert(limits.getJSONObject("minimumTopUp").toString(), Money.class);
            final Money maximumTopUp = jsonConverter.convert(limits.getJSONObject("maximumTopUp").toString(), Money.class);

            final FOrcEndpoint instrumentsEndpoint = FOrcEndpoint.PAYMENT_INSTRUMENTS;
            // The instruments are asked for at the minimum top-up amount, so a minimum of 500 is
            // sent as totalPurchaseAmount=500; this path carries both the brand id and the user
            // id.
            final JobResult<String> instrumentsResult = forcHttpJob.makeRequest(instrumentsEndpoint.getHttpMethod(),
                    new PathBuilder(instrumentsEndpoint.getPath()).setBrandId(brandId).setUserId(userId).build(),
                    Collections.singletonMap("totalPurchaseAmount", String.valueOf(minimumTopUp.getAmount())));
            if (instrumentsResult.hasFailed()) {
                return notifyError(instrumentsResult.getFailure());
            }
            // The payment options take their currency from the current balance.
            final PaymentOptionsInternal paymentOptionsInternal = paymentOptionsInternalFactory.create(
                    jsonConverter.convert(instrumentsResult.getSuccess(), PaymentInstrumentsResponse.class).getItems(),
                    false, currentBalance.getCurrencyCode());

            // This is fetched only after both payment service calls succeed. A successful result
            // is stored as it is, even null, which UpdateAutoloadUseCase treats as the brand not
            // supporting autoload.
            final JobResult<AutoloadConfig> autoloadConfigResult = autoloadConfigRepository.getPrimaryAutoloadConfig();
            if (autoloadConfigResult.hasFailed()) {
                return notifyError(autoloadConfigResult.getFailure());
            }
            // A new random id per call means two calls create two separate cache entries.
            // ledgerPosition is read here, last, so if it is missing the JSONException comes after
            // every request has been made, and nothing is cached.
            final TopUpInfoInternal topUpInfoInternal = new TopUpInfoInternal(uuidGenerator.randomUUID(),
                    currentBalance, minimumTopUp, maximumTopUp, limits.getInt("ledgerPosition"),
                    paymentOptionsInternal, autoloadConfigResult.getSuccess());
            // Caching happens only on this full-success path; no early return above adds an entry.
            topUpInfoCache.addTopUpInfoInternal(topUpInfoInternal);
            return new JobResult<>(topUpInfoInternal, null);
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }
    }

    /**
     * A purchase error passes through; a network error is wrapped as underlying, any other as
     * unexpected.
     */
    @Nonnull
    private static JobResult<TopUpInfoInternal> notifyError(@Nonnull final Error error) {
        // The domain test comes first, so an error in the purchase domain is returned as it is,
        // even when containsErrorDomain would also match it.
        if (PurchaseError.DOMAIN_PURCHASE.equals(error.getDomain())) {
            return new JobResult<>(null, error);
        } else if (error.containsErrorDomain("network.http")) {
            return new JobResult<>(null, PurchaseError.underlyingNetworkError(error));
        }
        return new JobResult<>(null, PurchaseError.unexpectedError(error));
    }
}
