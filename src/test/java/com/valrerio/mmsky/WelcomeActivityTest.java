package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the splash opens the screen for the stored login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void logout() {
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    /** The name of the screen the splash opens once it has passed. */
    private static String opened() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static void store(String role, String face) {
        SqLite.instance(RuntimeEnvironment.getApplication()).login(new Login(1, "ID1", "EST", "Name", "5001", "Loc", "", face, "9000000009", role, "TOKEN1", false, 23.2599, 77.4126, 100, false));
    }

    /**
     * The README's start command: with no login the splash passes to Home (which asks the portal
     * stand-in for the app version), and the screen's texts are printed.
     */
    @Test
    public void start() throws Exception {
        Portal.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(Ui.texts(welcome).contains("Version 2.4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        HomeActivity home = Ui.follow(welcome, HomeActivity.class);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        for (String text : Ui.texts(home)) System.out.println("  " + text);
        Portal.stop();
    }

    /** Utility.gotoFirst routes each stored role to its home screen. */
    @Test
    public void storedLoginOpensItsRoleScreen() {
        String[][] cases = {{"3", "F", ".OAMainActivity"}, {"2", "", ".MarkActivity"}, {"2", "F", ".CMainActivity"},
                {"1", "", ".VMainActivity"}, {"0", "", ".MainActivity"}};
        for (String[] c : cases) {
            store(c[0], c[1]);
            assertEquals(c[2], opened());
            logout();
        }
    }
}
