package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAccountHistoryUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetRewardsMagicLinkUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.AuthCodeLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.ExternalAccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordChangeUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordResetUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Date;
import java.util.List;

/**
 * This class provides access to the various use cases revolving around a User Account while
 * interacting with <code>TalroVo</code>.
 */
public class AccountUseCases {

  /**
   * Use cases are looked up from this locator on each call, not cached.
   */
  private final ServiceLocator serviceLocator;

  /**
   * The constructor is package-private, so only code in com.belsavik.talrovo.sdk can create this
   * class.
   */
  AccountUseCases(final ServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
  }

  /**
   * Log into an existing User Account. The login is queued on the login serial queue.
   *
   * @param username      the email address of the account to login to.
   * @param password      the password of the account to login to.
   * @param rememberLogin whether the login should be remembered.
   * @see #getLoginStatus()
   */
  public UseCaseResult<LoginResponse> accountLogin(String username,
      String password, boolean rememberLogin) {
    AccountLoginUseCase accountLoginUseCase =
        serviceLocator.get(AccountLoginUseCase.class);
    // The lambda delays the login until LoginSerialQueue runs it. Calling login directly here
    // would skip the queue. The use case is resolved first and captured by the lambda.
    UseCase useCase = () -> accountLoginUseCase.login(username, password, rememberLogin);
    return new UseCaseResult<>(
        LoginSerialQueue.INSTANCE.queueUseCase(useCase));
  }

  /**
   * Log out of the current session.
   *
   * @see #accountLogin(String, String, boolean)
   */
  public UseCaseResult<Void> accountLogout() {
    // Logout is not placed on LoginSerialQueue, unlike the login methods and account creation.
    AccountLogoutUseCase accountLogoutUseCase = serviceLocator
        .get(AccountLogoutUseCase.class);
    return new UseCaseResult<>(accountLogoutUseCase.execute());
  }

  /**
   * Gets a {@link LoginStatus} that represents the current login status of the service.
   *
   * @see #accountLogin(String, String, boolean)
   */
  public UseCaseResult<LoginStatus> getLoginStatus() {
    GetLoginStatusUseCase getLoginStatusUseCase =
        serviceLocator.get(GetLoginStatusUseCase.class);
    return new UseCaseResult<>(getLoginStatusUseCase.execute());
  }

  /**
   * Creates a new {@link UserAccount} with the provided credentials.
   *
   * @param username the email address of the account to create.
   * @param password the password of the account to create.
   */
  public UseCaseResult<UserAccount> createAccount(String username, String password) {
    // The factory binds the credentials to a new use case instance. That instance is itself a
    // UseCase, so it is queued directly without a lambda.
    CreateUserAccountUseCase createUserAccountUseCase = serviceLocator
        .get(CreateUserAccountUseCase.Factory.class).create(username, password);
    return new UseCaseResult<>(
        LoginSerialQueue.INSTANCE.queueUseCase(createUserAccountUseCase));
  }

  /**
   * Resets the password on an existing {@link UserAccount} given the email address.
   *
   * @param emailAddress the email address of the account.
   */
  public UseCaseResult<Void> resetAccountPassword(String emailAddress) {
    // This use case is built by a factory like account creation, but it runs straight away instead
    // of going on LoginSerialQueue.
    AccountPasswordResetUseCase accountPasswordResetUseCase = serviceLocator
        .get(AccountPasswordResetUseCase.Factory.class).create(emailAddress);
    return new UseCaseResult<>(accountPasswordResetUseCase.execute());
  }

  /**
   * Changes the password on an existing {@link UserAccount} given the previous password.
   *
   * @param password     the current password of the account.
   * @param newPassword  the new password of the account.
   */
  public UseCaseResult<Void> changeAccountPassword(String password, String newPassword) {
    AccountPasswordChangeUseCase accountPasswordChangeUseCase = serviceLocator
        .get(AccountPasswordChangeUseCase.class);
    // Password change runs directly and is not queued.
    return new UseCaseResult<>(accountPasswordChangeUseCase.execute(password, newPassword));
  }

  /**
   * Gets the {@link EntitlementSummary}s registered in the {@link UserAccount}.
   */
  public UseCaseResult<List<EntitlementSummary>> getAccountEntitlements() {
    GetEntitlementUseCase getEntitlementUseCase = serviceLocator
        .get(GetEntitlementUseCase.class);
    return new UseCaseResult<>(getEntitlementUseCase.execute());
  }

  /**
   * Gets all available {@link ProductRestriction}s for the {@link UserAccount}.
   */
  public UseCaseResult<List<ProductRestriction>> getAvailableProductRestrictions() {
    GetAvailableProductRestrictionsUseCase getAvailableProductRestrictionsUseCase = serviceLocator
        .get(GetAvailableProductRestrictionsUseCase.class);
    return new UseCaseResult<>(getAvailableProductRestrictionsUseCase.execute());
  }

