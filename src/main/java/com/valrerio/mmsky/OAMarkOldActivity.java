/*
 * Marks a candidate's check-in or check-out from a front-camera face frame, a fused location fix
 * and the distance to the office stored in the login record. onCreate reads the candidate, sets up
 * the map and builds the camera source. onResume redraws the location, asks for permissions and,
 * once all are granted, starts the camera and the location client. The location callback stores
 * each fix and redraws the map; the face callback keeps the latest frame. Capture is enabled only
 * with a fix and exactly one face. Confirm checks the distance against the radius, may ask for a
 * remark, then posts the record; the confirm button's tag serves as a busy flag.
 */
package com.valrerio.mmsky;

import android.Manifest;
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
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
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
import com.valrerio.mmsky.databinding.ActivityOaOldMarkBinding;
import com.valrerio.mmsky.databinding.DialogRemoteBinding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Receives face results through FaceDetectorListener; the two-argument onFaceDetected carries the
 * frame that is later uploaded.
 */
public class OAMarkOldActivity extends BaseActivity implements FaceDetectorListener {
    /**
     * Request code passed to the Play services error dialog in startCameraSource.
     */
    private static final int RC_HANDLE_GMS = 9001;
    private ActivityOaOldMarkBinding binding;
    // Set when the permission prompt ends with a permission still missing; see requestPermissions.
    private boolean permissionsDenied;
    /**
     * Built once in onCreate. It is nulled if the preview fails to start, after which
     * startCameraSource skips it.
     */
    private CameraSource mCameraSource = null;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest accepted fix, null until the first callback and set back to null when a mock fix
     * arrives; read by the distance check, the upload and the map.
     */
    private Location location;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private GoogleMap googleMap;
    private Geocoder geocoder;
    private Candidate candidate;
    /**
     * Geocoded text, reset to empty on every showLocation and sent as "Address".
     */
    private String address = "";
    /**
     * True only while the latest detector result held exactly one face; with location it gates the
     * capture button.
     */
    private boolean singleFaceDetected;
    /**
     * Latest camera frame from the detector. It stops changing while the captured image is on
     * screen, so the shown picture is the one sent.
     */
    private Bitmap bitmap;
    private Login login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOaOldMarkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar, true);
        // The candidate arrives as a Serializable extra; without it the screen closes at once,
        // before any camera or map setup.
        candidate = (Candidate) getIntent().getSerializableExtra("extra-1");
        if (candidate == null) {
            Utility.show(this, "Candidate not found");
            finish();
            return;
        }
        binding.textViewNameOfCandidate.setText(String.format("Mark Attendance (%s)", candidate.getName()));
       geocoder = new Geocoder(this, Locale.getDefault());
        // Gives the office coordinates, radius, remark flag, token and user name used below.
        login = SqLite.instance(this).getLogin();
        // A non-null tag means a submission is in progress, so repeated taps are ignored. Each
        // path that keeps the screen open sets the tag back to null.
        binding.confirmPicture.setOnClickListener(v -> {
            if (v.getTag() != null) return;
            v.setTag(1);
            // The distance is treated as meters: at 1000 or more it is shown as KM, so 2345 reads
            // "2.35 KM", and 850 reads "850.00 Meter".
            double distance = Utility.distance(new LatLng(login.getLat(), login.getLng()), location.getLatitude(), location.getLongitude());

            // Outside the radius, a remark dialog lets the user submit anyway when the login
            // allows remarks; otherwise only an error is shown.
            if (distance > login.getRadius()) {
                if (login.isRemark()) {
                    showRemarkDialog(v, distance);
                }else {
                    if (distance >= 1000) {
                        Utility.showAlert(this, "Error", String.format(Locale.UK, "distance from office is %.2f KM", distance / 1000), getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    } else {
                        Utility.showAlert(this, "Error", String.format(Locale.UK, "distance from office is %.2f Meter", distance), getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    }
                    v.setTag(null);
                }
            } else {
                markAttendance(null,v);
            }
        });
        binding.buttonCapture.setOnClickListener(v -> {
            // Freezes the current frame on screen; onFaceDetected stops replacing bitmap while
            // this view is visible.
            binding.capturedImage.setImageBitmap(bitmap);
            binding.capturedImage.setVisibility(View.VISIBLE);
            binding.captureConfirmationOptionView.setVisibility(View.VISIBLE);
            binding.buttonCapture.setVisibility(View.GONE);
        });
        binding.reTakePicture.setOnClickListener(v -> {
            binding.capturedImage.setVisibility(View.GONE);
            binding.captureConfirmationOptionView.setVisibility(View.GONE);
            binding.buttonCapture.setVisibility(View.VISIBLE);
            // Calling onResume restarts the camera preview and rebuilds the location client
            // through requestPermissions.
            onResume();
        });
        // MapView lifecycle is forwarded by hand: onCreate and onResume here, onDestroy in this
        // activity's onDestroy.
        binding.mapView.setVisibility(View.VISIBLE);
        binding.mapView.onCreate(savedInstanceState);
        binding.mapView.onResume();
        // The map loads asynchronously; showLocation draws only when both the map and a fix are
        // present, so it is called from both sides.
        binding.mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            showLocation();
        });
        // The camera source must exist before onResume tries to start it.
        createAndInitializeCameraSource();
    }
