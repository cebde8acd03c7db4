/*
 * Registers thirteen broker clients in the service locator, each built from the same
 * BrokerHttpUseCase.Factory and JsonConverter taken from the locator, so every client sends
 * through one HTTP factory and one converter. Each client adds only its HTTP method, path and
 * response class to BrokerClient.
 */
package com.belsavik.talrovo.sdk.api.broker;

import com.belsavik.talrovo.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.talrovo.sdk.api.broker.product.lookup.ProductLookupClient;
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
import com.belsavik.talrovo.sdk.api.broker.token.TokensClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for the broker clients (tokens, account creation, fees, product
 * lookup). BrokerHttpUseCase.Factory and JsonConverter must already be registered.
 */
public class BrokerClientsModule implements Module {

    /**
     * Must run after the modules that add BrokerHttpUseCase.Factory and JsonConverter, since both
     * are read from the locator before any client is built.
     */
    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // Looked up once and handed to all thirteen clients, so replacing the factory in the
        // locator before this module runs changes how every client sends.
        final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory = serviceLocator.get(BrokerHttpUseCase.Factory.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        // Each client is added as its own service; the order of these calls does not matter, as no
        // client reads another from the locator here.
        serviceLocator.addService(new AccountLoginClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new AccountLogoutClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new CreateUserAccountClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new ProductLookupClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new CalculateFeeClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new TokensClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new AccountPasswordResetClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new AccountPasswordChangeClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new GetEntitlementsClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new GetProductRestrictionsClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new CreateEntitlementClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new UpdateEntitlementClient(brokerHttpUseCaseFactory, jsonConverter));
        serviceLocator.addService(new RewardsMagicLinkClient(brokerHttpUseCaseFactory, jsonConverter));
    }
}
