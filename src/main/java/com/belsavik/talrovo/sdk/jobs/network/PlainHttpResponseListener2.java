/*
 * Turns the two callbacks of an HTTP request into the single job callback, wrapping each outcome
 * in a JobResult whose other side is null.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;

import javax.annotation.Nonnull;

/**
 * Passes the outcome of a request on to a job listener: the response as success, the error as
 * failure.
 */
public class PlainHttpResponseListener2 implements HttpResponseListener {

    /**
     * Set once in the constructor and never replaced, so every callback on this instance reaches
     * the same job listener.
     */
    @Nonnull
    private final OnJobExecutedListener<HttpResponse> onJobExecutedListener;

    public PlainHttpResponseListener2(@Nonnull final OnJobExecutedListener<HttpResponse> onJobExecutedListener) {
        this.onJobExecutedListener = onJobExecutedListener;
    }

    @Override
    public void onResponse(@Nonnull final HttpResponse response) {
        // The response fills the success side and the failure stays null.
        onJobExecutedListener.onJobExecuted(new JobResult<>(response, null));
    }

    @Override
    public void onFailure(@Nonnull final Error error) {
        // The error fills the failure side; no partial response is passed along with it.
        onJobExecutedListener.onJobExecuted(new JobResult<>(null, error));
    }
}
