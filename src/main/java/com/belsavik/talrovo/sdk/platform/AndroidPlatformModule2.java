/*
 * Supplies the Android implementations of the SDK's platform services, such as storage,
 * networking, logging and device info, to callers that pass a ServiceLocator. Most getters build
 * their object on the first call, pulling collaborators from the locator and settings from the
 * SdkConfiguration, then keep it in a field and return that same object on every later call. Four
 * getters build a fresh object each time. The HTTP client sits on an OkHttp client that pins
 * certificates to the configured hostname, uses fixed timeouts and takes its socket factory from
 * the system trust store.
 */
package com.belsavik.talrovo.sdk.platform;

import android.app.Application;

import com.belsavik.talrovo.OtelLogger;
import com.belsavik.talrovo.models.FaroCollectorClient;
import com.belsavik.talrovo.models.LogPathConfig;
import com.belsavik.talrovo.models.LogRotationPolicy;
import com.belsavik.talrovo.models.Schema;
import com.belsavik.talrovo.sdk.crypto.AESBytesDecryptor;
import com.belsavik.talrovo.sdk.crypto.AESBytesEncryptor;
import com.belsavik.talrovo.sdk.crypto.InitVectorGenerator;
import com.belsavik.talrovo.sdk.crypto.KeyStorageAES;
import com.belsavik.talrovo.sdk.crypto.SecretKeyProvider;
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.crypto.SecureRandomDataGenerator;
import com.belsavik.talrovo.sdk.platform.crypto.UUIDGenerator;
import com.belsavik.talrovo.sdk.platform.events.EventBus;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.geolocation.AndroidGeolocationService;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.platform.info.AndroidDeviceIdSupplier;
import com.belsavik.talrovo.sdk.platform.info.AndroidInfo;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.log.AndroidLog;
import com.belsavik.talrovo.sdk.platform.log.PlatformLog;
import com.belsavik.talrovo.sdk.platform.network.AndroidHttpClient;
import com.belsavik.talrovo.sdk.platform.network.NetworkTypeDetector;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;
import com.belsavik.talrovo.sdk.platform.network.PlatformNetworkTypeDetector;
import com.belsavik.talrovo.sdk.platform.network.ResponseCallback;
import com.belsavik.talrovo.sdk.platform.network.TLSSocketFactory;
import com.belsavik.talrovo.sdk.platform.otel_logger.AndroidOtelLogger;
import com.belsavik.talrovo.sdk.platform.otel_logger.PlatformOtelLogger;
import com.belsavik.talrovo.sdk.platform.storage.AndroidCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.AndroidZipUtils;
import com.belsavik.talrovo.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.LogStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.talrovo.sdk.platform.storage.SimpleFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

public class AndroidPlatformModule2 extends PlatformModule2 {

    /**
     * Source of the brand id, environment, hostname and certificate pins that the getters below
     * read while building their objects.
     */
    private final SdkConfiguration sdkConfiguration;

    private final Application application;

    /**
     * Lazily filled caches, one per cached service. Each stays null until its getter first runs
     * and then holds that object for the life of this module.
     */
    private AndroidLog androidLog;
    private AndroidHttpClient androidHttpClient;
    private PlatformSecureRandomDataGenerator platformRandomDataGenerator;
    private PlatformUUIDGenerator platformUUIDGenerator;
    private PlatformEncryptedFileStorage encryptedFileStorage;
    private PlatformJobExecutor platformJobExecutor;
    private PlatformEventsNotifier platformEventsNotifier;
    private AndroidInfo androidInfo;
    private PlatformEncryptedMemoryStorage platformEncryptedMemoryStorage;
    private PlatformLogStorage errorLogStorage;
    private PlatformLogStorage kibanaErrorLogStorage;
    private PlatformLogStorage infoLogStorage;
    private PlatformLogStorage kibanaInfoLogStorage;
    private PlatformNetworkTypeDetector platformNetworkTypeDetector;
    private PlatformOtelLogger errorOtelLogger;
    private PlatformOtelLogger infoOtelLogger;

