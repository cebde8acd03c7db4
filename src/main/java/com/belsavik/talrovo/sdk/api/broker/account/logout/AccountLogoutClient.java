/*
 * Binds BrokerClient to logout with Void as the response type, so on success the body is never
 * parsed and the job holds neither a response nor an error.
 */
package com.belsavik.talrovo.sdk.api.broker.account.logout;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Ends a session with the user service: POST {broker}/account/logout.
 */
public class AccountLogoutClient extends BrokerClient<SessionRequest, Void> {

    public AccountLogoutClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // Void.class is the class BrokerClient checks to skip converting the answer body.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/logout", Void.class);
    }
}
