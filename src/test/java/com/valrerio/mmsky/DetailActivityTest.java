package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The location detail form: filled and submitted, loaded and edited, and its checks. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void start() throws Exception {
        Portal.start();
        Ui.grantPermissions();
        Gps.on();
        // FileProvider keeps each authority's paths in a static cache, but each test has its own
        // files folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void logout() {
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    @AfterClass
    public static void stop() throws Exception {
        Portal.stop();
    }

    /** Sign in and open the row's location from the list, as a user would. */
    private static DetailActivity open(String id, String password, int row) {
        return open(SignIn.withPassword(R.id.box2, id, password, MainActivity.class), row);
    }

    /** Taps the row's button on the list. */
    private static DetailActivity open(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Ui.waitUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.buttonVerify).performClick();
        return Ui.follow(main, DetailActivity.class);
    }

    /** The list again, as on return from the form, and the row's form opened from it. */
    private static DetailActivity reopen(int row) {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), row);
    }

    /** Waits until the saved detail (location-detail) is in the form. */
    private static DetailActivity loaded(DetailActivity detail) {
        Ui.waitUntil(() -> !text(detail, R.id.editTextName).isEmpty());
        return detail;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ticks a floor's checkbox in the spinner's dropdown (0 B3, 1 B2, 2 B1, 3 G, 4 floor 1, ...). */
    private static void tickFloor(DetailActivity detail, int position) {
        Spinner spinner = detail.findViewById(R.id.spinner);
        spinner.getAdapter().getDropDownView(position, null, new ListView(detail)).findViewById(R.id.checkbox).performClick();
    }

    /** The spinner's closed text: the names of the ticked floors. */
    private static String floors(DetailActivity detail) {
        Spinner spinner = detail.findViewById(R.id.spinner);
        View closed = spinner.getAdapter().getView(0, null, spinner);
        return ((TextView) closed.findViewById(R.id.textView)).getText().toString();
    }

    /** Taps a photo slot and answers the ImagePicker's camera intent with a picture. */
    private static void takePhoto(DetailActivity detail, int slot, int seed) throws Exception {
        detail.findViewById(slot).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(uri.getPath())) {
            Camera.person(seed).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Records a video: the camera app writes into the file the FileProvider Uri names (file_paths.xml). */
    private static void recordVideo(DetailActivity detail) throws Exception {
        detail.findViewById(R.id.buttonAddVideo).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, intent.getAction());
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", uri.getScheme());
        assertEquals("pictures", uri.getPathSegments().get(0));
        File file = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("a 30 second video".getBytes());
        }
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, new Intent());
    }

    /** The geocoder knows this place. */
    private static void geocoderKnows(DetailActivity detail, String subLocality, String city, String line) {
        Address address = new Address(Locale.getDefault());
        address.setSubLocality(subLocality);
        address.setLocality(city);
        address.setAddressLine(0, line);
        shadowOf((Geocoder) ReflectionHelpers.getField(detail, "geocoder")).setFromLocation(List.of(address));
    }

    private static void submit(DetailActivity detail) {
        detail.findViewById(R.id.buttonSubmit).performClick();
    }

    /** Waits for the submitted dialog, checks its message and presses OK. */
    private static void confirmSubmitted(DetailActivity detail) {
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location details submitted successfully.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(detail::isFinishing);
    }

    /** A pending location filled in full and submitted; back on the list it is submitted. */
    @Test
    public void pendingLocationIsFilledAndSubmitted() throws Exception {
        DetailActivity detail = open("ME2300000101", "Est@101", 0);
        assertEquals("BHOPAL [BHOPAL]", detail.getTitle().toString());
        assertEquals("", text(detail, R.id.editTextName));
        type(detail, R.id.editTextName, "Ramesh Verma");
        type(detail, R.id.editTextMobile, "9100000001");
        type(detail, R.id.editTextDesignation, "Owner");
        tickFloor(detail, 3);
        tickFloor(detail, 5);
        assertEquals("Ground , Floor No. 2", floors(detail));
        type(detail, R.id.editTextFlorArea, "950");
        takePhoto(detail, R.id.imageView1, 1);
        takePhoto(detail, R.id.imageView2, 2);
        takePhoto(detail, R.id.imageView3, 3);
        recordVideo(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonPlayVideo).getVisibility());
        geocoderKnows(detail, "MP Nagar", "Bhopal", "Plot 12, MP Nagar Zone 1, Bhopal");
        Gps.at(23.2599, 77.4126);
        Ui.waitUntil(() -> !text(detail, R.id.textViewLocation).isEmpty());
        assertEquals("MP Nagar Bhopal Plot 12, MP Nagar Zone 1, Bhopal", text(detail, R.id.textViewLocation));
        submit(detail);
        confirmSubmitted(detail);

        // Back on the list: the cached row at once, then the server's.
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.waitUntil(() -> MainActivityTest.rows(list).get(0).endsWith("Submitted | Edit Trainer"));

        // What the server kept, as the form loads it again.
        DetailActivity again = loaded(open(list, 0));
        assertEquals("9100000001", text(again, R.id.editTextMobile));
        assertEquals("Owner", text(again, R.id.editTextDesignation));
        assertEquals("950", text(again, R.id.editTextFlorArea));
        assertEquals("Ground , Floor No. 2", floors(again));
        assertEquals("MP Nagar Bhopal Plot 12, MP Nagar Zone 1, Bhopal", text(again, R.id.textViewLocation));
        assertEquals(480, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.imageView3)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, again.findViewById(R.id.buttonPlayVideo).getVisibility());
    }

    /** A submitted, editable location loads its saved detail, its floors ticked by whole id, is
     *  changed and submitted again with the same floors; a
     *  submitted, non-editable one sends only its owner part. */
    @Test
    public void submittedLocationsLoadAndSubmitAgain() throws Exception {
        DetailActivity detail = loaded(open("ME2300000101", "Est@101", 1));
        assertEquals("Mahesh Tiwari", text(detail, R.id.editTextName));
        assertEquals("9100000002", text(detail, R.id.editTextMobile));
        assertEquals("Manager", text(detail, R.id.editTextDesignation));
        assertEquals("1200", text(detail, R.id.editTextFlorArea));
        assertEquals("Basement 1 , Floor No. 3", floors(detail)); // saved as "B1,3"
        assertEquals("45 Arera Colony, Bhopal, Madhya Pradesh 462016", text(detail, R.id.textViewLocation));
        assertNotNull(detail.findViewById(R.id.imageView1).getTag());
        assertNotNull(detail.findViewById(R.id.imageView2).getTag());
        assertNull(detail.findViewById(R.id.imageView3).getTag());
        type(detail, R.id.editTextDesignation, "General Manager");
        recordVideo(detail); // the stored video is not offered while editing
        submit(detail);
        confirmSubmitted(detail);
        DetailActivity again = loaded(reopen(1));
        assertEquals("General Manager", text(again, R.id.editTextDesignation));
        assertEquals("Basement 1 , Floor No. 3", floors(again));
        assertEquals(View.GONE, again.findViewById(R.id.buttonPlayVideo).getVisibility());

        DetailActivity fixed = loaded(reopen(2));
        assertEquals("Anil Mishra", text(fixed, R.id.editTextName));
        assertEquals(View.GONE, fixed.findViewById(R.id.linearLayout).getVisibility());
        type(fixed, R.id.editTextName, "Anil Kumar Mishra");
        submit(fixed); // no video and no fix needed
        confirmSubmitted(fixed);
        DetailActivity fixedAgain = loaded(reopen(2));
        assertEquals("Anil Kumar Mishra", text(fixedAgain, R.id.editTextName));
        assertEquals("800", text(fixedAgain, R.id.editTextFlorArea));
    }

    /** Taps Submit and returns the message it shows. */
    private static String refused(DetailActivity detail) {
        submit(detail);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The form's checks, in order; then the server refuses a mobile in use, and Submit works again. */
    @Test
    public void checksStopSubmitAndServerRefusalAllowsRetry() throws Exception {
        DetailActivity detail = open("ME2300000101", "Est@101", 0);
        detail.findViewById(R.id.buttonAddVideo).performClick(); // the video waits for the fields too
        assertEquals("Please check Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("Please check Name", refused(detail));
        type(detail, R.id.editTextName, "Ra");
        assertEquals("Please check Name", refused(detail));
        type(detail, R.id.editTextName, "Ram");
        type(detail, R.id.editTextMobile, "910000000");
        assertEquals("Please check Mobile Number", refused(detail));
        type(detail, R.id.editTextMobile, "9100000002"); // the owner of 5002 has it
        type(detail, R.id.editTextDesignation, "O");
        assertEquals("Please check Designation", refused(detail));
        type(detail, R.id.editTextDesignation, "Owner");
        assertEquals("Please select Floor No.", refused(detail));
        tickFloor(detail, 3);
        assertEquals("Please check Floor Area", refused(detail));
        type(detail, R.id.editTextFlorArea, "950");
        assertEquals("Please select Photo 1", refused(detail));
        takePhoto(detail, R.id.imageView1, 1);
        assertEquals("Please select Photo 2", refused(detail));
        takePhoto(detail, R.id.imageView2, 2);
        assertEquals("Please select Video", refused(detail));
        recordVideo(detail);
        assertEquals("Please wait for your location.", refused(detail));
        Gps.at(23.2599, 77.4126);
        Ui.waitUntil(() -> !text(detail, R.id.textViewLocation).isEmpty());
        assertEquals("Lat:23.2599 Long:77.4126", text(detail, R.id.textViewLocation)); // no address known
        submit(detail);
        Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("already exists"));
        assertEquals("Mobile number 9100000002 already exists for another location.", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.editTextMobile, "9100000001");
        submit(detail);
        confirmSubmitted(detail);
    }

    /** An EPFO-verified login may leave out the photos and the video, but not the location. */
    @Test
    public void epfoVerifiedLoginSubmitsWithoutPhotosOrVideo() throws Exception {
        DetailActivity detail = open("ME2300000102", "Est@102", 0);
        assertEquals("Location Photos [All are optional]", text(detail, R.id.textViewPhotosOptional));
        assertEquals("Location Video [Optional]", text(detail, R.id.textViewVideoOptional));
        type(detail, R.id.editTextName, "Sunita Jain");
        type(detail, R.id.editTextMobile, "9100000006");
        type(detail, R.id.editTextDesignation, "Partner");
        tickFloor(detail, 3);
        type(detail, R.id.editTextFlorArea, "400");
        assertEquals("Please wait for your location.", refused(detail));
        Gps.at(22.7533, 75.8937);
        Ui.waitUntil(() -> !text(detail, R.id.textViewLocation).isEmpty());
        submit(detail);
        confirmSubmitted(detail);
    }

    /** Turned, a new location's form keeps its photos, and a cancelled video is still missing. */
    @Test
    public void turnedFormKeepsPhotosButNotACancelledVideo() throws Exception {
        DetailActivity detail = open("ME2300000101", "Est@101", 0);
        type(detail, R.id.editTextName, "Ramesh Verma");
        type(detail, R.id.editTextMobile, "9100000001");
        type(detail, R.id.editTextDesignation, "Owner");
        tickFloor(detail, 3);
        type(detail, R.id.editTextFlorArea, "950");
        takePhoto(detail, R.id.imageView1, 1);
        takePhoto(detail, R.id.imageView2, 2);
        detail.findViewById(R.id.buttonAddVideo).performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ShadowToast.reset();
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, state);
        DetailActivity turned = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup(state).get();
        assertEquals("Please select Video", refused(turned));
        recordVideo(turned);
        Gps.at(23.2599, 77.4126);
        Ui.waitUntil(() -> !text(turned, R.id.textViewLocation).isEmpty());
        submit(turned);
        confirmSubmitted(turned);
    }

    /** A camera denial is not asked again at once; the next tap asks, and a grant opens the camera. */
    @Test
    public void cameraDenialWaitsForTheNextTap() {
        DetailActivity detail = open("ME2300000101", "Est@101", 0);
        Ui.denyPermissions();
        detail.findViewById(R.id.imageView1).performClick();
        assertFalse(Ui.asksAgain(detail, false));
        detail.findViewById(R.id.imageView1).performClick();
        assertFalse(Ui.asksAgain(detail, true));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(detail).getNextStartedActivityForResult().intent.getAction());
    }
}
