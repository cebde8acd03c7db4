/*
 * Registers the SDK's platform services in a ServiceLocator, with subclasses supplying each
 * implementation through one abstract factory method per service. populateDependencies first
 * builds fourteen services and then adds each one twice, once with its interface class and once
 * through the single-argument overload. After that it creates four PlatformLogStorage and two
 * PlatformOtelLogger instances one at a time. Each of these is added under a string key right
 * away, because instances that share an interface are told apart only by that key. The network
 * type detector is built with the first batch but is added last.
 */
package com.belsavik.talrovo.sdk.platform;

import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.log.PlatformLog;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;
import com.belsavik.talrovo.sdk.platform.network.PlatformNetworkTypeDetector;
import com.belsavik.talrovo.sdk.platform.otel_logger.PlatformOtelLogger;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

public abstract class PlatformModule2 implements Module {

    /**
     * Public keys that other code can use to look up a particular log storage or OpenTelemetry
     * logger, since several instances share one interface type.
     */
    public static final String KEY_ERROR_OTEL_LOGGER = "errorOtelLogger";
    public static final String KEY_GRAFANA_PLATFORM_ERROR_LOG_STORAGE = "grafanaPlatformErrorLogStorage";
    public static final String KEY_GRAFANA_PLATFORM_INFO_LOG_STORAGE = "grafanaPlatformInfoLogStorage";
    public static final String KEY_INFO_OTEL_LOGGER = "infoOtelLogger";
    public static final String KEY_KIBANA_PLATFORM_ERROR_LOG_STORAGE = "kibanaPlatformErrorLogStorage";
    public static final String KEY_KIBANA_PLATFORM_INFO_LOG_STORAGE = "kibanaPlatformInfoLogStorage";
    public static final String KEY_PLATFORM_ERROR_LOG_STORAGE = "platformErrorLogStorage";
    public static final String KEY_PLATFORM_INFO_LOG_STORAGE = "platformInfoLogStorage";

    @Override
    public void populateDependencies(final ServiceLocator locator) {

        // All fourteen services here are created before any of them is added, so none of these
        // factories can find a sibling from this module in the locator while it runs.
        final PlatformLog platformLog = getPlatformLog(locator);
        final PlatformHttpClient platformHttpClient = getPlatformHttpClient(locator);
        final PlatformInfo platformInfo = getPlatformInfo(locator);
        final PlatformCredentialStorage platformCredentialStorage = getPlatformCredentialStorage(locator);
        final PlatformEncryptedFileStorage platformEncryptedFileStorage = getPlatformEncryptedFileStorage(locator);
        final PlatformJobExecutor platformJobExecutor = getJobExecutor(locator);
        final PlatformEventsNotifier platformEventsNotifier = getPlatformEventsNotifier(locator);
        final PlatformEncryptedMemoryStorage platformEncryptedMemoryStorage = getPlatformEncryptedMemoryStorage(locator);
        final PlatformSecureRandomDataGenerator platformSecureRandomDataGenerator = getPlatformSecureRandomDataGenerator(
                locator);
        final PlatformUUIDGenerator platformUUIDGenerator = getPlatformUUIDGenerator(locator);
        final PlatformZipUtils platformZipUtils = getPlatformZipUtils(locator);
        final PlatformPlainFileStorage platformPlainFileStorage = getPlatformPlainFileStorage(locator);
        final PlatformGeolocationService platformGeolocationService = getPlatformGeolocationService(locator);
        final PlatformNetworkTypeDetector platformNetworkTypeDetector = getPlatformNetworkTypeDetector(locator);

        // Each service goes in twice: once against its interface class and once through the
        // single-argument overload, so either form of registration is available to lookups.
        locator.addService(platformLog, PlatformLog.class);
        locator.addService(platformLog);
        locator.addService(platformHttpClient, PlatformHttpClient.class);
        locator.addService(platformHttpClient);
        locator.addService(platformInfo, PlatformInfo.class);
        locator.addService(platformInfo);
        locator.addService(platformCredentialStorage, PlatformCredentialStorage.class);
        locator.addService(platformCredentialStorage);
        locator.addService(platformEncryptedFileStorage, PlatformEncryptedFileStorage.class);
        locator.addService(platformEncryptedFileStorage);
        locator.addService(platformJobExecutor, PlatformJobExecutor.class);
        locator.addService(platformJobExecutor);
        locator.addService(platformEventsNotifier, PlatformEventsNotifier.class);
        locator.addService(platformEventsNotifier);
        locator.addService(platformEncryptedMemoryStorage, PlatformEncryptedMemoryStorage.class);
        locator.addService(platformEncryptedMemoryStorage);
        locator.addService(platformSecureRandomDataGenerator, PlatformSecureRandomDataGenerator.class);
        locator.addService(platformSecureRandomDataGenerator);
        locator.addService(platformUUIDGenerator, PlatformUUIDGenerator.class);
        locator.addService(platformUUIDGenerator);
        locator.addService(platformZipUtils, PlatformZipUtils.class);
        locator.addService(platformZipUtils);
        locator.addService(platformPlainFileStorage, PlatformPlainFileStorage.class);
        locator.addService(platformPlainFileStorage);
        locator.addService(platformGeolocationService, PlatformGeolocationService.class);
        locator.addService(platformGeolocationService);

        // We register four different implementations of a log storage service, each under its own key, for error and info level logging.
        final PlatformLogStorage errorPlatformLogStorage = getPlatformErrorLogStorage(locator);
        // The typed and untyped registrations carry the same key. That key is the only thing
        // separating this instance from the other PlatformLogStorage registrations, so the key
        // constants must stay distinct.
        locator.addService(errorPlatformLogStorage, PlatformLogStorage.class, KEY_PLATFORM_ERROR_LOG_STORAGE);
        locator.addService(errorPlatformLogStorage, KEY_PLATFORM_ERROR_LOG_STORAGE);

        // The log storage factories run only after the thirteen services above have been added, so
        // they execute with those registrations already in the locator.
        final PlatformLogStorage kibanaErrorPlatformLogStorage = getKibanaPlatformErrorLogStorage(locator);
        locator.addService(kibanaErrorPlatformLogStorage, PlatformLogStorage.class, KEY_KIBANA_PLATFORM_ERROR_LOG_STORAGE);
        locator.addService(kibanaErrorPlatformLogStorage, KEY_KIBANA_PLATFORM_ERROR_LOG_STORAGE);

        final PlatformLogStorage infoPlatformLogStorage = getPlatformInfoLogStorage(locator);
        locator.addService(infoPlatformLogStorage, PlatformLogStorage.class, KEY_PLATFORM_INFO_LOG_STORAGE);
        locator.addService(infoPlatformLogStorage, KEY_PLATFORM_INFO_LOG_STORAGE);

        final PlatformLogStorage kibanaInfoPlatformLogStorage = getKibanaPlatformInfoLogStorage(locator);
        locator.addService(kibanaInfoPlatformLogStorage, PlatformLogStorage.class, KEY_KIBANA_PLATFORM_INFO_LOG_STORAGE);
        locator.addService(kibanaInfoPlatformLogStorage, KEY_KIBANA_PLATFORM_INFO_LOG_STORAGE);

        // The two OpenTelemetry loggers follow the same keyed pattern, and they are created after
        // all four log storages are in place.
        final PlatformOtelLogger errorOtelLogger = getErrorOtelLogger(locator);
        locator.addService(errorOtelLogger, PlatformOtelLogger.class, KEY_ERROR_OTEL_LOGGER);
        locator.addService(errorOtelLogger, KEY_ERROR_OTEL_LOGGER);

        final PlatformOtelLogger infoOtelLogger = getInfoOtelLogger(locator);
        locator.addService(infoOtelLogger, PlatformOtelLogger.class, KEY_INFO_OTEL_LOGGER);
        locator.addService(infoOtelLogger, KEY_INFO_OTEL_LOGGER);

        // The detector was built at the start but is added only here, so it is not in the locator
        // from this module while the log storage and logger factories run.
        locator.addService(platformNetworkTypeDetector, PlatformNetworkTypeDetector.class);
        locator.addService(platformNetworkTypeDetector);
    }

