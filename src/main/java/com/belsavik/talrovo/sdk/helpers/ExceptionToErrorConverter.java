package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Turns a caught exception into an SDK error: a ConvertedErrorException into the error it carries,
 * a JSONException into a JsonError, any other exception into an error in the "exception" domain
 * that names the exception class and message.
 */
public class ExceptionToErrorConverter {

    public static final String DOMAIN_EXCEPTION = "exception";
    public static final int CODE_EXCEPTION = 100;

    @Nonnull
    public Error convertExceptionToError(@Nonnull final Exception exception) {
        if (exception instanceof ConvertedErrorException) {
            return ((ConvertedErrorException) exception).getError();
        }
        if (exception instanceof JSONException) {
            return new JsonError(exception.getMessage());
        }
        return new Error(DOMAIN_EXCEPTION, CODE_EXCEPTION,
                exception.getClass().getName() + ": " + exception.getMessage(), null);
    }
}
