/*
 * Tests the update check that MainActivity runs through ForceUpdateAsync, against a local
 * StoreServer made with the version its listing offers. The store.listing property points the
 * check at that server and is put back after each test. The setup makes the background read run
 * inline, so one idle of the main looper is enough for any dialog to be showing.
 */
package com.solvora.adithya.openproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
    /**
     * The property is saved as the test class is created and restored after each test, so later
     * tests see the listing they started with.
     */
    private final String listing = System.getProperty("store.listing");

    @Before
    public void mainScreenPastItsFirstRun() {
        // The store is read at once, so that each check has ended when the main thread idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Marks MainActivity's first run as done, so it opens its main screen rather than the
        // settings screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRunMain", false).commit();
        Host.startService();
    }

    @After
    public void storeAsBefore() {
        System.setProperty("store.listing", listing);
    }

    @Test
    public void aNewerVersionInTheStoreAsksForAnUpdateThatOpensTheListing() throws Exception {
        StoreServer store = new StoreServer("2.0");
        try {
            // ForceUpdateAsync reads the property when it is constructed, so it has to be set
            // before MainActivity launches.
            System.setProperty("store.listing", store.listing());
            MainActivity main = Host.launch(MainActivity.class);
            Host.idle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The dialog can't be dismissed, which leaves Update as the only way on.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // The opened address is the listing address followed by the package name, as
            // ForceUpdateAsync builds it.
            assertEquals(store.listing() + main.getPackageName(), opened.getDataString());
        } finally {
            store.stop();
        }
    }

    @Test
    public void theInstalledVersionOrAnUnreachableStoreShowsNothing() throws Exception {
        // The installed versionName is offered, so the versions match and no dialog is shown.
        String installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        StoreServer store = new StoreServer(installed);
        System.setProperty("store.listing", store.listing());
        Host.launch(MainActivity.class);
        Host.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the server stopped, the read fails, no version is returned, and again nothing is
        // shown.
        store.stop();
        Host.launch(MainActivity.class);
        Host.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