    /**
     * Only stores its arguments; nothing is built until a getter is called.
     */
    public AndroidPlatformModule2(final SdkConfiguration sdkConfiguration, final Application application) {
        this.sdkConfiguration = sdkConfiguration;
        this.application = application;
    }

    @Override
    protected PlatformLog getPlatformLog(final ServiceLocator serviceLocator) {
        // The locator argument is unused here. The first call creates the logger and later calls
        // return the same one.
        if (androidLog == null) {
            androidLog = new AndroidLog();
        }
        return androidLog;
    }

    @Override
    public PlatformHttpClient getPlatformHttpClient(final ServiceLocator serviceLocator) {
        // The locator is consulted only on the first call; later calls ignore it and return the
        // cached client, so a changed ExceptionToErrorConverter in the locator is not picked up.
        if (androidHttpClient == null) {
            androidHttpClient = new AndroidHttpClient(
                    getOkHttpClient(),
                    new ResponseCallback.Factory(serviceLocator.get(ExceptionToErrorConverter.class))
            );
        }
        return androidHttpClient;
    }

    @Override
    protected PlatformInfo getPlatformInfo(final ServiceLocator serviceLocator) {
        if (androidInfo == null) {
            // Brand id and environment are read from the configuration once, when the info object
            // is first built.
            androidInfo = new AndroidInfo(
                    application,
                    serviceLocator.get(AndroidDeviceIdSupplier.class),
                    sdkConfiguration.getBrandId(),
                    sdkConfiguration.getEnvironment()
            );
        }
        return androidInfo;
    }

    @Override
    protected PlatformCredentialStorage getPlatformCredentialStorage(final ServiceLocator serviceLocator) {
        // A new credential storage wrapper is made on every call, but each one wraps the single
        // cached encrypted file storage, so all of them read and write the same backing store.
        return new AndroidCredentialStorage(getPlatformEncryptedFileStorage(serviceLocator));
    }

    @Override
    protected PlatformEncryptedFileStorage getPlatformEncryptedFileStorage(final ServiceLocator serviceLocator) {
        if (encryptedFileStorage == null) {
            // The decryptor factory is passed before the encryptor factory here, while the memory
            // storage below takes the encryptor first. Keep each argument list matched to its own
            // constructor when editing.
            encryptedFileStorage = new AndroidEncryptedFileStorage(
                    serviceLocator.get(BrandedFileStorage.class),
                    serviceLocator.get(AESBytesDecryptor.Factory.class),
                    serviceLocator.get(AESBytesEncryptor.Factory.class),
                    serviceLocator.get(SecretKeyProvider.class),
                    serviceLocator.get(ExceptionToErrorConverter.class),
                    serviceLocator.get(InitVectorGenerator.class)
            );
        }
        return encryptedFileStorage;
    }

    @Override
    protected PlatformJobExecutor getJobExecutor(final ServiceLocator serviceLocator) {
        if (platformJobExecutor == null) {
            platformJobExecutor = new AndroidJobExecutor();
        }
        return platformJobExecutor;
    }

    @Override
    protected PlatformEventsNotifier getPlatformEventsNotifier(final ServiceLocator serviceLocator) {
        if (platformEventsNotifier == null) {
            platformEventsNotifier = new EventBus();
        }
        return platformEventsNotifier;
    }

    @Override
    protected PlatformEncryptedMemoryStorage getPlatformEncryptedMemoryStorage(final ServiceLocator serviceLocator) {
        if (platformEncryptedMemoryStorage == null) {
            // Needs KeyStorageAES, AESBytesEncryptor.Factory, AESBytesDecryptor.Factory,
            // ExceptionToErrorConverter and InitVectorGenerator registered in the locator before
            // the first call. Each is fetched only once, because the result is cached.
            platformEncryptedMemoryStorage = new AndroidEncryptedMemoryStorage(
                    serviceLocator.get(KeyStorageAES.class),
                    serviceLocator.get(AESBytesEncryptor.Factory.class),
                    serviceLocator.get(AESBytesDecryptor.Factory.class),
                    serviceLocator.get(ExceptionToErrorConverter.class),
                    serviceLocator.get(InitVectorGenerator.class)
            );
        }
        return platformEncryptedMemoryStorage;
    }

