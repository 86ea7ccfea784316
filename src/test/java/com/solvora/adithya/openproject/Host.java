package com.solvora.adithya.openproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, which Robolectric leaves to the tests and the start. */
final class Host {
    private Host() {
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Launches the activity that the app started last, or returns null when it started none. */
    static Activity next() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** Launches the activity that an intent of the app names. */
    static Activity launch(Intent started) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Creates OpenSourceService, as the system does when the app starts it. */
    static void startService() {
        Robolectric.buildService(OpenSourceService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
