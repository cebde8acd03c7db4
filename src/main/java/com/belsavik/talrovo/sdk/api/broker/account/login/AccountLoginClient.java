package com.belsavik.talrovo.sdk.api.broker.account.login;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Opens a session with the user service: POST {broker}/account/login, with a username and password
 * or with an external token.
 */
public class AccountLoginClient extends BrokerClient<AccountLoginRequest, AccountLoginResponse> {

    public AccountLoginClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/login", AccountLoginResponse.class);
    }
}
