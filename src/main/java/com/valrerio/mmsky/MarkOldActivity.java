/*
 * Runs a screen that marks a check-in or check-out from a front-camera face frame and the device's
 * fused location. onCreate wires the buttons, the map and the camera source. onResume redraws the
 * location panel, asks for permissions and, once every one is granted, starts the preview and
 * builds the Play services client whose callback fills the location field and calls showLocation.
 * onFaceDetected keeps the latest frame and a single-face flag, and enableButton opens capture
 * only when a fix and exactly one face exist. Confirming checks the distance to the office point
 * against the login radius, then markAttendance first sends any pending offline record and hands a
 * failed check-in to updateAttendance.
 */
package com.valrerio.mmsky;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.face.FaceDetectorListener;
import com.valrerio.mmsky.face.GraphicFaceTrackerFactory;
import com.valrerio.mmsky.core.camera.MyFaceDetector;
import com.valrerio.mmsky.databinding.ActivityMarkOldBinding;
import com.valrerio.mmsky.databinding.DialogRemoteBinding;
import com.valrerio.mmsky.databinding.DialogSuccessBinding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONObject;

@SuppressWarnings("all")
public class MarkOldActivity extends BaseActivity implements FaceDetectorListener {

    /**
     * Request code for the Play services error dialog in startCameraSource. onActivityResult only
     * reacts to REQUEST_CHECK_SETTINGS, so nothing happens when that dialog returns.
     */
    private static final int RC_HANDLE_GMS = 9001;

    /**
     * Built once in onCreate and started on each resume that has all permissions. It is released
     * and set to null when starting fails, and after that later resumes skip the preview.
     * onDestroy releases it.
     */
    private CameraSource mCameraSource = null;

    /**
     * A null value means no location updates are registered. onPause removes the updates and
     * clears it, and requestLocationUpdate then skips registering, so a settings check that
     * finishes after a pause adds nothing.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    private ActivityMarkOldBinding binding;
    // Set when the permission prompt ends with a permission still missing; see requestPermissions.
    private boolean permissionsDenied;

    private LocationRequest mLocationRequest;

    private Geocoder geocoder;

    /**
     * Latest accepted fix. It stays null until the first one arrives and is reset to null when a
     * mocked fix comes in. The confirm handler and markAttendance read it for the distance,
     * coordinates and fix time.
     */
    private Location location;

    private GoogleApiClient mGoogleApiClient;

    private GoogleMap googleMap;
    private LocationCallback mLocationCallback;
    private Dialog dialog;

