/*
 * Robolectric tests cover OAMainActivity, the list an authorised person gets after OTP sign-in,
 * which shows each candidate's times for today with Mark/Register and Reset-face actions. Before
 * each test, start rewrites the Portal seed so that the first candidate has a face and today's
 * check-in and check-out, then starts the server with that seed and grants permissions. The static
 * helpers signIn, row and text are shared with OAMarkActivityTest, which relies on signIn waiting
 * for both rows and on row indexing the laid-out children.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

/** The authorised person's candidate list and the face reset from a row. */
@RunWith(RobolectricTestRunner.class)
public class OAMainActivityTest {

    /** The seed, with Amit Sharma (2001) holding a registered face and today's check-in and check-out. */
    @Before
    public void start() throws Exception {
        // The seed is read from the project's stub folder, so the working directory must be the
        // module root for this path to resolve.
        JSONObject seed = new JSONObject(Files.readString(new File("stubs/portal/seed.json").toPath()));
        // The first candidate in the seed array is the one that shows up as row 0 in the list.
        JSONObject amit = seed.getJSONArray("candidates").getJSONObject(0);
        amit.put("face", Utility.convert(Camera.person(1)));
        // The times are stored as 09:05:00 and 17:40:00, and the list shows them as "09.05 am" and
        // "05.40 pm".
        amit.getJSONArray("attendance").put(new JSONObject().put("date", LocalDate.now().toString()).put("in", "09:05:00").put("out", "17:40:00"));
        // A temporary copy carries the changes, so the shared seed file on disk stays untouched
        // for other test classes.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), seed.toString());
        // The server is started before every test with the freshly edited seed, while stop runs
        // only once, after the class.
        Portal.start("--seed", file.getPath());
        Ui.grantPermissions();
    }

    @After
    public void logout() {
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    @AfterClass
    public static void stop() throws Exception {
        Portal.stop();
    }

    static OAMainActivity signIn() {
        // Sign-in goes through the fourth login box with an OTP and returns the resulting
        // OAMainActivity.
        OAMainActivity main = SignIn.withOtp(R.id.box4, "9000000001", OAMainActivity.class);
        // The helper waits until the RecyclerView has laid out both seed candidates, because row
        // lookups before that would return null.
        Ui.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() == 2);
        return main;
    }

    static View row(OAMainActivity main, int position) {
        // This returns the laid-out child at that index, which can be null while the list is still
        // loading or before layout; callers in OAMarkActivityTest wait for a non-null row.
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list: each candidate with today's times; a face gives Mark (off once in and out are in) and Reset. */
    @Test
    public void listsCandidatesWithTodaysTimesAndActions() {
        OAMainActivity main = signIn();
        assertTrue(Ui.texts(main).contains("Suresh Kumar [9000000001]"));
        View amit = row(main, 0);
        assertEquals("Amit Sharma", text(amit, R.id.textViewName));
        assertEquals("9000000001 [SG10000001]", text(amit, R.id.textViewMobile));
        assertEquals("09.05 am", text(amit, R.id.checkIn));
        assertEquals("05.40 pm", text(amit, R.id.checkOut));
        assertEquals(main.getString(R.string.mark_n_attendance), text(amit, R.id.buttonMark));
        // With both times filled in, the Mark button is shown but disabled.
        assertFalse(amit.findViewById(R.id.buttonMark).isEnabled());
        assertEquals(View.VISIBLE, amit.findViewById(R.id.buttonResetFace).getVisibility());
        View priya = row(main, 1);
        assertEquals("Priya Patel", text(priya, R.id.textViewName));
        assertEquals("--:--", text(priya, R.id.checkIn));
        assertEquals("--:--", text(priya, R.id.checkOut));
        // A candidate with no face gets Register on the same button, and that button stays
        // enabled.
        assertEquals(main.getString(R.string.register_n_face), text(priya, R.id.buttonMark));
        assertTrue(priya.findViewById(R.id.buttonMark).isEnabled());
        assertEquals(View.GONE, priya.findViewById(R.id.buttonResetFace).getVisibility());
    }

    /** Reset: the dialog shows the face, wants a reason and a YES, then the server's msg and a reloaded list. */
    @Test
    public void resetsFaceAfterReasonAndConfirmation() {
        OAMainActivity main = signIn();
        row(main, 0).findViewById(R.id.buttonResetFace).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ImageView face = reset.findViewById(R.id.imageView);
        // The dialog shows the face decoded from the seeded image, which must match the same
        // person bitmap pixel for pixel.
        assertTrue(Camera.person(1).sameAs(((BitmapDrawable) face.getDrawable()).getBitmap()));

        reset.findViewById(R.id.buttonReset).performClick();
        assertEquals("Please check Reason", ShadowToast.getTextOfLatestToast());
        // With no reason entered, only a toast appears and no new dialog opens, so the reset
        // dialog is still the latest one.
        assertEquals(reset, ShadowDialog.getLatestDialog());

        ((TextView) reset.findViewById(R.id.editTextReason)).setText("Face changed after injury");
        reset.findViewById(R.id.buttonReset).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to reset trainee's face ?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing NO in the confirmation leaves the reset dialog open, so the reset can be tried
        // again.
        assertTrue(reset.isShowing());

        reset.findViewById(R.id.buttonReset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> !reset.isShowing());
        // The search covers every shown dialog rather than only the latest, so the check holds
        // whichever dialog opened last during the reload.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(android.R.id.message) != null
                && ((TextView) d.findViewById(android.R.id.message)).getText().toString().equals("Face reset successfully.")));
        // Once the face is gone, the reloaded first row goes back to offering Register.
        Ui.waitUntil(() -> text(row(main, 0), R.id.buttonMark).equals(main.getString(R.string.register_n_face)));
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.buttonResetFace).getVisibility());
    }

    /** A final denial of the permissions is not asked again when the screen resumes. */
    @Test
    public void deniedPermissionsAreNotAskedAgain() {
        Ui.denyPermissions();
        assertFalse(Ui.asksAgain(SignIn.withOtp(R.id.box4, "9000000001", OAMainActivity.class), false));
    }

    /** A tap on a row while the list is being reloaded (no position until the next layout) does nothing. */
    @Test
    public void tapDuringReloadIsIgnored() {
        OAMainActivity main = signIn();
        // The row view is taken before the adapter is cleared, so it stays attached while its
        // adapter holds no items.
        View priya = row(main, 1);
        ((CandidateAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter()).clear();
        priya.findViewById(R.id.buttonMark).performClick();
        // No activity must be started from the stale row's click.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
