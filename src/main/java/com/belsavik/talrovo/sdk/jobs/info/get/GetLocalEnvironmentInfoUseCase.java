/*
 * Gathers a snapshot of app, device, locale, time zone and SDK details into a
 * LocalEnvironmentInfo. Both public entry points share one private execute. The strict path
 * returns a failed JobResult when the app ID or device ID can't be read. The lenient path carries
 * on past those failures and unwraps the success value. Two helpers build the locale identifier
 * and the user agent while the info is being assembled.
 */
package com.belsavik.talrovo.sdk.jobs.info.get;

import com.belsavik.talrovo.sdk.BuildInfo;
import com.belsavik.talrovo.sdk.error.sdk_info.SDKInfoError;
import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.talrovo.sdk.helpers.CurrentDateProvider;
import com.belsavik.talrovo.sdk.helpers.LocaleProvider;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;

public class GetLocalEnvironmentInfoUseCase {

    private final CurrentCalendarProvider currentCalendarProvider;
    private final GetAppIdJob getAppIdJob;
    private final LocaleProvider localeProvider;
    private final PlatformInfo platformInfo;
    private final CurrentDateProvider currentDateProvider;

    public GetLocalEnvironmentInfoUseCase(CurrentCalendarProvider currentCalendarProvider,
                                          GetAppIdJob getAppIdJob,
                                          LocaleProvider localeProvider,
                                          PlatformInfo platformInfo,
                                          CurrentDateProvider currentDateProvider) {
        this.currentCalendarProvider = currentCalendarProvider;
        this.getAppIdJob = getAppIdJob;
        this.localeProvider = localeProvider;
        this.platformInfo = platformInfo;
        this.currentDateProvider = currentDateProvider;
    }

    /**
     * In strict mode, the first failure of the app ID or the device ID is returned as the failure,
     * and no info is built.
     */
    @Nonnull
    public JobResult<LocalEnvironmentInfo> execute() {
        return execute(false);
    }

    /**
     * Never stops on an app ID or device ID failure, so callers such as the loggers always get an
     * info object, built from whatever those failed results hold as success values.
     */
    @Nonnull
    public LocalEnvironmentInfo executeLeniently() {
        return execute(true).getSuccess();
    }

    @Nonnull
    private JobResult<LocalEnvironmentInfo> execute(boolean lenient) {
        // The app ID is checked first. Its failure is wrapped in an SDKInfoError with code 900,
        // while a device ID failure below is passed on unwrapped.
        final JobResult<String> appIdResult = getAppIdJob.execute();
        if (appIdResult.hasFailed() && !lenient) {
            return new JobResult<>(null, new SDKInfoError(
                900,
                "Unexpected error.",
                appIdResult.getFailure()));
        }
        // The calendar supplies only the time zone ID; the device date comes separately from
        // currentDateProvider.
        final Calendar calendar = currentCalendarProvider.provide();
        final Result<String> deviceIdResult = platformInfo.getDeviceId();
        if (deviceIdResult.hasFailed() && !lenient) {
            return new JobResult<>(null, deviceIdResult.getFailure());
        }
        final LocalEnvironmentInfo info = new LocalEnvironmentInfo.Builder()
            .setAppBuildNumber(platformInfo.getAppBuildNumber())
            .setAppId(appIdResult.getSuccess())
            .setAppVersion(platformInfo.getAppVersion())
            .setBrandId(platformInfo.getBrandId())
            .setBuildStage(platformInfo.getServerEnvironment())
            .setClientId(platformInfo.getClientId())
            .setDeviceId(deviceIdResult.getSuccess())
            .setDeviceModel(platformInfo.getDeviceModel())
            .setLocale(getLocaleIdentifier())
            .setPlatformName(platformInfo.getPlatformNameAndVersion())
            .setSdkVersion(BuildInfo.VERSION)
            .setDeviceDate(currentDateProvider.provide())
            .setDeviceTimeZone(calendar.getTimeZone().getID())
            .setUserAgent(getUserAgent())
            .build();
        return new JobResult<>(info, null);
    }

    /**
     * Joins the language and the upper-cased country with an underscore. For example, language en
     * with country US gives en_US, and a locale with no country gives just en.
     */
    private String getLocaleIdentifier() {
        Locale locale = localeProvider.provide();
        StringBuilder stringBuilder = new StringBuilder(locale.getLanguage());
        if (StringUtils.isNotEmpty(locale.getCountry())) {
            stringBuilder.append("_");
            // Locale.ROOT keeps the upper-casing independent of the device's default locale, so
            // case rules such as the Turkish dotted i can't change the country code.
            stringBuilder.append(locale.getCountry().toUpperCase(Locale.ROOT));
        }
        return stringBuilder.toString();
    }

    /**
     * For example, "client/1.2 TalroVoSDK/21.1.0 Android/13".
     */
    private String getUserAgent() {
        // ClientId/AppVersion TalroVoSDK/SdkVersion PlatformName/Version
        return String.format(
            "%s/%s TalroVoSDK/%s %s/%s",
            platformInfo.getClientId(),
            platformInfo.getAppVersion(),
            BuildInfo.VERSION,
            platformInfo.getPlatformName(),
            platformInfo.getPlatformVersion()
        );
    }
}
