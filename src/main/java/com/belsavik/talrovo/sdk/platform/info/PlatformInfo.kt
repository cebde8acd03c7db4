package com.belsavik.talrovo.sdk.platform.info

import com.belsavik.talrovo.sdk.platform.storage.Result

/**
 * What the SDK knows about the device, the app and the brand it runs for.
 */
interface PlatformInfo {
    val brandId: String
    val serverEnvironment: String
    val platform: Platform
    val platformName: String
    val platformVersion: String
    val platformNameAndVersion: String
    val deviceModel: String
    val deviceId: Result<String>
    val clientId: String
    val appVersion: String
    val appBuildNumber: String
}
