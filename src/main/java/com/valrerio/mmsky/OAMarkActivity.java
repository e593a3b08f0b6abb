/*
 * Runs a check-in/check-out screen that matches a candidate's live front-camera face against the
 * candidate's stored face and only accepts a match once a real location fix exists. onCreate reads
 * the Candidate, sets up the map and builds the camera pipeline, whose detector callbacks are
 * posted to the UI thread. onResume then asks for permissions; once all are granted, it starts the
 * preview and the location client, whose updates fill the shared location and redraw the map. A
 * match runs authentic, then a confirmation, then a distance check against the login's radius, an
 * optional remark, and markAttendance, which posts to the server. The mark flag allows one attempt
 * at a time, and each path that ends an attempt without closing the screen clears it and restarts
 * the preview; with no stored face the screen registers one instead through showAddDialog and
 * updateFaceAuth.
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
import android.graphics.RectF;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.gms.location.LocationSettingsResponse;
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
import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityOaMarkBinding;
import com.valrerio.mmsky.databinding.DialogRemoteBinding;
import com.valrerio.mmsky.databinding.DialogSuccessBinding;
import com.valrerio.mmsky.face.FaceDetectorListener;
import com.valrerio.mmsky.face.GraphicFaceTrackerFactory;
import com.valrerio.mmsky.face.tflight.FaceUtil;
import com.valrerio.mmsky.face.tflight.MyFaceDetector;
import com.valrerio.mmsky.face.tflight.SimilarityClassifier;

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
 * Face events reach this screen through the listener given to MyFaceDetector in
 * createAndInitializeCameraSource; each one is posted to the UI thread before it touches views or
 * the fields below.
 */
public class OAMarkActivity extends BaseActivity implements FaceDetectorListener {
    /**
     * Built once in onCreate; if the preview fails to start it is released and set to null, after
     * which startCameraSource no longer starts anything on this screen.
     */
    private CameraSource mCameraSource = null;
    private ActivityOaMarkBinding binding;
    // Set when the permission prompt ends with a permission still missing; see requestPermissions.
    private boolean permissionsDenied;
    /**
     * Read once in onCreate and used for the token, the name, the office coordinates, the allowed
     * radius and whether remarks are allowed.
     */
    private Login login;
    private Geocoder geocoder;
    /**
     * Holds the one result dialog at a time; showMsg dismisses a showing one before building the
     * next.
     */
    private Dialog resultDialog;
    private GoogleMap googleMap;
    /**
     * Latest location fix that was not mocked; it stays null until the first update and becomes
     * null again when a mocked fix arrives, and while it is null authentic and failed do nothing.
     */
    private Location location;
    /**
     * Kept so that failed can see a showing dialog and not stack a second one.
     */
    private AlertDialog faceNotMatchedDialog;
    /**
     * Raised by the save button and read once by getAdd, which lowers it again, so one press asks
     * the detector for one capture.
     */
    private boolean add = false;
    private GoogleApiClient mGoogleApiClient;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Rebuilt on each showLocation and sent with the attendance request.
     */
    private String address = "";
    private Candidate candidate;
    /**
     * True from the moment a match opens the confirmation until that attempt ends; authentic and
     * failed return early while it is set.
     */
    boolean mark;
    /**
     * Request code for the location-settings resolution; onActivityResult rebuilds the location
     * client whenever a result with this code comes back, whatever the result code.
     */
    int REQUEST_CHECK_SETTINGS = 214;

