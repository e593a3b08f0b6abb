/*
 * Checks both ways an establishment's session ends: Logout from the home screen's menu after
 * confirming, and an expired session once the portal restarts. Each test signs in afresh and waits
 * until the three OJT locations are cached. It then expects the screen to open Home and finish,
 * leaving no stored login and no cached locations. The db field is set before each test and clears
 * the login after it.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logout from a home screen's menu, and on a reply saying the session expired. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private SqLite db;

    @Before
    public void startServer() throws Exception {
        Portal.start();
        Ui.grantPermissions();
        db = SqLite.instance(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Portal.stop();
    }

    @After
    public void logout() {
        db.logout();
    }

    /** The establishment signs in; its home screen caches its three OJT locations. */
    private MainActivity establishmentHome() {
        MainActivity main = SignIn.withPassword(R.id.box2, "ME2300000101", "Est@101", MainActivity.class);
        // Waiting for the cache to fill means the later empty-locations check shows that logout
        // cleared it.
        Ui.waitUntil(() -> db.getLocations().size() == 3);
        return main;
    }

    private void assertLoggedOutToHome(MainActivity main) {
        Ui.follow(main, HomeActivity.class);
        assertTrue(main.isFinishing());
        assertNull(db.getLogin());
        assertTrue(db.getLocations().isEmpty());
    }

    @Test
    public void menuLogoutAfterConfirmReturnsHome() {
        MainActivity main = establishmentHome();
        shadowOf(main).clickMenuItem(R.id.itemLogout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Button logout = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Logout", logout.getText().toString());
        logout.performClick();
        // Runs pending main-looper work so the logout has completed before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedOutToHome(main);
    }

    /** A restarted server knows no session: the next call the home screen makes logs out. */
    @Test
    public void expiredSessionLogsOut() throws Exception {
        establishmentHome();
        // Starting the portal again drops the session the sign-in got, so the new screen's first
        // call is refused.
        Portal.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The refused call alone finishes the screen; nothing is clicked.
        Ui.waitUntil(main::isFinishing);
        assertLoggedOutToHome(main);
    }
}
