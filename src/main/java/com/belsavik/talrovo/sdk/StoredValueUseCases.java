package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.storedvalue.Complete3DSTopUpUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.CompleteTopUpUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.DeleteAutoloadUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetAutoloadUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetExternalTopUpRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetGooglePayPaymentOptionWithTopUpRequestIdUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetInCommBarcodePayloadUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetStoredValueInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetTopUpInfoByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetTopUpInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.MarkTopUpAsSuccessfulUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.UpdateAutoloadUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.ZeroValueTransactions3DSUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.ZeroValueTransactionsUseCase;
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentOption;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.storedvalue.Autoload;
import com.belsavik.talrovo.sdk.models.storedvalue.AutoloadStatus;
import com.belsavik.talrovo.sdk.models.storedvalue.Challenge3DSResponse;
import com.belsavik.talrovo.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUp3DSResponse;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.List;

/**
 * Contains use cases which can be performed against stored value cards
 */
@SuppressWarnings("unused")
public class StoredValueUseCases {

    /**
     * Every method resolves its use case from this locator on each call, and the locator is the
     * only state held, so nothing is cached between calls. Each result is wrapped in a
     * UseCaseResult without being inspected.
     */
    private final ServiceLocator serviceLocator;

    /**
     * This constructor is package-private, so only code in com.belsavik.talrovo.sdk can build this
     * class and supply the locator.
     */
    StoredValueUseCases(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Get stored value
     *
     * @return {@link UseCaseResult} containing {@link StoredValueInfo}
     */
    public UseCaseResult<StoredValueInfo> getStoredValueInfo() {
        GetStoredValueInfoUseCase getStoredValueInfoUseCase = serviceLocator.get(GetStoredValueInfoUseCase.class);

        // The job result goes straight into UseCaseResult, so success or failure is decided by the
        // use case, not here.
        return new UseCaseResult<>(getStoredValueInfoUseCase.getStoredValueInfo());
    }

    /**
     * Get information about top-ups
     *
     * @return {@link UseCaseResult} containing {@link TopUpInfo}
     */
    public UseCaseResult<TopUpInfo> getTopUpInfo() {
        GetTopUpInfoUseCase getTopUpInfoUseCase = serviceLocator.get(GetTopUpInfoUseCase.class);

        return new UseCaseResult<>(getTopUpInfoUseCase.getTopUpInfo());
    }

    /**
     * Get external top-up request.
     *
     * @param topUpServiceProviderName the name of the top up service provider
     * @param amount the amount to top-up
     * @return {@link UseCaseResult} containing {@link ExternalTopUpRequest}
     */
    public UseCaseResult<ExternalTopUpRequest> getExternalTopUpRequest(
            String topUpServiceProviderName, long amount) {
        GetExternalTopUpRequestUseCase getExternalTopUpRequestUseCase =
                serviceLocator.get(GetExternalTopUpRequestUseCase.class);

        // The provider name and amount reach the use case unchanged. No range check on amount
        // happens here, so zero or negative values are left to the use case.
        return new UseCaseResult<>(getExternalTopUpRequestUseCase.getExternalTopUpRequest(topUpServiceProviderName, amount));
    }

    /**
     * Get barcode to perform external top-up
     *
     * @param topUpServiceProviderName the name of the top up service provider
     * @return {@link UseCaseResult} containing {@link InCommBarcode}
     */
    public UseCaseResult<InCommBarcode> getInCommBarcode(String topUpServiceProviderName) {
        GetInCommBarcodePayloadUseCase getInCommBarcodePayloadUseCase =
                serviceLocator.get(GetInCommBarcodePayloadUseCase.class);

        // Only the provider name is forwarded. Unlike getExternalTopUpRequest, no amount is
        // supplied at this point.
        return new UseCaseResult<>(getInCommBarcodePayloadUseCase.getInCommBarcodePayload(topUpServiceProviderName));
    }

    /**
     * Complete the stored value top up transaction.
     *
     * @param paymentCardId identifier of payment card
     * @param paymentDataMap data needed to get payment authorization
     * @param topUpAmount stored value amount to add
     * @param topUpOptions additional top up options
     * @return {@link UseCaseResult} containing {@link TopUpResponse}
     */
    public UseCaseResult<TopUpResponse> completeTopUp(String paymentCardId,
                                                      PaymentData paymentDataMap,
                                                      long topUpAmount,
                                                      TopUpOptions topUpOptions) {
        CompleteTopUpUseCase completeTopUpUseCase = serviceLocator.get(CompleteTopUpUseCase.class);

        // All four arguments are forwarded as given. topUpOptions is passed on even when null, and
        // no defaults are applied here.
        return new UseCaseResult<>(completeTopUpUseCase.completeTopUp(paymentCardId, paymentDataMap, topUpAmount,
                                                                      topUpOptions));
    }

    /**
     * Complete top up 3DS
     *
     * @param paymentCardId identifier of payment card
     * @param paymentDataMap data needed to get payment authorization
     * @param topUpAmount stored value amount to add
     * @param topUpOptions additional top up options
     * @return {@link UseCaseResult} containing {@link TopUp3DSResponse}
     */
    public UseCaseResult<TopUp3DSResponse> complete3DSTopUp(String paymentCardId,
                                                             PaymentData paymentDataMap,
                                                             long topUpAmount,
                                                             TopUpOptions topUpOptions) {
        // This takes the same arguments as completeTopUp but is resolved against
        // Complete3DSTopUpUseCase, whose completeTopUp yields a TopUp3DSResponse. The two paths
        // share nothing in this class, so a change to one does not reach the other.
        Complete3DSTopUpUseCase complete3DSTopUpUseCase = serviceLocator.get(Complete3DSTopUpUseCase.class);

        return new UseCaseResult<>(complete3DSTopUpUseCase.completeTopUp(paymentCardId, paymentDataMap,
                                                                         topUpAmount, topUpOptions));
    }

    /**
     * Get information about a top up
     *
     * @param topUpRequestId ID of the top up request to get information for
     * @return {@link UseCaseResult} containing {@link TopUpInfo}
     */
    public UseCaseResult<TopUpInfo> getTopUpInfoById(String topUpRequestId) {
        GetTopUpInfoByIdUseCase getTopUpInfoByIdUseCase = serviceLocator.get(GetTopUpInfoByIdUseCase.class);

        return new UseCaseResult<>(getTopUpInfoByIdUseCase.getTopUpInfoById(topUpRequestId));
    }

    /**
     * Get a GooglePayPaymentOption object which Google Pay can present to the user as a payment
     * option, with which a top up can be performed
     *
     * @param topUpRequestId identifier of top up request
     * @param amount stored value amount to add
     * @return {@link UseCaseResult} containing {@link GooglePayPaymentOption}
     */
    public UseCaseResult<GooglePayPaymentOption> getGooglePayPaymentOptionForTopUp(
            String topUpRequestId,
            long amount) {
        // The amount travels with the request ID to the use case. This method does not check it
        // against the top-up request.
        GetGooglePayPaymentOptionWithTopUpRequestIdUseCase getGooglePayPaymentOptionWithTopUpRequestIdUseCase =
                serviceLocator.get(GetGooglePayPaymentOptionWithTopUpRequestIdUseCase.class);

        return new UseCaseResult<>(getGooglePayPaymentOptionWithTopUpRequestIdUseCase.getGooglePayPaymentOptionForTopUpRequestId(topUpRequestId, amount));
    }

    /**
     * Get autoload
     *
     * @return {@link UseCaseResult} containing {@link Autoload}
     */
    public UseCaseResult<Autoload> getAutoload() {
        GetAutoloadUseCase getAutoloadUseCase = serviceLocator.get(GetAutoloadUseCase.class);

        return new UseCaseResult<>(getAutoloadUseCase.getAutoload());
    }

    /**
     * Update autoload
     *
     * @param paymentMethodId ID of payment card or other payment method
     * @param topUpAmount stored value amount to add
     * @param autoloadThreshold stored value amount to trigger autoload
     * @param autoloadStatus status of the Autoload
     * @return {@link UseCaseResult} containing {@link Autoload}
     */
    public UseCaseResult<Autoload> updateAutoload(String paymentMethodId,
                                                  long topUpAmount,
                                                  long autoloadThreshold,
                                                  AutoloadStatus autoloadStatus) {
        UpdateAutoloadUseCase updateAutoloadUseCase = serviceLocator.get(UpdateAutoloadUseCase.class);

        // Both amounts are forwarded unchanged. This method does not compare topUpAmount with
        // autoloadThreshold, and it does not check autoloadStatus.
        return new UseCaseResult<>(updateAutoloadUseCase.updateAutoload(paymentMethodId, topUpAmount,
                                                                        autoloadThreshold, autoloadStatus));
    }

    /**
     * Update autoload payment card
     *
     * @param autoloadId ID of autoload
     * @param paymentCardId ID of payment card
     * @param paymentDataMap data needed to get payment authorization
     * @return {@link UseCaseResult}
     */
    public UseCaseResult<Void> updateAutoloadPaymentCard(String autoloadId,
                                                         String paymentCardId,
                                                         PaymentData paymentDataMap) {
        // Changing the card goes through ZeroValueTransactionsUseCase, not UpdateAutoloadUseCase,
        // so updateAutoload and this method are independent paths.
        ZeroValueTransactionsUseCase zeroValueTransactionsUseCase = serviceLocator.get(ZeroValueTransactionsUseCase.class);

        return new UseCaseResult<>(zeroValueTransactionsUseCase.updateAutoloadPaymentCard(autoloadId, paymentCardId, paymentDataMap));
    }

    /**
     * Update autoload payment card 3DS
     *
     * @param autoloadId ID of autoload
     * @param paymentCardId ID of payment card
     * @param paymentDataMap data needed to get payment authorization
     * @param hostCapabilities the host capabilities
     * @return {@link UseCaseResult} containing {@link Challenge3DSResponse}
     */
    public UseCaseResult<Challenge3DSResponse> updateAutoloadPaymentCard3DS(String autoloadId,
                                                                            String paymentCardId,
                                                                            PaymentData paymentDataMap,
                                                                            List<String> hostCapabilities) {
        // The 3DS variant resolves a separate use case and also passes hostCapabilities. It
        // returns a Challenge3DSResponse instead of Void.
        ZeroValueTransactions3DSUseCase zeroValueTransactions3DSUseCase =
                serviceLocator.get(ZeroValueTransactions3DSUseCase.class);

        return new UseCaseResult<>(zeroValueTransactions3DSUseCase.updateAutoloadPaymentCard(autoloadId, paymentCardId,
                                                                                             paymentDataMap, hostCapabilities));
    }

    /**
     * Delete autoload
     *
     * @param paymentCardId ID of payment card
     * @return {@link UseCaseResult}
     */
    public UseCaseResult<Void> deleteAutoload(String paymentCardId) {
        DeleteAutoloadUseCase deleteAutoloadUseCase = serviceLocator.get(DeleteAutoloadUseCase.class);

        // The single argument is handed to deleteAutoload as-is. No autoload ID is involved in
        // this call.
        return new UseCaseResult<>(deleteAutoloadUseCase.deleteAutoload(paymentCardId));
    }

    /**
     * Marks a top up as successful.
     *
     * @param topUpRequestId id of top up request
     * @return a {@link UseCaseResult}
     */
    public UseCaseResult<Void> markTopUpAsSuccessful(String topUpRequestId) {
        MarkTopUpAsSuccessfulUseCase markTopUpAsSuccessfulUseCase = serviceLocator.get(MarkTopUpAsSuccessfulUseCase.class);

        // Only the request ID is sent. Nothing in this class checks the state of the top-up first.
        return new UseCaseResult<>(markTopUpAsSuccessfulUseCase.markTopUpAsSuccessful(topUpRequestId));
    }
}
