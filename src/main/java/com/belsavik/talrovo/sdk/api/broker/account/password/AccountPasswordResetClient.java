/*
 * Binds BrokerClient to the password reset endpoint: a PasswordResetRequest goes out as JSON and
 * nothing is read back from a successful answer.
 */
package com.belsavik.talrovo.sdk.api.broker.account.password;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.PasswordResetRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Has the user service send a password reset to the account's email: POST {broker}/account/password/reset.
 */
public class AccountPasswordResetClient extends BrokerClient<PasswordResetRequest, Void> {

    public AccountPasswordResetClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // A request that cannot be turned into JSON fails as a JsonError before anything is sent;
        // on success the response and the error are both null.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/password/reset", Void.class);
    }
}
