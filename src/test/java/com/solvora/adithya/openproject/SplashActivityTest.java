/*
 * Tests SplashActivity both online and offline. Online, the splash reads the titles after its
 * first 1000 ms and starts LoginActivity only once 8000 ms in total have passed. Offline, it shows
 * a toast and starts nothing.
 */
package com.solvora.adithya.openproject;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void onlineAsksForTheStructureThenOpensSignIn() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("splash@mail.example", "secret12");
        SplashActivity splash = Host.launch(SplashActivity.class);
        Host.startService();
        // The title is written after launch but before the clock moves, and keylist is cleared, so
        // only the splash's read can fill it.
        OpenSourceService.getInstance().sendStructure(Collections.<String, Object>singletonMap("0", "Steps"));
        CoreThread.keylist.clear();

        // The first second lets the splash ask for the titles; the extra idle delivers the read.
        Host.idleFor(1000);
        Host.idle();

        assertEquals(Collections.singletonList("Steps"), CoreThread.keylist);
        assertNull(Host.next());
        // Another 7000 ms, 8000 ms in total, is when the splash starts LoginActivity and finishes
        // itself.
        Host.idleFor(7000);
        assertTrue(Host.next() instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSaysSoAndOpensNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is the offline case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.launch(SplashActivity.class);
        Host.startService();

        Host.idleFor(1000);

        assertEquals("You are offline,Please connect to internet", ShadowToast.getTextOfLatestToast());
        assertNull(Host.next());
    }
}
