/*
 * Marks attendance by matching the user's face against a stored one and pairing the result with a
 * live, non-mock location, or registers a face when none is stored yet. onCreate sets up the map
 * and the front-camera face pipeline. onResume requests permissions, and once they are granted it
 * starts the preview and builds the location client. That client checks location settings,
 * subscribes to updates, and each fix redraws the map and address. A face match leads through a
 * confirmation dialog and an office-radius check to an upload of a check-in or check-out. The
 * shared `mark` flag stops further face callbacks while a confirmation or upload is pending, and
 * the failure paths shown clear it and restart the preview.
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
import com.valrerio.mmsky.databinding.ActivityMarkBinding;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Each detector callback is moved onto the main thread before it touches views, and the face
 * tracker overlay receives this activity as its listener, whose face-detected hook does nothing
 * here.
 */
public class MarkActivity extends BaseActivity implements FaceDetectorListener {

    /**
     * Request code handed to the Play services error dialog when the services are unavailable.
     */
    private static final int RC_HANDLE_GMS = 9001;
    private ActivityMarkBinding binding;
    // Set when the permission prompt ends with a permission still missing; see requestPermissions.
    private boolean permissionsDenied;
    /**
     * Built once in onCreate. It is set to null if the preview fails to start, and from then on
     * startCameraSource skips it because nothing in this class rebuilds it.
     */
    private CameraSource mCameraSource = null;
    /**
     * One-shot request set by the save button and consumed by the detector through getAdd, so one
     * press asks for one registration capture.
     */
    private boolean add = false;
    /**
     * Human-readable location text rebuilt by showLocation on each call and sent as the attendance
     * Address.
     */
    private String address = "";
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest accepted fix. It stays null until the first update arrives and is reset to null when
     * a fix is mock, and authentic and failed do nothing while it is null.
     */
    private Location location;
    private GoogleMap googleMap;
    private Geocoder geocoder;
    /**
     * True from the moment a match opens the confirmation dialog until a close, cancel or error
     * path clears it, which keeps repeated match callbacks from stacking dialogs.
     */
    boolean mark;
    private LocationCallback mLocationCallback;
    /**
     * Read once in onCreate and used for the token, name, face, office position, radius and remark
     * option.
     */
    private Login login;
    private AlertDialog faceNotMatchedDialog;
    /**
     * The single result dialog; showMsg dismisses any visible one before replacing it, so only one
     * is on screen at a time.
     */
    private Dialog dialog;
    /**
     * Request code for the location-settings resolution; onActivityResult matches it to rebuild
     * the client.
     */
    int REQUEST_CHECK_SETTINGS = 214;

