/*
 * Checks that ForegroundDetector fires its callback only when the app returns from having no
 * started activity. Two activities are driven through Robolectric lifecycle steps and a counter
 * records each call.
 */
package com.belsavik.talrovo.sdk.platform.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app returning to the foreground, as the activities' lifecycle tells it. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundDetectorTest {

    @Test
    public void toldOnlyWhenTheAppComesBackToTheForeground() {
        final AtomicInteger foregrounded = new AtomicInteger();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new ForegroundDetector(foregrounded::incrementAndGet));

        // setup() runs create, start and resume, so one activity is in the foreground before the
        // second one starts over it.
        final ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        final ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        first.pause().stop();
        second.resume();
        assertEquals("a start and a switch between activities", 0, foregrounded.get());

        // With the orientation qualifier changed, configurationChange recreates the activity, with
        // a stop and a start, and that must not count as a return.
        RuntimeEnvironment.setQualifiers("+land");
        second.configurationChange();
        assertEquals("a configuration change", 0, foregrounded.get());

        // Stopping the only started activity leaves none started, so the next start is the one
        // return that counts.
        second.pause().stop();
        second.start();
        assertEquals(1, foregrounded.get());
    }
}
