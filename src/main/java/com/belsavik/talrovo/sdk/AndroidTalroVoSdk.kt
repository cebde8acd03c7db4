/*
 * Builds the Android facade of the SDK and registers each instance under a brand and environment
 * key. The constructor hands a new AndroidServiceLocator to PlatformTalroVoSdk, and the init block
 * then builds the use-case groups, notification service, UI elements and error logger from that
 * locator. Construction starts the async file storage migration, then runs the synchronous client
 * data migration, which throws on failure. If enabled, it then registers a foreground detector
 * that refreshes saved data and deletes old cached files. The public methods each fetch a use case
 * from the locator on every call and wrap its result in UseCaseResult.
 */
package com.belsavik.talrovo.sdk

import android.app.Application
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException
import com.belsavik.talrovo.sdk.exception.MissingSDKException
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration
import com.belsavik.talrovo.sdk.jobs.common.refresh.RefreshSavedDataJob
import com.belsavik.talrovo.sdk.jobs.common.reset.ResetDeviceDataUseCase
import com.belsavik.talrovo.sdk.jobs.data_migration.MigrateDataJob
import com.belsavik.talrovo.sdk.jobs.error_logging.ErrorLogger
import com.belsavik.talrovo.sdk.jobs.error_logging.LogAppErrorUseCase
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase
import com.belsavik.talrovo.sdk.jobs.storage.DeleteOldCachedFilesJob
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo
import com.belsavik.talrovo.sdk.platform.PlatformTalroVoSdk
import com.belsavik.talrovo.sdk.platform.events.EventBus
import com.belsavik.talrovo.sdk.platform.events.NotificationService
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor
import com.belsavik.talrovo.sdk.platform.lifecycle.ForegroundDetector
import com.belsavik.talrovo.sdk.platform.storage.FileStorageMigrationExecutor
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator
import com.belsavik.talrovo.sdk.ui.UiElements
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration

/**
 * The locator is built inside the superclass call, so it already exists when the init block below
 * reads serviceLocator.
 */
