/*
 * Binds BrokerClient to account creation: a CreateUserAccountRequest is turned into JSON and
 * posted when the job from getHttpJob runs, and the answer body becomes a
 * CreateUserAccountResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account.create;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Registers a new account with the user service: POST {broker}/account/create.
 */
public class CreateUserAccountClient extends BrokerClient<CreateUserAccountRequest, CreateUserAccountResponse> {

    public CreateUserAccountClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // A body that does not convert into CreateUserAccountResponse ends as a JsonError; a
        // failed request passes the broker's failure through unchanged.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/create", CreateUserAccountResponse.class);
    }
}