    /**
     * Each factory receives the locator being populated and is called once per
     * populateDependencies run; the subclass decides which platform implementation to return.
     */
    protected abstract PlatformLog getPlatformLog(final ServiceLocator locator);

    protected abstract PlatformHttpClient getPlatformHttpClient(final ServiceLocator locator);

    protected abstract PlatformInfo getPlatformInfo(final ServiceLocator locator);

    protected abstract PlatformCredentialStorage getPlatformCredentialStorage(final ServiceLocator locator);

    protected abstract PlatformEncryptedFileStorage getPlatformEncryptedFileStorage(final ServiceLocator locator);

    /**
     * Two plain log storages, for errors and for info, are requested separately from the two
     * Kibana ones below, and all four end up under different keys.
     */
    protected abstract PlatformLogStorage getPlatformErrorLogStorage(final ServiceLocator locator);

    protected abstract PlatformLogStorage getPlatformInfoLogStorage(final ServiceLocator locator);

    protected abstract PlatformJobExecutor getJobExecutor(final ServiceLocator locator);

    protected abstract PlatformEventsNotifier getPlatformEventsNotifier(final ServiceLocator locator);

    protected abstract PlatformEncryptedMemoryStorage getPlatformEncryptedMemoryStorage(final ServiceLocator locator);

    protected abstract PlatformSecureRandomDataGenerator getPlatformSecureRandomDataGenerator(final ServiceLocator locator);

    protected abstract PlatformUUIDGenerator getPlatformUUIDGenerator(final ServiceLocator locator);

    protected abstract PlatformZipUtils getPlatformZipUtils(final ServiceLocator locator);

    protected abstract PlatformPlainFileStorage getPlatformPlainFileStorage(final ServiceLocator locator);

    protected abstract PlatformOtelLogger getErrorOtelLogger(final ServiceLocator locator);

    protected abstract PlatformOtelLogger getInfoOtelLogger(final ServiceLocator locator);

    protected abstract PlatformLogStorage getKibanaPlatformErrorLogStorage(final ServiceLocator locator);

    protected abstract PlatformLogStorage getKibanaPlatformInfoLogStorage(final ServiceLocator locator);

    protected abstract PlatformNetworkTypeDetector getPlatformNetworkTypeDetector(final ServiceLocator locator);

    protected abstract PlatformGeolocationService getPlatformGeolocationService(final ServiceLocator locator);
}
