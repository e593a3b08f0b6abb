package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.core.SqLite;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The establishment's home: its OJT locations, cached at once and then from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void grant() {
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

    /** Each shown row as "city, district | address | state | status | button". */
    static List<String> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(String.join(" | ", text(row, R.id.textViewCityDistrict), text(row, R.id.textViewAddress),
                    text(row, R.id.textViewState), text(row, R.id.textViewStatus), text(row, R.id.buttonVerify)));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list screen once the server's list is shown (rows laid out). */
    static List<String> shownRows(MainActivity main, int count) {
        Ui.waitUntil(() -> rows(main).size() == count);
        return rows(main);
    }

    static boolean emptyShown(MainActivity main) {
        return main.findViewById(R.id.linearLayoutEmpty).getVisibility() == View.VISIBLE;
    }

    /** Sign in, the server's list with each row's state; a later visit shows the cached list at once. */
    @Test
    public void listsCachedThenServerLocations() throws Exception {
        Portal.start();
        MainActivity main = SignIn.withPassword(R.id.box2, "ME2300000101", "Est@101", MainActivity.class);
        assertTrue(Ui.texts(main).contains("NARMADA TEXTILES PVT LTD"));
        assertTrue(Ui.texts(main).contains("ME2300000101"));
        List<String> expected = List.of(
                "BHOPAL, BHOPAL | Plot 12, MP Nagar Zone 1 | MADHYA PRADESH | Pending | Add Detail",
                "BHOPAL, BHOPAL | 45 Arera Colony | MADHYA PRADESH | Submitted | Edit Detail",
                "BHOPAL, BHOPAL | 7 Govindpura Industrial Area | MADHYA PRADESH | Submitted | Edit Trainer");
        assertEquals(expected, shownRows(main, 3));
        assertTrue(!emptyShown(main));

        // Another visit: the cached rows before the server answers.
        Portal.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(expected, rows(again));
        Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null); // the fetch fails
        assertEquals(expected, rows(again));
    }

    /** An establishment without locations sees the empty view. */
    @Test
    public void noLocationsShowsEmptyView() throws Exception {
        JSONObject seed = new JSONObject(Files.readString(Path.of("stubs/portal/seed.json")));
        seed.getJSONArray("establishments").getJSONObject(1).put("locations", new JSONArray());
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), seed.toString());
        Portal.start("--seed", file.getPath());
        MainActivity main = SignIn.withPassword(R.id.box2, "ME2300000102", "Est@102", MainActivity.class);
        Ui.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // the reply came
        assertTrue(emptyShown(main));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** A final denial of the permissions is not asked again when the screen resumes. */
    @Test
    public void deniedPermissionsAreNotAskedAgain() throws Exception {
        Portal.start();
        Ui.denyPermissions();
        assertFalse(Ui.asksAgain(SignIn.withPassword(R.id.box2, "ME2300000101", "Est@101", MainActivity.class), false));
    }

    /** A tap on a row while the list is being reloaded (no position until the next layout) does nothing. */
    @Test
    public void tapDuringReloadIsIgnored() throws Exception {
        Portal.start();
        MainActivity main = SignIn.withPassword(R.id.box2, "ME2300000101", "Est@101", MainActivity.class);
        shownRows(main, 3);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View row = list.getChildAt(0);
        ((OjtLocationAdapter) list.getAdapter()).clear();
        row.findViewById(R.id.buttonVerify).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
