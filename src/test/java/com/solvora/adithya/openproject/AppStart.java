/*
 * Each intent is taken off the application's queue after the launches before it, so activities
 * started while one screen is set up are reached later in the same loop, and the walk ends once a
 * launch starts nothing new. The looper is moved 8000 ms so that every delayed step of the splash
 * has run before the queue is read. An intent with no component is not launched; only the
 * permissions it carries are printed. For each screen its visible text is printed, then any toast.
 */
package com.solvora.adithya.openproject;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: launches SplashActivity, creates the service it
 * starts, lets the splash's delays pass, launches each activity that the app starts and prints
 * each screen. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        show(Host.launch(SplashActivity.class));
        Host.startService();
        Host.idleFor(8000);
        // Reading the queue again after each launch is what picks up screens that the launched one
        // starts; the loop stops at the first null.
        for (Intent next = host.getNextStartedActivity(); next != null; next = host.getNextStartedActivity()) {
            // An intent without a component names no activity class, so Host.launch could not
            // resolve it; such an intent is printed by the permission names it asks for.
            if (next.getComponent() == null) {
                System.out.println("   asks for " + Arrays.toString(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                continue;
            }
            show(Host.launch(next));
        }
    }

    private static void show(Activity screen) {
        // Marks a screen that finished itself during setup, such as one that moved straight on to
        // another.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        print(screen.getWindow().getDecorView(), "   ");
        // Resetting after printing keeps one toast from being printed again under every later
        // screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void print(View view, String indent) {
        // The check also covers TextView subclasses such as EditText and Button; an empty field is
        // printed by its hint in brackets, and hidden views are skipped.
        if (view instanceof TextView && view.isShown() && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        // Children are visited depth first with the same indent, so the output is a flat list in
        // layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
