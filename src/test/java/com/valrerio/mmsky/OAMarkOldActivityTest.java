/*
 * Exercises the authorised person's older marking screen against the portal server that runs for
 * the whole class. Each test signs in by OTP, opens the screen from a candidate's row on the home
 * list, feeds it a location fix and a camera frame, then confirms. Results are read from views,
 * the latest toast or dialog, and one field read by reflection. The tests cover retaking a
 * picture, the out-of-radius distance dialog with and without a remark, the one-hour check-in to
 * check-out rule, and permission denials that are not asked again.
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
import androidx.recyclerview.widget.RecyclerView;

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

/** The earlier marking screen of an authorised person, for one of their candidates. */
@RunWith(RobolectricTestRunner.class)
public class OAMarkOldActivityTest {
    /**
     * Set by open() and replaced when a test rebuilds the screen; close() tears down whichever
     * screen it holds last.
     */
    private ActivityController<OAMarkOldActivity> controller;

    /**
     * The server is started once for the class, so every test here talks to the same process and
     * sees what earlier tests wrote to it.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.start();
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        Portal.stop();
    }

    /**
     * Runs after each test: it tears down the marking screen if one was built, then logs out so
     * the next test's sign-in starts fresh.
     */
    @After
    public void close() {
        // The null check covers a test that fails before open() assigns the controller.
        if (controller != null) controller.pause().stop().destroy();
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    /** The person's candidate list; the candidate's row gives the intent extra the screen expects. */
    private OAMarkOldActivity open(String candidate) {
        // The home list loads from the server on a background thread, so rows appear only after
        // waitUntil has idled the main looper enough times.
        OAMainActivity home = Robolectric.buildActivity(OAMainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        Ui.waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row whose name matches is clicked; the started intent read below is the one
            // from the last click.
            if (((TextView) row.findViewById(R.id.textViewName)).getText().toString().equals(candidate)) row.findViewById(R.id.buttonMark).performClick();
        }
        // The home screen's intent is copied for its extras, and its target is forced to the older
        // screen, so this class tests that screen whichever one the row starts.
        Intent intent = new Intent(shadowOf(home).getNextStartedActivity()).setClass(home, OAMarkOldActivity.class);
        controller = Robolectric.buildActivity(OAMarkOldActivity.class, intent).setup();
        // Runs the work the screen posts while it starts, so the views are settled before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Camera and location are granted and the fake GPS is turned on before signing in, so the
     * screens opened afterwards do not stop to ask for them.
     */
    private static void signIn(String mobile) {
        Ui.grantPermissions();
        Gps.on();
        SignIn.withOtp(R.id.box4, mobile, OAMainActivity.class);
    }

    /** One person before the camera at a place; then Capture. */
    private static void capture(OAMarkOldActivity mark, double lat, double lng, long time) {
        // The fix is given its own time, so a test can move the clock the screen sees without
        // waiting.
        Gps.at(lat, lng, time);
        Camera.look(Camera.person(9), 1);
        View capture = mark.findViewById(R.id.buttonCapture);
        // The capture button stays hidden until the screen is ready (the first test checks that it
        // starts GONE), so clicking earlier would do nothing.
        Ui.waitUntil(() -> capture.isEnabled() && capture.getVisibility() == View.VISIBLE);
        capture.performClick();
    }

    @Test
    public void capturesRetakesAndMarksCandidate() {
        signIn("9000000006");
        OAMarkOldActivity mark = open("Neha Gupta");
        assertEquals("Mark Attendance (Neha Gupta)", ((TextView) mark.findViewById(R.id.textViewNameOfCandidate)).getText().toString());
        assertEquals(View.GONE, mark.findViewById(R.id.buttonCapture).getVisibility());
        // Any capture here uses a real timestamp, so the check-in is recorded as happening now.
        capture(mark, 22.7533, 75.8937, System.currentTimeMillis());
        ImageView picture = mark.findViewById(R.id.capturedImage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(Camera.person(9)));

        // Counts the location listeners before the retake; the check after the retake shows that
        // it adds none on balance.
        int listening = Gps.listeners();
        mark.findViewById(R.id.reTakePicture).performClick();
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.VISIBLE, mark.findViewById(R.id.buttonCapture).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listening, Gps.listeners()); // the retake's location updates replace the old ones

        capture(mark, 22.7533, 75.8937, System.currentTimeMillis());
        Camera.look(Camera.person(8), 1); // someone else steps in after the capture
        // A condition that is already true returns after a single idle, which lets the screen
        // handle the new frame before the captured bitmap is read.
        Ui.waitUntil(() -> true);
        // The field still holds the first frame, so a frame that arrives after Capture does not
        // replace the picture that gets sent.
        assertTrue(((Bitmap) ReflectionHelpers.getField(mark, "bitmap")).sameAs(Camera.person(9))); // the frame that is sent
        mark.findViewById(R.id.confirmPicture).performClick();
        // The screen finishes only when the server's reply arrives, so the toast is read after
        // that.
        Ui.waitUntil(mark::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Check-in marked successfully at "));
    }

    @Test
    public void outsideRadiusWithoutRemarkOnlyShowsDistance() {
        signIn("9000000006");
        OAMarkOldActivity mark = open("Neha Gupta");
        // A latitude 0.01 degree north of the first test's spot is about 1.11 km away, which is
        // the distance the dialog reports.
        capture(mark, 22.7633, 75.8937, System.currentTimeMillis());
        mark.findViewById(R.id.confirmPicture).performClick();
        // The plain message view is checked, not the remark layout, so for this candidate the
        // dialog offers no remark to choose.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("distance from office is 1.11 KM", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void remarkOutsideRadiusThenCheckOutAfter61Minutes() {
        signIn("9000000001");
        OAMarkOldActivity mark = open("Amit Sharma");
        capture(mark, 23.2609, 77.4126, System.currentTimeMillis());
        mark.findViewById(R.id.confirmPicture).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // For this candidate the dialog uses its own layout, with a message view and a remark
        // spinner.
        assertEquals("distance from office is 110.75 Meter", ((TextView) alert.findViewById(R.id.textViewMessage)).getText().toString());
        // Confirming before a remark is chosen is refused with a toast, and the dialog stays open
        // for the second try.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please select remark", ShadowToast.getTextOfLatestToast());
        ((Spinner) alert.findViewById(R.id.appCompatSpinner)).setSelection(1);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(mark::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Check-in marked successfully at "));
        // The first screen is torn down before the next is opened; open() then replaces the
        // controller, and close() tears down the second screen.
        controller.pause().stop().destroy();

        // With today's check-in in the list, the screen checks out: refused within 61 minutes, sent after.
        mark = open("Amit Sharma");
        // This spot is 0.001 degree south of the check-in spot, about 111 m, and it is accepted
        // below without a dialog.
        capture(mark, 23.2599, 77.4126, System.currentTimeMillis());
        mark.findViewById(R.id.confirmPicture).performClick();
        // The check-in made a moment ago is too recent, so the confirm is refused with this toast.
        assertEquals("The difference between Check-In and Check-Out should be greater than 1 hours.", ShadowToast.getTextOfLatestToast());
        // Moves the main looper's clock on ten seconds, so work the screen delayed after the
        // refusal runs before the next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Only the fix's time moves ahead, by 62 × 60000 ms = 62 minutes. The later confirm is
        // accepted, so the gap is measured from the fix's time.
        Gps.at(23.2599, 77.4126, System.currentTimeMillis() + 62 * 60000);
        shadowOf(Looper.getMainLooper()).idle();
        mark.findViewById(R.id.confirmPicture).performClick();
        Ui.waitUntil(mark::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Check-out marked successfully at "));
    }

    /** A final denial of the camera and location is not asked again when the screen resumes. */
    @Test
    public void deniedPermissionsAreNotAskedAgain() {
        signIn("9000000006");
        // The screen is opened once only to borrow its intent, which carries the candidate's
        // extras.
        Intent intent = open("Neha Gupta").getIntent();
        controller.pause().stop().destroy();
        Ui.denyPermissions();
        controller = Robolectric.buildActivity(OAMarkOldActivity.class, intent).setup();
        // Answers the screen's permission request with a final denial and resumes it; false means
        // the screen did not ask again.
        assertFalse(Ui.asksAgain(controller.get(), false));
    }
}