open class AndroidTalroVoSdk protected constructor(
    foregroundDetectorEnabled: Boolean,
    errorLoggingEnabled: Boolean,
    infoLoggingEnabled: Boolean,
    application: Application,
    sdkConfiguration: SdkConfiguration,
    val uiConfiguration: UiConfiguration,
    migrationData: MigrationData?
) : PlatformTalroVoSdk(
    AndroidServiceLocator(sdkConfiguration, application, uiConfiguration, errorLoggingEnabled, infoLoggingEnabled)
) {
    /**
     * Stays null unless registerForegroundDetector runs; a later instance with the same identifier
     * reads it to unregister the callbacks.
     */
    private var foregroundDetector: ForegroundDetector? = null
    /**
     * Kept so that a replacing instance can reach this instance's Application and unregister its
     * detector from it.
     */
    private val application: Application
    val purchaseUseCases: PurchaseUseCases
    val brandDataUseCases: BrandDataUseCases
    val accountUseCases: AccountUseCases
    val storedValueUseCases: StoredValueUseCases
    val walletUseCases: WalletUseCases
    val ticketUseCases: TicketUseCases
    val storageUseCases: StorageUseCases
    val accountBasedTicketingUseCases: AccountBasedTicketingUseCases
    val inAppMessagingUseCases: InAppMessagingUseCases
    val notificationService: NotificationService
    val configuration: TalrovoSDKConfig
    internal val uiElements: UiElements
    internal val errorLogger: ErrorLogger
    val brandId: String

    /**
     * Recomputed on every read from configuration, e.g. brandId "b1" and environment "test" give
     * "b1-test". The hyphen is not escaped, so "a-b" with "c" and "a" with "b-c" both give
     * "a-b-c".
     */
    val identifier: String
        get() = getIdentifier(configuration.brandId, configuration.environment)

    val localEnvironmentInfo: UseCaseResult<LocalEnvironmentInfo>
        get() {
            // Looked up fresh on each access, so every read runs the use case again.
            val getLocalEnvironmentInfoUseCase = serviceLocator.get(GetLocalEnvironmentInfoUseCase::class.java)
            return UseCaseResult(getLocalEnvironmentInfoUseCase.execute())
        }

    ///
    /// Reset all user data that the SDK has stored on the device.
    ///
    /// Warning: This will proceed to wipe all user data, do NOT use this lightly!
    fun resetDeviceData(): UseCaseResult<Void> {
        val resetDeviceDataUseCase = serviceLocator.get(ResetDeviceDataUseCase::class.java)
        return UseCaseResult(resetDeviceDataUseCase.execute())
    }

    ///
    ///  Allows execution of an HTTP request to the broker.
    ///  @param httpMethod    HTTP method of the request, e.g. "GET"
    ///  @param endpoint      to call on the broker
    ///  @param requestBody   body, should be provided as JSON
    ///
    fun executeBrokerRequest(
        httpMethod: String,
        endpoint: String,
        requestBody: String
    ): UseCaseResult<String> {
        // The factory binds the method, endpoint and body into a new use case for this request
        // alone.
        val brokerHttpUseCase = serviceLocator.get(BrokerHttpUseCase.Factory::class.java)
            .create(httpMethod, endpoint, requestBody)

        return UseCaseResult(brokerHttpUseCase.execute())
    }

    fun logAppError(errorToLog: com.belsavik.talrovo.sdk.error.Error): UseCaseResult<Void> {
        val logAppErrorUseCase = serviceLocator.get(LogAppErrorUseCase::class.java)
        return UseCaseResult(logAppErrorUseCase.logError(errorToLog))
    }

    /**
     * The anonymous listener captures serviceLocator, so each foreground event reruns
     * refreshSavedData with the same locator.
     */
    private fun registerForegroundDetector(application: Application, serviceLocator: ServiceLocator) {
        val onAppForegroundedListener: ForegroundDetector.OnAppForegroundedListener = object : ForegroundDetector.OnAppForegroundedListener {
            override fun onAppForegrounded() {
                refreshSavedData(serviceLocator)
            }
        }
        val detector = ForegroundDetector(onAppForegroundedListener)
        foregroundDetector = detector
        application.registerActivityLifecycleCallbacks(detector)
        // Called directly once, so the refresh also runs at start-up rather than waiting for the
        // first foreground event.
        onAppForegroundedListener.onAppForegrounded()
    }

    /**
     * Both jobs are only submitted to the executor, so this returns without waiting. Refresh is
     * submitted before cache deletion; whether they overlap depends on the executor.
     */
    private fun refreshSavedData(serviceLocator: ServiceLocator) {
        val platformJobExecutor = serviceLocator.get(PlatformJobExecutor::class.java)
        val refreshSavedDataJob = serviceLocator.get(RefreshSavedDataJob::class.java)
        platformJobExecutor.execute { refreshSavedDataJob.execute() }
        val deleteOldCachedFilesJob = serviceLocator.get(DeleteOldCachedFilesJob::class.java)
        platformJobExecutor.execute { deleteOldCachedFilesJob.deleteOldCachedFiles() }
    }

    /**
     * Only starts the migration and returns, so it does not delay the synchronous client data
     * migration that init runs next.
     */
    private fun startAsyncSdkMigrationTask() {
        val migrationExecutor =
            serviceLocator.get(FileStorageMigrationExecutor::class.java)
        migrationExecutor.startAsyncMigration()
    }

    @Throws(TalroVoSdkException::class)
    private fun migrateDataFromClientApp(migrationData: MigrationData?) {
        // A null migrationData skips migration entirely, with no job created and nothing thrown.
        migrationData?.let {
            val migrationResult = serviceLocator.get(MigrateDataJob.Factory::class.java)
                .create(migrationData)
                .execute()

            // The failure is turned into an exception. Thrown from init, it aborts construction
            // before the foreground detector is registered or the instance is stored.
            if (migrationResult.hasFailed()) {
                throw TalroVoSdkException(
                    "Failed migrating the provided data into the Talrovo SDK: ${migrationResult.failure.recursiveErrorDescription}"
                )
            }
        }
    }

    companion object {
        @JvmStatic
        protected val instanceMap: MutableMap<String, AndroidTalroVoSdk> = LinkedHashMap()

        @JvmStatic
        @JvmOverloads
        fun builder(foregroundDetectorEnabled: Boolean = true): AndroidTalroVoSdkBuilder {
            return AndroidTalroVoSdkBuilder(foregroundDetectorEnabled)
        }

        @JvmStatic
        @Throws(MissingSDKException::class)
        fun getInstance(identifier: String): AndroidTalroVoSdk {
            // Exact string match on the key; an unknown identifier throws instead of returning
            // null.
            return instanceMap[identifier]
                ?: throw MissingSDKException("No AndroidTalroVoSdk instance found which matches the provided identifier.")
        }

        /**
         * Also used by the identifier property, so lookups with the same brand and environment hit
         * the key under which init stored the instance.
         */
        fun getIdentifier(brandId: String, environment: String): String {
            return "$brandId-$environment"
        }
    }

    /**
     * Order matters here: configuration must be assigned before the final put reads identifier,
     * which is derived from it.
     */
    init {
        this.application = application


        purchaseUseCases = PurchaseUseCases(serviceLocator)
        brandDataUseCases = BrandDataUseCases(serviceLocator)
        accountUseCases = AccountUseCases(serviceLocator)
        storedValueUseCases = StoredValueUseCases(serviceLocator)
        walletUseCases = WalletUseCases(serviceLocator)
        ticketUseCases = TicketUseCases(serviceLocator)
        storageUseCases = StorageUseCases(serviceLocator)
        accountBasedTicketingUseCases = AccountBasedTicketingUseCases(serviceLocator)
        inAppMessagingUseCases = InAppMessagingUseCases(serviceLocator)
        // Casts the notifier from the locator to EventBus; if it is not one, construction fails
        // with ClassCastException.
        notificationService = NotificationService(serviceLocator.get(PlatformEventsNotifier::class.java) as EventBus)

        configuration = TalrovoSDKConfig(
            brandId = sdkConfiguration.brandId,
            environment = sdkConfiguration.environment,
            hostname = sdkConfiguration.hostname
        )

        // Built from the same locator as the use-case groups, so UI elements share its services.
        uiElements = UiElements(serviceLocator)
        errorLogger = serviceLocator.get(ErrorLogger::class.java)

        brandId = sdkConfiguration.brandId

        // Runs before client data migration, so it is started even when migrateDataFromClientApp
        // then throws.
        startAsyncSdkMigrationTask()
        migrateDataFromClientApp(migrationData)

        // When disabled, no listener is added and no start-up refresh runs, and foregroundDetector
        // stays null.
        if (foregroundDetectorEnabled) {
            registerForegroundDetector(application, serviceLocator)
        }

        // Registration is the last step, so if data migration throws, no instance is ever
        // registered. A later instance with the same brand and environment replaces this one in
        // the map and stops its foreground detector.
        instanceMap.put(identifier, this)?.let { replaced ->
            replaced.foregroundDetector?.let { replaced.application.unregisterActivityLifecycleCallbacks(it) }
        }
    }
}