  /**
   * Create account {@link EntitlementSummary} and associates it with a {@link UserAccount}.
   *
   * @param productRestriction The restriction applied to the entitlement
   * @param lineId             Id of the line to be associated with the entitlement
   */
  public UseCaseResult<EntitlementSummary> createEntitlement(
      ProductRestriction productRestriction, String lineId) {
    // There is no token id here. The entitlement belongs to the account, while
    // createTokenEntitlement passes the token's id to the same use case.
    CreateEntitlementUseCase createEntitlementUseCase = serviceLocator
        .get(CreateEntitlementUseCase.class);
    return new UseCaseResult<>(
        createEntitlementUseCase.execute(productRestriction, lineId));
  }

  /**
   * Update the proof id of an existing {@link EntitlementSummary}.
   *
   * @param entitlementSummary account entitlement
   * @param proofId            proof of payment id
   */
  public UseCaseResult<EntitlementSummary> updateEntitlement(
      EntitlementSummary entitlementSummary, String proofId) {
    UpdateEntitlementUseCase updateEntitlementUseCase = serviceLocator
        .get(UpdateEntitlementUseCase.class);
    return new UseCaseResult<>(
        updateEntitlementUseCase.updateProofId(entitlementSummary, proofId));
  }

  /**
   * Cancel an {@link EntitlementSummary}.
   */
  public UseCaseResult<EntitlementSummary> cancelEntitlement(
      EntitlementSummary entitlementSummary) {
    UpdateEntitlementUseCase updateEntitlementUseCase = serviceLocator
        .get(UpdateEntitlementUseCase.class);
    return new UseCaseResult<>(
        updateEntitlementUseCase.cancelEntitlement(entitlementSummary));
  }

  /**
   * Log into an existing User Account through an external token.
   *
   * @param externalToken an external account token.
   * @param rememberLogin whether the login should be remembered.
   * @see #getLoginStatus()
   */
  public UseCaseResult<LoginResponse> loginWithExternalToken(String externalToken,
      boolean rememberLogin) {
    // External-token login uses the same shared LoginSerialQueue.INSTANCE as password login, so
    // both kinds of login go through one queue.
    ExternalAccountLoginUseCase externalAccountLoginUseCase = serviceLocator.get(ExternalAccountLoginUseCase.class);
    UseCase useCase = () -> externalAccountLoginUseCase.execute(externalToken, rememberLogin);
    return new UseCaseResult<>(
        LoginSerialQueue.INSTANCE.queueUseCase(useCase));
  }

  /**
   * Log into an existing User Account through an auth_code.
   *
   * @param authCode            auth_code from auth server.
   * @param optionalTermsValue  T&C for this login response.
   * @param optionalTermsId     id of the term.
   * @param optionalAuthCodeVer version of auth_code.
   * @see #getLoginStatus()
   */
  public UseCaseResult<LoginResponse> loginWithAuthCode(String authCode, String optionalTermsValue,
      String optionalTermsId, String optionalAuthCodeVer) {
    AuthCodeLoginUseCase authCodeLoginUseCase = serviceLocator.get(
        AuthCodeLoginUseCase.class);
    // The optional terms and version values are passed on unchanged, null included, and nothing is
    // sent until the queue runs the lambda.
    UseCase useCase = () -> authCodeLoginUseCase
        .execute(authCode, optionalTermsValue, optionalTermsId,
            optionalAuthCodeVer);
    return new UseCaseResult<>(
        LoginSerialQueue.INSTANCE.queueUseCase(useCase));
  }

  /**
   * Get account history.
   *
   * @param limit       Maximum number of history entries to be returned
   * @param asc_or_desc Order in which to sort (asc/desc)
   * @param startDate   Date from which to start history
   * @param endDate     Date at which to end history
   */
  public UseCaseResult<String> getAccountHistory(int limit,
      String asc_or_desc, Date startDate, Date endDate) {
    // limit is an int here, while the token history method takes a long.
    GetAccountHistoryUseCase getAccountHistoryUseCase = serviceLocator
        .get(GetAccountHistoryUseCase.class);
    return new UseCaseResult<>(getAccountHistoryUseCase
        .getAccountHistory(limit, asc_or_desc, startDate, endDate));
  }

  /**
   * Get magic link to access rewards.
   */
  public UseCaseResult<String> getRewardsMagicLink() {
    GetRewardsMagicLinkUseCase getRewardsMagicLinkUseCase = serviceLocator
        .get(GetRewardsMagicLinkUseCase.class);
    return new UseCaseResult<>(getRewardsMagicLinkUseCase
        .getRewardsMagicLink());
  }
}
