/*
 * Fetches payment instruments over the FOrc HTTP job in three layers: getPaymentOptionsInternal
 * gets the login status, getPaymentOptions derives the user id from it, and execute sends the
 * request and parses the reply. Each layer returns at the first failure, so later steps never run
 * on a failed result. execute builds the path from the endpoint, the brand id with any sub-brand,
 * and the user id, and sends the purchase amount as the only query parameter. The parsed items are
 * returned as they come, or gathered by PaymentOptionsInternalFactory in the top layer.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Fetches the user's payment instruments from the PAYMENT_INSTRUMENTS endpoint and returns them as
 * a list of PaymentOption.
 */
public class GetPaymentOptionsInternalJob {

    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    /**
     * The base brand id from construction; each call may extend it with a sub-brand before it goes
     * into the path.
     */
    @Nonnull
    private final String brandId;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull
    private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;

    public GetPaymentOptionsInternalJob(@Nonnull final JsonConverter jsonConverter,
                                @Nonnull final FOrcHttpJob forcHttpJob,
                                @Nonnull final String brandId,
                                @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                                @Nonnull final PaymentOptionsInternalFactory paymentOptionsInternalFactory) {
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
        this.jsonConverter = jsonConverter;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
    }

    /**
     * The payment options for the user: a logged-in user by account id, a guest as
     * "guest-{deviceId}".
     */
    @Nonnull
    public JobResult<List<PaymentOption>> getPaymentOptions(@Nonnull final LoginStatus loginStatus,
                                                            @Nullable final String subBrandId,
                                                            @Nonnull final Integer totalPurchaseAmount) {
        // A logged-in status without a user account also takes the guest branch, so the device id
        // is used then too.
        final String userId = loginStatus.isLoggedIn() && loginStatus.getUserAccount() != null
            ? loginStatus.getUserAccount().getAccountId()
            : "guest-" + getLocalEnvironmentInfoUseCase.executeLeniently().getDeviceId();
        // The chosen id goes to execute with the sub-brand and amount unchanged.
        return execute(subBrandId, userId, totalPurchaseAmount);
    }

    /**
     * The payment options for the current user, gathered into one PaymentOptionsInternal; the
     * stored value balance is kept only for a logged-in user.
     */
    @Nonnull
    public JobResult<PaymentOptionsInternal> getPaymentOptionsInternal(@Nullable final String subBrandId,
                                                                       @Nonnull final Integer totalPurchaseAmount) {
        // A login status failure is returned before any request is sent.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        final JobResult<List<PaymentOption>> paymentOptionsResult = getPaymentOptions(loginStatus, subBrandId, totalPurchaseAmount);
        if (paymentOptionsResult.hasFailed()) {
            return new JobResult<>(null, paymentOptionsResult.getFailure());
        }
        // The same login status that chose the user id supplies the logged-in flag, so the two
        // cannot disagree within one call.
        return new JobResult<>(paymentOptionsInternalFactory.create(paymentOptionsResult.getSuccess(), loginStatus.isLoggedIn()), null);
    }

    /**
     * Can be called directly with any user id, bypassing the login lookup and guest-id choice
     * above.
     */
    @Nonnull
    public JobResult<List<PaymentOption>> execute(@Nullable final String subBrandId,
                                                  @Nonnull final String userId,
                                                  @Nonnull final Integer totalPurchaseAmount) {
        // Both the HTTP method and the path template come from the PAYMENT_INSTRUMENTS endpoint,
        // so changing the endpoint changes both together.
        final FOrcEndpoint paymentInstrumentsFOrcEndpoint = FOrcEndpoint.PAYMENT_INSTRUMENTS;
        final HttpMethod httpMethod = paymentInstrumentsFOrcEndpoint.getHttpMethod();
        final String endPoint = paymentInstrumentsFOrcEndpoint.getPath();
        // The amount is sent as a decimal query parameter; for example, 1250 is sent as
        // totalPurchaseAmount=1250.
        final Map<String, String> queryParameters = Collections.singletonMap("totalPurchaseAmount", String.valueOf(totalPurchaseAmount));
        // getPath fills in the brand and user ids; the query map is immutable and holds only the
        // amount.
        final JobResult<String> forcJobResult = forcHttpJob.makeRequest(httpMethod, getPath(endPoint, userId, subBrandId), queryParameters);
        if (forcJobResult.hasFailed()) {
            // HTTP failures are routed through notifyHttpError, so callers get a purchase-domain
            // error either way.
            return notifyHttpError(forcJobResult.getFailure());
        }
        final String jsonResponse = forcJobResult.getSuccess();
        // A response that cannot be parsed produces a JsonError, not a PurchaseError.
        try {
            final PaymentInstrumentsResponse paymentInstrumentsResponse = jsonConverter.convert(jsonResponse, PaymentInstrumentsResponse.class);
            // The response's items are returned as parsed, without filtering or reordering.
            return new JobResult<>(paymentInstrumentsResponse.getItems(), null);
        } catch (final JSONException jsonException) {
            final JsonError jsonError = new JsonError(jsonException.getMessage());
            return new JobResult<>(null, jsonError);
        }
    }

    @Nonnull
    private String getPath(@Nonnull final String endpoint,
                           @Nonnull final String userId,
                           @Nullable final String subBrandId) {
        // The full brand id and the user id are both handed to PathBuilder, which produces the
        // final path from the endpoint template.
        return new PathBuilder(endpoint)
            .setBrandId(createFullBrandId(brandId, subBrandId))
            .setUserId(userId)
            .build();
    }

    @Nonnull
    private String createFullBrandId(@Nonnull final String brandId, @Nullable final String subBrandId) {
        // With brand id "brandA" and sub-brand "north" the result is "brandA-north"; a sub-brand
        // that StringUtils.isEmpty accepts leaves "brandA" alone.
        if (StringUtils.isEmpty(subBrandId)) {
            return brandId;
        }
        return brandId + "-" + subBrandId;
    }

    /**
     * Relies on getDomain() being non-null, because equals is called on it directly.
     */
    @Nonnull
    private JobResult<List<PaymentOption>> notifyHttpError(@Nonnull final Error error) {
        // The domain check is an exact, case-sensitive match on "purchase". Any other domain is
        // wrapped in a PurchaseError with code 200 and a fixed message, keeping the original error
        // inside it.
        if (error.getDomain().equals("purchase")) {
            // The error is already a purchase error, pass it on:
            return new JobResult<>(null, error);
        }
        // The error is probably a standard http error, wrap it as a PurchaseError:
        final PurchaseError purchaseError = new PurchaseError(
            200,
            "Underlying network error.",
            error
        );
        // Both branches fail the result, so callers never see a success value from this method.
        return new JobResult<>(null, purchaseError);
    }

}
