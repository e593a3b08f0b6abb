/*
 * Robolectric tests cover OAMarkActivity, where an authorised person registers a candidate's face
 * and then marks that candidate's attendance against the Portal server. register signs in with an
 * OTP, opens the screen from the first row's intent, has the person blink so Save is enabled, and
 * confirms; back then rebuilds the list from the intent that the finished screen started. match
 * moves time on by ten seconds, sets a fix and shows a blinking face, then returns the
 * confirmation dialog, or null if no new one opened. Every controller that open builds goes into
 * marks so that end can tear each one down.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The authorised person registers a candidate's face and marks the candidate's attendance. */
@RunWith(RobolectricTestRunner.class)
public class OAMarkActivityTest {
    /**
     * Each in-radius match in these tests uses this fix, and the outside-radius test moves its
     * latitude away from it.
     */
    private static final double LAT = 23.2599, LNG = 77.4126;
    /**
     * A test may open several mark screens, for example one for check-in and one for check-out,
     * and this list holds all of them.
     */
    private final List<ActivityController<OAMarkActivity>> marks = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Because the server starts before every test, the failed-registration test, which stops
        // it partway through, doesn't leave the next test without a server.
        Portal.start();
        Ui.grantPermissions();
    }

    @After
    public void end() {
        for (ActivityController<OAMarkActivity> mark : marks) mark.pause().stop().destroy();
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    @AfterClass
    public static void stop() throws Exception {
        Portal.stop();
    }

    /** Taps the first row's register/mark button and opens OAMarkActivity by the intent the row starts. */
    private OAMarkActivity open(OAMainActivity main) {
        OAMainActivityTest.row(main, 0).findViewById(R.id.buttonMark).performClick();
        // getNextStartedActivity returns the intent the row's click started, and the screen is
        // then built from exactly that intent.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private OAMarkActivity open(Intent intent) {
        // The check confirms the row's click targeted OAMarkActivity, so a wrong target fails here
        // with a clear message.
        assertEquals(OAMarkActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OAMarkActivity> mark = Robolectric.buildActivity(OAMarkActivity.class, intent).setup();
        marks.add(mark);
        return mark.get();
    }

    /** Signs in and registers the first candidate's face: blink, Save, OK; returns the list it goes back to. */
    private ActivityController<OAMainActivity> register(String mobile, Bitmap person) {
        OAMainActivity main = SignIn.withOtp(R.id.box4, mobile, OAMainActivity.class);
        Ui.waitUntil(() -> OAMainActivityTest.row(main, 0) != null);
        OAMarkActivity mark = open(main);
        // A candidate with no face opens the screen in register mode.
        assertEquals(View.VISIBLE, mark.findViewById(R.id.registerBox).getVisibility());
        Gps.at(LAT, LNG);
        Camera.look(person, 2);
        Ui.waitUntil(() -> true);
        // Two frames of the person looking without a blink leave Save disabled.
        assertFalse(mark.findViewById(R.id.btnSavePic).isEnabled());
        Camera.blinkThenLook(person, 2);
        Ui.waitUntil(() -> mark.findViewById(R.id.btnSavePic).isEnabled());
        save(mark, person).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK, the server's reply finishes the screen, and only then is the toast checked.
        Ui.waitUntil(mark::isFinishing);
        assertEquals("Face registered successfully.", ShadowToast.getTextOfLatestToast());
        return back(mark);
    }

    /** Save, and the person looks on: the dialog that offers the face for registration. */
    private static AlertDialog save(OAMarkActivity mark, Bitmap person) {
        // The earlier dialog is remembered so the wait only succeeds when a new dialog with the
        // face image appears.
        Dialog before = ShadowDialog.getLatestDialog();
        mark.findViewById(R.id.btnSavePic).performClick();
        // The person keeps looking after Save is pressed, so the dialog has a frame to show.
        Camera.look(person, 1);
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.imageView) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The screen that a finished OAMarkActivity went back to: the list, reloaded. */
    private static ActivityController<OAMainActivity> back(Activity mark) {
        // The intent the finished screen started is the list, and building a new OAMainActivity
        // from it stands in for returning to it.
        Intent intent = shadowOf(mark).getNextStartedActivity();
        ActivityController<OAMainActivity> list = Robolectric.buildActivity(OAMainActivity.class, intent).setup();
        Ui.waitUntil(() -> OAMainActivityTest.row(list.get(), 0) != null);
        return list;
    }

    /**
     * Ten seconds on (the location updates come every 10 s), a fix at a place and time, then the person looks into the
     * camera; returns the confirmation, if a match opened one.
     */
    private static AlertDialog match(Bitmap person, double lat, double lng, long time) {
        Dialog before = ShadowDialog.getLatestDialog();
        // The main looper is advanced ten seconds so scheduled location work can run before the
        // new fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Gps.at(lat, lng, time);
        Camera.blinkThenLook(person, 3);
        Ui.waitUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any dialog that isn't new, isn't an AlertDialog or isn't showing counts as no match and
        // returns null.
        return dialog != before && dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The result dialog's text once the server has answered. */
    private static Dialog result() {
        // The wait is for textViewMSG, which only the result dialog contains, to show up after the
        // server answers.
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textViewMSG) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registration: Save works only after a blink; OK sends register-face-ojt and the list then offers marking. */
    @Test
    public void registersFaceOfCandidateWithoutOne() {
        OAMainActivity list = register("9000000001", Camera.person(1)).get();
        View amit = OAMainActivityTest.row(list, 0);
        assertEquals(list.getString(R.string.mark_n_attendance), OAMainActivityTest.text(amit, R.id.buttonMark));
        assertEquals(View.VISIBLE, amit.findViewById(R.id.buttonResetFace).getVisibility());
    }

    /** A face upload that fails (the server is away) starts the camera again, so the face can be saved again. */
    @Test
    public void failedRegistrationStartsTheCameraAgain() throws Exception {
        Bitmap amit = Camera.person(1);
        OAMainActivity main = SignIn.withOtp(R.id.box4, "9000000001", OAMainActivity.class);
        Ui.waitUntil(() -> OAMainActivityTest.row(main, 0) != null);
        OAMarkActivity mark = open(main);
        Gps.at(LAT, LNG);
        Camera.blinkThenLook(amit, 2);
        // Blinking straight away enables Save, so this test skips register's check that Save
        // starts out disabled.
        Ui.waitUntil(() -> mark.findViewById(R.id.btnSavePic).isEnabled());
        AlertDialog add = save(mark, amit);
        // The server is stopped after the face dialog opens, so the upload started by OK fails.
        Portal.stop();
        // The toast record is cleared first so the wait below only sees a toast raised by the
        // failed upload.
        ShadowToast.reset();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(mark.isFinishing());
        // The save helper only returns when a new face dialog opens, which shows the camera is
        // running again after the failure.
        save(mark, amit);
    }

    /** Check-in in the office, then check-out, refused until the fix is more than 61 minutes after the check-in. */
    @Test
    public void checksInThenOutAfter61Minutes() {
        Bitmap amit = Camera.person(1);
        ActivityController<OAMainActivity> list = register("9000000001", amit);
        OAMarkActivity mark = open(list.get());
        AlertDialog confirm = match(amit, LAT, LNG, System.currentTimeMillis());
        assertEquals(mark.getString(R.string.mark_attendance_confirmation), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog done = result();
        assertTrue(text(done, R.id.textViewMSG), text(done, R.id.textViewMSG).startsWith("Check-in marked successfully at "));
        done.findViewById(R.id.buttonOK).performClick();
        assertTrue(mark.isFinishing());

        // Back on the list, which reloads: the in-time shows and marking stays open.
        list.pause().resume();
        Ui.waitUntil(() -> !OAMainActivityTest.text(OAMainActivityTest.row(list.get(), 0), R.id.checkIn).equals("--:--"));
        View row = OAMainActivityTest.row(list.get(), 0);
        assertEquals("--:--", OAMainActivityTest.text(row, R.id.checkOut));
        // With only the check-in recorded, the Mark button stays enabled.
        assertTrue(row.findViewById(R.id.buttonMark).isEnabled());

        // The check-in time is taken as now; the check-out fixes are then 30 × 60000 = 1,800,000
        // ms and 62 × 60000 = 3,720,000 ms after it.
        long in = System.currentTimeMillis();
        OAMarkActivity out = open(list.get());
        match(amit, LAT, LNG, in + 30 * 60000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> true);
        // At thirty minutes the check-out is refused with a toast, and the screen stays open so
        // another match can follow.
        assertEquals("The difference between Check-In and Check-Out should be greater than 1 hours.", ShadowToast.getTextOfLatestToast());
        match(amit, LAT, LNG, in + 62 * 60000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done = result();
        assertTrue(text(done, R.id.textViewMSG), text(done, R.id.textViewMSG).startsWith("Check-out marked successfully at "));
        done.findViewById(R.id.buttonOK).performClick();
        assertTrue(out.isFinishing());

        list.pause().resume();
        Ui.waitUntil(() -> !OAMainActivityTest.text(OAMainActivityTest.row(list.get(), 0), R.id.checkOut).equals("--:--"));
        // Once both times are recorded, the row disables Mark.
        assertFalse(OAMainActivityTest.row(list.get(), 0).findViewById(R.id.buttonMark).isEnabled());
    }

    /** Matching waits for a location; another face is refused, and the 16th refusal says so; Cancel sends nothing. */
    @Test
    public void matchesOnlyTheRegisteredFaceOnceLocated() {
        Bitmap amit = Camera.person(1);
        OAMarkActivity mark = open(register("9000000001", amit).get());
        Camera.blinkThenLook(amit, 3);
        Ui.waitUntil(() -> true);
        // A blink that comes before any fix only brings up the waiting-for-location title.
        assertEquals(mark.getString(R.string.please_wait_while_getting_your_location), text(mark, R.id.textViewTitle));

        // Another person's face opens no confirmation, even with a fix in the office.
        assertNull(match(Camera.person(2), LAT, LNG, System.currentTimeMillis()));
        // Sixteen more frames of the wrong face bring up the not-matched alert.
        Camera.look(Camera.person(2), 16);
        Ui.waitUntil(() -> true);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mark.getString(R.string.face_not_matched_please_try_again), message(failed));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog confirm = match(amit, LAT, LNG, System.currentTimeMillis());
        // Pressing Cancel on the confirmation closes it without sending a mark.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.waitUntil(() -> !confirm.isShowing());
        // After a cancel the screen keeps matching, so the same face opens another confirmation.
        assertTrue(match(amit, LAT, LNG, System.currentTimeMillis()) != null);
        assertFalse(mark.isFinishing());
    }

    /** Outside the radius: a remark must be chosen where the login allows remarks, else an error with the distance. */
    @Test
    public void outsideRadiusTakesRemarkOnlyWhereAllowed() {
        Bitmap amit = Camera.person(1);
        OAMarkActivity mark = open(register("9000000001", amit).get());
        // Moving the latitude 0.018 degrees puts the fix about 2 km away, beyond the radius for
        // this login.
        match(amit, LAT + 0.018, LNG, System.currentTimeMillis()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.appCompatSpinner) != null);
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("distance from office is 1.99 KM", text(remark, R.id.textViewMessage));
        // Confirming with no remark chosen only raises a toast, and the dialog stays open.
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please select remark", ShadowToast.getTextOfLatestToast());
        ((Spinner) remark.findViewById(R.id.appCompatSpinner)).setSelection(1);
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(text(result(), R.id.textViewMSG).startsWith("Check-in marked successfully at "));

        // The first login is cleared so the next registration signs in with a different mobile
        // whose login gets no remark option.
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
        Bitmap neha = Camera.person(4);
        OAMarkActivity kavita = open(register("9000000006", neha).get());
        // This fix is 0.0045 degrees of latitude from 22.7533, 75.8937, and the expected error
        // gives its distance as 498.33 m.
        AlertDialog confirm = match(neha, 22.7533 + 0.0045, 75.8937, System.currentTimeMillis());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("distance from office is 498.33 Meter", message(error));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> true);
        // Pressing OK on the distance error opens no new dialog and leaves the screen running.
        assertEquals(error, ShadowDialog.getLatestDialog());
        assertFalse(kavita.isFinishing());
    }

    /** A mark the server refuses (the list was loaded before the check-in) shows its msg in red, keeps the screen and matches on. */
    @Test
    public void refusedMarkShowsErrorAndKeepsScreen() {
        Bitmap amit = Camera.person(1);
        OAMainActivity list = register("9000000001", amit).get();
        OAMainActivityTest.row(list, 0).findViewById(R.id.buttonMark).performClick();
        // The intent is captured once so that both screens opened below start from the same list
        // state loaded before the check-in.
        Intent loaded = shadowOf(list).getNextStartedActivity();
        open(new Intent(loaded));
        match(amit, LAT, LNG, System.currentTimeMillis()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful mark shows its result card in the green colour.
        assertEquals(list.getColor(R.color.green_n), colour(result()));

        // A second screen built from the stale intent still offers check-in, and the server
        // refuses it.
        OAMarkActivity again = open(new Intent(loaded));
        match(amit, LAT, LNG, System.currentTimeMillis()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog refused = result();
        assertEquals("Check-in already marked for today.", text(refused, R.id.textViewMSG));
        assertEquals(list.getColor(R.color.red_n), colour(refused));
        refused.findViewById(R.id.buttonOK).performClick();
        // Pressing OK on the refusal leaves the screen open, and matching goes on as before.
        assertFalse(again.isFinishing());
        assertTrue(match(amit, LAT, LNG, System.currentTimeMillis()) != null);
    }

    private static int colour(Dialog result) {
        // The colour is read as the card background's default colour.
        return ((CardView) result.findViewById(R.id.cardViewDlg)).getCardBackgroundColor().getDefaultColor();
    }

    /** A final denial of the camera and location is not asked again when the screen resumes. */
    @Test
    public void deniedPermissionsAreNotAskedAgain() {
        OAMainActivity main = SignIn.withOtp(R.id.box4, "9000000001", OAMainActivity.class);
        Ui.waitUntil(() -> OAMainActivityTest.row(main, 0) != null);
        // The denial comes after the list is loaded and before the mark screen is opened, so it
        // applies to that screen's first resume.
        Ui.denyPermissions();
        assertFalse(Ui.asksAgain(open(main), false));
    }
}
