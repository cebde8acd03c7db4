/*
 * Reports platform, device and app details for Android from Build constants and the host
 * Application's package metadata. Brand and server environment are passed in, and every other
 * value is computed again on each property read.
 */
package com.belsavik.talrovo.sdk.platform.info

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import com.belsavik.talrovo.sdk.platform.storage.Result

class AndroidInfo(
    private val application: Application,
    private val androidDeviceIdSupplier: AndroidDeviceIdSupplier,
    override val brandId: String,
    override val serverEnvironment: String,
): PlatformInfo {
    override val platform: Platform
        get() = Platform.ANDROID

    override val platformName: String
        get() = platform.getName()

    override val platformVersion: String
        get() = Build.VERSION.RELEASE

    override val platformNameAndVersion: String
        get() = "%s %s".format(platformName, platformVersion)

    override val deviceModel: String
        get() = "${Build.MANUFACTURER ?: "Unknown"} ${Build.MODEL ?: "Unknown"}"

    override val deviceId: Result<String>
        get() {
            return Result(androidDeviceIdSupplier.get(), null)
        }

    override val clientId: String
        get() = application.packageName

    override val appVersion: String
        get() {
            return try {
                // Both a failed package lookup and a null versionName end up as unknown.
                application.packageManager.getPackageInfo(clientId, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            } ?: "unknown"
        }

    override val appBuildNumber: String
        get() {
            return try {
                // versionCode is an Int, so it is turned into text, and a failed lookup gives
                // unknown.
                application.packageManager.getPackageInfo(clientId, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }?.toString() ?: "unknown"
        }
}
