package com.belsavik.talrovo.sdk.platform.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.annotation.Nonnull;

/**
 * Tells its listener when the app comes back to the foreground: an activity starts after every
 * started activity of the app had stopped. A stop for a configuration change (the activity is
 * recreated at once) does not send the app to the background.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface OnAppForegroundedListener {
        void onAppForegrounded();
    }

    @Nonnull
    private final OnAppForegroundedListener listener;

    private int startedActivities = 0;

    private boolean inBackground = false;

    public ForegroundDetector(@Nonnull final OnAppForegroundedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(@Nonnull final Activity activity) {
        startedActivities++;
        if (inBackground) {
            inBackground = false;
            listener.onAppForegrounded();
        }
    }

    @Override
    public void onActivityStopped(@Nonnull final Activity activity) {
        // An activity started before the detector was registered stops without a counted start.
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(@Nonnull final Activity activity, final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@Nonnull final Activity activity) {
    }

    @Override
    public void onActivityPaused(@Nonnull final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@Nonnull final Activity activity, @Nonnull final Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@Nonnull final Activity activity) {
    }
}
