/*
 * Registers the session and account jobs and use cases in the service locator, wiring them to
 * dependencies it reads from the locator first. Several objects are built once and shared. The
 * SaveUserAccountJob factory goes to session opening and to account creation. OpenSessionJob goes
 * to the password login and the external login. GetSessionTokenJob goes to six session-based use
 * cases. Everything is read with get before it is passed on, so the credential storage,
 * JsonConverter, AuthenticationTokenRepository, login status, broker clients, OAuth2TokenHttpJobs
 * and DataStoreHttpJob must be registered before populateDependencies runs.
 */
package com.belsavik.talrovo.sdk.jobs.account;

import com.belsavik.talrovo.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.talrovo.sdk.api.broker.account.entitlement.CreateEntitlementClient;
import com.belsavik.talrovo.sdk.api.broker.account.entitlement.GetEntitlementsClient;
import com.belsavik.talrovo.sdk.api.broker.account.entitlement.GetProductRestrictionsClient;
import com.belsavik.talrovo.sdk.api.broker.account.entitlement.UpdateEntitlementClient;
import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.talrovo.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.talrovo.sdk.api.broker.account.password.AccountPasswordChangeClient;
import com.belsavik.talrovo.sdk.api.broker.account.password.AccountPasswordResetClient;
import com.belsavik.talrovo.sdk.api.broker.account.rewards.RewardsMagicLinkClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.AccountHistoryTransformer;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAccountHistoryUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetRewardsMagicLinkUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetSessionTokenJob;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.AuthCodeLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.ExchangeAuthCodeForTokenJob;
import com.belsavik.talrovo.sdk.jobs.account.login.ExternalAccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.OpenSessionJob;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordChangeUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.AccountPasswordResetUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.network.account.OAuth2TokenHttpJobs;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for the session and the account use cases. The broker clients,
 * the login status, OAuth2TokenHttpJobs and DataStoreHttpJob must already be registered.
 */
public class AccountJobsModule implements Module {

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // These four dependencies are read once up front and the same instances are passed to
        // every object below that needs them.
        final PlatformCredentialStorage credentialStorage = serviceLocator.get(PlatformCredentialStorage.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        final AuthenticationTokenRepository authenticationTokenRepository =
                serviceLocator.get(AuthenticationTokenRepository.class);
        final GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(GetLoginStatusUseCase.class);

        // This single factory instance is given to OpenSessionJob and to
        // CreateUserAccountUseCase.Factory and is also registered, so the locator and both users
        // hold the same factory.
        final SaveUserAccountJob.Factory saveUserAccountJobFactory =
                new SaveUserAccountJob.Factory(credentialStorage, jsonConverter);
        // OpenSessionJob is built before the login use cases because each of them takes this
        // instance instead of building its own.
        final OpenSessionJob openSessionJob = new OpenSessionJob(
                serviceLocator.get(AccountLoginClient.class),
                authenticationTokenRepository,
                saveUserAccountJobFactory,
                getLoginStatusUseCase);
        final ExternalAccountLoginUseCase externalAccountLoginUseCase = new ExternalAccountLoginUseCase(openSessionJob);
        // GetSessionTokenJob is built from the login status use case and the token repository.
        // This one instance is passed to every use case below that needs a session token.
        final GetSessionTokenJob getSessionTokenJob =
                new GetSessionTokenJob(getLoginStatusUseCase, authenticationTokenRepository);
        serviceLocator.addService(saveUserAccountJobFactory);
        serviceLocator.addService(openSessionJob);
        serviceLocator.addService(getSessionTokenJob);
        serviceLocator.addService(new AccountLoginUseCase(openSessionJob));
        serviceLocator.addService(externalAccountLoginUseCase);
        // The exchange job is not registered on its own; only AuthCodeLoginUseCase holds it,
        // together with the same external login use case registered above.
        serviceLocator.addService(new AuthCodeLoginUseCase(
                new ExchangeAuthCodeForTokenJob(serviceLocator.get(OAuth2TokenHttpJobs.class), jsonConverter),
                externalAccountLoginUseCase));
        // Logout gets the same token repository and credential storage instances that the login
        // path uses.
        serviceLocator.addService(new AccountLogoutUseCase(
                serviceLocator.get(AccountLogoutClient.class),
                authenticationTokenRepository,
                credentialStorage));
        // Account creation is registered as a factory and shares the token repository, the save
        // factory and the login status with OpenSessionJob.
        serviceLocator.addService(new CreateUserAccountUseCase.Factory(
                serviceLocator.get(CreateUserAccountClient.class),
                authenticationTokenRepository,
                saveUserAccountJobFactory,
                getLoginStatusUseCase));
        // Password reset takes only its broker client, with no session token job.
        serviceLocator.addService(new AccountPasswordResetUseCase.Factory(
                serviceLocator.get(AccountPasswordResetClient.class)));
        // From here on, each use case pairs its broker client with the shared GetSessionTokenJob.
        serviceLocator.addService(new AccountPasswordChangeUseCase(
                serviceLocator.get(AccountPasswordChangeClient.class), getSessionTokenJob));
        serviceLocator.addService(new GetEntitlementUseCase(
                serviceLocator.get(GetEntitlementsClient.class), getSessionTokenJob));
        serviceLocator.addService(new GetAvailableProductRestrictionsUseCase(
                serviceLocator.get(GetProductRestrictionsClient.class), getSessionTokenJob));
        serviceLocator.addService(new CreateEntitlementUseCase(
                serviceLocator.get(CreateEntitlementClient.class), getSessionTokenJob));
        serviceLocator.addService(new UpdateEntitlementUseCase(
                serviceLocator.get(UpdateEntitlementClient.class), getSessionTokenJob));
        serviceLocator.addService(new GetRewardsMagicLinkUseCase(
                serviceLocator.get(RewardsMagicLinkClient.class), getSessionTokenJob));
        // Account history reads through DataStoreHttpJob and gets its own new
        // AccountHistoryTransformer. It takes the login status use case, not the session token
        // job.
        serviceLocator.addService(new GetAccountHistoryUseCase(
                getLoginStatusUseCase,
                serviceLocator.get(DataStoreHttpJob.class),
                new AccountHistoryTransformer()));
    }
}
