/*
 * Drives a candidate's face registration and attendance marking end to end with the stub portal,
 * Robolectric, and simulated camera frames and GPS readings. Static helpers sign a candidate in,
 * register a face, open marking from the candidate home and press dialogs. Other test classes
 * reuse the opened list and closeOpened. Every test starts the portal, grants permissions and
 * switches GPS on; after each test, every screen in opened is paused, stopped and destroyed, and
 * the login is cleared. After frames and readings, idle runs pending main-looper work, while
 * server replies are awaited with Ui.waitUntil.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Face registration and marking attendance (MarkActivity), as a candidate does it. */
@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {
    /** The office of location 5001 (candidates 100000001 and 100000002): radius 100 m. */
    static final double LAT = 23.2599, LNG = 77.4126;
    /** Screens that started the camera in a test; they are closed after it. */
    static final List<Activity> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Portal.start();
        Ui.grantPermissions();
        // GPS is on but has no reading yet; tests supply one through mark or Gps.at.
        Gps.on();
    }

    @After
    public void logout() {
        closeOpened();
    }

    @AfterClass
    public static void stop() throws Exception {
        Portal.stop();
    }


    /**
     * The list is emptied after closing, so a screen is never closed twice by a later test. The
     * logout keeps a signed-in candidate from carrying over.
     */
    static void closeOpened() {
        for (Activity activity : opened) close(activity);
        opened.clear();
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    /** Leaves a screen: it pauses, stops and is destroyed (the camera stops with it). */
    static void close(Activity activity) {
        // Runs the three lifecycle calls in the order Android uses when a screen is left.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** Comes back to a screen from the one it opened: it pauses and resumes. */
    static void returnTo(Activity activity) {
        // The pause-and-resume pair makes the home screen run its resume work again, and the tests
        // then wait for its check-in and check-out times to update.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has answered: no "Please wait" dialog shows. */
    static void waitForReplies() {
        // Stops waiting when there is no dialog, the latest one is dismissed, it lacks a textView,
        // or its text is not the please-wait string. Only a showing wait dialog keeps the loop
        // going.
        Ui.waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest == null || !latest.isShowing() || latest.findViewById(R.id.textView) == null
                    || !text(latest, R.id.textView).equals(latest.getContext().getString(R.string.please_wait));
        });
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** MarkActivity's result dialog, once it shows. */
    static Dialog result() {
        // The textViewMSG view marks out the result dialog from the confirmations and alerts that
        // also show.
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.textViewMSG) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Signs a candidate in and registers the face of the given person; returns the home screen. */
    static CMainActivity signInWithFace(String id, String password, Bitmap face) {
        MarkActivity mark = SignIn.withPassword(R.id.box1, id, password, MarkActivity.class);
        // The blink is what enables Save, as registersTheFaceAfterABlink shows.
        Camera.blinkThenLook(face, 2);
        idle();
        mark.findViewById(R.id.btnSavePic).performClick();
        // After Save, the next frame is captured and shown in a dialog that ok accepts to upload.
        Camera.look(face, 1);
        idle();
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        // Registration finishes the screen; close runs the rest of its lifecycle so its camera
        // stops before home is followed.
        Ui.waitUntil(mark::isFinishing);
        close(mark);
        CMainActivity home = Ui.follow(mark, CMainActivity.class);
        // Waiting here leaves no wait dialog in place to confuse later dialog checks.
        waitForReplies();
        return home;
    }

    /** Opens marking from the home screen's card, with a location fix at a place and time. */
    static MarkActivity mark(CMainActivity home, double lat, double lng, long time) {
        home.findViewById(R.id.cardViewMark).performClick();
        MarkActivity mark = Ui.follow(home, MarkActivity.class);
        // Added to opened so the After step closes it even if the test fails partway.
        opened.add(mark);
        idle();
        // The reading is sent only after the screen is up and idle, so its request for location
        // updates is already in place to receive it.
        Gps.at(lat, lng, time);
        idle();
        return mark;
    }

    /** The person blinks and looks; returns the confirmation that a matched face brings. */
    static AlertDialog confirmation(Bitmap face) {
        // A blink must come before matching; for the registered face this brings the confirmation
        // checked here.
        Camera.blinkThenLook(face, 3);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure?", text(dialog, androidx.appcompat.R.id.alertTitle));
        return dialog;
    }

    /** Presses a dialog's positive button (its listener runs from the main looper). */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void assertAt(LatLng point, double lat, double lng) {
        // A tolerance of 1e-9 degrees allows only rounding differences between the doubles.
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    /** Job 1: without a registered face the login opens registration; after a blink Save captures, OK registers. */
    @Test
    public void registersTheFaceAfterABlink() {
        // Candidate 100000002 has no face yet, so login lands on registration with its instruction
        // dialog.
        MarkActivity mark = SignIn.withPassword(R.id.box1, "100000002", "Cand@002", MarkActivity.class);
        opened.add(mark);
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());
        assertEquals("Face Registration Instruction", text(instruction, R.id.textViewTitle));
        instruction.findViewById(R.id.buttonOK).performClick();
        assertEquals("Register Your Face", ((TextView) mark.findViewById(R.id.textViewToolbarTitle)).getText().toString());

        Button save = mark.findViewById(R.id.btnSavePic);
        Bitmap me = Camera.person(2);
        // Five frames without a blink leave Save disabled.
        Camera.look(me, 5);
        idle();
        assertFalse(save.isEnabled());
        Camera.blinkThenLook(me, 2);
        idle();
        assertTrue(save.isEnabled());

        save.performClick();
        Camera.look(me, 1);
        idle();
        AlertDialog captured = (AlertDialog) ShadowDialog.getLatestDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) captured.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The shown image has Camera.FACE's width, and the frame's colour at (240, 240) appears at
        // (100, 100), which shows the dialog holds a crop of the face region.
        assertEquals(Camera.FACE.width(), shown.getWidth(), 0);
        assertEquals(me.getPixel(240, 240), shown.getPixel(100, 100));
        ok(captured);
        Ui.waitUntil(mark::isFinishing);
        assertEquals("Face registered successfully.", ShadowToast.getTextOfLatestToast());
        // The stored face shows the registration was saved on the device, and home's face image
        // confirms it.
        assertFalse(SqLite.instance(mark).getLogin().getFace().isEmpty());
        CMainActivity home = Ui.follow(mark, CMainActivity.class);
        assertTrue(home.findViewById(R.id.imageViewFace).isShown());
    }

    /** A face upload that fails (the server is away) starts the camera again, so the face can be saved again. */
    @Test
    public void failedRegistrationStartsTheCameraAgain() throws Exception {
        MarkActivity mark = SignIn.withPassword(R.id.box1, "100000002", "Cand@002", MarkActivity.class);
        opened.add(mark);
        Bitmap me = Camera.person(2);
        Camera.blinkThenLook(me, 2);
        idle();
        mark.findViewById(R.id.btnSavePic).performClick();
        Camera.look(me, 1);
        idle();
        // Stopping the portal after capture but before OK makes the upload fail.
        Portal.stop();
        // Resetting the toasts means the wait below ends only on the failure toast, not on an
        // earlier one.
        ShadowToast.reset();
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        mark.findViewById(R.id.btnSavePic).performClick();
        Camera.look(me, 1);
        idle();
        // A capture dialog different from the one showing at failure shows that the camera ran
        // again.
        assertNotSame(failed, ShadowDialog.getLatestDialog()); // the face is offered again
    }

    /**
     * Job 3: inside the radius a matched face checks in; the map shows office, position, line and
     * distance; the next marking is a check-out, refused until 61 minutes after the check-in.
     */
    @Test
    public void checksInThenChecksOutAfterAnHour() throws Exception {
        Bitmap me = Camera.person(2);
        CMainActivity home = signInWithFace("100000002", "Cand@002", me);
        long now = System.currentTimeMillis();
        // 0.0003 degrees of latitude north of the office is about 33 m, inside the 100 m radius.
        MarkActivity in = mark(home, LAT + 0.0003, LNG, now);
        assertEquals("Check In", ((TextView) in.findViewById(R.id.tvType)).getText().toString());

        GoogleMap[] map = new GoogleMap[1];
        ((MapView) in.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        idle();
        List<Marker> markers = map[0].getMarkers();
        // Office, position, and a third marker at LAT + 0.00015, the midpoint of LAT and LAT +
        // 0.0003.
        assertEquals(3, markers.size());
        assertEquals("NARMADA TEXTILES PVT LTD", markers.get(0).getTitle());
        assertAt(markers.get(0).getPosition(), LAT, LNG);
        assertEquals("You are here", markers.get(1).getTitle());
        assertAt(markers.get(1).getPosition(), LAT + 0.0003, LNG);
        assertAt(markers.get(2).getPosition(), LAT + 0.00015, LNG);
        assertEquals(1, map[0].getPolylines().size());
        // The line ends at the candidate's position, and the map's camera centres on the same
        // midpoint as the third marker.
        assertAt(map[0].getPolylines().get(0).getPoints().get(1), LAT + 0.0003, LNG);
        assertAt(map[0].getCameraPosition().target, LAT + 0.00015, LNG);

        ok(confirmation(me));
        Dialog done = result();
        assertTrue(text(done, R.id.textViewMSG).startsWith("Check-in marked successfully at "));
        done.findViewById(R.id.buttonOK).performClick();
        assertTrue(in.isFinishing());
        returnTo(home);
        TextView shownIn = home.findViewById(R.id.checkin);
        Ui.waitUntil(() -> !shownIn.getText().toString().equals("--:--"));
        // Home shows only the time in "hh.mm aa" form, so it is joined with the test day's date to
        // parse it; for example "02.30 PM" gives 14:30 local time on that day.
        long checkIn = new SimpleDateFormat("yyyy-MM-dd hh.mm aa", Locale.ENGLISH)
                .parse(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(now)) + " " + shownIn.getText()).getTime();

        // A reading 61 minutes after the shown check-in opens the screen as a check-out, yet the
        // first attempt at it is refused with the one-hour toast.
        MarkActivity out = mark(home, LAT, LNG, checkIn + 61 * 60000);
        assertEquals("Check Out", ((TextView) out.findViewById(R.id.tvType)).getText().toString());
        ok(confirmation(me));
        assertEquals("The difference between Check-In and Check-Out should be greater than 1 hours.", ShadowToast.getTextOfLatestToast());

        // Advancing the main clock ten seconds lets the location request's interval pass, so the
        // next reading, one second later, is delivered and the check-out goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Gps.at(LAT, LNG, checkIn + 61 * 60000 + 1000);
        ok(confirmation(me));
        done = result();
        assertTrue(text(done, R.id.textViewMSG).startsWith("Check-out marked successfully at "));
        done.findViewById(R.id.buttonOK).performClick();
        returnTo(home);
        Ui.waitUntil(() -> !((TextView) home.findViewById(R.id.checkout)).getText().toString().equals("--:--"));
        // After check-out the marking card is hidden, so no third marking can be started.
        assertFalse(home.findViewById(R.id.cardViewMark).isShown());
    }

    /** The live face must blink first, then match the registered one; 16 misses bring the not-matched dialog. */
    @Test
    public void matchesOnlyTheRegisteredFaceAfterABlink() {
        Bitmap me = Camera.person(3), other = Camera.person(4);
        CMainActivity home = signInWithFace("100000003", "Cand@003", me);
        MarkActivity mark = mark(home, 23.2150, 77.4320, System.currentTimeMillis());
        Dialog before = ShadowDialog.getLatestDialog();

        // Without a blink no matching happens, so even the registered face gets only the blink
        // prompt.
        Camera.look(me, 5);
        idle();
        assertEquals("Please blink your eyes", ((TextView) mark.findViewById(R.id.textViewTitle)).getText().toString());
        assertNoNewDialog(before);

        // Frames of another face after a blink bring no dialog; one more look brings the
        // not-matched dialog.
        Camera.blinkThenLook(other, 16);
        idle();
        assertNoNewDialog(before);
        Camera.look(other, 1);
        idle();
        AlertDialog missed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Face Not Matched", text(missed, androidx.appcompat.R.id.alertTitle));
        ok(missed);

        // After dismissing it, the registered face still gets a fresh confirmation, so a miss does
        // not end marking.
        assertNotSame(missed, confirmation(me));
    }

    private static void assertNoNewDialog(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no dialog has opened since before, or the one that opened is already dismissed.
        assertTrue(latest == before || !latest.isShowing());
    }

    /**
     * Outside the radius: the distance alert and no marking, or, when the login allows remarks, the
     * remark dialog that needs a reason and sends its id.
     */
    @Test
    public void outsideTheRadiusNeedsARemark() {
        Bitmap priya = Camera.person(2), amit = Camera.person(1);
        CMainActivity home = signInWithFace("100000002", "Cand@002", priya);
        // 0.01 degrees of latitude is about 1.11 km, far outside the 100 m radius, and shows as
        // "1.xx KM".
        mark(home, LAT + 0.01, LNG, System.currentTimeMillis());
        ok(confirmation(priya));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error", text(alert, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(alert, android.R.id.message).matches("distance from office is 1\\.\\d\\d KM"));
        // Closes the screens and signs this candidate out, so the next candidate starts afresh.
        closeOpened();

        home = signInWithFace("100000001", "Cand@001", amit);
        mark(home, LAT + 0.01, LNG, System.currentTimeMillis());
        ok(confirmation(amit));
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(remark, R.id.textViewMessage).matches("distance from office is 1\\.\\d\\d KM"));
        // OK with no reason chosen is refused with a toast and leaves the dialog open.
        ok(remark);
        assertEquals("Please select remark", ShadowToast.getTextOfLatestToast());
        assertTrue(remark.isShowing());

        Spinner reasons = remark.findViewById(R.id.appCompatSpinner);
        // Position 0 is not a reason, since OK at it was refused; position 1 is the first real
        // one.
        reasons.setSelection(1);
        assertEquals("Field visit", ((Remark) reasons.getSelectedItem()).getName());
        ok(remark);
        assertFalse(remark.isShowing());
        assertTrue(text(result(), R.id.textViewMSG).startsWith("Check-in marked successfully at "));
        // The reason reaches the portal as id 1, which shows in its printed output.
        Ui.waitUntil(() -> Portal.printed("mark-attendance reason 1"));
    }

    /** A final denial of the camera and location is not asked again when the screen resumes. */
    @Test
    public void deniedPermissionsAreNotAskedAgain() {
        // Denied before sign-in, so the screen finds the permissions refused from its first start.
        Ui.denyPermissions();
        MarkActivity mark = SignIn.withPassword(R.id.box1, "100000002", "Cand@002", MarkActivity.class);
        opened.add(mark);
        assertFalse(Ui.asksAgain(mark, false));
    }
}