    /**
     * Unmatched results counted while a location is known and no attempt is running; a match does
     * not reset it, only the face-not-matched dialog's OK does.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOaMarkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar, true);
        // A missing candidate closes the screen before anything else is set up, so every later
        // method can rely on candidate being present.
        candidate = (Candidate) getIntent().getSerializableExtra("extra-1");
        if (candidate == null) {
            Utility.show(this, "Candidate not found");
            finish();
            return;
        }
        geocoder = new Geocoder(OAMarkActivity.this, Locale.getDefault());
        login = SqLite.instance(this).getLogin();
        // Only raises the flag; the capture happens when the detector next calls getAdd.
        binding.btnSavePic.setOnClickListener(v -> {
            add = true;
        });
        // The map view's own lifecycle is driven here, since onResume of this screen does not
        // forward to it.
        binding.mapView.setVisibility(View.VISIBLE);
        binding.mapView.onCreate(savedInstanceState);
        binding.mapView.onResume();
        // The map may become ready before or after the first fix, so showLocation is called from
        // both sides and draws only once both exist.
        binding.mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            showLocation();
        });
        // The camera source is only built here; it starts later, from requestPermissions, after
        // every permission is granted.
        createAndInitializeCameraSource();
    }

    /**
     * Shown when the user is outside the radius and the login allows remarks; the distance is in
     * meters and the chosen remark is sent with the attendance.
     */
    private void showRemarkDialog(Bitmap bitmap, double distance) {
        DialogRemoteBinding remoteBinding = DialogRemoteBinding.inflate(LayoutInflater.from(this), new FrameLayout(this),
                false);
        // The OK listener is left null here and set after show, so the dialog stays open when no
        // remark is chosen; getButton returns the button only after the dialog has been shown.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(remoteBinding.getRoot()).setCancelable(false)
                .setNegativeButton(R.string.close, (dialog, which) -> {
                    dialog.dismiss();
                    mark = false;
                    startCameraSource();
                }).setPositiveButton(R.string.ok, null).create();
        alertDialog.show();
        // 1534.2 m is shown as "1.53 KM", while 850 m is shown as "850.00 Meter".
        if (distance >= 1000)
            remoteBinding.textViewMessage
                    .setText(String.format(Locale.UK, "distance from office is %.2f KM", distance / 1000));
        else remoteBinding.textViewMessage.setText(String.format(Locale.UK, "distance from office is %.2f Meter", distance));
        RemarkAdapter dataAdapter = new RemarkAdapter(this, Color.BLACK);
        remoteBinding.appCompatSpinner.setAdapter(dataAdapter);
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(view -> {
            Remark selectedRemark = (Remark) remoteBinding.appCompatSpinner.getSelectedItem();
            // An entry whose id is empty counts as no selection: a toast appears and the dialog
            // stays open.
            if (selectedRemark.getId().isEmpty()) {
                Toast.makeText(OAMarkActivity.this, "Please select remark", Toast.LENGTH_SHORT).show();
            } else {
                markAttendance(bitmap, selectedRemark);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds the attendance request from the candidate, the login, the current fix and the
     * captured face, then sends it; each early exit clears mark and restarts the preview.
     */
    private void markAttendance(Bitmap bitmap, Remark remark) {
        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("encryptedStr", login.getToken());
        // Type 1 is a check-in, used when the candidate has no in-time yet; any stored in-time
        // makes it a check-out, type 2.
        String type = candidate.getIn().isEmpty() ? "1" : "2";
        if (type.equals("2")) {
            try {
                // The stored in-time is joined with the server's date string and parsed with this
                // pattern, so it must read like "09.30 AM".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh.mm aa", Locale.ENGLISH);
                Date currentTime = new Date(location.getTime());
                Date inTime = sdf.parse(getTodayDateServer() + " " + candidate.getIn());
                long difference = currentTime.getTime() - Objects.requireNonNull(inTime).getTime();
                // Check-out is allowed only more than 61 minutes after check-in
                if (difference <= (1 * 60 * 60 * 1000) + (1 * 60 * 1000)) {
                    Utility.show(this, "The difference between Check-In and Check-Out should be greater than 1 hours.");
                    mark = false;
                    startCameraSource();
                    return;
                }
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        data.put("Type", type);
        data.put("LocationId", candidate.getLid());
        data.put("Lattitude", location.getLatitude());
        data.put("Longitude", location.getLongitude());
        // The image check comes after the other fields are filled but before anything is sent.
        if (bitmap == null) {
            Utility.show(this, "Please wait for face capture.");
            mark = false;
            startCameraSource();
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The frame is compressed to JPEG at full quality and Base64-encoded; resizeBase64Image
        // then decodes it again to decide whether to shrink it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        String base64Str = resizeBase64Image(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        // An empty image string ends the attempt without a request.
        if (base64Str.isEmpty()) {
            Utility.show(this, "Something is wrong.");
            mark = false;
            startCameraSource();
            return;
        }
        data.put("InImage", base64Str);
        data.put("CreatedBy", login.getName());
        data.put("Address", address);
        data.put("device_id", Utility.getUA(this));
        data.put("candidate_id", candidate.getId());
        data.put("vacancyID", candidate.getVid());
        // ResionId is sent only on the remark path; within range the request goes without it.
        if (remark != null) data.put("ResionId", remark.getId());
        // A success status shows a green message whose OK closes the screen. Any other reply shows
        // a red message, taken first from "data", then from "msg", then from a fixed busy text. A
        // parsing error shows its own message.
        new ApiCaller(OAMarkActivity.this, (response, key) -> {
            try {
                Log.e("ABCD", response);
                JSONObject jsonObject = new JSONObject(response);
                if (Utility.hasStatus(jsonObject)) showMsg(2, jsonObject.getString("msg"), true);
                else if (jsonObject.has("data"))
                    showMsg(1, jsonObject.getString("data"), false);
                else if (jsonObject.has("msg"))
                    showMsg(1, jsonObject.getString("msg"), false);
                else
                    showMsg(1, "The server is currently busy. Please try again in a few moments.", false);
            } catch (Exception e) {
                showMsg(1, e.getMessage(), false);
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("mark-attendance-OJT");
    }

    /**
     * Type 1 gives red, type 2 green, and any other value blue. The dialog cannot be cancelled, so
     * OK is the only way out: it closes the screen when isFinish is set, and otherwise it clears
     * mark and restarts the preview.
     */
    private void showMsg(int type, String msg, boolean isFinish) {
        DialogSuccessBinding successBinding = DialogSuccessBinding.inflate(getLayoutInflater(), new FrameLayout(OAMarkActivity.this), false);
        if (resultDialog != null && resultDialog.isShowing()) resultDialog.dismiss();
        resultDialog = new Dialog(OAMarkActivity.this);
        resultDialog.setContentView(successBinding.getRoot());
        int colorId = type == 1 ? R.color.red_n : type == 2 ? R.color.green_n : R.color.blue_n;
        int color = ContextCompat.getColor(OAMarkActivity.this, colorId);
        successBinding.cardViewDlg.setCardBackgroundColor(color);
        successBinding.textViewMSG.setText(msg);
        successBinding.buttonOK.setOnClickListener(v -> {
            resultDialog.dismiss();
            if (isFinish) finish();
            else {
                mark = false;
                startCameraSource();
            }
        });
        resultDialog.setCancelable(false);
        // The window background is made transparent so that only the colored card is seen.
        Objects.requireNonNull(resultDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        resultDialog.show();
    }

    /**
     * Decodes the image and returns the input unchanged unless a side exceeds 400 px. A larger
     * image is scaled to a fixed 320x480 whatever its aspect ratio, so 640x480 becomes 320x480 and
     * is stretched. The result is re-encoded as PNG with NO_WRAP, so it has no line breaks, while
     * an unchanged input keeps the line breaks that DEFAULT encoding added.
     */
    public String resizeBase64Image(String base64image) {
        byte[] imageBytes = Base64.decode(base64image.getBytes(), Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        if (bmp.getHeight() > 400 || bmp.getWidth() > 400) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bmp, 320, 480, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            System.gc();
            return Base64.encodeToString(b, Base64.NO_WRAP);
        } else {
            return base64image;
        }
    }

    /**
     * Each resume redraws the last fix and refreshes the date. It also goes through
     * requestPermissions, which restarts the preview and rebuilds the location client that onPause
     * tore down.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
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
     * Asks for the camera, both location permissions and the storage or media permissions for the
     * running API level, with request code 100. Only when all of them are granted does it start
     * the preview and build the location client.
     */
    private void requestPermissions() {
        if (!checkPermission()) {
            // After a denial the screen does not ask again while it stays open, so an answer of
            // "don't ask again" cannot loop; a grant made in the settings still passes.
            if (permissionsDenied) return;
            // From API 33 the media-read permissions replace the storage permissions, and
            // checkPermission checks the same set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                        100);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        } else {
            startCameraSource();
            buildGoogleApiClient();
        }
    }

    /**
     * An empty stored face puts the screen in registration mode, while a stored face is loaded
     * into the classifier under the candidate's name so that live frames can be compared with it.
     * It then wraps the vision face detector in MyFaceDetector, attaches the overlay processor and
     * builds the front camera source.
     */
    public void createAndInitializeCameraSource() {
        add = false;
        String faceB64 = candidate.getFace();
        String name = candidate.getName();
        if (faceB64.isEmpty()) {
            Utility.faceInstruction(this);
            binding.registerBox.setVisibility(View.VISIBLE);
            binding.textViewToolbarTitle.setText(R.string.register_your_face);
        } else {
            binding.registerBox.setVisibility(View.GONE);
            binding.textViewToolbarTitle.setText(String.format("Mark Attendance (%s)", candidate.getName()));
        }
        SimilarityClassifier detector;
        try {
            // A classifier that fails to load with an IOException closes the screen.
            detector = FaceUtil.getDetector(this);
            if (!faceB64.isEmpty()) {
                // A stored face that does not decode to an image also closes the screen.
                Bitmap bitmap = convertToBitmap(faceB64);
                if (bitmap == null) {
                    Toast.makeText(this, "Please register your face first.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Register the stored face embedding so live frames can be matched against it
                List<SimilarityClassifier.Recognition> list = detector.recognizeImage(bitmap, true);
                if (!list.isEmpty()) {
                    Object embedding = list.get(0).getExtra();
                    SimilarityClassifier.Recognition recognition = new SimilarityClassifier.Recognition(
                            "0", "", 1.0f, new RectF());
                    recognition.setExtra(embedding);
                    detector.register(name, recognition);
                } else Toast.makeText(this, "No.", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(OAMarkActivity.this, "Classifier could not be initialized", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A detector that is not operational is only logged; the camera source is still built with
        // it.
        FaceDetector visionDetector = new FaceDetector.Builder(this).setClassificationType(FaceDetector.ALL_CLASSIFICATIONS).setMode(FaceDetector.ACCURATE_MODE).build();
        if (!visionDetector.isOperational())
            Log.e("ABCD", "Face detector dependencies are not yet available.");
        MyFaceDetector faceDetector = new MyFaceDetector(visionDetector, new MyFaceDetector.OnBitmapListener() {
            @Override
            public void onAuthentic(Bitmap bitmap) {
                // Detector callbacks come off the UI thread, so each one posts its work through a
                // view.
                binding.textViewTitle.post(() -> authentic(bitmap));
            }

            @Override
            public void onNotAuthentic() {
                binding.textViewTitle.post(OAMarkActivity.this::failed);
            }

            @Override
            public void onAdd(SimilarityClassifier.Recognition recognition, Bitmap bitmap) {
                binding.textViewTitle.post(() -> showAddDialog(recognition.getCrop(), bitmap));
            }

            @Override
            public void readyForDetect(boolean isReadyForDetect) {
                binding.textViewTitle.post(() -> {
                    binding.btnSavePic.setEnabled(isReadyForDetect);
                    binding.textViewFaceRegister.setVisibility(isReadyForDetect ? View.VISIBLE : View.GONE);
                });
            }

            @Override
            public boolean getAdd() {
                // Hands the save-button request to the detector once and then clears it, so a
                // press cannot trigger two captures.
                if (add) {
                    add = false;
                    return true;
                } else return false;
            }

            @Override
            public void onMessage(String msg) {
                // While no fix exists, a waiting text replaces the detector's message.
                if (location == null) {
                    binding.textViewTitle.post(() -> binding.textViewTitle.setText(R.string.please_wait_while_getting_your_location));
                    return;
                }
                binding.textViewTitle.post(() -> {
                    // The text is set only when it differs from what is shown, so a repeated
                    // message does not reset the view.
                    if (!binding.textViewTitle.getText().equals(msg)) binding.textViewTitle.setText(msg);
                });
            }
        }, detector, name, faceB64.isEmpty());
        // Tracked faces are drawn on faceOverlay through the tracker factory, which also receives
        // this screen as its listener.
        faceDetector.setProcessor(new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory(binding.faceOverlay, this)).build());
        // Front camera, with a 640x480 preview and 30 fps requested.
        mCameraSource = new CameraSource.Builder(this, faceDetector).setRequestedPreviewSize(640, 480)
                .setFacing(CameraSource.CAMERA_FACING_FRONT).setRequestedFps(30f).build();
    }

    /**
     * Shows Play services' own error dialog when the services are unavailable, but still tries to
     * start the preview.
     */
    private void startCameraSource() {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            if (dialog != null) dialog.show();
        }
        if (mCameraSource != null) {
            try {
                binding.preview.start(mCameraSource, binding.faceOverlay);
            } catch (IOException e) {
                // After a start failure the source is released and nulled, and the later calls on
                // this screen skip it.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void onPause() {
        // Nulling the fused client makes requestLocationUpdate do nothing until
        // buildGoogleApiClient creates a new one on resume.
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
        // The camera source is released here only if it survived startCameraSource.
        if (mCameraSource != null) mCameraSource.release();
    }

    /**
     * All of the permissions for the running API level must be granted; one missing permission
     * makes the result false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Connects only when Play services report success; otherwise the client stays unconnected and
     * no location updates are requested.
     */
    private void connectGoogleClient() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) mGoogleApiClient.connect();
    }

    /**
     * Creates the fused client and a GoogleApiClient whose connection starts a settings check. A
     * passing check requests updates, and a check that needs the user launches the system
     * resolution, whose result comes back through onActivityResult and rebuilds everything. A
     * failed connection builds a new client, and a suspended connection reconnects the current
     * one.
     */
    private void buildGoogleApiClient() {
        // The client this call replaces is disconnected, so clients do not pile up.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        final SettingsClient settingsClient = LocationServices.getSettingsClient(OAMarkActivity.this);
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                mLocationRequest = new LocationRequest();
                // Updates are requested every 10 s, and accepted as often as every 5 s, at high
                // accuracy.
                mLocationRequest.setInterval(10000L);
                mLocationRequest.setFastestInterval(5000L);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(mLocationRequest);
                // setAlwaysShow asks the settings check to show its dialog whenever location must
                // be turned on.
                builder.setAlwaysShow(true);
                LocationSettingsRequest locationSettingsRequest = builder.build();
                Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
                task.addOnSuccessListener(locationSettingsResponse -> requestLocationUpdate()).addOnFailureListener(e -> {
                    // Any failure here is cast to ApiException to read its status code.
                    int statusCode = ((ApiException) e).getStatusCode();
                    if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(OAMarkActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (Exception ignored) {
                        }
                    } else if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                        // When the settings cannot be changed from a dialog, the user is sent to
                        // the location settings by hand.
                        showManualInputDialog();
                    }
                }).addOnCanceledListener(() -> {
                });
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectGoogleClient();
            }
        }).addOnConnectionFailedListener(connectionResult -> buildGoogleApiClient()).addApi(LocationServices.API).build();
        connectGoogleClient();
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Keeps the newest fix of each batch; a mocked fix sets location to null and
                // returns before redrawing, so attempts stay blocked until a real fix arrives.
                location = locationResult.getLastLocation();
                if (location != null) {
                    // Mocked locations are discarded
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
                    showLocation();
                }
            }
        };
    }

    /**
     * Draws the office and the user on the map, with a red line between them and a distance label
     * at the midpoint, then fills the address, type and time boxes. The drawing needs both a fix
     * and a ready map, while the text boxes need only a fix.
     */
    private void showLocation() {
        address = "";
        if (location != null && googleMap != null) {
            googleMap.clear();
            // The login is read again from SqLite here, so the office position, establishment name
            // and radius come from the current record.
            Login login = SqLite.instance(this).getLogin();
            LatLng place = new LatLng(login.getLat(), login.getLng());
            Marker marker = googleMap.addMarker(new MarkerOptions().position(place)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                    .title(login.getEstablishment()));
            LatLng currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(currentPosition)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
                    .title("You are here"));
            double dist = Utility.distance(place, currentPosition.latitude, currentPosition.longitude);
            if (marker != null) {
                marker.showInfoWindow();
                PolylineOptions options = new PolylineOptions();
                options.color(Color.RED);
                options.width(10);
                options.add(place);
                options.add(currentPosition);
                googleMap.addPolyline(options);
            }
            // The label icon is built from the distance and the radius, so it can reflect whether
            // the user is inside the allowed area.
            googleMap.addMarker(new MarkerOptions().position(midPoint(place, currentPosition)).icon(Utility.distanceIcon(this, dist, login.getRadius())));
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(place);
            builder.include(currentPosition);
            LatLngBounds bounds = builder.build();
            // Fits both markers on screen with 250 px of padding, animated over 2 s.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 250);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.animateCamera(cameraUpdate, 2000, null);
        }
        if (location != null) {
            try {
                // Reverse-geocodes one address for the fix; an IOException leaves the address
                // empty and the fallback below is used.
                List<Address> addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String subLocality = addresses.get(0).getSubLocality();
                    String locality = addresses.get(0).getLocality();
                    String addressLine = addresses.get(0).getAddressLine(0);
                    address = subLocality;
                    address += " " + locality;
                    address += " " + addressLine;
                    // Missing parts print as "null" and are removed: a null sub-locality with
                    // locality "X" and line "Y" gives "null X Y", which becomes "X Y".
                    address = address.replace("null", "").trim();
                }
            } catch (IOException ignored) {
            }
            // With no address the text is the raw latitude, longitude and accuracy; otherwise the
            // accuracy is appended to the address.
            address = address.isEmpty() ? String.format(Locale.UK, "Lat:%s Long:%s Accuracy:%.2f", location.getLatitude(), location.getLongitude(), location.getAccuracy()) : String.format(Locale.UK, "%s, Accuracy: %.2f", address, location.getAccuracy());
            binding.tvLocation.setText(address);
            binding.locationBox.setVisibility(View.VISIBLE);
            JSONObject jsonObject = getAttendance();
            // The label reads Check In when the attendance record has no "in" value, and Check Out
            // otherwise.
            binding.tvType.setText(jsonObject.optString("in", "").isEmpty() ? "Check In" : "Check Out");
            try {
                Date date = new Date(location.getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                // The fix time is always shown in the fixed GMT+05:30 zone, whatever the device's
                // zone.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                binding.tvTime.setText(sdf.format(date));
            } catch (Exception e) {
                binding.tvTime.setText("N/A");
            }
        } else {
            // With no fix, the time reads "N/A" and the location box is hidden.
            binding.tvTime.setText("N/A");
            binding.locationBox.setVisibility(View.GONE);
        }
    }

    /**
     * Plain average of the coordinates, so (10, 20) and (12, 24) give (11, 22); it is used only to
     * place the distance label.
     */
    private LatLng midPoint(LatLng a, LatLng b) {
        return new LatLng((a.latitude + b.latitude) / 2.0, (a.longitude + b.longitude) / 2.0);
    }

    /**
     * The only button opens the system location settings and closes this screen.
     */
    private void showManualInputDialog() {
        new AlertDialog.Builder(OAMarkActivity.this).setTitle(R.string.please_enable_location)
                .setMessage(R.string.please_turn_on_location_manually).setCancelable(false)
                .setPositiveButton(R.string.close, (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialog.dismiss();
                    finish();
                }).show();
    }

    private void requestLocationUpdate() {
        if (mFusedLocationClient != null) {
            // The request is made from a task listener on the main thread, so Looper.myLooper()
            // delivers the fixes on the main thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onFaceDetected(SparseArray<Face> faces) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The client is rebuilt for any settings result, which runs the settings check again.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            buildGoogleApiClient();
        }
    }

    /**
     * Runs on a match, but only with a fix and no attempt already running. It stops the preview,
     * sets mark and asks for confirmation. OK compares the current distance with the login's
     * radius: within range it marks attendance at once; outside range it shows the remark dialog
     * or, without remarks, an error and a restart. Cancel clears mark and restarts the preview.
     */
    private void authentic(Bitmap bitmap) {
        if (location != null) {
            if (mark) return;
            binding.preview.stop();
            mark = true;
            final AlertDialog confirmDialog = new AlertDialog.Builder(OAMarkActivity.this)
                    .setTitle(R.string.are_you_sure).setMessage(R.string.mark_attendance_confirmation)
                    .setCancelable(false).setNegativeButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                        mark = false;
                        startCameraSource();
                    }).setPositiveButton("OK", (dialog, which) -> {
                        // The distance is taken when OK is pressed, so a fix that arrives while
                        // the dialog is open counts.
                        double dist = Utility.distance(new LatLng(login.getLat(),
                                login.getLng()), location.getLatitude(), location.getLongitude());
                        // With a radius of 200 and a distance of 350, the remark dialog shows
                        // "350.00 Meter" if remarks are allowed; otherwise an error appears and
                        // the preview restarts.
                        if (dist > login.getRadius()) {
                            if (login.isRemark()) showRemarkDialog(bitmap, dist);
                            else {
                                if (dist >= 1000)
                                    Utility.showAlert(OAMarkActivity.this, "Error", String.format(Locale.UK, "distance from office is %.2f KM", dist / 1000), getString(R.string.ok), (errorDialog, button) -> errorDialog.dismiss());
                                else
                                    Utility.showAlert(OAMarkActivity.this, "Error", String.format(Locale.UK, "distance from office is %.2f Meter", dist), getString(R.string.ok), (errorDialog, button) -> errorDialog.dismiss());
                                mark = false;
                                startCameraSource();
                            }
                        } else markAttendance(bitmap, null);
                    }).create();
            confirmDialog.show();
            if (confirmDialog.getWindow() != null) confirmDialog.getWindow().setGravity(Gravity.TOP);
        }
    }

    /**
     * Counts unmatched results while a fix exists and no attempt is running, and stops the preview
     * with a dialog on the 16th.
     */
    private void failed() {
        if (location != null) {
            if (mark) return;
            count++;
            if (count > 15) {
                // While the dialog is showing, further results change nothing, since the preview
                // is stopped and this returns early.
                if (faceNotMatchedDialog != null && faceNotMatchedDialog.isShowing()) return;
                binding.preview.stop();
                faceNotMatchedDialog = new AlertDialog.Builder(OAMarkActivity.this).setCancelable(false)
                        .setTitle(R.string.face_not_matched)
                        .setMessage(R.string.face_not_matched_please_try_again)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // OK is the only reset of the counter, so the next dialog again needs
                            // more than 15 misses.
                            count = 0;
                            faceNotMatchedDialog.dismiss();
                            startCameraSource();
                        }).create();
                faceNotMatchedDialog.setCancelable(false);
                faceNotMatchedDialog.show();
                if (faceNotMatchedDialog.getWindow() != null)
                    faceNotMatchedDialog.getWindow().setGravity(Gravity.TOP);
            }
        }
    }

    /**
     * Encodes the full frame as PNG in Base64 with DEFAULT flags, which inserts line breaks into
     * the string.
     */
    private String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Shows the cropped face for confirmation, but OK sends the full frame, not the crop. Try
     * Again restarts the preview, while OK leaves restarting to updateFaceAuth when the upload
     * does not succeed.
     */
    private void showAddDialog(Bitmap crop, Bitmap bitmap) {
        binding.preview.stop();
        AlertDialog.Builder builder = new AlertDialog.Builder(OAMarkActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_add_face, new FrameLayout(this), false);
        ((ImageView) dialogLayout.findViewById(R.id.imageView)).setImageBitmap(crop);
        builder.setPositiveButton("OK", (dialog, which) -> {
            updateFaceAuth(convert(bitmap));
        });
        builder.setNegativeButton("Try Again", (dialog, which) -> {
            startCameraSource();
            dialog.dismiss();
        });
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        builder.show();
    }

    private void updateFaceAuth(String face) {
        // Sends the new face together with the candidate, vacancy and device ids.
        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("candidate_id", candidate.getId());
        data.put("vacancyID", candidate.getVid());
        data.put("device_id", Utility.getUA(this));
        data.put("registered_face", face);
        new ApiCaller(OAMarkActivity.this, (response, key) -> {
            try {
                Log.e("ABCD", response);
                JSONObject jsonObject = new JSONObject(response);
                Utility.show(this, jsonObject.getString("msg"));
                // The local face is replaced only when the server reports success; otherwise the
                // preview starts again for another try. The server message is shown in every case.
                if (Utility.hasStatus(jsonObject)) {
                    SqLite.instance(this).updateFace(face);
                    Utility.gotoFirst(this, true, true);
                } else startCameraSource();
            } catch (Exception e) {
                // A reply that is not valid JSON, or has no "msg", shows the error and restarts
                // the preview for another try.
                Utility.show(this, e);
                startCameraSource();
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("register-face-ojt");
    }

    /**
     * Decodes the stored Base64 face; BitmapFactory returns null when the bytes are not an image,
     * and createAndInitializeCameraSource closes the screen in that case.
     */
    private Bitmap convertToBitmap(String data) {
        byte[] decoded = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }
}
