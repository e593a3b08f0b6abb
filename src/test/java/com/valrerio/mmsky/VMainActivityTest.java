/*
 * Tests the department home after a sign-in that uses sample locations and no server. One test
 * reads the visible texts of the sample establishments, checks the maps directions intent from the
 * second row, and checks that Verify opens that row's detail screen. The other checks that a final
 * permission denial is not asked again on resume.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Department home: the sample establishments, navigating to one in maps and opening its check. */
@RunWith(RobolectricTestRunner.class)
public class VMainActivityTest {

    /**
     * Logs out after each test so the next department sign-in starts fresh.
     */
    @After
    public void logout() {
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void listsSampleLocationsToNavigateAndVerify() {
        VMainActivity home = SignIn.asDepartment("9000000009");
        List<String> texts = Ui.texts(home);
        // The collected texts are the failure message, so a mismatch shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("MMSKY ID : ME2300000001", "ward no 7 , bhopal", "BASODA, BHOPAL, MADHYA PRADESH",
                "ward no 9 , indore", "INDORE, INDORE, MADHYA PRADESH")));
        // The empty-list placeholder is hidden because the sample rows are shown.
        assertEquals(View.GONE, home.findViewById(R.id.linearLayoutEmpty).getVisibility());

        // The second row is used so that the check shows the buttons act on their own row and not
        // on the first.
        View row = ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(1);
        row.findViewById(R.id.buttonNavigate).performClick();
        Intent maps = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // Directions start from the device's current location and end at the row's coordinates.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=current+location&destination=23.2324313,77.4274966", maps.getDataString());

        row.findViewById(R.id.buttonVerify).performClick();
        // Verify on the same row opens the detail screen titled for that row's place.
        assertEquals("INDORE [INDORE]", Ui.follow(home, VDetailActivity.class).getTitle().toString());
    }

    /** A final denial of the permissions is not asked again when the screen resumes. */
    @Test
    public void deniedPermissionsAreNotAskedAgain() {
        Ui.denyPermissions();
        // The sign-in's final screen has already asked for permissions; the final denial and the
        // resume bring no new request.
        assertFalse(Ui.asksAgain(SignIn.asDepartment("9000000009"), false));
    }
}
