/*
 * Robolectric tests of the candidate home screen. Before each test the portal is started,
 * permissions are granted and GPS is turned on. After each test, opened screens are closed. Each
 * test signs in with a face picture and then drives the screen. The tests cover the profile texts,
 * cards and logout, a check-in kept offline and uploaded once the network returns, and how the
 * screen acts on the answer to its permission prompt.
 */
package com.valrerio.mmsky;

import static com.valrerio.mmsky.MarkActivityTest.LAT;
import static com.valrerio.mmsky.MarkActivityTest.LNG;
import static com.valrerio.mmsky.MarkActivityTest.ok;
import static com.valrerio.mmsky.MarkActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The candidate's home screen (CMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class CMainActivityTest {

    @Before
    public void start() throws Exception {
        Portal.start();
        Ui.grantPermissions();
        Gps.on();
    }

    @After
    public void logout() {
        MarkActivityTest.closeOpened();
    }

    @AfterClass
    public static void stop() throws Exception {
        Portal.stop();
    }

    /** Job 2: profile, today's date and times, the registered face, instructions, the cards and logout. */
    @Test
    public void showsTheCandidateAndOpensItsScreens() {
        CMainActivity home = MarkActivityTest.signInWithFace("100000003", "Cand@003", Camera.person(3));
        // containsAll ignores order and any other texts on screen; the expected date is today in
        // the default time zone, in English.
        assertTrue(Ui.texts(home).containsAll(List.of("Rahul Yadav", "9000000004", "100000003",
                "NARMADA TEXTILES PVT LTD", "45 Arera Colony, BHOPAL", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()))));
        // "--:--" stands for no check-in or check-out yet today for this candidate.
        assertEquals("--:--", ((TextView) home.findViewById(R.id.checkin)).getText().toString());
        assertEquals("--:--", ((TextView) home.findViewById(R.id.checkout)).getText().toString());
        assertTrue(home.findViewById(R.id.imageViewFace).isShown());

        home.findViewById(R.id.buttonFaceInstruction).performClick();
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertEquals("Face Registration Instruction", text(instruction, R.id.textViewTitle));
        instruction.findViewById(R.id.buttonOK).performClick();

        home.findViewById(R.id.cardViewMark).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // attendance card's intent.
        assertEquals(MarkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.cardViewAttendance).performClick();
        assertEquals(AttendanceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.itemLogout);
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        // Once the logout dialog is confirmed, the stored login must be gone before the screen
        // moves to HomeActivity.
        assertNull(SqLite.instance(home).getLogin());
        Ui.follow(home, HomeActivity.class);
    }

    /**
     * A check-in without network is kept offline with MarkActivity's message; home shows it grey,
     * uploads it first (mark-offlineattendance) once online, and turns it to the online colour.
     */
    @Test
    public void offlineCheckInIsUploadedFirst() {
        Bitmap me = Camera.person(2);
        CMainActivity home = MarkActivityTest.signInWithFace("100000002", "Cand@002", me);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored later; setting it to null makes the
        // device look offline for the check-in.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The check-in uses the shared test coordinates and the current time.
        MarkActivityTest.mark(home, LAT, LNG, System.currentTimeMillis());
        ok(MarkActivityTest.confirmation(me));
        Dialog kept = MarkActivityTest.result();
        assertTrue(text(kept, R.id.textViewMSG).startsWith("आपकी अटेंडेंस ऑफलाइन मोड में लगी है"));
        kept.findViewById(R.id.buttonOK).performClick();

        TextView checkin = home.findViewById(R.id.checkin);
        MarkActivityTest.returnTo(home);
        MarkActivityTest.waitForReplies();
        String offlineTime = checkin.getText().toString();
        // The kept time must look like "09.58 AM", and the grey colour marks a record not yet
        // uploaded.
        assertTrue(offlineTime.matches("\\d\\d\\.\\d\\d [AP]M"));
        assertEquals(ContextCompat.getColor(home, R.color.gray), checkin.getCurrentTextColor());

        // Restoring the network and resuming home is what triggers the upload of the offline
        // record.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        MarkActivityTest.returnTo(home);
        // The colour turns to primary and the portal logs the offline upload; the test waits for
        // both.
        Ui.waitUntil(() -> checkin.getCurrentTextColor() == ContextCompat.getColor(home, R.color.primary));
        Ui.waitUntil(() -> Portal.printed("mark-offlineattendance -> 1 Check-in marked successfully"));
        MarkActivityTest.waitForReplies();
        // After the upload the shown time must equal the offline one, letter case aside.
        assertTrue(offlineTime.equalsIgnoreCase(checkin.getText().toString()));
    }

    /** After the permission prompt the screen resumes: a denial is not asked again, a grant loads today once. */
    @Test
    public void permissionAnswerIsActedOnOnce() {
        // The signed-in home is closed so each case below builds its own fresh CMainActivity.
        MarkActivityTest.close(MarkActivityTest.signInWithFace("100000003", "Cand@003", Camera.person(3)));
        Ui.denyPermissions();
        assertFalse(Ui.asksAgain(Robolectric.buildActivity(CMainActivity.class).setup().get(), false));

        // Dashboard fetches are counted before the grant case, so the later assertion proves
        // exactly one more fetch, not zero or two.
        long fetches = Portal.count("candidate-dashboard ->");
        assertFalse(Ui.asksAgain(Robolectric.buildActivity(CMainActivity.class).setup().get(), true));
        MarkActivityTest.waitForReplies();
        assertEquals(fetches + 1, Portal.count("candidate-dashboard ->"));
    }
}
