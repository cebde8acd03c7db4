/*
 * Assembles the URL, headers and JSON body that an external page needs to submit the purchase of a
 * finalised order itself, when the external MPG purchase mode is on. execute runs its checks in a
 * fixed order: purchase mode, finalised order lookup, login status, guest email, MPG token, then
 * request reference. The first failure is returned and later steps are skipped. The body is a
 * PurchaseRequest whose payment list is empty, and the URL names either the logged-in account or a
 * device-based guest id. Factory holds the collaborators and binds one finalised order id and an
 * optional email per use case.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * What an external payment page (the external MPG purchase mode) needs to take the payment of a
 * finalised order: the payment service's purchases URL for the user, the payment edge token and
 * the order as the purchase body, without payments. A guest must give an email address.
 */
public class GetExternalPaymentRequestUseCase implements UseCase<ExternalPaymentRequest> {

    @Nonnull
    private final Factory factory;
    @Nonnull
    private final String finalisedOrderId;
    @Nullable
    private final String emailAddress;

    private GetExternalPaymentRequestUseCase(@Nonnull final Factory factory,
                                             @Nonnull final String finalisedOrderId,
                                             @Nullable final String emailAddress) {
        this.factory = factory;
        this.finalisedOrderId = finalisedOrderId;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    @Override
    public JobResult<ExternalPaymentRequest> execute() {
        // With the mode off, no order lookup, login check or token fetch happens.
        if (!factory.purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND));
        }
        // A missing finalised order is returned with the lookup's own error unchanged, so it is
        // reported ahead of a guest with no email.
        final JobResult<FinalisedOrderInternal> finalisedOrderResult =
            factory.getFinalisedOrderByIdJob.getFinalisedOrderById(finalisedOrderId);
        if (finalisedOrderResult.hasFailed()) {
            return new JobResult<>(null, finalisedOrderResult.getFailure());
        }
        final FinalisedOrderInternal finalisedOrder = finalisedOrderResult.getSuccess();
        final JobResult<LoginStatus> loginStatusResult = factory.getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(loginStatusResult.getFailure()));
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // Only guests need an email address. A logged-in user may pass null, which then goes into
        // the body as given.
        if (!loginStatus.isLoggedIn() && StringUtils.isEmpty(emailAddress)) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS,
                PurchaseError.DESCRIPTION_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS));
        }
        // A token failure is wrapped as the could-not-get-token error with its description,
        // keeping the underlying failure inside it.
        final JobResult<String> tokenResult = factory.edgeAuthenticationTokenRepository.getMPGToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_COULD_NOT_GET_TOKEN,
                PurchaseError.DESCRIPTION_COULD_NOT_GET_TOKEN, tokenResult.getFailure()));
        }
        // The reference is built from the finalised order id, the payment due amount as a decimal
        // string and the label "external".
        final Result<String> requestReference = factory.requestReferenceGenerator.generateRequestReference(
            finalisedOrderId, String.valueOf(finalisedOrder.getPaymentDue().getAmount()), "external");
        if (requestReference.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(requestReference.getFailure()));
        }
        // Line items are rebuilt from the finalised order's products as product id and quantity
        // pairs, in the finalised order's list order.
        final List<LineItemSummary> lineItems = new ArrayList<>();
        for (final LineItem lineItem : finalisedOrder.getLineItems()) {
            lineItems.add(new LineItemSummary(lineItem.getProduct().getProductId(), lineItem.getQuantity()));
        }
        final String body;
        try {
            // The payments list is always empty here. Payment due and transaction fee are copied
            // from the finalised order.
            body = factory.jsonConverter.convert(new PurchaseRequest(finalisedOrderId, requestReference.getSuccess(),
                finalisedOrder.getPaymentDue(), finalisedOrder.getTransactionFee(), lineItems, Collections.emptyList(),
                emailAddress));
        } catch (JSONException e) {
            // A conversion failure keeps only the JSONException message, wrapped in a JsonError
            // inside an unexpected error.
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
        // A logged-in user with no account object is treated as a guest. A guest id is "guest-"
        // followed by the device id, so device "d1" gives "guest-d1".
        // CompleteExternalOrderRequestUseCase derives the user id the same way.
        final String userId = loginStatus.isLoggedIn() && loginStatus.getUserAccount() != null
            ? loginStatus.getUserAccount().getAccountId()
            : "guest-" + factory.getLocalEnvironmentInfoUseCase.executeLeniently().getDeviceId();
        final String url = "https://" + factory.hostname + "/edge/v1/" + factory.brandId + "/forc"
            + new PathBuilder(FOrcEndpoint.PURCHASES.getPath()).setBrandId(factory.brandId).setUserId(userId).build();
        // Only the bearer token and the JSON content type are set; no other headers are added
        // here.
        final Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tokenResult.getSuccess());
        headers.put("Content-Type", "application/json; charset=utf-8");
        return new JobResult<>(new ExternalPaymentRequest(url, headers, body), null);
    }

    /**
     * Holds the collaborators, plus the hostname and brand id that make up the URL. create binds
     * one finalised order id and an optional email.
     */
    public static class Factory {

        @Nonnull private final PurchaseModes purchaseModes;
        @Nonnull private final GetFinalisedOrderByIdJob getFinalisedOrderByIdJob;
        @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
        @Nonnull private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;
        @Nonnull private final RequestReferenceGenerator requestReferenceGenerator;
        @Nonnull private final JsonConverter jsonConverter;
        @Nonnull private final String hostname;
        @Nonnull private final String brandId;

        public Factory(@Nonnull final PurchaseModes purchaseModes,
                       @Nonnull final GetFinalisedOrderByIdJob getFinalisedOrderByIdJob,
                       @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                       @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                       @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
                       @Nonnull final RequestReferenceGenerator requestReferenceGenerator,
                       @Nonnull final JsonConverter jsonConverter,
                       @Nonnull final String hostname,
                       @Nonnull final String brandId) {
            this.purchaseModes = purchaseModes;
            this.getFinalisedOrderByIdJob = getFinalisedOrderByIdJob;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
            this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
            this.requestReferenceGenerator = requestReferenceGenerator;
            this.jsonConverter = jsonConverter;
            this.hostname = hostname;
            this.brandId = brandId;
        }

        @Nonnull
        public GetExternalPaymentRequestUseCase create(@Nonnull final String finalisedOrderId,
                                                       @Nullable final String emailAddress) {
            return new GetExternalPaymentRequestUseCase(this, finalisedOrderId, emailAddress);
        }
    }
}
