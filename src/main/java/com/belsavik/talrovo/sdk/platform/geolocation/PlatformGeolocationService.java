package com.belsavik.talrovo.sdk.platform.geolocation;

/**
 * The device's location, for the jobs that send it with a top-up.
 */
public interface PlatformGeolocationService {
}
