/*
 * Supplies PlatformModule1 with the Android application's no-backup files directory and cache
 * directory as absolute path strings, plus a CurrentTimeProvider.
 */
package com.belsavik.talrovo.sdk.platform;

import android.app.Application;

import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

/**
 * Android implementation of PlatformModule1: the directories are the application's own.
 */
public class AndroidPlatformModule1 extends PlatformModule1 {

    @Nonnull
    private final Application application;

    public AndroidPlatformModule1(@Nonnull final Application application) {
        this.application = application;
    }

    @Nonnull
    @Override
    protected String getPathToNoBackupFilesDirectory() {
        // Android leaves the content of this directory out of auto backup.
        return application.getNoBackupFilesDir().getAbsolutePath();
    }

    @Nonnull
    @Override
    protected String getPathToCacheDirectory() {
        return application.getCacheDir().getAbsolutePath();
    }

    @Nonnull
    @Override
    protected CurrentTimeProvider getCurrentTimeProvider() {
        // A new provider is created on each call.
        return new CurrentTimeProvider();
    }
}
