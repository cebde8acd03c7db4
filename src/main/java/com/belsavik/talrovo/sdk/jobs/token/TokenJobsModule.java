/*
 * Wires the edge authentication token repository into the service locator. The job that requests
 * tokens from the tokens client gets a request factory fed by the wallet id use case and the
 * stored authentication token. That job then goes to the repository together with a JWT parser,
 * the clock, the login status, the wallet id use case and the error converter. Every dependency is
 * read from the locator at this moment, so the modules that register them must populate it first.
 */
package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.api.broker.token.TokensClient;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers the repository of the edge authentication tokens of the backend services. The tokens
 * client, the login status and the wallet id must already be registered.
 */
public class TokenJobsModule implements Module {

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // Looked up once because the request factory and the repository both take this same
        // instance.
        final GetWalletIdUseCase getWalletIdUseCase = serviceLocator.get(GetWalletIdUseCase.class);
        serviceLocator.addService(new EdgeAuthenticationTokenRepository(
                new GetEdgeAuthenticationTokenJob(
                        new TokensRequest.Factory(
                                getWalletIdUseCase,
                                serviceLocator.get(AuthenticationTokenRepository.class)),
                        serviceLocator.get(TokensClient.class)),
                new JWTTokenParser(),
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                getWalletIdUseCase,
                serviceLocator.get(ExceptionToErrorConverter.class)));
    }
}
