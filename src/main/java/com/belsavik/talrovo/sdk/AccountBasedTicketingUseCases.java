package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.abt.AssociateSmartCardUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.EnrolBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAccountBarcodeGeneratorUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAccountTokensInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAssociateEMVCardInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetPrimaryTapAndRideTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetTokenHistoryUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateTokenLabelUseCase;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.ZeroValueTransactions3DSUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.ZeroValueTransactionsUseCase;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.AccountTokensInfo;
import com.belsavik.talrovo.sdk.models.abt.AssociateEMVCardInfo;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.storedvalue.Challenge3DSResponse;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Date;
import java.util.List;

/**
 * This class provides access to the various use cases supported in the Account Based Ticketing API exposed by <code>TalroVo</code>.
 */
public class AccountBasedTicketingUseCases {

  /**
   * Each method looks up its use case from this locator on every call instead of holding it in a
   * field, so the lookup happens at call time.
   */
  private final ServiceLocator serviceLocator;

  /**
   * The constructor is package-private, so only code in com.belsavik.talrovo.sdk can create this
   * class.
   */
  AccountBasedTicketingUseCases(final ServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
  }

  /**
   * Enrol a {@link BarcodeToken} on the device.
   *
   * @param pin an optional PIN to associate with the Barcode Token
   * @return a Barcode Token
   */
  public UseCaseResult<BarcodeToken> enrolBarcodeToken(String pin) {
    EnrolBarcodeTokenUseCase enrolBarcodeTokenUseCase =
        serviceLocator
            .get(EnrolBarcodeTokenUseCase.class);
    // The PIN is optional and is passed on unchanged, null included.
    return new UseCaseResult<>(enrolBarcodeTokenUseCase.enrolBarcodeToken(pin));
  }

  /**
   * Get all Account Based Ticketing {@link AccountToken}s
   */
  public UseCaseResult<AccountTokensInfo> getAccountTokensInfo() {
    GetAccountTokensInfoUseCase getAccountTokensInfoUseCase = serviceLocator
        .get(GetAccountTokensInfoUseCase.class);
    return new UseCaseResult<>(getAccountTokensInfoUseCase.getAccountTokensInfo());
  }

  /**
   * Syncs the Account Based Ticketing Barcode Token
   */
  public UseCaseResult<Void> syncBarcodeToken() {
    UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase = serviceLocator
        .get(UpdateBarcodeTokenUseCase.class);
    // A sync is carried out by UpdateBarcodeTokenUseCase.updateBarcodeToken.
    return new UseCaseResult<>(updateBarcodeTokenUseCase.updateBarcodeToken());
  }

  /**
   * Get Account Based Ticketing Account Barcode Generator
   */
  public UseCaseResult<AccountBarcodeGenerator> getAccountBarcodeGenerator() {
    GetAccountBarcodeGeneratorUseCase getAccountBarcodeGeneratorUseCase = serviceLocator
        .get(GetAccountBarcodeGeneratorUseCase.class);
    return new UseCaseResult<>(
        getAccountBarcodeGeneratorUseCase.getAccountBarcodeGenerator());
  }

  /**
   * Associate a smart card
   *
   * @param publicId        Smart Card Public Id
   * @param privateId       Smart Card Private Id
   * @param transportMethod Type of smart card
   * @param cardName        Name you want to associate with the card
   */
  public UseCaseResult<List<AccountToken>> associateSmartCard(String publicId, String privateId,
      String transportMethod, String cardName) {
    AssociateSmartCardUseCase associateSmartCardUseCase = serviceLocator
        .get(AssociateSmartCardUseCase.class);
    // All four smart card values are passed on in order. Swapping publicId and privateId would not
    // be caught here, since both are plain Strings.
    return new UseCaseResult<>(associateSmartCardUseCase
        .associateSmartCard(publicId, privateId, transportMethod,
            cardName));
  }

  /**
   * Get the {@link BarcodeToken}
   */
  public UseCaseResult<BarcodeToken> getBarcodeToken() {
    GetBarcodeTokenUseCase getBarcodeTokenUseCase = serviceLocator
        .get(GetBarcodeTokenUseCase.class);
    return new UseCaseResult<>(getBarcodeTokenUseCase.getBarcodeToken());
  }

  /**
   * Get account's primary Tap and Ride {@link AccountToken}
   */
  public UseCaseResult<AccountToken> getPrimaryTapAndRideToken() {
    GetPrimaryTapAndRideTokenUseCase getPrimaryTapAndRideTokenUseCase = serviceLocator
        .get(GetPrimaryTapAndRideTokenUseCase.class);
    return new UseCaseResult<>(getPrimaryTapAndRideTokenUseCase.getPrimaryTapAndRideToken());
  }

  /**
   * Create account {@link AccountToken} {@link EntitlementSummary}.
   *
   * @param accountToken       AccountToken
   * @param productRestriction The restriction applied to the entitlement
   * @param lineId             Id of the line you want to associate to the entitlement
   */
  public UseCaseResult<EntitlementSummary> createTokenEntitlement(AccountToken accountToken,
      ProductRestriction productRestriction, String lineId) {
    CreateEntitlementUseCase createEntitlementUseCase = serviceLocator
        .get(CreateEntitlementUseCase.class);
    // Only the token id is sent on, not the whole token. A null accountToken throws
    // NullPointerException here before the use case runs, so the caller gets an exception rather
    // than a UseCaseResult.
    return new UseCaseResult<>(createEntitlementUseCase
        .execute(accountToken.getTokenId(), productRestriction,
            lineId));
  }