    @Override
    protected PlatformSecureRandomDataGenerator getPlatformSecureRandomDataGenerator(final ServiceLocator serviceLocator) {
        if (platformRandomDataGenerator == null) {
            platformRandomDataGenerator = new SecureRandomDataGenerator();
        }
        return platformRandomDataGenerator;
    }

    @Override
    protected PlatformUUIDGenerator getPlatformUUIDGenerator(final ServiceLocator serviceLocator) {
        if (platformUUIDGenerator == null) {
            platformUUIDGenerator = new UUIDGenerator();
        }
        return platformUUIDGenerator;
    }

    private OkHttpClient getOkHttpClient() {
        // getCertificatePinner() runs outside the try, so a malformed pin fails with OkHttp's own
        // exception, not TalroVoSdkException.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .certificatePinner(getCertificatePinner())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);

        try {

            // Runs inside the try so that the KeyStoreException, NoSuchAlgorithmException or
            // IllegalStateException from the lookup all leave as one TalroVoSdkException.
            final X509TrustManager trustManager = getX509TrustManager();

            // The same trust manager instance goes both into the socket factory and into OkHttp.
            // OkHttp uses the second argument to check certificate chains, so the two must agree.
            final TrustManager[] trustManagers = new TrustManager[]{trustManager};
            builder.sslSocketFactory(new TLSSocketFactory(trustManagers), trustManager);
        } catch (final Exception e) {
            // Catches every exception, including ones thrown by the TLSSocketFactory constructor.
            // The cause is kept for diagnosis.
            throw new TalroVoSdkException("Failed adding SSL Socket Factory to Http Client", e);
        }

        return builder.build();
    }

    // Pins each configured SHA-256 public key hash to the configured hostname.
    private CertificatePinner getCertificatePinner() {
        // Read only when the OkHttp client is built, which happens once because the HTTP client is
        // cached. If the list is empty, the pinner holds no pins and pins no hosts.
        final List<String> pins = sdkConfiguration.getCertificatePins();

        final CertificatePinner.Builder builder = new CertificatePinner.Builder();

        for (String pin : pins) {
            // For example, a configured pin "abc" becomes "sha256/abc" for the configured
            // hostname, so all pins apply to that single host.
            builder.add(sdkConfiguration.getHostname(), "sha256/" + pin);
        }

        return builder.build();
    }

    // Returns the X509 trust manager backed by the system's default trust store.
    private X509TrustManager getX509TrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The cast picks the init(KeyStore) overload over init(ManagerFactoryParameters), since a
        // bare null would be ambiguous. A null store means the platform default trust store.
        trustManagerFactory.init((KeyStore) null);

