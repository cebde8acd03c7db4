package com.belsavik.talrovo.sdk.error.sdk_info;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Errors in the "sdk.info" domain: the SDK could not gather information about itself or the
 * device.
 */
public class SDKInfoError extends Error {

    public static final String DOMAIN = "sdk.info";

    public SDKInfoError(@Nonnull final Integer code, @Nullable final String description, @Nullable final Error cause) {
        super(DOMAIN, code, description, cause);
    }
}
