package com.belsavik.talrovo.sdk.jobs.account;

import com.belsavik.talrovo.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.talrovo.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.OpenSessionJob;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for the session and the account use cases. The broker clients
 * and the authentication token repository must already be registered.
 */
public class AccountJobsModule implements Module {

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        final PlatformCredentialStorage credentialStorage = serviceLocator.get(PlatformCredentialStorage.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        final AuthenticationTokenRepository authenticationTokenRepository =
                serviceLocator.get(AuthenticationTokenRepository.class);

        final SaveUserAccountJob.Factory saveUserAccountJobFactory =
                new SaveUserAccountJob.Factory(credentialStorage, jsonConverter);
        final GetLoginStatusUseCase getLoginStatusUseCase = new GetLoginStatusUseCase(
                authenticationTokenRepository,
                credentialStorage,
                jsonConverter,
                serviceLocator.get(CurrentTimeProvider.class));
        final OpenSessionJob openSessionJob = new OpenSessionJob(
                serviceLocator.get(AccountLoginClient.class),
                authenticationTokenRepository,
                saveUserAccountJobFactory,
                getLoginStatusUseCase);
        serviceLocator.addService(saveUserAccountJobFactory);
        serviceLocator.addService(getLoginStatusUseCase);
        serviceLocator.addService(openSessionJob);
        serviceLocator.addService(new AccountLoginUseCase(openSessionJob));
        serviceLocator.addService(new AccountLogoutUseCase(
                serviceLocator.get(AccountLogoutClient.class),
                authenticationTokenRepository,
                credentialStorage));
        serviceLocator.addService(new CreateUserAccountUseCase.Factory(
                serviceLocator.get(CreateUserAccountClient.class),
                authenticationTokenRepository,
                saveUserAccountJobFactory,
                getLoginStatusUseCase));
    }
}
