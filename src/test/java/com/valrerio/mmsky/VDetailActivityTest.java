/*
 * Tests the department's check of one establishment, opened from the first row of the department
 * home after a sign-in that needs no server. One test covers the map and location label as fixes
 * arrive, the floor spinner, the three photo slots with their camera round trip, and the name
 * check on Submit. The other covers a camera denial that waits for the next tap before asking
 * again.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

/** Department check of one establishment: map and current location, floors, photo slots, name. */
@RunWith(RobolectricTestRunner.class)
public class VDetailActivityTest {
    /**
     * Rebuilt before each test, so every test starts on the first establishment's detail screen.
     */
    private VDetailActivity detail;

    @Before
    public void open() {
        // Permissions and the fake GPS are set before the screens start, so the detail screen can
        // register for location at once.
        Ui.grantPermissions();
        Gps.on();
        VMainActivity home = SignIn.asDepartment("9000000009");
        ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.buttonVerify).performClick();
        // follow() checks that the Verify button started the detail screen.
        detail = Ui.follow(home, VDetailActivity.class);
    }

    /**
     * Logs out after each test so the next department sign-in starts fresh.
     */
    @After
    public void logout() {
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void showsPlaceFloorsPhotosAndChecksName() throws IOException {
        // The title combines the first sample row's place and district.
        assertEquals("BASODA [BHOPAL]", detail.getTitle().toString());
        // A one-slot array lets the callback lambda store the map, because a lambda cannot assign
        // a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) detail.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        TextView location = detail.findViewById(R.id.textViewLocation);
        Ui.waitUntil(() -> map[0] != null);
        // Before any fix arrives, the label shows this text.
        assertEquals("Location is null.", location.getText().toString());

        // The first fix, then a refresh that waits for the next one.
        Gps.at(23.2599, 77.4126);
        // The label prints the doubles as they are; the next fix shows that trailing zeros are
        // dropped.
        Ui.waitUntil(() -> location.getText().toString().equals("Lat:23.2599 Long:77.4126"));
        assertEquals(23.2599, map[0].getMarkers().get(0).getPosition().latitude, 0);
        // Refresh clears the label at once and fills it again only when the next fix arrives.
        detail.findViewById(R.id.imageViewCurrentLocation).performClick();
        assertEquals("", location.getText().toString());
        // Lets the refresh's location request register before the next fix is sent, so the fix
        // reaches it.
        shadowOf(Looper.getMainLooper()).idle();
        Gps.at(23.2150, 77.4320);
        // 23.2150 and 77.4320 print as 23.215 and 77.432, because a double's string form drops
        // trailing zeros.
        Ui.waitUntil(() -> location.getText().toString().equals("Lat:23.215 Long:77.432"));
        assertEquals("Location Refreshed", ShadowToast.getTextOfLatestToast());
        // The refresh replaces the earlier marker instead of adding a second one.
        assertEquals(1, map[0].getMarkers().size());
        LatLng target = map[0].getCameraPosition().target;
        // String concatenation of the target's doubles gives the same short form as the label.
        assertEquals("23.215,77.432", target.latitude + "," + target.longitude);

        // Floors: all 21 offered; a checked floor is summed up in the closed spinner.
        Spinner spinner = detail.findViewById(R.id.spinner);
        FloorAdapter floors = (FloorAdapter) spinner.getAdapter();
        assertEquals(21, floors.getCount());
        // With nothing checked, the closed spinner shows the placeholder.
        assertEquals("-- SELECT FLOOR --", ((TextView) spinner.getSelectedView().findViewById(R.id.textView)).getText().toString());
        // Clicking the checkbox in the drop-down row at position 3 is enough; the closed view then
        // names that floor.
        floors.getDropDownView(3, null, spinner).findViewById(R.id.checkbox).performClick();
        Ui.waitUntil(() -> ((TextView) spinner.getSelectedView().findViewById(R.id.textView)).getText().toString().equals("Ground"));

        // Each photo slot: "Yes" marks the photo correct; "No" offers the camera for a new one.
        int[][] slots = {{R.id.radioC1, R.id.imageView12}, {R.id.radioC2, R.id.imageView22}, {R.id.radioC3, R.id.imageView32}};
        // Each pair holds a slot's yes/no radio group and its image view.
        for (int[] slot : slots) {
            RadioGroup group = detail.findViewById(slot[0]);
            ImageView image = detail.findViewById(slot[1]);
            assertEquals(View.INVISIBLE, image.getVisibility());
            // Yes (first child) shows the correct-photo mark and disables the image, so no new
            // photo can be taken for that slot.
            group.check(group.getChildAt(0).getId());
            assertEquals(View.VISIBLE, image.getVisibility());
            assertEquals(R.drawable.correct_photo, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertFalse(image.isEnabled());
            // No (second child) swaps in the add-image drawable, and the click that follows opens
            // the camera.
            group.check(group.getChildAt(1).getId());
            assertEquals(R.drawable.add_image, shadowOf(image.getDrawable()).getCreatedFromResId());
            image.performClick();
            Intent camera = shadowOf(detail).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The test writes a JPEG to the output path the screen gave, as a camera app would,
            // before returning the result.
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                Camera.person(slot[0]).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(output));
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
            // A tag is set once the taken photo is loaded into the slot.
            assertNotNull(image.getTag());
        }

        // Submit checks the name only.
        EditText name = detail.findViewById(R.id.editTextName);
        name.setText(" Al ");
        detail.findViewById(R.id.buttonSubmit).performClick();
        // " Al " is refused and "Ali" below passes, so surrounding spaces do not help a name pass.
        assertEquals("Please check Name", ShadowToast.getTextOfLatestToast());
        // The toast shadow is reset so that the null check below sees only toasts from the second
        // submit.
        ShadowToast.reset();
        name.setText("Ali");
        detail.findViewById(R.id.buttonSubmit).performClick();
        assertNull(ShadowToast.getLatestToast());
        // A valid name gives no toast and starts no screen, so Submit does nothing more here.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A camera denial is not asked again at once; the next tap asks, and a grant opens the camera. */
    @Test
    public void cameraDenialWaitsForTheNextTap() {
        Ui.denyPermissions();
        detail.findViewById(R.id.imageView12).performClick();
        // The denial is answered as final and the screen is resumed; it does not ask again by
        // itself.
        assertFalse(Ui.asksAgain(detail, false));
        detail.findViewById(R.id.imageView12).performClick();
        // The second tap asks again. After the grant nothing further is requested, and the camera
        // intent is started for a result.
        assertFalse(Ui.asksAgain(detail, true));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(detail).getNextStartedActivityForResult().intent.getAction());
    }
}
