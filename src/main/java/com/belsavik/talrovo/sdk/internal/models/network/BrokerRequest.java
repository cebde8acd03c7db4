package com.belsavik.talrovo.sdk.internal.models.network;

/**
 * The base of the request bodies sent to the broker. It holds no fields of its own, so its equality
 * is identity.
 */
public class BrokerRequest {
}