    @SuppressLint({"SetTextI18n", "MissingPermission"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMarkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar, true);
        geocoder = new Geocoder(this, Locale.getDefault());
        login = SqLite.instance(this).getLogin();
        // The flag is only read by the detector through getAdd, which clears it on the first read.
        binding.btnSavePic.setOnClickListener(e -> add = true);
        binding.mapView.setVisibility(View.VISIBLE);
        binding.mapView.onCreate(savedInstanceState);
        // The map view's lifecycle is forwarded only here and in onDestroy, so it is resumed right
        // after creation rather than in onResume.
        binding.mapView.onResume();
        // Once the map is ready, a fix that arrived earlier can be drawn, because showLocation
        // skips the map while googleMap is null.
        binding.mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            showLocation();
        });
        // Builds the camera source without starting it; starting waits for requestPermissions to
        // find all permissions granted.
        createAndInitializeCameraSource();
    }

    /**
     * Counts face-mismatch callbacks that arrive while a fix exists and no mark is pending; failed
     * shows a dialog once it passes 15 and resets it to zero when that dialog is closed.
     */
    int count = 0;

    /**
     * Shown when the user is outside the office radius but the account allows remarks; the chosen
     * remark's id is sent with the attendance as the reason.
     */
    private void showRemarkDialog(final Bitmap bitmap, double distance) {
        DialogRemoteBinding remoteBinding = DialogRemoteBinding.inflate(LayoutInflater.from(this), new FrameLayout(this),false);
        AlertDialog alert = new AlertDialog.Builder(this).setView(remoteBinding.getRoot())
                .setCancelable(false).setNegativeButton(R.string.close, (dialog, which) -> {
                    dialog.dismiss();
                    mark = false;
                    startCameraSource();
                })
                .setPositiveButton(R.string.ok, null).create();
        alert.show();
        // Picks the unit for the message; for example 1500 gives "1.50 KM" and 850.456 gives
        // "850.46 Meter".
        if (distance >= 1000) {
            remoteBinding.textViewMessage.setText(String.format(Locale.UK, "distance from office is %.2f KM", distance / 1000));
        } else {
            remoteBinding.textViewMessage.setText(String.format(Locale.UK, "distance from office is %.2f Meter", distance));
        }
        RemarkAdapter adapter = new RemarkAdapter(this, Color.BLACK);
        remoteBinding.appCompatSpinner.setAdapter(adapter);
        // The listener is replaced after show, because the button exists only then, and doing so
        // keeps the dialog open when no remark is chosen instead of letting it dismiss itself.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View view) -> {
            Remark remark = (Remark) remoteBinding.appCompatSpinner.getSelectedItem();
            // An item whose id is empty counts as no choice.
            if (remark.getId().isEmpty()) {
                Toast.makeText(this, "Please select remark", Toast.LENGTH_SHORT).show();
            } else {
                markAttendance(bitmap, remark);
                alert.dismiss();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void markAttendance(final Bitmap bitmap, Remark remark) {
        // Builds the request body, then picks check-in or check-out from the stored attendance of
        // the day. A check-out may first need an offline upload or a minimum-gap check before the
        // photo and location are added and sent.
        Data data = new Data();
        data.put("Service_Code", "YOUR_SERVICE_CODE");
        data.put("encryptedStr", login.getToken());
        JSONObject object = getAttendance();
        // An empty "in" value means no check-in is stored, so this is a check-in ("1"); otherwise
        // it is a check-out ("2"). showLocation uses the same rule for its label.
        String type = object.optString("in", "").isEmpty() ? "1" : "2";
        if (type.equals("2")) {
            // A stored offline check-in is sent under its own key before any check-out, and only a
            // success status lets the check-out go ahead.
            if (isOffline(object)) {
                // Upload the pending offline attendance first, then retry
                new ApiCaller(this, (response, key) -> {
                    try {
                        Log.e("ABCD", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (Utility.hasStatus(jsonObject)) {
                            // The stored offline record is cleared before the recursive call, so
                            // that call runs the whole type and offline decision again from the
                            // cleared state.
                            clearOfflineAttendance();
                            markAttendance(bitmap, remark);
                        } else if (jsonObject.has("data")) {
                            Utility.show(this, jsonObject.getString("data"));
                            mark = false;
                            startCameraSource();
                        } else if (jsonObject.has("msg")) {
                            Utility.show(this, jsonObject.getString("msg"));
                            mark = false;
                            startCameraSource();
                        } else {
                            Utility.show(this, "API not working now.Please try after some time");
                            mark = false;
                            startCameraSource();
                        }
                    } catch (Exception e) {
                        Utility.show(this, e);
                        mark = false;
                        startCameraSource();
                    }
                }, 1, object.optString("offline"), getString(R.string.please_wait))
                        .start("mark-offlineattendance");
                return;
            } else {
                try {
                    // The stored "date" and "in" strings are joined and parsed as one 12-hour
                    // timestamp such as "2000-01-01 09.15 AM"; a parse failure skips the gap check
                    // and lets the check-out proceed.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh.mm aa", Locale.ENGLISH);
                    // Elapsed time runs from the stored check-in to the time of the current fix,
                    // not to the device clock.
                    long elapsedMillis = location.getTime() - Objects.requireNonNull(formatter.parse(object.optString("date") + " " + object.optString("in"))).getTime();
                    // 3660000 ms is 61 minutes, so a check-out 60 minutes after check-in is
                    // refused here while one 62 minutes after is accepted.
                    if (elapsedMillis <= 3660000) {
                        Utility.show(this, "The difference between Check-In and Check-Out should be greater than 1 hours.");
                        mark = false;
                        startCameraSource();
                        return;
                    }
                } catch (ParseException | NullPointerException exception) {
                }
            }
        }
        // location is non-null here because authentic returns early without a fix, and both
        // markAttendance callers come from its OK path.
        data.put("Type", type);
        data.put("LocationId", login.getLocationId());
        data.put("Lattitude", location.getLatitude());
        data.put("Longitude", location.getLongitude());
        // The null-photo check comes after the type decision, so an offline upload or the time-gap
        // message can already have run.
        if (bitmap == null){
            Utility.show(this, "Please wait for face capture.");
            mark = false;
            startCameraSource();
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The frame is encoded as full-quality JPEG, then resizeBase64Image may replace it with a
        // scaled PNG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Because resizeBase64Image returns its input unchanged for small images, the line-wrapped
        // DEFAULT Base64 is kept in that case, and only the scaled image is encoded with NO_WRAP.
        String encoded = resizeBase64Image(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
        if (encoded.isEmpty()) {
            Utility.show(this, "Something is wrong.");
            mark = false;
            startCameraSource();
            return;
        }
        data.put("InImage", encoded);
        data.put("CreatedBy", login.getName());
        data.put("Address", address);
        data.put("device_id", Utility.getUA(this));
        // A null remark means the user was inside the radius, so no reason id is sent.
        if (remark != null) data.put("ResionId", remark.getId());
        new ApiCaller(this, (response, key) -> {
            try {
                Log.e("ABCD", response);
                JSONObject jsonObject = new JSONObject(response);
                // On success the local attendance string is set to empty and the screen closes
                // after the green message.
                if (Utility.hasStatus(jsonObject)) {
                    updateAttendance("");
                    showMsg(2, jsonObject.getString("msg"), true);
                } else {
                    // A failed check-in is kept locally with the current device time added; the
                    // blue message then ends the screen. A failed check-out gets a red message and
                    // the preview restarts instead.
                    if (type.equals("1")) {
                        // Check-in failed online: keep it locally as offline attendance
                        Date date = Calendar.getInstance().getTime();
                        data.put("time", new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date));
                        updateAttendance(data.toString());
                        showMsg(3, "आपकी अटेंडेंस ऑफलाइन मोड में लगी है , रात 12 बजे से पहले  नेटवर्क/ इंटरनेट से कनेक्ट होना अनिवार्य हैं अन्यथा अटेंडेंस सर्वर पर अपडेट नहीं हो पाएगी और आप अनुपस्थित मार्क हो जायेगे ।", true);
                    } else if (jsonObject.has("data")) {
                        showMsg(1, jsonObject.getString("data"), false);
                    } else if (jsonObject.has("msg")) {
                        showMsg(1, jsonObject.getString("msg"), false);
                    } else {
                        showMsg(1, "The server is currently busy. Please try again in a few moments.", false);
                    }
                }
            } catch (Exception e) {
                // Unreadable replies and other exceptions get the same split: a check-in is stored
                // offline and a check-out shows the exception text.
                if (type.equals("1")) {
                    Date date = Calendar.getInstance().getTime();
                    data.put("time", new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date));
                    updateAttendance(data.toString());
                    showMsg(3, "आपकी अटेंडेंस ऑफलाइन मोड में लगी है , रात 12 बजे से पहले  नेटवर्क/ इंटरनेट से कनेक्ट होना अनिवार्य हैं अन्यथा अटेंडेंस सर्वर पर अपडेट नहीं हो पाएगी और आप अनुपस्थित मार्क हो जायेगे ।", true);
                } else {
                    showMsg(1, e.getMessage(), false);
                }
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("mark-attendance");
    }

    /**
     * The type picks the card colour: 1 is red for errors, 2 is green for success, and any other
     * value, 3 in practice, is blue for offline. When finish is true, OK closes the screen; when
     * false, OK clears mark and restarts the preview.
     */
    private void showMsg(int type, String msg, boolean finish) {
        DialogSuccessBinding successBinding = DialogSuccessBinding.inflate(getLayoutInflater(), new FrameLayout(this),false);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(this);
        dialog.setContentView(successBinding.getRoot());
        // Nested ternary: type 1 gives red_n, type 2 gives green_n, and anything else gives
        // blue_n.
        int color = ContextCompat.getColor(this, type == 1 ? R.color.red_n : type == 2 ? R.color.green_n : R.color.blue_n);
        successBinding.cardViewDlg.setCardBackgroundColor(color);
        successBinding.textViewMSG.setText(msg);
        successBinding.buttonOK.setOnClickListener(v -> {
            dialog.dismiss();
            if (finish) finish();
            else {
                mark = false;
                startCameraSource();
            }
        });
        dialog.setCancelable(false);
        // A transparent window background lets the rounded card show without the default dialog
        // frame around it.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Decodes the Base64 image to check its size and returns the same string when both sides are
     * at most 400 pixels. A larger image is scaled to exactly 320 by 480 pixels whatever its
     * aspect ratio, so a 640 by 480 frame becomes 320 by 480 and a 300 by 400 frame passes through
     * unchanged.
     */
    public String resizeBase64Image(String base64image) {
        byte[] encodeByte = Base64.decode(base64image.getBytes(), Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap image = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, options);
        // Both sides must be within 400 to skip scaling, so 401 by 200 is still scaled.
        if (image.getHeight() <= 400 && image.getWidth() <= 400) {
            return base64image;
        }
        // The scaled result is PNG, not JPEG like the input, so the uploaded format depends on
        // which branch was taken.
        image = Bitmap.createScaledBitmap(image, 320, 480, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        System.gc();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Runs on every return to the screen, including after the permission prompt and the settings
     * screens, so permissions and the location client are checked again each time.
     */
    public void onResume() {
        super.onResume();
        // Redraws from the last known fix, which clears the location box when there is none.
        showLocation();
        requestPermissions();
        // The date header is refreshed on each resume, so it stays current when the screen stays
        // open across midnight.
        binding.textViewDate.setText(getTodayDate());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result arrays are not read; checkPermission queries each permission again directly.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen resumes when the prompt closes, and onResume checks again from there.
        permissionsDenied = !checkPermission();
    }

    /**
     * Asks for the same five permissions that checkPermission tests, chosen by SDK level, and only
     * once all are granted does it start the camera and the location client. Both of those run
     * again on every resume that finds the permissions granted.
     */
    private void requestPermissions() {
        if (!checkPermission()) {
            // After a denial the screen does not ask again while it stays open, so an answer of
            // "don't ask again" cannot loop; a grant made in the settings still passes.
            if (permissionsDenied) return;
            // From Android 13 the media-read permissions replace the external-storage pair, and
            // checkPermission uses the same split so the request and the check agree.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 100);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            // The location client is rebuilt on each granted resume because onPause removes
            // updates and drops the fused client.
            startCameraSource();
            buildGoogleApiClient();
        }
    }

    @SuppressLint("SetTextI18n")
    public void createAndInitializeCameraSource() {
        // A save request left over from earlier is discarded so it cannot trigger an immediate
        // capture.
        add = false;
        final String face = login.getFace();
        final String name = login.getName();
        // An empty stored face switches the screen to registration mode, and the same condition is
        // passed to the detector as its last argument.
        if (face.isEmpty()) {
            Utility.faceInstruction(this);
            binding.registerBox.setVisibility(View.VISIBLE);
            binding.textViewToolbarTitle.setText(R.string.register_your_face);
        } else {
            binding.registerBox.setVisibility(View.GONE);
            binding.textViewToolbarTitle.setText(getString(R.string.mark_attendance));
        }
        SimilarityClassifier classifier;
        try {
            // An IOException from loading the classifier ends the screen, because matching cannot
            // work without it.
            classifier = FaceUtil.getDetector(this);
            if (!face.isEmpty()) {
                // Register the stored face so live frames can be matched against it
                Bitmap bitmap = convertToBitmap(face);
                // BitmapFactory returns null when the decoded bytes are not an image, so a damaged
                // stored face sends the user away instead of running without a reference.
                if (bitmap == null) {
                    Toast.makeText(this, "Please register your face first.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Runs the stored photo through the classifier to get the reference it keeps in
                // its result's extra.
                List<SimilarityClassifier.Recognition> list = classifier.recognizeImage(bitmap, true);
                if (!list.isEmpty()) {
                    // Only the extra of the first recognition is kept; it is wrapped in a new
                    // recognition with id "0", an empty title and confidence 1, then registered
                    // under the user's name for live matching.
                    Object embedding = list.get(0).getExtra();
                    SimilarityClassifier.Recognition result = new SimilarityClassifier.Recognition("0", "", 1f, new RectF());
                    result.setExtra(embedding);
                    classifier.register(name, result);
                } else {
                    Toast.makeText(this, "No.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (final IOException e) {
            Toast.makeText(this, "Classifier could not be initialized", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Accurate mode with all classifications enabled; if the detector is not operational yet,
        // the code only logs and goes on building the pipeline.
        FaceDetector faceDetector = new FaceDetector.Builder(this)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS).setMode(FaceDetector.ACCURATE_MODE).build();
        if (!faceDetector.isOperational()) {
            Log.e("ABCD", "Face detector dependencies are not yet available.");
        }
        // The wrapper receives the classifier, the user's name and the registration-mode flag, and
        // reports through these callbacks, each of which posts to a view so the work runs on the
        // main thread.
        MyFaceDetector detector = new MyFaceDetector(faceDetector, new MyFaceDetector.OnBitmapListener() {
            @Override
            public void onAuthentic(Bitmap bitmap) {
                // authentic and failed both ignore callbacks while no fix exists or a mark is
                // pending.
                binding.textViewTitle.post(() -> authentic(bitmap));
            }

            @Override
            public void onNotAuthentic() {
                binding.textViewTitle.post(MarkActivity.this::failed);
            }

            @Override
            public void onAdd(SimilarityClassifier.Recognition result, Bitmap bitmap) {
                binding.textViewTitle.post(() -> showAddDialog(result.getCrop(), bitmap));
            }

            @Override
            public void readyForDetect(boolean ready) {
                binding.textViewTitle.post(() -> {
                    binding.btnSavePic.setEnabled(ready);
                    binding.textViewFaceRegister.setVisibility(ready ? View.VISIBLE : View.GONE);
                });
            }

            @Override
            public boolean getAdd() {
                // Read-and-clear: one button press yields exactly one true.
                if (add) {
                    add = false;
                    return true;
                } else return false;
            }

            @Override
            public void onMessage(String msg) {
                // Without a fix the title shows the location wait text instead of detector
                // messages, which tells the user why matching has no effect yet.
                if (location != null)
                    binding.textViewTitle.post(() -> {
                        // The text is set only when it changes, so repeated identical messages per
                        // frame do not reset the view.
                        if (!binding.textViewTitle.getText().equals(msg))
                            binding.textViewTitle.setText(msg);
                    });
                else binding.textViewTitle.post(() -> binding.textViewTitle.setText(R.string.please_wait_while_getting_your_location));
            }
        }, classifier, name, face.isEmpty());
        // Each tracked face gets a graphic on the overlay from the factory, and the factory also
        // receives this activity as its listener.
        MultiProcessor.Factory<Face> factory = new GraphicFaceTrackerFactory(binding.faceOverlay, this);
        MultiProcessor<Face> processor = new MultiProcessor.Builder<>(factory).build();
        detector.setProcessor(processor);
        // Front camera with a 640 by 480 preview request at 30 fps; the actual values are picked
        // by CameraSource from what the device supports.
        mCameraSource = new CameraSource.Builder(this, detector)
                .setRequestedPreviewSize(640, 480).setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(30.0f).build();
    }

    /**
     * Shows the Play services error dialog when the services are unavailable but still tries to
     * start the preview. On IOException the source is released and set to null, after which this
     * method does nothing.
     */
    private void startCameraSource() {
        int code = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(getApplicationContext());
        // Any code other than SUCCESS leads to the error dialog; a null dialog means there is
        // nothing to show.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance()
                    .getErrorDialog(this, code, RC_HANDLE_GMS);
            if (dlg != null) {
                dlg.show();
            }
        }
        // The null check covers a source dropped after an earlier start failure.
        if (mCameraSource != null) {
            try {
                binding.preview.start(mCameraSource, binding.faceOverlay);
            } catch (IOException e) {
                // Releasing and clearing together keep a later call from starting a released
                // source.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Stops the preview and location updates while the screen is hidden; onResume restores both
     * through requestPermissions.
     */
    public void onPause() {
        super.onPause();
        binding.preview.stop();
        if (mFusedLocationClient != null) {
            // Setting the client to null also stops a settings check that finishes later from
            // subscribing again, because requestLocationUpdate tests for null.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mFusedLocationClient = null;
        }

    }

    /**
     * The camera source is released only here, and the map view gets its matching destroy call.
     */
    public void onDestroy() {
        super.onDestroy();
        binding.mapView.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    /**
     * True only when all five permissions for the current SDK level are granted; one missing
     * permission makes it false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Connects only when Play services report SUCCESS; otherwise the client stays unconnected and
     * no location arrives.
     */
    private void connectGoogleClient() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            // Connecting leads to onConnected in buildGoogleApiClient, where the settings check
            // and the update request begin.
            mGoogleApiClient.connect();
        }
    }

    @SuppressLint("MissingPermission")
    private void buildGoogleApiClient() {
        // The client this call replaces is disconnected, so clients do not pile up.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        // A new fused client is created on each build, replacing the one onPause cleared.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // High-accuracy updates every 10 seconds, accepted as often as every 5
                        // seconds.
                        mLocationRequest = new LocationRequest();
                        mLocationRequest.setInterval(10000);
                        mLocationRequest.setFastestInterval(5000);
                        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        builder.addLocationRequest(mLocationRequest);
                        // Asks the system to show the enable-location prompt even when it would
                        // otherwise be skipped.
                        builder.setAlwaysShow(true);
                        final LocationSettingsRequest locationSettingsRequest = builder.build();
                        // The success path subscribes to updates. The resolvable failure opens the
                        // system prompt, whose result comes back through onActivityResult. The
                        // unavailable case sends the user to settings and closes the screen.
                        settingsClient
                                .checkLocationSettings(locationSettingsRequest)
                                .addOnSuccessListener(locationSettingsResponse -> requestLocationUpdate())
                                .addOnFailureListener(e -> {
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    // The resolution result is handled in onActivityResult, which
                                    // rebuilds the client whatever the user chose, so the settings
                                    // check runs again.
                                    if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                        try {
                                            ResolvableApiException resolvable = (ResolvableApiException) e;
                                            resolvable.startResolutionForResult(MarkActivity.this,
                                                    REQUEST_CHECK_SETTINGS);
                                        } catch (Exception ignored) {
                                        }
                                    } else if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                                        // This dialog opens the system location settings and then
                                        // finishes this screen.
                                        showManualInputDialog();
                                    }
                                }).addOnCanceledListener(() -> {
                                });


                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // A suspended connection is retried on the same client, while a failed one
                        // is replaced by a full rebuild.
                        connectGoogleClient();
                    }
                }).addOnConnectionFailedListener(connectionResult -> buildGoogleApiClient())
                .addApi(LocationServices.API).build();
        connectGoogleClient();
        // Each update takes the newest fix, drops mock ones by clearing location, and redraws the
        // map and address for real ones.
        mLocationCallback = new LocationCallback() {
            @SuppressLint({"RestrictedApi", "SetTextI18n"})
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation gives the most recent fix in the batch.
                location = locationResult.getLastLocation();
                if (location != null) {
                    // Mock locations are rejected
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // From Android 12 both mock checks are applied; a mock fix clears
                        // location, which pauses matching and leaves the display as it was.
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
                    // Only accepted fixes reach the map, address and time refresh.
                    showLocation();
                }

            }
        };
    }

    @SuppressLint("SetTextI18n")
    private void showLocation() {
        // Cleared first so a failed geocode cannot leave a previous address in place.
        address = "";
        if (location != null) {
            // The map part waits for getMapAsync; the address and time below still update without
            // it.
            if (googleMap != null) {
                googleMap.clear();
                Login login = SqLite.instance(this).getLogin();
                LatLng officeLatLng = new LatLng(login.getLat(), login.getLng());
                // The office point comes from a fresh read of the stored login, separate from the
                // field read in onCreate.
                Marker officeMarker = googleMap.addMarker(new MarkerOptions()
                        .position(officeLatLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .title(login.getEstablishment()));
                LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_CYAN)).title("You are here"));
                double distance = Utility.distance(officeLatLng, currentLatLng.latitude, currentLatLng.longitude);
                // The red line from office to user is drawn only when the office marker was added.
                if (officeMarker != null) {
                    officeMarker.showInfoWindow();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(Color.RED);
                    polylineOptions.width(10);
                    polylineOptions.add(officeLatLng);
                    polylineOptions.add(currentLatLng);
                    googleMap.addPolyline(polylineOptions);
                }
                // The distance label sits at the midpoint of the two points, and its icon gets
                // both the distance and the allowed radius.
                googleMap.addMarker(new MarkerOptions()
                        .position(midPoint(officeLatLng, currentLatLng))
                        .icon(Utility.distanceIcon(this, distance, login.getRadius())));
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(officeLatLng);
                builder.include(currentLatLng);
                // Fits both points on screen with 250 pixels of padding and animates over 2000 ms.
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 250);

                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.animateCamera(cu, 2000, null);
            }
            try {
                // Asks for one result; an IOException leaves the address empty, which leads to the
                // coordinate fallback below.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String area = addresses.get(0).getSubLocality();
                    String city = addresses.get(0).getLocality();
                    String addressLine = addresses.get(0).getAddressLine(0);
                    // Parts that are null are joined as the text "null" and then removed, for
                    // example null, "City", "Line" becomes "null City Line" and then "City Line".
                    address = area;
                    address += " " + city;
                    address += " " + addressLine;
                    address = address.replace("null", "").trim();
                }
            } catch (IOException e) {
            }
            // With no geocoded text the address becomes raw coordinates, such as "Lat:12.5
            // Long:77.1 Accuracy:5.00"; otherwise the accuracy is appended to the text.
            if (address.isEmpty()) {
                address = String.format(Locale.UK, "Lat:%s Long:%s Accuracy:%.2f", location.getLatitude(),
                        location.getLongitude(), location.getAccuracy());
            } else {
                address = String.format(Locale.UK, "%s, Accuracy: %.2f", address, location.getAccuracy());
            }
            binding.tvLocation.setText(address);
            binding.locationBox.setVisibility(View.VISIBLE);

            JSONObject object = getAttendance();
            // Same empty-"in" rule that markAttendance uses to choose the attendance type.
            binding.tvType.setText(object.optString("in", "").isEmpty() ? "Check In" : "Check Out");


            try {
                Date date = new Date(location.getTime());
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                // The fix time is shown in the fixed GMT+05:30 zone, whatever the device zone is.
                timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                binding.tvTime.setText(timeFormatter.format(date));
            } catch (Exception e) {
                binding.tvTime.setText("N/A");
            }
        } else {
            // Without a fix the time and location panels are blanked.
            binding.tvTime.setText("N/A");

            binding.locationBox.setVisibility(View.GONE);
        }
    }

    /**
     * Plain average of latitudes and longitudes, so (10, 20) and (12, 24) give (11, 22).
     */
    private LatLng midPoint(LatLng point1, LatLng point2) {
        return new LatLng((point1.latitude + point2.latitude) / 2, (point1.longitude + point2.longitude) / 2);
    }

    /**
     * The button labelled close opens the location settings and finishes this screen, so the flow
     * starts again when the user comes back.
     */
    private void showManualInputDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.please_enable_location)
                .setMessage(R.string.please_turn_on_location_manually)
                .setCancelable(false).setPositiveButton(R.string.close, (dialog, which) -> {
                    // The settings screen is started before finish, so it opens in front of the
                    // app.
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialog.dismiss();
                    finish();

                }).show();
    }

    /**
     * Subscribes the stored callback on the calling thread's looper; it does nothing when onPause
     * has already cleared the client.
     */
    private void requestLocationUpdate() {
        if (mFusedLocationClient != null)
            mFusedLocationClient
                    .requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes pass through to the base class only.
        if (requestCode == REQUEST_CHECK_SETTINGS) buildGoogleApiClient();
    }

    /**
     * Called on a face match. It stops the preview and sets mark before asking for confirmation,
     * so later matches are ignored. On OK, a user within the office radius goes straight to
     * markAttendance, while one outside it gets the remark dialog or an error depending on the
     * account.
     */
    private void authentic(final Bitmap bitmap) {
        if (location == null) return;
        // A pending mark means a dialog or upload is already under way for an earlier match.
        if (mark) return;
        binding.preview.stop();
        mark = true;
        AlertDialog d = new AlertDialog.Builder(this).setTitle(R.string.are_you_sure)
                .setMessage(R.string.mark_attendance_confirmation).setCancelable(false)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    mark = false;
                    startCameraSource();
                }).setPositiveButton("OK", (dialog, which) -> {
                    // The distance is measured from the stored office point to the current fix and
                    // compared directly with the login radius; the messages below treat it as
                    // meters.
                    double distance = Utility.distance(new LatLng(login.getLat(), login.getLng()), location.getLatitude(), location.getLongitude());
                    // Exactly equal to the radius counts as inside.
                    if (distance > login.getRadius()) {
                        if (login.isRemark()) {
                            showRemarkDialog(bitmap, distance);
                            return;
                        }
                        if (distance >= 1000) {
                            Utility.showAlert(this, "Error", String.format(Locale.UK, "distance from office is %.2f KM",
                                    distance / 1000),
                                    getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
                        } else {
                            Utility.showAlert(this, "Error", String.format(Locale.UK, "distance from office is %.2f Meter",
                                    distance), getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
                        }
                        mark = false;
                        startCameraSource();
                    } else markAttendance(bitmap, null);
                }).create();
        d.show();
        // The dialog sits at the top so the camera preview area stays visible below it.
        if (d.getWindow() != null) d.getWindow().setGravity(Gravity.TOP);
    }

    /**
     * Called on a mismatch; it counts misses and after more than 15 stops the preview and shows a
     * retry dialog.
     */
    private void failed() {
        if (location == null) return;
        if (mark) return;
        // Pre-increment means the 16th counted miss opens the dialog. Misses arriving while it is
        // visible still raise the count but return early.
        if (++count > 15) {
            if (faceNotMatchedDialog != null && faceNotMatchedDialog.isShowing()) {
                return;
            }
            binding.preview.stop();
            faceNotMatchedDialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(R.string.face_not_matched)
                    .setMessage(R.string.face_not_matched_please_try_again)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        // Resetting the count here gives the user another 15 misses before the
                        // next dialog.
                        count = 0;
                        faceNotMatchedDialog.dismiss();
                        startCameraSource();
                    }).create();
            faceNotMatchedDialog.setCancelable(false);
            faceNotMatchedDialog.show();
            if (faceNotMatchedDialog.getWindow() != null) {
                faceNotMatchedDialog.getWindow().setGravity(Gravity.TOP);
            }
        }
    }


    /**
     * Inverse of convert; it returns null when the decoded bytes are not an image.
     */
    private Bitmap convertToBitmap(String data) {
        byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Lossless PNG, Base64 with DEFAULT line wrapping; this form is uploaded as the registered
     * face and later decoded by convertToBitmap.
     */
    private String convert(final Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * `crop` is shown for confirmation, and `faceImage` is the image actually uploaded on OK.
     */
    private void showAddDialog(final Bitmap crop, final Bitmap faceImage) {
        // The preview stays stopped until the user retries or the upload result restarts it.
        binding.preview.stop();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_face, new FrameLayout(this), false);
        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageBitmap(crop);
        // The full face image is encoded only when OK is pressed.
        builder.setPositiveButton("OK", (dialog, which) -> updateFaceAuth(convert(faceImage)));
        builder.setNegativeButton("Try Again", (dialog, which) -> {
            startCameraSource();
            dialog.dismiss();
        });
        builder.setView(view);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Uploads the new face. Only on a success status is it saved locally and the app sent back to
     * its first screen; otherwise the preview starts again for another try. The message from the
     * reply is shown either way.
     */
    private void updateFaceAuth(final String face) {
        // Sends the token, device id and the new face under the register-face key.
        Data data = new Data();
        data.put("Service_Code", "YOUR_SERVICE_CODE");
        data.put("encryptedStr", login.getToken());
        data.put("device_id", Utility.getUA(this));
        data.put("registered_face", face);
        new ApiCaller(this, (response, key) -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply without "msg" throws here, which lands in the catch and restarts the
                // preview.
                Utility.show(this, jsonObject.getString("msg"));
                // The face is saved locally only after the server reports success, so a failed
                // upload leaves registration mode in place.
                if (Utility.hasStatus(jsonObject)) {
                    SqLite.instance(this).updateFace(face);
                    Utility.gotoFirst(this, true, true);
                } else startCameraSource();
            } catch (Exception e) {
                Utility.show(this, e);
                startCameraSource();
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("register-face");
    }

    @Override
    public void onFaceDetected(final SparseArray<Face> detectedFaces) {

    }
}
