package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Receives the outcome of an SDK call made on the app's behalf.
 */
public interface UseCaseCallback<R> {

    void onResponse(R response);

    void onError(Error error);
}
