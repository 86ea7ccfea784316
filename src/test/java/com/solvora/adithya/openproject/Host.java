package com.solvora.adithya.openproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_SMS;
import static org.robolectric.Shadows.shadowOf;

/** The host's part, which Robolectric leaves to the tests and the start. */
final class Host {
    /** The permissions that LoginActivity needs before it shows its form. */
    static final String[] PERMISSIONS = {READ_SMS, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, CAMERA};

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

    /** As for a user who has been through the first run and granted every permission. */
    static void pastTheFirstRun() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