/**
 * Shows the distance and a remark list for an out-of-radius submission; Close re-enables the
 * confirm button.
 */
private void showRemarkDialog(View v, double distance){
         DialogRemoteBinding remoteBinding = DialogRemoteBinding.inflate(LayoutInflater.from(this), new FrameLayout(this), false);
        // The positive button gets a null listener here and a real one after show(), so a missing
        // selection keeps the dialog open instead of dismissing it.
        final AlertDialog remarkDialog = new AlertDialog.Builder(this).setView(remoteBinding.getRoot()).setCancelable(false).setNegativeButton(R.string.close, (d, which) -> {
            d.dismiss();
            v.setTag(null);
        }).setPositiveButton(R.string.ok, null).create();
        remarkDialog.show();
    if (distance >= 1000) {
        remoteBinding.textViewMessage.setText(String.format(Locale.UK, "distance from office is %.2f KM", distance / 1000));
    } else {
        remoteBinding.textViewMessage.setText(String.format(Locale.UK, "distance from office is %.2f Meter", distance));
    }
    // An entry whose id is empty counts as "nothing selected" in the check below.
    RemarkAdapter adapter = new RemarkAdapter(OAMarkOldActivity.this, Color.BLACK);
        remoteBinding.appCompatSpinner.setAdapter(adapter);

   // getButton only returns the button after the dialog is shown, so this must follow
   // remarkDialog.show().
   remarkDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(b -> {
        Remark remark = (Remark) remoteBinding.appCompatSpinner.getSelectedItem();
        if (remark.getId().isEmpty()) {
            Toast.makeText(OAMarkOldActivity.this, "Please select remark", Toast.LENGTH_SHORT).show();
        } else {
            markAttendance(remark, v);
            remarkDialog.dismiss();
        }
    });
}
    /**
     * Builds the request body and posts it; a null remark means the user was inside the radius.
     */
    private void markAttendance(Remark remark, View v) {
        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("encryptedStr", login.getToken());
        // No check-in time yet means this is a check-in ("1"); otherwise it is a check-out ("2")
        // and must pass the one-hour gap check.
        final String type = candidate.getIn().isEmpty() ? "1" : "2";

        if (type.equals("2")) {
            try {
            // hh is a 12-hour field, so the check-in time must carry AM or PM, as in "2024-01-05
            // 09.30 AM" assembled from the server date and candidate.getIn().
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh.mm aa", Locale.ENGLISH);


                // elapsedMillis is the fix time minus the check-in time, in milliseconds. The limit 3660000 is
                // 61 minutes. With check-in at 09.30 AM, a fix at 10.31 gives exactly 3,660,000
                // and is rejected, while 10.32 passes. A parse failure or null skips this check,
                // and submission goes ahead.
                long elapsedMillis = location.getTime() - Objects.requireNonNull(simpleDateFormat.parse(getTodayDateServer() + " " + candidate.getIn())).getTime();
                if (elapsedMillis <= 3660000) {
                    Utility.show(this, "The difference between Check-In and Check-Out should be greater than 1 hours.");
                    v.setTag(null);
                    return;
                }
            } catch (ParseException | NullPointerException ignored) {
            }
        }

        // Coordinates come from the fix on screen, not a fresh reading.
        data.put("Type", type);
        data.put("LocationId", candidate.getLid());
        data.put("Lattitude", location.getLatitude());
        data.put("Longitude", location.getLongitude());
        // No frame has arrived from the detector yet, so there is nothing to send.
        if (bitmap == null) {
            Utility.show(this, "Please wait for face capture.");
            v.setTag(null);
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The frame is compressed as JPEG at quality 100, Base64-encoded with line breaks, then
        // passed to resizeBase64Image, which may re-encode it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        String resized = resizeBase64Image(encoded);
        // An empty result is refused here before anything is sent.
        if (resized.isEmpty()) {
            Utility.show(this, "Something is wrong.");
            v.setTag(null);
            return;
        }
        data.put("InImage", resized);
        data.put("CreatedBy", login.getName());
        data.put("Address", address);
        data.put("device_id", Utility.getUA(this));
        data.put("candidate_id", candidate.getId());
        data.put("vacancyID", candidate.getVid());
        if (remark != null) {
            // ResionId is sent only on the remark path, where the user is outside the radius.
            data.put("ResionId", remark.getId());
        }
        // On success the server message is shown and the screen closes. Otherwise the "data" text,
        // then "msg", then a fixed message is shown, and the confirm button is freed for another
        // try.
        new ApiCaller(this, (response, key) -> {
            try {
                Log.e("ABCD", response);
                JSONObject json = new JSONObject(response);
                if (Utility.hasStatus(json)) {
                    Utility.show(this, json.getString("msg"));
                    finish();
                } else if (json.has("data")) {
                    v.setTag(null);
                    Utility.show(this, json.getString("data"));
                } else {
                    if (json.has("msg")) {
                        v.setTag(null);
                        Utility.show(this, json.getString("msg"));
                    } else {
                        v.setTag(null);
                        Utility.show(this, "API not working now.Please try after some time");
                    }
                }
            } catch (Exception e) {
                v.setTag(null);
                Utility.show(this, e);
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("mark-attendance-OJT");
    }
    /**
     * Decodes the Base64 JPEG. If both sides are at most 400 px, it returns the input unchanged.
     * Otherwise it scales to exactly 320x480, ignoring aspect ratio, and re-encodes as PNG in
     * Base64 without line breaks. A 640x480 frame becomes 320x480; a 400x400 one is returned as
     * is.
     */
    public String resizeBase64Image(String base64image) {
        byte[] imageBytes = Base64.decode(base64image.getBytes(), Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        if (image.getHeight() <= 400 && image.getWidth() <= 400) {
            return base64image;
        }
        image = Bitmap.createScaledBitmap(image, 320, 480, false);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        System.gc();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
    @Override
    public void onResume() {
        super.onResume();
        showLocation();
        requestPermissions();
        binding.textViewDate.setText(getTodayDate());
    }
    /**
     * Only records whether a permission is still missing; onResume, which follows the prompt,
     * starts the camera and location once all are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen resumes when the prompt closes, and onResume checks again from there.
        permissionsDenied = !checkPermission();
    }
    /**
     * Asks for camera, fine and coarse location and two storage or media permissions, the set
     * chosen by SDK level. The request code 100 is not checked in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        if (!checkPermission()) {
            // After a denial the screen does not ask again while it stays open, so an answer of
            // "don't ask again" cannot loop; a grant made in the settings still passes.
            if (permissionsDenied) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 100);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            // Both start on every resume with permissions granted; buildGoogleApiClient first
            // drops any previous client and callback.
            startCameraSource();
            buildGoogleApiClient();
        }
    }
    public void createAndInitializeCameraSource() {
        // Accurate mode with all classifications; the classification setter appears twice with the
        // same value.
        FaceDetector detector = new FaceDetector.Builder(this)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();

        // If the detector is not ready, the capture button is enabled here; the next enableButton
        // call sets it again from location and face state.
        if (!detector.isOperational()) {
            binding.buttonCapture.setEnabled(true);
        }

        // The wrapper is given this activity as its listener; the MultiProcessor draws a tracker
        // per face on the overlay.
        MyFaceDetector myFaceDetector = new MyFaceDetector(detector, this);
        myFaceDetector.setProcessor(new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory(binding.faceOverlay, this)).build());

        // Requests a 640x480 front-camera preview at 30 fps; the camera may pick the nearest
        // supported size.
        mCameraSource = new CameraSource.Builder(this, myFaceDetector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(30.0f)
                .build();
    }
    private void startCameraSource() {
        // A missing or outdated Play services shows its error dialog, but the preview is still
        // attempted.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());

        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            if (dlg != null) {
                dlg.show();
            }
        }

        if (mCameraSource != null) {
            try {
                binding.preview.start(mCameraSource, binding.faceOverlay);
            } catch (IOException e) {
                // After a failed start the source is released and nulled, so later resumes do not
                // retry it.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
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
        // Releases the camera unless startCameraSource already released and nulled it.
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }
    /**
     * True only when all five permissions of the same SDK-dependent set requestPermissions asks
     * for are granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);
        } else {
            return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        }
    }
    /**
     * Unused single-argument form; frame handling is in the overload below.
     */
    @Override
    public void onFaceDetected(SparseArray<Face> faces) {

    }
    /**
     * Results arrive off the UI thread and are posted back to it. The last non-null frame is kept,
     * except while a captured picture is shown, which stays the frame that is sent. Zero faces or
     * two or more faces clear singleFaceDetected, which disables capture.
     */
    @Override
    public void onFaceDetected(SparseArray<Face> faces, Bitmap original) {
        runOnUiThread(() -> {
            if (original != null && binding.capturedImage.getVisibility() != View.VISIBLE) {
                bitmap = original;
            }
            singleFaceDetected = faces != null && faces.size() == 1;
            enableButton();
        });
    }
    /**
     * Connects only when Play services reports success; otherwise the client stays unconnected and
     * no fixes arrive.
     */
    private void connectGoogleClient() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
    }
    private void buildGoogleApiClient() {
        // The client and callback this call replaces are disconnected and removed, so neither
        // piles up when a retake runs the resume steps without a pause.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        if (mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        final SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // On connect, a high-accuracy request (10 s interval, 5 s fastest) is checked against
        // device settings. If they pass, updates start. If they can be resolved, the system dialog
        // opens and onActivityResult rebuilds the client. If they cannot be changed, the manual
        // dialog is shown.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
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

                        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(locationSettingsResponse -> requestLocationUpdate()).addOnFailureListener(e -> {
                            // The failure is assumed to be an ApiException to read its status
                            // code; other codes fall through with no action.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        rae.startResolutionForResult(OAMarkOldActivity.this, REQUEST_CHECK_SETTINGS);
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
                .addOnConnectionFailedListener(connectionResult -> buildGoogleApiClient()).addApi(LocationServices.API).build();
        connectGoogleClient();
        // The callback is created after connect() starts; the connection completes asynchronously,
        // so it exists before onConnected requests updates.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                location = locationResult.getLastLocation();
                if (location != null) {
                    // On API 31 and above, isMock is checked as well as isFromMockProvider. A
                    // flagged fix is dropped without redrawing, so the screen keeps its last
                    // state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (location.isMock() || location.isFromMockProvider()) {
                            location = null;
                            return;
                        }
                    } else if (location.isFromMockProvider()) {
                        location = null;
                        return;
                    }
                    showLocation();
                }
            }
        };
    }
    /**
     * Redraws the map, address, accuracy and time from the current fix, or shows the progress view
     * when there is none; it always ends by updating the capture button.
     */
    private void showLocation() {
        address = "";
        if (location != null) {
            if (googleMap != null) {
                // Each fix clears and redraws everything: a green office marker, a cyan user
                // marker, a red line between them when the office marker was added, and a midpoint
                // marker with a distance icon.
                googleMap.clear();
                Login login = SqLite.instance(this).getLogin();
                LatLng offLatLng = new LatLng(login.getLat(), login.getLng());
                Marker officeMarker = googleMap.addMarker(new MarkerOptions().position(offLatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title(login.getEstablishment()));

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)).title("You are here"));
                double distance = Utility.distance(offLatLng, latLng.latitude, latLng.longitude);
                if (officeMarker != null) {
                    officeMarker.showInfoWindow();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(Color.RED);
                    polylineOptions.width(10);
                    polylineOptions.add(offLatLng);
                    polylineOptions.add(latLng);

                    googleMap.addPolyline(polylineOptions);
                }
                //midpoint
                googleMap.addMarker(new MarkerOptions().position(midPoint(offLatLng, latLng)).icon(Utility.distanceIcon(this, distance, login.getRadius())));
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(offLatLng);
                builder.include(latLng);
                // Fits both points with 250 px padding and animates over 2 seconds.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 250);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.animateCamera(cu, 2000, null);
            }
            try {
                // The Geocoder runs on the calling thread; an IOException leaves the address empty
                // and coordinates are shown instead.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String subLocality = addresses.get(0).getSubLocality();
                    String locality = addresses.get(0).getLocality();
                    String addressLine = addresses.get(0).getAddressLine(0);
                    address = subLocality;
                    address += " " + locality;
                    address += " " + addressLine;
                    // Null parts become the text "null" in the concatenation and are stripped
                    // here: a null sub-locality with locality "Pune" and line "MG Road" gives
                    // "Pune MG Road".
                    address = address.replace("null", "").trim();
                }
            } catch (IOException ignored) {

            }
            binding.progressGettingLocation.setVisibility(View.GONE);
            binding.cvLocation.setVisibility(View.VISIBLE);
            binding.locationAccuracyLayout.setVisibility(View.VISIBLE);
            binding.timeLayout.setVisibility(View.VISIBLE);
            // The capture button stays hidden while the confirm and retake options are on screen.
            if (binding.captureConfirmationOptionView.getVisibility() == View.GONE) {
                binding.buttonCapture.setVisibility(View.VISIBLE);
            }

            binding.locationAccuracy.setText(String.format(Locale.UK, "%.2f", location.getAccuracy()));
            binding.tvLocation.setText(address.isEmpty() ? "Lat:" + location.getLatitude() + " Long:" + location.getLongitude() : address);
            try {
                Date d = new Date(location.getTime());
                final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                // The time of the fix is always shown in GMT+05:30, whatever the device zone.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                binding.tvTime.setText(sdf.format(d));
            } catch (Exception e) {
                binding.tvTime.setText("N/A");
            }
        } else {
            // Without a fix, the location panels are hidden and capture is removed, so no frame
            // can be frozen.
            binding.progressGettingLocation.setVisibility(View.VISIBLE);
            binding.cvLocation.setVisibility(View.GONE);
            binding.locationAccuracyLayout.setVisibility(View.GONE);
            binding.timeLayout.setVisibility(View.GONE);
            binding.buttonCapture.setVisibility(View.GONE);
        }
        enableButton();
    }
    /**
     * Plain average of coordinates: (10, 20) and (12, 24) give (11, 22); used only to place the
     * distance icon.
     */
    private LatLng midPoint(LatLng x, LatLng y) {
        return new LatLng((x.latitude + y.latitude) / 2, (x.longitude + y.longitude) / 2);
    }
    /**
     * Capture needs both a fix and exactly one face in the latest frame.
     */
    private void enableButton() {
        binding.buttonCapture.setEnabled(location != null && singleFaceDetected);
    }
    /**
     * Offered when location settings cannot be changed by the system dialog. Closing it opens the
     * location settings and finishes this screen.
     */
    private void showManualInputDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.please_enable_location).setMessage(R.string.please_turn_on_location_manually).setCancelable(false).setPositiveButton(R.string.close, (dialog, which) -> {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            dialog.dismiss();
            finish();
        }).show();
    }
    /**
     * Updates are delivered on the calling thread's looper. The null check skips the request after
     * onPause has cleared the client.
     */
    private void requestLocationUpdate() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }
    /**
     * Request code for the location settings resolution dialog started in onConnected.
     */
    int REQUEST_CHECK_SETTINGS = 214;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            buildGoogleApiClient();
        }
    }
}
