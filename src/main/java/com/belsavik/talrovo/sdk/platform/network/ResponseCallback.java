/*
 * Adapts OkHttp's asynchronous callback to the SDK's HttpResponseListener. The Factory holds one
 * ExceptionToErrorConverter and builds a callback per request around that request's listener.
 * OkHttp calls either onFailure or onResponse. onResponse copies the headers, reads the whole body
 * into memory and passes on an HttpResponse, falling back to onFailure if reading fails, so the
 * listener hears through exactly one of its two methods.
 */
package com.belsavik.talrovo.sdk.platform.network;

import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.network.HttpResponseListener;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands an OkHttp answer to the request's listener: any status as an HttpResponse, and a request
 * that got no response as an HttpError.
 */
public class ResponseCallback implements Callback {

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    @Nonnull
    private final HttpResponseListener httpResponseListener;

    /**
     * Private so that instances come only from Factory.create.
     */
    private ResponseCallback(@Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
                             @Nonnull final HttpResponseListener httpResponseListener) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.httpResponseListener = httpResponseListener;
    }

    @Override
    public void onFailure(@Nonnull final Call call, @Nonnull final IOException e) {
        // Each transport failure, such as a timeout or a refused connection, becomes a no-response
        // HttpError wrapping the converted exception.
        httpResponseListener.onFailure(HttpError.noResponseError(exceptionToErrorConverter.convertExceptionToError(e)));
    }

    /**
     * Header names are matched without regard to case, as HTTP defines them; a repeated header keeps
     * its last value.
     */
    @Override
    public void onResponse(@Nonnull final Call call, @Nonnull final Response response) {
        final HttpResponse httpResponse;
        // Try-with-resources closes the body before the listener runs, so the listener gets only
        // the copied bytes; a null body becomes an empty array.
        try (ResponseBody body = response.body()) {
            final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < response.headers().size(); i++) {
                headers.put(response.headers().name(i), response.headers().value(i));
            }
            httpResponse = new HttpResponse(headers, body == null ? new byte[0] : body.bytes(), response.code());
        } catch (final IOException e) {
            // A body that fails mid-read is reported like a request with no response, and the
            // status code already received is dropped.
            onFailure(call, e);
            return;
        }
        httpResponseListener.onResponse(httpResponse);
    }

    public static class Factory {

        @Nonnull
        private final ExceptionToErrorConverter exceptionToErrorConverter;

        public Factory(@Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
            this.exceptionToErrorConverter = exceptionToErrorConverter;
        }

        @Nonnull
        public Callback create(@Nonnull final HttpResponseListener httpResponseListener) {
            return new ResponseCallback(exceptionToErrorConverter, httpResponseListener);
        }
    }
}
