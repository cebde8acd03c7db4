package com.belsavik.talrovo.sdk;

import android.app.Application;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds an {@link AndroidTalroVoSdk}, got from {@link AndroidTalroVoSdk#builder(boolean)}. The
 * application and the SDK configuration must be set; without a UI configuration the SDK's screens
 * use the default one, and error and info logging stay off unless enabled.
 */
public class AndroidTalroVoSdkBuilder {

    private final boolean foregroundDetectorEnabled;
    private Application application;
    private SdkConfiguration sdkConfiguration;
    @Nonnull
    private UiConfiguration uiConfiguration = new UiConfiguration();
    private boolean errorLoggingEnabled;
    private boolean infoLoggingEnabled;
    @Nullable
    private MigrationData migrationData;

    AndroidTalroVoSdkBuilder(final boolean foregroundDetectorEnabled) {
        this.foregroundDetectorEnabled = foregroundDetectorEnabled;
    }

    public AndroidTalroVoSdkBuilder setApplication(@Nonnull final Application application) {
        this.application = application;
        return this;
    }

    public AndroidTalroVoSdkBuilder setSdkConfiguration(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
        return this;
    }

    public AndroidTalroVoSdkBuilder setUiConfiguration(@Nonnull final UiConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
        return this;
    }

    public AndroidTalroVoSdkBuilder setErrorLoggingEnabled(final boolean errorLoggingEnabled) {
        this.errorLoggingEnabled = errorLoggingEnabled;
        return this;
    }

    public AndroidTalroVoSdkBuilder setInfoLoggingEnabled(final boolean infoLoggingEnabled) {
        this.infoLoggingEnabled = infoLoggingEnabled;
        return this;
    }

    /**
     * Data the client app kept itself, moved into the SDK while it is built.
     */
    public AndroidTalroVoSdkBuilder setMigrationData(@Nullable final MigrationData migrationData) {
        this.migrationData = migrationData;
        return this;
    }

    /**
     * Builds the SDK and registers it under its identifier, see
     * {@link AndroidTalroVoSdk#getInstance(String)}.
     *
     * @throws com.belsavik.talrovo.sdk.exception.TalroVoSdkException when the migration data cannot
     *                                                                be moved into the SDK.
     */
    public AndroidTalroVoSdk build() {
        return new AndroidTalroVoSdk(foregroundDetectorEnabled, errorLoggingEnabled, infoLoggingEnabled,
                application, sdkConfiguration, uiConfiguration, migrationData);
    }
}
