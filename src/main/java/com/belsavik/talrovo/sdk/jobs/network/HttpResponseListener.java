package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;

import javax.annotation.Nonnull;

/**
 * Receives the outcome of a request: the response, whatever its status, or the failure when none
 * arrived.
 */
public interface HttpResponseListener {

    void onResponse(@Nonnull HttpResponse response);

    void onFailure(@Nonnull Error error);
}
