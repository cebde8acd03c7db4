/*
 * Builds the SDK service locator by registering modules in a fixed sequence. The sequence is:
 * platformModule1, config, file paths, helpers and the two logging modules, then the caller's
 * modules and platformModule2, then converters, storage, authentication, network, broker, state,
 * comparators and the configuration-derived job modules. Only after every module is registered
 * does it, per the two flags, wire the error and info loggers with collaborators fetched from
 * itself. The class has no fields of its own; all state lives in the registrations made through
 * ServiceLocator.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.api.broker.BrokerClientsModule;
import com.belsavik.talrovo.sdk.converters.ConvertersModule;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.filepaths.FilePathsModule;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.HelperModule;
import com.belsavik.talrovo.sdk.helpers.comparators.ComparatorsModule;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.JobModules;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenJobsModule;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAuthenticationJobsModule;
import com.belsavik.talrovo.sdk.jobs.config.ConfigModule;
import com.belsavik.talrovo.sdk.jobs.error_logging.ErrorLogger;
import com.belsavik.talrovo.sdk.jobs.error_logging.ErrorLoggingModule;
import com.belsavik.talrovo.sdk.jobs.info.InfoModule;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.talrovo.sdk.jobs.info_logging.InfoLoggingModule;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.NetworkJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerNetworkJobsModule;
import com.belsavik.talrovo.sdk.jobs.storage.StorageJobsModule;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataJobsModule;
import com.belsavik.talrovo.sdk.platform.PlatformModule1;
import com.belsavik.talrovo.sdk.platform.PlatformModule2;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.otel_logger.PlatformOtelLogger;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.state.StateModule;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Declared final, so no subclass can change this registration sequence or the logger wiring.
 */
public final class SharedCodeServiceLocator extends ServiceLocator {

    /**
     * Any failure while adding a module aborts construction with TalroVoSdkException.
     */
    public SharedCodeServiceLocator(
            @Nonnull final SdkConfiguration sdkConfiguration,
            @Nonnull final PlatformModule1 platformModule1,
            @Nonnull final List<Module> modules,
            @Nonnull final PlatformModule2 platformModule2,
            final boolean enableErrorLogging,
            final boolean enableInfoLogging) throws TalroVoSdkException {
        addModule(platformModule1);
        addModule(new ConfigModule(sdkConfiguration));
        addModule(new FilePathsModule(sdkConfiguration));
        addModule(new HelperModule());
        // Each enable flag reaches its logging module and, below, also decides whether that logger
        // is set up; with a flag false the module is still registered but setUp is never called.
        addModule(new InfoLoggingModule(sdkConfiguration, enableInfoLogging));
        addModule(new ErrorLoggingModule(sdkConfiguration, enableErrorLogging));
        // Caller-supplied modules are registered after the logging modules and before
        // platformModule2 and the remaining SDK modules.
        addModules(modules);
        addModule(platformModule2);
        addModule(new ConvertersModule());
        addModule(new StorageJobsModule());
        addModule(new LocalTicketsMetadataJobsModule());
        addModule(new DeviceAuthenticationJobsModule());
        addModule(new AuthenticationTokenJobsModule());
        addModule(new InfoModule());
        addModule(new NetworkJobsModule(sdkConfiguration));
        addModule(new BrokerNetworkJobsModule(sdkConfiguration));
        addModule(new BrokerClientsModule());
        addModule(new StateModule());
        addModule(new ComparatorsModule());
        // Job modules are added last, and which ones are added is decided by JobModules from
        // sdkConfiguration.
        addModules(JobModules.getModules(sdkConfiguration));

        // Runs only after every module is registered, so each get call in the setup methods can
        // resolve types contributed by any module, including the job modules.
        if (enableErrorLogging) {
            setUpErrorLogger();
        }
        if (enableInfoLogging) {
            setUpInfoLogger();
        }
    }

    /**
     * Fetches each collaborator from this locator, three of them by string name, and hands them to
     * ErrorLogger.setUp. Unlike the info logger, it also receives an ExceptionToErrorConverter and
     * a PlatformUUIDGenerator.
     */
    private void setUpErrorLogger() {
        get(ErrorLogger.class).setUp(
                get(PlatformJobExecutor.class),
                get(CommonHeadersProvider.class),
                get(GetLocalEnvironmentInfoUseCase.class),
                get(JsonConverter.class),
                get(EncryptMeHttpJob.class),
                get(ExceptionToErrorConverter.class),
                get(PlatformUUIDGenerator.class),
                get(PlatformLogStorage.class, "platformErrorLogStorage"),
                get(PlatformLogStorage.class, "kibanaPlatformErrorLogStorage"),
                get(PlatformOtelLogger.class, "errorOtelLogger"));
    }

    /**
     * Same wiring as the error logger minus the exception converter and UUID generator, using the
     * info-specific named log storages and the named PlatformOtelLogger.
     */
    private void setUpInfoLogger() {
        get(InfoLogger.class).setUp(
                get(PlatformJobExecutor.class),
                get(CommonHeadersProvider.class),
                get(GetLocalEnvironmentInfoUseCase.class),
                get(JsonConverter.class),
                get(EncryptMeHttpJob.class),
                get(PlatformLogStorage.class, "platformInfoLogStorage"),
                get(PlatformLogStorage.class, "kibanaPlatformInfoLogStorage"),
                get(PlatformOtelLogger.class, "infoOtelLogger"));
    }

}