        // The first X509 manager is used. If the default algorithm yields none, this throws, and
        // getOkHttpClient wraps that in TalroVoSdkException.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("Failed to find an X509 trust manager for the default trust manager algorithm.");
    }

    @Override
    protected PlatformZipUtils getPlatformZipUtils(final ServiceLocator serviceLocator) {
        // Not cached: each call returns a new zip helper.
        return new AndroidZipUtils(serviceLocator.get(ExceptionToErrorConverter.class));
    }

    @Override
    protected PlatformPlainFileStorage getPlatformPlainFileStorage(final ServiceLocator serviceLocator) {
        // Not cached: each call wraps the SimpleFileStorage and error converter currently in the
        // locator in a new object.
        return new AndroidPlainFileStorage(
                serviceLocator.get(SimpleFileStorage.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
        );
    }

    @Override
    protected PlatformGeolocationService getPlatformGeolocationService(final ServiceLocator serviceLocator) {
        // Not cached. The geolocation entitlement is read on every call and passed in as a fixed
        // boolean, so each new service sees the entitlement as it stood when it was created.
        final ApiEntitlements entitlements = serviceLocator.get(ApiEntitlements.class);
        return new AndroidGeolocationService(
                application.getApplicationContext(),
                entitlements.hasGeolocation()
        );
    }

    @Override
    protected PlatformLogStorage getPlatformErrorLogStorage(final ServiceLocator serviceLocator) {
        if (errorLogStorage == null) {
            // Live logs go under the persistent talrovo directory and archived logs under the
            // cache directory. For example, "<dir>/error_logs" and "<cache>/archived_error_logs".
            String storagePath = serviceLocator.get(String.class, "pathToTalrovoDirectory") + "/error_logs";
            // Both locator strings must be registered under these exact keys. The suffix is
            // appended with "/", so the registered directories should not end with a slash.
            String archivedPath = serviceLocator.get(String.class, "pathToTalrovoCacheDirectory") + "/archived_error_logs";
            errorLogStorage = new LogStorage(storagePath, archivedPath, sdkConfiguration.getBrandId(), sdkConfiguration.getEnvironment());
        }

        return errorLogStorage;
    }

    @Override
    protected PlatformLogStorage getKibanaPlatformErrorLogStorage(final ServiceLocator serviceLocator) {
        if (kibanaErrorLogStorage == null) {
            // The kibana stores nest under a "kibana" folder, for example
            // "<dir>/kibana/error_logs" and "<cache>/kibana/archived_error_logs". This keeps them
            // apart from the plain error logs above, which use the same file names.
            String storagePath = serviceLocator.get(String.class, "pathToTalrovoDirectory") + "/kibana/error_logs";
            String archivedPath = serviceLocator.get(String.class, "pathToTalrovoCacheDirectory") + "/kibana/archived_error_logs";
            kibanaErrorLogStorage = new LogStorage(storagePath, archivedPath, sdkConfiguration.getBrandId(), sdkConfiguration.getEnvironment());
        }

        return kibanaErrorLogStorage;
    }

    @Override
    protected PlatformLogStorage getPlatformInfoLogStorage(ServiceLocator serviceLocator) {
        if (infoLogStorage == null) {
            // Same layout as the error store, with "info" in place of "error": "<dir>/info_logs"
            // live and "<cache>/archived_info_logs" archived.
            String storagePath = serviceLocator.get(String.class, "pathToTalrovoDirectory") + "/info_logs";
            String archivedPath = serviceLocator.get(String.class, "pathToTalrovoCacheDirectory") + "/archived_info_logs";
            infoLogStorage = new LogStorage(storagePath, archivedPath, sdkConfiguration.getBrandId(), sdkConfiguration.getEnvironment());
        }

        return infoLogStorage;
    }

    @Override
    protected PlatformLogStorage getKibanaPlatformInfoLogStorage(final ServiceLocator serviceLocator) {
        if (kibanaInfoLogStorage == null) {
            // For example "<dir>/kibana/info_logs" and "<cache>/kibana/archived_info_logs". Each
            // of the four log stores is cached in its own field.
            String storagePath = serviceLocator.get(String.class, "pathToTalrovoDirectory") + "/kibana/info_logs";
            String archivedPath = serviceLocator.get(String.class, "pathToTalrovoCacheDirectory") + "/kibana/archived_info_logs";
            kibanaInfoLogStorage = new LogStorage(storagePath, archivedPath, sdkConfiguration.getBrandId(), sdkConfiguration.getEnvironment());
        }

        return kibanaInfoLogStorage;
    }

    @Override
    protected PlatformOtelLogger getErrorOtelLogger(final ServiceLocator serviceLocator) {
        if (errorOtelLogger == null) {
            // Map.of builds immutable maps and rejects null keys and values. The schema's metadata
            // is fixed here rather than taken from the configuration. The same schema is built
            // again in getInfoOtelLogger, so keep the two in step.
            Schema schema = new Schema(
                    Map.of("sdk", Map.of("version", "1.8.0"),
                            "app", Map.of("name", "Retail SDK", "environment", "production")),
                    Map.of("errors", "logs", "info", "logs"),
                    true,
                    true,
                    Collections.emptyList());

            // The error and info loggers are each given a separate FaroCollectorClient with the
            // same endpoint.
            FaroCollectorClient faroCollectorClient = new FaroCollectorClient("https://faro-collector-prod-eu-west-2.grafana.net/collect/FARO_APP_KEY_PLACEHOLDER");

            // Both directories end in the brand id, for example "<dir>/" plus the brand id and
            // "<cache>/" plus the brand id. The error and info loggers then differ only by the
            // "error" or "info" category, and both use the file name "sdk.log".
            LogPathConfig logPathConfig = new LogPathConfig(
                    serviceLocator.get(String.class, "pathToTalrovoDirectory") + "/" + sdkConfiguration.getBrandId(),
                    serviceLocator.get(String.class, "pathToTalrovoCacheDirectory") + "/" + sdkConfiguration.getBrandId(),
                    sdkConfiguration.getEnvironment(),
                    "error",
                    "sdk.log"
            );
            // The no-argument constructor, so both loggers share the same rotation settings.
            LogRotationPolicy logRotationPolicy = new LogRotationPolicy();

            OtelLogger otelLogger = new OtelLogger(schema, faroCollectorClient, logPathConfig, logRotationPolicy);
            // Wraps the shared OtelLogger and is cached, so all callers of this getter log through
            // one instance and one set of files.
            errorOtelLogger = new AndroidOtelLogger(false, otelLogger);
        }

        return errorOtelLogger;
    }

    @Override
    protected PlatformOtelLogger getInfoOtelLogger(final ServiceLocator serviceLocator) {
        if (infoOtelLogger == null) {
            // Built the same way as the error logger; only the category passed to LogPathConfig
            // differs.
            Schema schema = new Schema(
                    Map.of("sdk", Map.of("version", "1.8.0"),
                            "app", Map.of("name", "Retail SDK", "environment", "production")),
                    Map.of("errors", "logs", "info", "logs"),
                    true,
                    true,
                    Collections.emptyList());

            FaroCollectorClient faroCollectorClient = new FaroCollectorClient("https://faro-collector-prod-eu-west-2.grafana.net/collect/FARO_APP_KEY_PLACEHOLDER");

            // The "info" category separates these files from the error logger's, even though both
            // use the same brand-based directories and the same file name.
            LogPathConfig logPathConfig = new LogPathConfig(
                    serviceLocator.get(String.class, "pathToTalrovoDirectory") + "/" + sdkConfiguration.getBrandId(),
                    serviceLocator.get(String.class, "pathToTalrovoCacheDirectory") + "/" + sdkConfiguration.getBrandId(),
                    sdkConfiguration.getEnvironment(),
                    "info",
                    "sdk.log"
            );
            LogRotationPolicy logRotationPolicy = new LogRotationPolicy();

            OtelLogger otelLogger = new OtelLogger(schema, faroCollectorClient, logPathConfig, logRotationPolicy);
            // Like the error logger, this is created once and returned on every later call.
            infoOtelLogger = new AndroidOtelLogger(false, otelLogger);
        }

        return infoOtelLogger;
    }

    @Override
    protected PlatformNetworkTypeDetector getPlatformNetworkTypeDetector(final ServiceLocator serviceLocator) {
        if (platformNetworkTypeDetector == null) {
            // Given the application context rather than an activity, so the cached detector can
            // outlive any screen.
            platformNetworkTypeDetector = new NetworkTypeDetector(application.getApplicationContext());
        }
        return platformNetworkTypeDetector;
    }
}
