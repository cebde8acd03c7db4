package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;

import javax.annotation.Nonnull;

/**
 * Deprecated twin of PlainHttpResponseListener2, used by PlainHttpJob. Passes the outcome of a
 * request on to a job listener: the response as success, the error as failure.
 */
@Deprecated
public class PlainHttpResponseListener implements HttpResponseListener {

    @Nonnull
    private final OnJobExecutedListener<HttpResponse> onJobExecutedListener;

    public PlainHttpResponseListener(@Nonnull final OnJobExecutedListener<HttpResponse> onJobExecutedListener) {
        this.onJobExecutedListener = onJobExecutedListener;
    }

    @Override
    public void onResponse(@Nonnull final HttpResponse response) {
        onJobExecutedListener.onJobExecuted(new JobResult<>(response, null));
    }

    @Override
    public void onFailure(@Nonnull final Error error) {
        onJobExecutedListener.onJobExecuted(new JobResult<>(null, error));
    }
}
