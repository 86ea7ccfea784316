/*
 * Tests the way into the app: the first run, the permission screen FrontActivity and how it reacts
 * to the answers, signing in by user name or full address, failed attempts, an existing session
 * and logout. Setup signs out of the shared FirebaseAuth instance, so each test starts without a
 * session even though accounts from earlier tests remain. Permission answers are given by calling
 * onRequestPermissionsResult directly, after granting the same permissions to the application so
 * that any check in that call agrees with the array.
 */
package com.solvora.adithya.openproject;

import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.solvora.myhome.openproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_SMS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Short names for the result codes; arrays of them follow the order of Host.PERMISSIONS, with
     * CAMERA last.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    @Before
    public void signedOutWithTheServiceRunning() {
        FirebaseAuth.getInstance().signOut();
        Host.startService();
    }

    @Test
    public void firstRunAsksForEveryPermissionAndEnterOpensSignIn() throws Exception {
        Host.launch(LoginActivity.class);
        // isFirstRun is still unset, so LoginActivity shows "First Run" and starts FrontActivity.
        assertEquals("First Run", ShadowToast.getTextOfLatestToast());
        FrontActivity front = (FrontActivity) Host.next();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.PERMISSIONS);
        front.onRequestPermissionsResult(1, Host.PERMISSIONS, new int[]{G, G, G, G, G});
        // With all five granted, the permission screen stays open.
        assertFalse(front.isFinishing());

        front.findViewById(R.id.enter).performClick();
        assertTrue(Host.next() instanceof LoginActivity);
    }

    @Test
    public void aDeniedCameraClosesThePermissionScreen() throws Exception {
        FrontActivity front = Host.launch(FrontActivity.class);
        // Every permission but CAMERA is granted, matching the single D last in the results below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_SMS, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE);
        front.onRequestPermissionsResult(1, Host.PERMISSIONS, new int[]{G, G, G, G, D});
        assertTrue(front.isFinishing());
    }

    @Test
    public void permanentlyDeniedPermissionsAreNotAskedForAgain() {
        FrontActivity front = Host.launch(FrontActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Only CAMERA is granted. The last recorded request is still the full list of five, so the
        // four denials raised no new request, and the screen closes.
        front.onRequestPermissionsResult(1, Host.PERMISSIONS, new int[]{D, D, D, D, G});
        assertArrayEquals(Host.PERMISSIONS, shadowOf(front).getLastRequestedPermission().requestedPermissions);
        assertTrue(front.isFinishing());
    }

    @Test
    public void aMissingPermissionWithASessionOpensOnlyThePermissionScreen() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kim@mail.example", "kim-pw");
        // With a session and the first run done but no permissions granted, LoginActivity closes
        // and starts FrontActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
        assertTrue(Host.launch(LoginActivity.class).isFinishing());
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(FrontActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
        // FrontActivity is the only activity started; MainActivity is not opened alongside it.
        assertNull(host.getNextStartedActivity());
    }

    @Test
    public void userNameOrFullAddressAndPasswordSignIn() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("alice@mail.example", "alice-pw");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = signInScreen();

        // The user name alone signs in, and the email field is then rewritten to the full address.
        submit(login, "alice", "alice-pw");

        assertEquals("alice@mail.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
        assertEquals("LOGIN SUCCESS", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.next() instanceof MainActivity);

        FirebaseAuth.getInstance().signOut();
        login = Host.launch(LoginActivity.class);
        // A full address also signs in and stays as typed.
        submit(login, "alice@mail.example", "alice-pw");
        assertEquals("alice@mail.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
        assertTrue(Host.next() instanceof MainActivity);
    }

    @Test
    public void failedSignInsSayWhy() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@mail.example", "bob-pw-ok");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = signInScreen();
        EditText password = login.findViewById(R.id.password11);

        // An empty address or an empty password is turned away with its own toast.
        submit(login, "", "bob-pw-ok");
        assertEquals("Enter email address!", ShadowToast.getTextOfLatestToast());
        submit(login, "bob", "");
        assertEquals("Enter password!", ShadowToast.getTextOfLatestToast());

        submit(login, "bob", "wrong-pw");
        assertEquals(login.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        // Passing null keeps the address already in the field; the short password is flagged on
        // the password field instead of in a toast.
        submit(login, null, "short");
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        assertEquals("bob@mail.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
        // None of the attempts opened a session or started an activity.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(Host.next());
    }

    @Test
    public void aSignedInUserGoesStraightToMain() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("carol@mail.example", "carol-pw");
        // Creating the account signed it in, so the sign-in screen goes straight on to
        // MainActivity.
        signInScreen();
        assertTrue(Host.next() instanceof MainActivity);
    }

    @Test
    public void logoutSignsOutAndOpensSignIn() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dave@mail.example", "dave-pw");
        MainActivity main = Host.launch(MainActivity.class);
        // Launches whatever MainActivity started on creation, taking it off the queue so that the
        // check below sees only what logout starts.
        Host.next();

        shadowOf(main).clickMenuItem(R.id.action_logout);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("You are Logged out", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.next() instanceof LoginActivity);
    }

    /** The sign-in screen after the first run. */
    private static LoginActivity signInScreen() {
        // Grants every permission and marks the first run as done, so LoginActivity shows its
        // form.
        Host.pastTheFirstRun();
        return Host.launch(LoginActivity.class);
    }

    /**
     * A null user leaves the email field unchanged; idling lets the posted sign-in result arrive
     * before the caller checks.
     */
    private static void submit(LoginActivity login, String user, String password) {
        if (user != null) {
            ((EditText) login.findViewById(R.id.email)).setText(user);
        }
        ((EditText) login.findViewById(R.id.password11)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Host.idle();
    }
}