    /**
     * Rebuilt on every showLocation call and sent as the Address field. It ends up holding either
     * the geocoded text with the accuracy or plain coordinates.
     */
    private String address = "";
    /**
     * True only when the latest detector result had exactly one face. Together with a non-null
     * location it gates the capture button.
     */
    private boolean singleFaceDetected;
    private Bitmap bitmap;
    /**
     * Read once here and used for the office point, radius, token and remark permission.
     * showLocation loads its own copy on each call.
     */
    private Login login;
    /**
     * Request code passed to startResolutionForResult. onActivityResult rebuilds the location
     * client for this code whatever the user chose.
     */
    int REQUEST_CHECK_SETTINGS = 214;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMarkOldBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar, true);
        // The geocoder uses the device locale, so the locality names in the address text follow
        // the phone's language.
        geocoder = new Geocoder(this, Locale.getDefault());

        login = SqLite.instance(this).getLogin();

        binding.confirmPicture.setOnClickListener(view -> {

            // The view tag is a guard against running the mark twice. A non-null tag means a mark
            // is in progress, and every path that keeps the screen open sets it back to null so
            // the button works again.
            if (view.getTag() != null) return;
            view.setTag(1);

            LatLng place = new LatLng(login.getLat(), login.getLng());

            // Distance from the stored office point to the current fix. The alerts below format it
            // as metres.
            double distance = Utility.distance(place, location.getLatitude(), location.getLongitude());

            // Inside the radius the mark goes ahead with no remark. Outside it, a user allowed to
            // remark picks a reason in a dialog; anyone else gets an error alert.
            if (distance <= login.getRadius()) {

                markAttendance(null, view);

            } else {

                if (login.isRemark()) {

                    showRemarkDialog(view, distance);

                } else {

                    // The unit switches at 1000, for example 1534.2 shows as "1.53 KM" and 742.456
                    // as "742.46 Meter".
                    if (distance >= 1000) {
                        Utility.showAlert(this, "Error", String.format(Locale.UK, "distance from office is %.2f KM", distance / 1000), getString(R.string.ok), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                    } else {
                        Utility.showAlert(this, "Error", String.format(Locale.UK, "distance from office is %.2f Meter", distance), getString(R.string.ok), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                    }

                    // The alert does not start a mark, so the guard is cleared here.
                    view.setTag(null);
                }


            }
        });

        binding.buttonCapture.setOnClickListener(view -> {
            // This shows the latest frame from onFaceDetected. markAttendance reads the bitmap
            // field at confirm time, and the detector leaves it alone until a retake.
            binding.capturedImage.setImageBitmap(bitmap);
            binding.capturedImage.setVisibility(View.VISIBLE);
            binding.captureConfirmationOptionView.setVisibility(View.VISIBLE);
            // Hiding the capture button while the confirm options are shown matters later:
            // showLocation checks whether those options are visible before it shows the button
            // again.
            binding.buttonCapture.setVisibility(View.GONE);
        });

        binding.reTakePicture.setOnClickListener(view -> {
            binding.capturedImage.setVisibility(View.GONE);
            binding.captureConfirmationOptionView.setVisibility(View.GONE);
            binding.buttonCapture.setVisibility(View.VISIBLE);
            // Calling onResume directly reruns the date, the location panel and the permission
            // check. With permissions granted, that restarts the camera preview and rebuilds the
            // location client. Because the captured image is now hidden, onFaceDetected goes back
            // to replacing the bitmap.
            onResume();
        });

        binding.mapView.setVisibility(View.VISIBLE);
        // A MapView needs the activity lifecycle forwarded to it. This screen forwards onCreate
        // and onResume here and onDestroy in onDestroy.
        binding.mapView.onCreate(savedInstanceState);
        binding.mapView.onResume();

        // When the map becomes ready, the markers are drawn at once if a fix already exists.
        // Otherwise the next location callback draws them.
        binding.mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            showLocation();
        });

        // The camera source is only built here. It starts in requestPermissions once every
        // permission is granted.
        createAndInitializeCameraSource();
    }

    /**
     * Asks for a reason before marking from outside the radius. Close dismisses the dialog and
     * frees the confirm button.
     */
    private void showRemarkDialog(View view, double distance) {
        DialogRemoteBinding screenBinding = DialogRemoteBinding.inflate(LayoutInflater.from(this), new FrameLayout(this), false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(screenBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton(R.string.close, (dialogInterface, i) -> {
                    view.setTag(null);
                    dialogInterface.dismiss();
                })
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.show();
        // The same metre/kilometre split as the confirm handler, for example 2500 shows as "2.50
        // KM".
        if (distance >= 1000) {
            screenBinding.textViewMessage.setText(String.format(Locale.UK, "distance from office is %.2f KM", distance / 1000));
        } else {
            screenBinding.textViewMessage.setText(String.format(Locale.UK, "distance from office is %.2f Meter", distance));
        }
        RemarkAdapter adapter = new RemarkAdapter(this, Color.BLACK);
        screenBinding.appCompatSpinner.setAdapter(adapter);
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        button.setOnClickListener(v -> {
            Remark remark = (Remark) screenBinding.appCompatSpinner.getSelectedItem();
            // An entry with an empty id is not a reason, so the dialog stays open and the guard
            // stays set.
            if (remark.getId().isEmpty()) {
                Toast.makeText(this, "Please select remark", Toast.LENGTH_SHORT).show();
            } else {
                // The guard tag stays set while the mark runs, and the dialog closes right after
                // the request starts.
                markAttendance(remark, view);
                dialog.dismiss();
            }
        });

    }

    /**
     * Decides the mark type from the last stored record, clears any pending offline record first,
     * then sends the coordinates, face image and details. It returns early and frees the button
     * when the check-out is too soon, no frame exists yet, or the image comes back empty.
     */
    private void markAttendance(Remark remark, View view) {

        Data data = new Data();

        data.put("Service_Code", "YOUR_SERVICE_CODE");
        data.put("encryptedStr", login.getToken());

        // Only the "in", "date" and "offline" fields of this record are read here. An empty "in"
        // means a check-in (type 1), anything else a check-out (type 2).
        JSONObject lastRecord = getAttendance();

        String type = "1";

        if (!lastRecord.optString("in", "").isEmpty()) {

            type = "2";

            // A pending offline record is uploaded by itself first. On success the stored copy is
            // cleared and markAttendance runs again, which reads the record afresh and goes on to
            // the normal mark.
            if (isOffline(lastRecord)) {
                ApiCaller apiCaller = new ApiCaller(this, (response, key) -> {

                    try {

                        Log.e("ABCD", response);

                        JSONObject object = new JSONObject(response);

                        if (Utility.hasStatus(object)) {

                            clearOfflineAttendance();
                            markAttendance(remark, view);

                        } else {

                            if (object.has("data")) {
                                view.setTag(null);
                                Utility.show(this, object.getString("data"));
                            } else if (object.has("msg")) {
                                view.setTag(null);
                                Utility.show(this, object.getString("msg"));
                            } else {
                                view.setTag(null);
                                Utility.show(this, "API not working now.Please try after some time");
                            }

                        }

                    } catch (Exception e) {
                        view.setTag(null);
                        Utility.show(this, e);
                    }

                }, 1, lastRecord.optString("offline"), getString(R.string.please_wait));
                apiCaller.start("mark-offlineattendance");
                // The guard is cleared as soon as the upload starts rather than when its response
                // arrives.
                view.setTag(null);
                return;
            } else {
                try {

                    // The check-in text is parsed as the stored date and time joined by a space,
                    // with a time such as "09.15 AM" using a dot. Parsing uses the device default
                    // time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh.mm aa", Locale.ENGLISH);

                    // The fix time is UTC milliseconds, so the difference is the real elapsed time
                    // since the parsed check-in.
                    long currentTime = location.getTime();
                    long checkinTime = Objects.requireNonNull(sdf.parse(lastRecord.optString("date", "") + " " + lastRecord.optString("in", ""))).getTime();

                    long elapsedMillis = currentTime - checkinTime;
                    // The limit is 3,600,000 + 60,000 = 3,660,000 ms, or 61 minutes. With a
                    // check-in at 09.15 AM, a fix at 10.16 AM gives exactly 3,660,000 and is
                    // refused, while 10.17 AM passes.
                    if (elapsedMillis <= (3600000 + 60000)) {
                        Utility.show(this, "The difference between Check-In and Check-Out should be greater than 1 hours.");
                        view.setTag(null);
                        return;
                    }
                } catch (ParseException | NullPointerException ignored) {
                }
            }

        }

        data.put("Type", type);
        data.put("LocationId", login.getLocationId());
        data.put("Lattitude", location.getLatitude());
        data.put("Longitude", location.getLongitude());

        // The bitmap is checked only after the location fields are filled. Nothing is sent until
        // the detector has delivered at least one frame.
        if (bitmap == null) {
            Utility.show(this, "Please wait for face capture.");
            view.setTag(null);
            return;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The frame is compressed as JPEG at quality 100 and Base64 encoded with line breaks.
        // resizeBase64Image then decodes it again to check its size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String imageEncoded64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

        String image = resizeBase64Image(imageEncoded64);

        if (image.isEmpty()) {
            Utility.show(this, "Something is wrong.");
            view.setTag(null);
            return;
        }

        data.put("InImage", image);
        data.put("CreatedBy", login.getName());
        data.put("Address", address);
        data.put("device_id", Utility.getUA(this));

        if (remark != null) {
            // A reason id is only present for marks made from outside the radius through the
            // remark dialog.
            data.put("ResionId", remark.getId());
        }

        // The type variable is reassigned above, so the callback captures this final copy instead.
        String attendanceType = type;

        ApiCaller apiCaller = new ApiCaller(this, (response, key) -> {

            try {

                Log.e("ABCD", response);

                JSONObject object = new JSONObject(response);

                // On a success status the local record is reset through updateAttendance with an
                // empty string. A green dialog then closes the screen when dismissed.
                if (Utility.hasStatus(object)) {
                    updateAttendance("");
                    showMsg(2, object.getString("msg"), true);

                } else {

                    // When the server refuses a check-in, the request is kept offline. The current
                    // HH:mm:ss time is added to the same data, which the sent body did not carry,
                    // then it is handed to updateAttendance and a blue notice closes the screen. A
                    // refused check-out only shows the server text in red and frees the button.
                    if (attendanceType.equals("1")) {

                        Date date = Calendar.getInstance().getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        data.put("time", sdf.format(date));

                        updateAttendance(data.toString());

                        showMsg(3, "आपकी अटेंडेंस ऑफलाइन मोड में लगी है , रात 12 बजे से पहले  नेटवर्क/ इंटरनेट से कनेक्ट होना अनिवार्य हैं अन्यथा अटेंडेंस सर्वर पर अपडेट नहीं हो पाएगी और आप अनुपस्थित मार्क हो जायेगे ।", true);

                    } else {
                        if (object.has("data")) {
                            view.setTag(null);
                            showMsg(1, object.getString("data"), false);
                        } else if (object.has("msg")) {
                            view.setTag(null);
                            showMsg(1, object.getString("msg"), false);
                        } else {
                            view.setTag(null);
                            showMsg(1, "The server is currently busy. Please try again in a few moments.", false);
                        }
                    }

                }

            } catch (Exception e) {

                // An unreadable response or any other exception takes the same split: a check-in
                // is stored offline with its time, and a check-out shows the exception message.
                if (attendanceType.equals("1")) {

                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    data.put("time", sdf.format(date));

                    updateAttendance(data.toString());

                    showMsg(3, "आपकी अटेंडेंस ऑफलाइन मोड में लगी है , रात 12 बजे से पहले  नेटवर्क/ इंटरनेट से कनेक्ट होना अनिवार्य हैं अन्यथा अटेंडेंस सर्वर पर अपडेट नहीं हो पाएगी और आप अनुपस्थित मार्क हो जायेगे ।", true);

                } else {
                    view.setTag(null);
                    showMsg(1, e.getMessage(), false);
                }

            }

        }, 1, data.toString(), getString(R.string.please_wait));

        apiCaller.start("mark-attendance");

    }

    /**
     * Type 1 is red, type 2 green and any other value blue. Any dialog already showing is closed
     * first, and the new one cannot be cancelled, so only OK dismisses it; when isFinish is set,
     * OK also closes the screen.
     */
    private void showMsg(int type, String msg, boolean isFinish) {
        DialogSuccessBinding screenBinding = DialogSuccessBinding.inflate(getLayoutInflater(), new FrameLayout(this), false);

        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new Dialog(this);
        dialog.setContentView(screenBinding.getRoot());

        int colorRes = type == 1 ? R.color.red_n : type == 2 ? R.color.green_n : R.color.blue_n;

        int color = ContextCompat.getColor(this, colorRes);
        screenBinding.cardViewDlg.setCardBackgroundColor(color);
        screenBinding.textViewMSG.setText(msg);

        screenBinding.buttonOK.setOnClickListener(v -> {
            dialog.dismiss();
            if (isFinish)
                finish();
        });

        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
    }

    /**
     * Images no larger than 400 on both sides come back as the same string, still in the wrapped
     * Base64 of the caller. Larger ones are scaled to 320 x 480 regardless of their aspect ratio
     * and re-encoded as PNG without line breaks. For example, a 640 x 480 preview frame becomes
     * 320 x 480, and a 400 x 300 frame is returned unchanged.
     */
    public String resizeBase64Image(String base64image) {
        byte[] encodeByte = Base64.decode(base64image.getBytes(), Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap image = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, options);

        if (image.getHeight() <= 400 && image.getWidth() <= 400) {
            return base64image;
        }
        // Integer arithmetic gives 480 * 2 / 3 = 320 for the width. The false flag turns off
        // filtering for the scale.
        image = Bitmap.createScaledBitmap(image, 480 * 2 / 3, 480, false);

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, b);
        byte[] byteImage = b.toByteArray();

        base64image = Base64.encodeToString(byteImage, Base64.NO_WRAP);

        System.gc();

        return base64image;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume the last known fix is drawn again. Before any fix, this shows the progress
        // view and hides the capture button.
        showLocation();

        requestPermissions();

        binding.textViewDate.setText(getTodayDate());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen resumes when the prompt closes, and onResume checks again from there.
        permissionsDenied = !checkPermission();
    }

    /**
     * Runs on every resume and on every retake. With all permissions granted it starts the preview
     * and replaces the location client each time.
     */
    private void requestPermissions() {

        if (!checkPermission()) {
            // After a denial the screen does not ask again while it stays open, so an answer of
            // "don't ask again" cannot loop; a grant made in the settings still passes.
            if (permissionsDenied) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 and later ask for media read permissions instead of the storage ones.
                // checkPermission tests the same two sets, so the lists must stay matched.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 100);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            startCameraSource();
            buildGoogleApiClient();
        }

    }

    /**
     * Wires the face pipeline: the detector runs in accurate mode with all classifications,
     * MyFaceDetector wraps it and reports frames to this activity, and a multi-processor draws
     * each tracked face on the overlay. The camera asks for the front lens at 640 x 480 and 30
     * fps.
     */
    public void createAndInitializeCameraSource() {

        FaceDetector detector = new FaceDetector.Builder(this)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();

        // When the detector is not yet usable, the capture button is enabled here. The next
        // enableButton call, from showLocation or from a frame, sets it again from the fix and the
        // face flag.
        if (!detector.isOperational()) {
            binding.buttonCapture.setEnabled(true);
        }

        MyFaceDetector myFaceDetector = new MyFaceDetector(detector, this);

        myFaceDetector.setProcessor(
                new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory(binding.faceOverlay, this)).build());

        CameraSource.Builder builder = new CameraSource.Builder(this, myFaceDetector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(30.0f);
        mCameraSource = builder.build();
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A missing or outdated Play services shows the resolution dialog, but the preview start
        // below is still attempted.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            if (dlg != null) {
                dlg.show();
            }
        }

        if (mCameraSource != null) {
            try {
                // If the preview cannot start, the source is released and dropped. Later resumes
                // then skip this block.
                binding.preview.start(mCameraSource, binding.faceOverlay);
            } catch (IOException e) {
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing stops the preview and removes location updates. Clearing the client also makes
        // requestLocationUpdate a no-op until buildGoogleApiClient runs again.
        binding.preview.stop();

        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mFusedLocationClient = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.mapView.onDestroy();

        if (mCameraSource != null) {
            mCameraSource.release();
        }

    }

    /**
     * Returns true only when all five permissions for this Android version are granted. One
     * missing permission makes it false and triggers a new request.
     */
    private boolean checkPermission() {

        boolean permission;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        } else {
            permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        }

        return permission;
    }

    /**
     * Detector results may arrive on another thread, so the work moves to the UI thread, where the
     * fields and the button are also read by the click handlers.
     */
    @Override
    public void onFaceDetected(SparseArray<Face> faceSparseArray, Bitmap bitmap) {

        runOnUiThread(() -> {

            // The last non-null frame is kept even when the face count is not one. Only the face
            // flag, which needs exactly one face, gates the capture button. While a captured
            // picture is shown, it stays the frame that is sent.
            if (bitmap != null && binding.capturedImage.getVisibility() != View.VISIBLE)
                this.bitmap = bitmap;

            // A null array, no face or two faces all clear the flag and disable capture.
            singleFaceDetected = (faceSparseArray != null && faceSparseArray.size() == 1);
            enableButton();
        });

    }

    /**
     * The overload without a frame has no body, so results arriving through it change nothing
     * here.
     */
    @Override
    public void onFaceDetected(SparseArray<Face> faces) {

    }

    /**
     * The client connects only when Play services report success. Otherwise no onConnected
     * callback comes and no location arrives.
     */
    private void connectGoogleClient() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Sets up the location flow. Once the client connects, it builds a high-accuracy request every
     * 10 s, at most every 5 s, and checks the device settings. A pass registers updates, a
     * resolvable failure opens the system dialog whose result rebuilds the client, and a change
     * that cannot be made opens the manual dialog.
     */
    private void buildGoogleApiClient() {

        // The client and callback this call replaces are disconnected and removed, so neither
        // piles up when a retake runs the resume steps without a pause.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        if (mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        final SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onConnected(Bundle bundle) {

                        mLocationRequest = new LocationRequest();
                        mLocationRequest.setInterval(10000);
                        mLocationRequest.setFastestInterval(5000);
                        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        builder.addLocationRequest(mLocationRequest);
                        builder.setAlwaysShow(true);
                        LocationSettingsRequest locationSettingsRequest = builder.build();

                        settingsClient
                                .checkLocationSettings(locationSettingsRequest)
                                .addOnSuccessListener(locationSettingsResponse -> requestLocationUpdate())
                                .addOnFailureListener(e -> {
                                    // Status codes other than the two handled here are ignored,
                                    // and no updates are registered in that case.
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    switch (statusCode) {
                                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                // Show the dialog by calling startResolutionForResult(), and check the
                                                // result in onActivityResult().
                                                ResolvableApiException rae = (ResolvableApiException) e;
                                                rae.startResolutionForResult(MarkOldActivity.this, REQUEST_CHECK_SETTINGS);

                                            } catch (Exception ignored) {
                                            }
                                            break;
                                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                            showManualInputDialog();
                                            break;
                                    }
                                }).addOnCanceledListener(() -> {

                                });
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        connectGoogleClient();
                    }
                })
                .addOnConnectionFailedListener(connectionResult -> buildGoogleApiClient())
                .addApi(LocationServices.API)
                .build();

        connectGoogleClient();

        // connect() returns before onConnected runs, so this callback is assigned before the
        // settings check can use it in requestLocationUpdate.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Only the newest fix of each batch is kept.
                location = locationResult.getLastLocation();

                if (location != null) {

                    // Reject mocked locations
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (location.isMock() || location.isFromMockProvider()) {
                            location = null;
                            return;
                        }
                    } else {
                        if (location.isFromMockProvider()) {
                            location = null;
                            return;
                        }
                    }

                    // The map and the panels are redrawn only for an accepted fix. A mocked fix
                    // leaves location null, and capture stays disabled until the next frame or
                    // redraw.
                    showLocation();
                }

            }
        };
    }

    /**
     * Rebuilds the map, the address text and the type and time panels from the current fix, or
     * shows the waiting state when there is none. It runs on map ready, on each resume and on each
     * accepted fix, and ends by re-gating the capture button.
     */
    @SuppressLint("SetTextI18n")
    private void showLocation() {

        address = "";

        if (location != null) {
            if (googleMap != null) {
                // Clearing removes the markers and the line from earlier fixes, so each call draws
                // the office, the user, the line and the distance label from scratch.
                googleMap.clear();

                Login login = SqLite.instance(this).getLogin();

                LatLng place = new LatLng(login.getLat(), login.getLng());

                Marker marker = googleMap.addMarker(new MarkerOptions().position(place)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .title(login.getEstablishment()));

                LatLng currentPosition = new LatLng(location.getLatitude(), location.getLongitude());

                googleMap.addMarker(new MarkerOptions().position(currentPosition)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
                        .title("You are here"));

                double distance = Utility.distance(place, currentPosition.latitude, currentPosition.longitude);

                if (marker != null) {
                    marker.showInfoWindow();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(Color.RED);
                    polylineOptions.width(10);
                    polylineOptions.add(place);
                    polylineOptions.add(currentPosition);
                    googleMap.addPolyline(polylineOptions);
                }

                // The label sits at the plain average of the two points, for example (10, 20) and
                // (12, 24) give (11, 22).
                LatLng midPoint = midPoint(place, currentPosition);


                googleMap.addMarker(new MarkerOptions().position(midPoint)
                        .icon(Utility.distanceIcon(this, distance, login.getRadius())));

                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(place);
                boundsBuilder.include(currentPosition);

                // The camera fits both points with 250 px of padding and animates over 2 seconds.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 250);

                googleMap.getUiSettings().setZoomControlsEnabled(false);

                googleMap.animateCamera(cu, 2000, null);
            }

            try {
                // The first result's sub-locality, city and address line are joined with spaces.
                // Missing parts print as "null" and are stripped, so null, "X" and "Y" give "null
                // X Y", which becomes "X Y".
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String subLocality = addresses.get(0).getSubLocality();
                    String city = addresses.get(0).getLocality();
                    String addressLine = addresses.get(0).getAddressLine(0);
                    address = subLocality;
                    address += (" " + city);
                    address += (" " + addressLine);

                    address = address.replace("null", "").trim();
                }
            } catch (IOException ignored) {
            }

            binding.progressGettingLocation.setVisibility(View.GONE);
            binding.cvLocation.setVisibility(View.VISIBLE);
            binding.typeLayout.setVisibility(View.VISIBLE);
            binding.timeLayout.setVisibility(View.VISIBLE);

            // While a captured picture is under review, a new fix does not bring back the capture
            // button.
            if (binding.captureConfirmationOptionView.getVisibility() == View.GONE)
                binding.buttonCapture.setVisibility(View.VISIBLE);

            if (address.isEmpty()) {
                // With no geocoded text, the panel shows coordinates and the accuracy in metres to
                // two decimals. Otherwise the accuracy is appended to the address.
                address = String.format(Locale.UK, "Lat:%s Long:%s Accuracy:%.2f", location.getLatitude(), location.getLongitude(), location.getAccuracy());
            } else {
                address = String.format(Locale.UK, "%s, Accuracy: %.2f", address, location.getAccuracy());
            }

            binding.tvLocation.setText(address);

            JSONObject lastRecord = getAttendance();

            // The label follows the same rule as markAttendance: an empty "in" field means the
            // next mark is a check-in.
            binding.tvType.setText(lastRecord.optString("in", "").isEmpty() ? "Check In" : "Check Out");

            try {
                Date date = new Date(location.getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                // The fix time is always shown in the fixed +05:30 zone, whatever the device zone
                // is.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                binding.tvTime.setText(sdf.format(date));
            } catch (Exception e) {
                binding.tvTime.setText("N/A");
            }

        } else {
            // Without a fix the panels are hidden and the capture button goes away, so no picture
            // can be taken.
            binding.progressGettingLocation.setVisibility(View.VISIBLE);
            binding.cvLocation.setVisibility(View.GONE);

            binding.typeLayout.setVisibility(View.GONE);
            binding.timeLayout.setVisibility(View.GONE);

            binding.buttonCapture.setVisibility(View.GONE);
        }

        enableButton();
    }

    private LatLng midPoint(LatLng point1,LatLng point2){
        return new LatLng((point1.latitude+point2.latitude)/2, (point1.longitude+point2.longitude)/2);
    }

    /**
     * Sets the capture button from the fix and the single-face flag and is called after every
     * frame and every redraw.
     */
    private void enableButton() {
        //If location not fetched, face not detected then disable button
        binding.buttonCapture.setEnabled(location != null && singleFaceDetected);
    }

    /**
     * Shown when the settings cannot be changed from a dialog. The only button opens the device
     * location settings and closes this screen.
     */
    private void showManualInputDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_enable_location)
                .setMessage(R.string.please_turn_on_location_manually)
                .setCancelable(false)
                .setPositiveButton(R.string.close, (dialogInterface, i) -> {
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialogInterface.dismiss();
                    finish();
                })
                .show();
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdate() {
        // Skipped after a pause, when the client has been cleared.
        if (mFusedLocationClient != null)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer to the settings dialog rebuilds the client, which connects again and repeats
        // the settings check.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            buildGoogleApiClient();
        }
    }
}