  /**
   * Update account {@link AccountToken} label.
   *
   * @param accountToken AccountToken
   * @param tokenLabel   new token label
   */
  public UseCaseResult<Void> updateTokenLabel(AccountToken accountToken, String tokenLabel) {
    UpdateTokenLabelUseCase updateTokenLabelUseCase = serviceLocator
        .get(UpdateTokenLabelUseCase.class);
    // As with entitlement creation, only the token id is used, and a null accountToken throws
    // before the label is sent.
    return new UseCaseResult<>(updateTokenLabelUseCase
        .updateTokenLabel(accountToken.getTokenId(), tokenLabel));
  }

  /**
   * Update the proof id of an existing {@link EntitlementSummary}.
   *
   * @param entitlementSummary account entitlement
   * @param proofId            proof of payment id
   */
  public UseCaseResult<EntitlementSummary> updateTokenEntitlement(
      EntitlementSummary entitlementSummary, String proofId) {
    // This is the same use case and call as AccountUseCases.updateEntitlement. The summary is
    // passed whole, so no token id is needed here.
    UpdateEntitlementUseCase updateEntitlementUseCase = serviceLocator
        .get(UpdateEntitlementUseCase.class);
    return new UseCaseResult<>(updateEntitlementUseCase
        .updateProofId(entitlementSummary, proofId));
  }

  /**
   * Cancel an {@link EntitlementSummary}.
   */
  public UseCaseResult<EntitlementSummary> cancelTokenEntitlement(
      EntitlementSummary entitlementSummary) {
    // This is the same cancel path as AccountUseCases.cancelEntitlement.
    UpdateEntitlementUseCase updateEntitlementUseCase = serviceLocator
        .get(UpdateEntitlementUseCase.class);
    return new UseCaseResult<>(
        updateEntitlementUseCase.cancelEntitlement(entitlementSummary));
  }

  /**
   * Get {@link AccountToken} history.
   *
   * @param accountToken   AccountToken
   * @param limit          Maximum number of history entries to be returned
   * @param asc_or_desc    Order in which to sort (asc/desc)
   * @param startDate      Date from which to start history
   * @param endDate        Date at which to end history
   */
  public UseCaseResult<String> getTokenHistory(AccountToken accountToken, long limit,
      String asc_or_desc, Date startDate, Date endDate) {
    GetTokenHistoryUseCase getTokenHistoryUseCase =
        serviceLocator
        .get(GetTokenHistoryUseCase.class);
    // limit is a long here, while AccountUseCases.getAccountHistory takes an int. A null
    // accountToken throws before the history request is made.
    return new UseCaseResult<>(getTokenHistoryUseCase
        .getTokenHistory(accountToken.getTokenId(), limit, asc_or_desc,
            startDate, endDate));
  }

  /**
   * Get {@link AssociateEMVCardInfo}.
   */
  public UseCaseResult<AssociateEMVCardInfo> getAssociateEMVCardInfo() {
    GetAssociateEMVCardInfoUseCase getAssociateEMVCardInfoUseCase = serviceLocator
        .get(GetAssociateEMVCardInfoUseCase.class);
    return new UseCaseResult<>(getAssociateEMVCardInfoUseCase.getAssociateEMVCardInfo());
  }

  /**
   * Submit payment data to associate a card.
   * Use {@link #getAssociateEMVCardInfo()} to check the status of the Associate Card Challenge.
   *
   * @param pin         PIN entered on InApp PIN screen
   * @param paymentData payment data
   */
  public UseCaseResult<Void> associateEMVCard(String pin, PaymentData paymentData) {
    // Card association goes through the zero-value transaction use case. No value comes back, so
    // getAssociateEMVCardInfo is how the challenge status is read.
    ZeroValueTransactionsUseCase zeroValueTransactionsUseCase = serviceLocator
        .get(ZeroValueTransactionsUseCase.class);
    return new UseCaseResult<>(zeroValueTransactionsUseCase
        .associateEMVCard(pin, paymentData));
  }

  /**
   * Submit payment data to associate a card when challenge is 3DS. The result is a
   * {@link Challenge3DSResponse}.
   * Use {@link #getAssociateEMVCardInfo()} to check the status of the Associate Card Challenge.
   *
   * @param pin              PIN entered on InApp PIN screen
   * @param challenge3DSInfo 3DS payment data
   * @param rawResponseData  3DS response data from challenge
   */
  public UseCaseResult<Challenge3DSResponse> associateEMVCard3DS(String pin,
      PaymentData challenge3DSInfo, List<String> rawResponseData) {
    // The 3DS variant uses its own use case and returns a Challenge3DSResponse. rawResponseData is
    // passed on as given, alongside the PIN and payment data.
    ZeroValueTransactions3DSUseCase zeroValueTransactions3DSUseCase = serviceLocator
        .get(ZeroValueTransactions3DSUseCase.class);
    return new UseCaseResult<>(zeroValueTransactions3DSUseCase
        .associateEMVCard(pin, challenge3DSInfo, rawResponseData));
  }
}
