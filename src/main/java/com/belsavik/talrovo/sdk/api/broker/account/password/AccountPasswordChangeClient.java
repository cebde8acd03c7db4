/*
 * Binds BrokerClient to the password change endpoint, posting a PasswordChangeRequest; with a Void
 * response the caller learns only whether the request failed.
 */
package com.belsavik.talrovo.sdk.api.broker.account.password;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.PasswordChangeRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Changes the logged-in account's password: POST {broker}/account/password/change.
 */
public class AccountPasswordChangeClient extends BrokerClient<PasswordChangeRequest, Void> {

    public AccountPasswordChangeClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // With Void.class a successful job has a null response, so callers must test hasFailed
        // rather than the response.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/password/change", Void.class);
    }
}
