/*
 * Robolectric tests drive MarkOldActivity against the local Portal server, moving a candidate from
 * sign-in through a camera capture to a mark the server answers. Each test signs in with SignIn,
 * grants or denies permissions, builds the activity from its intent, then sets a GPS fix and a
 * camera frame through Gps and Camera before pressing Capture and the confirm button. The Portal
 * runs once for the whole class. After each test, close tears the activity down and clears the
 * login, so every test starts signed out. The open helper must run first, because it sets the
 * controller that close and the later checks rely on.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The earlier marking screen of a candidate: one face and a location, capture, then mark. */
@RunWith(RobolectricTestRunner.class)
public class MarkOldActivityTest {
    /**
     * Set by open, or directly by a test that builds the screen itself, so that close can take
     * down whichever activity the test left running.
     */
    private ActivityController<MarkOldActivity> controller;

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.start();
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        Portal.stop();
    }

    @After
    public void close() {
        // The controller is null when a test fails before building the activity, and the null
        // check keeps close from throwing in that case.
        if (controller != null) controller.pause().stop().destroy();
        // Clearing the stored login keeps one test's signed-in candidate from leaking into the
        // next test's sign-in.
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    /** Signs the candidate in, then opens the screen by its intent with the camera and GPS allowed. */
    private MarkOldActivity open(String id, String password) {
        // Sign-in lands on MarkActivity, but this screen is built separately from its own intent;
        // the session that SignIn stores is what lets it load the candidate.
        SignIn.withPassword(R.id.box1, id, password, MarkActivity.class);
        Ui.grantPermissions();
        Gps.on();
        controller = Robolectric.buildActivity(MarkOldActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarkOldActivity.class)).setup();
        // Draining the main looper lets the setup's posted work run before the caller starts
        // looking at views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** One person before the camera at a place; then Capture. */
    private static void capture(MarkOldActivity mark, double lat, double lng, long time) {
        Gps.at(lat, lng, time);
        Camera.look(Camera.person(7), 1);
        View capture = mark.findViewById(R.id.buttonCapture);
        // Capture is only pressed once the screen has made it both enabled and visible, because a
        // click on a hidden or disabled button would do nothing and the test would go on with no
        // picture.
        Ui.waitUntil(() -> capture.isEnabled() && capture.getVisibility() == View.VISIBLE);
        capture.performClick();
    }

    /** The message dialog's text once the server has answered. */
    private static String message() {
        // The check waits for the dialog to show and to contain textViewMSG, because the result
        // only appears after the server replies.
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewMSG) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMSG)).getText().toString();
    }

    @Test
    public void capturesRetakesAndChecksIn() {
        MarkOldActivity mark = open("100000002", "Cand@002");
        // Before any face is in front of the camera, the Capture button stays hidden.
        assertEquals(View.GONE, mark.findViewById(R.id.buttonCapture).getVisibility());
        Bitmap person = Camera.person(7);
        capture(mark, 23.2599, 77.4126, System.currentTimeMillis());
        ImageView picture = mark.findViewById(R.id.capturedImage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(person));
        assertEquals(View.VISIBLE, mark.findViewById(R.id.captureConfirmationOptionView).getVisibility());

        // The number of location listeners is recorded before the retake so the count can be
        // compared afterwards.
        int listening = Gps.listeners();
        mark.findViewById(R.id.reTakePicture).performClick();
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.VISIBLE, mark.findViewById(R.id.buttonCapture).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // If the retake added listeners without removing the old ones, the count would grow, for
        // example from one to two, and this assertion would fail.
        assertEquals(listening, Gps.listeners()); // the retake's location updates replace the old ones

        capture(mark, 23.2599, 77.4126, System.currentTimeMillis());
        assertEquals("Check In", ((TextView) mark.findViewById(R.id.tvType)).getText().toString());
        // A different face now fills the camera, while the frame already captured must remain the
        // one that gets sent.
        Camera.look(Camera.person(8), 1); // someone else steps in after the capture
        Ui.waitUntil(() -> true);
        // The private field is read by its name, "bitmap", so renaming that field in
        // MarkOldActivity breaks this line.
        assertTrue(((Bitmap) ReflectionHelpers.getField(mark, "bitmap")).sameAs(person)); // the frame that is sent
        mark.findViewById(R.id.confirmPicture).performClick();
        assertTrue(message().startsWith("Check-in marked successfully at "));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        // Pressing OK on the success dialog closes the screen.
        assertTrue(mark.isFinishing());
    }

    @Test
    public void outsideRadiusWithoutRemarkOnlyShowsDistance() {
        MarkOldActivity mark = open("100000003", "Cand@003");
        // This fix lies outside the office radius for a login that has no remarks, so confirming
        // shows a plain alert with the distance instead of sending the mark.
        capture(mark, 23.2250, 77.4320, System.currentTimeMillis());
        mark.findViewById(R.id.confirmPicture).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("distance from office is 1.11 KM", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void remarkOutsideRadiusThenCheckOutAfter61Minutes() {
        MarkOldActivity mark = open("100000001", "Cand@001");
        capture(mark, 23.2609, 77.4126, System.currentTimeMillis());
        mark.findViewById(R.id.confirmPicture).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // This login allows remarks, so the alert carries a remark spinner and puts the distance
        // in textViewMessage rather than in the standard message view.
        assertEquals("distance from office is 110.75 Meter", ((TextView) alert.findViewById(R.id.textViewMessage)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button while the spinner is still on its first entry only raises a
        // toast and sends nothing.
        assertEquals("Please select remark", ShadowToast.getTextOfLatestToast());
        ((Spinner) alert.findViewById(R.id.appCompatSpinner)).setSelection(1);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(message().startsWith("Check-in marked successfully at "));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        // The first screen is destroyed so the screen built next reads the stored check-in and
        // switches to check-out.
        controller.pause().stop().destroy();

        // Opened again, the screen checks out: refused within 61 minutes of the check-in, sent after.
        controller = Robolectric.buildActivity(MarkOldActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarkOldActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        mark = controller.get();
        capture(mark, 23.2599, 77.4126, System.currentTimeMillis());
        assertEquals("Check Out", ((TextView) mark.findViewById(R.id.tvType)).getText().toString());
        mark.findViewById(R.id.confirmPicture).performClick();
        assertEquals("The difference between Check-In and Check-Out should be greater than 1 hours.", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by ten seconds lets any scheduled location work run before the
        // new fix is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The fix time is 62 × 60000 = 3,720,000 ms after now, which moves the check-out past the
        // one-hour gap the server's toast asks for.
        Gps.at(23.2599, 77.4126, System.currentTimeMillis() + 62 * 60000);
        shadowOf(Looper.getMainLooper()).idle();
        // The same captured picture is confirmed again; the check-out is sent only because the fix
        // time has changed.
        mark.findViewById(R.id.confirmPicture).performClick();
        assertTrue(message().startsWith("Check-out marked successfully at "));
    }

    /** A final denial of the camera and location is not asked again when the screen resumes. */
    @Test
    public void deniedPermissionsAreNotAskedAgain() {
        SignIn.withPassword(R.id.box1, "100000002", "Cand@002", MarkActivity.class);
        Ui.denyPermissions();
        controller = Robolectric.buildActivity(MarkOldActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarkOldActivity.class)).setup();
        // Permissions are denied before the activity is built, so asksAgain sees the state the
        // screen meets on its first resume.
        assertFalse(Ui.asksAgain(controller.get(), false));
    }
}
