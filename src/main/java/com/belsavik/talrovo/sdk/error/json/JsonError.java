package com.belsavik.talrovo.sdk.error.json;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * JSON that could not be read or written.
 */
public class JsonError extends Error {

    public static final String DOMAIN_JSON = "json";
    public static final int CODE_JSON = 100;

    public JsonError(@Nullable final String description) {
        super(DOMAIN_JSON, CODE_JSON, description, null);
    }
}
