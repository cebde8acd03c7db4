/*
 * Lists the five HTTP verbs a request can be sent with.
 */
package com.belsavik.talrovo.sdk.internal.models.network;

public enum HttpMethod {
    GET,
    PUT,
    POST,
    DELETE,
    PATCH
}
