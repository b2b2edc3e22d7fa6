/*
 * Drives LoginActivity under Robolectric against the local backend on port 8765, in three cases: a
 * password the backend accepts, one it refuses, and a reply with no body. signIn builds the screen
 * as if opened from settings, sets MainActivity as the caller, types the credentials and taps Sign
 * in. Because the answer arrives later, each test waits with waitFor until the activity finishes
 * or its error text shows. It then checks the sign-in state held by the application object and its
 * prefs.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.io.ByteArrayInputStream;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Sign-in against the backend's sign-in stand-in: the token comes back in the reply headers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Shared by every test in the class: started once before the first and stopped once after the
     * last.
     */
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    static LoginActivity signIn(String email, String password) {
        Intent intent = new Intent(MainApplication.instance, LoginActivity.class).putExtra("fromSettings", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // With a calling activity set, the result code can be read back afterwards, and the
        // success path returns to that caller instead of starting another screen.
        shadowOf(login).setCallingActivity(new ComponentName(MainApplication.instance, MainActivity.class));
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        // The click only starts the request, so callers must wait for its outcome before asserting
        // anything.
        login.findViewById(R.id.btnSignIn).performClick();
        return login;
    }

    @Test
    public void signInStoresTheTokenAndReturnsOkToTheCaller() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // Precondition: the test begins signed out, so a true value afterwards can only come from
        // this sign-in.
        assertFalse(app.isUserLoggedIn());

        LoginActivity login = signIn("listener@example.com", "harbour-test");
        // isFinishing turns true once the activity has closed itself after an accepted reply.
        waitFor("signed in", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(app.isUserLoggedIn());
        assertTrue(app.getXAuthorization() != null);
        assertTrue(app.prefs.readBoolean("userIdv9"));
        assertTrue("a caller waits, so the main screen is not opened", shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void refusedSignInShowsTheErrorAndLeavesTheAppSignedOut() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

        LoginActivity login = signIn("listener@example.com", "wrong");
        // A refused reply leaves the screen open, so the error text becoming visible is the signal
        // to wait for.
        waitFor("error shown", () -> login.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);

        assertFalse(login.isFinishing());
        assertFalse(app.isUserLoggedIn());
        // contains checks only for the key, so even a stored false for userIdv9 would fail here.
        assertFalse(app.prefs.contains("userIdv9"));
    }

    @Test
    public void aSignInReplyWithNoBodyShowsTheError() {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        Intent intent = new Intent(app, LoginActivity.class).putExtra("fromSettings", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The activity is registered on its own loginFeed here, so the parseData result below
        // reaches it without a request being made.
        login.loginFeed.addObserver(login);

        // A zero-byte stream is the reply body with no content.
        login.loginFeed.parseData(new ByteArrayInputStream(new byte[0]));
        // Runs the work queued on the main looper, so the screen has handled the parse before the
        // asserts read it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, login.findViewById(R.id.txtError).getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(app.isUserLoggedIn());
    }
}
