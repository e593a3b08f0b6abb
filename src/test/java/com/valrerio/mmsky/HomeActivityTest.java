/*
 * Checks that Home asks for an update only when the server's app version is above 15. With the
 * stub portal's default version code of 15 no dialog shows. With version code 16 the prompt shows,
 * and its button opens the store page and finishes Home. The portal is started inside the test and
 * stopped once after the class.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Home: the app-version check against the server's AppVersion. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @AfterClass
    public static void stopServer() throws Exception {
        Portal.stop();
    }

    @Test
    public void updatePromptOnlyWhenServerVersionAbove15() throws Exception {
        Portal.start();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The check logs the version it read before deciding
        Ui.waitUntil(() -> ShadowLog.getLogsForTag("ABCD").stream().anyMatch(log -> log.msg.contains("\"VersionCode\":15")));
        assertNull(ShadowDialog.getLatestDialog());

        // The portal is started again, this time reporting version code 16, which must bring the
        // prompt.
        Portal.start("--version-code", "16");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update new version 2.4", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the button's effects are in place before the started
        // intent and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.valrerio.mmsky", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }
}
