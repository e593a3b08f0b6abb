/*
 * Shows one stored location record, picked by the "extra-1" id from the launching intent, and lets
 * the user fill in or edit an owner and floor form with up to three camera photos, a short
 * recorded video and a GPS fix, then posts it through ApiCaller. onCreate wires the map, the form,
 * the camera and video launchers and the submit button. buildGoogleApiClient checks location
 * settings and asks for a single fix, which feeds latLng into showLocation for the marker and the
 * geocoded address. Each photo lives as a string in its ImageView's tag and the video path in the
 * play button's tag, and submit reads those tags, so a null tag means nothing was captured. For a
 * submitted record, showLocationData fills the form from the server, while onSaveInstanceState and
 * setSavedData carry the form across recreation, with photos going through sharedPreferences
 * instead of the Bundle.
 */
package com.valrerio.mmsky;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.github.dhaval2404.imagepicker.ImagePicker;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.CryptoManager;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityDetailBinding;
import com.valrerio.mmsky.databinding.DialogPlayVideoBinding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the inherited setToolbar method and sharedPreferences field, which this class uses but
 * does not declare.
 */
public class DetailActivity extends BaseActivity {

    private ActivityDetailBinding binding;
    /**
     * Position sent with the form. It is set by a GPS fix or by the stored server record, and
     * whichever writes last wins. Submit refuses to send the full form while it is null.
     */
    private LatLng latLng;
    /**
     * Stays null until the getMapAsync callback runs, so showLocation and showLatLng skip the map
     * until then.
     */
    private GoogleMap googleMap;
    /**
     * Record loaded in onCreate. Its isSubmitted and isEdited flags decide which parts of the form
     * are shown, filled in from the server, tagged for sending and required.
     */
    private OjtLocation ojtLocation;
    private FloorAdapter floorAdapter;
    private Geocoder geocoder;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Non-null only while a single location request is pending. The location callback and onPause
     * both null it, and the current-location button treats null as "no request running".
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Reverse-geocoded text sent as Address. Each showLocation call resets it to empty, so a
     * failed lookup sends an empty address.
     */
    private String address = "";
    /**
     * Photo slot (1 to 3) that the next camera result belongs to. The crop launcher treats any
     * other value, including the initial 0, as slot 3. It is saved in the Bundle so a result that
     * arrives after recreation still lands in the right slot.
     */
    private int type;
    /**
     * Server video URL of a submitted, non-edited record. playVideo prefers it over the local
     * videoFile.
     */
    private Uri liveURI;
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Set only by the refresh button, so the "Location Refreshed" toast appears only for a fix the
     * user asked for.
     */
    private boolean show_message;
    private ActivityResultLauncher<Intent> activityResultLauncherCrop;
    /**
     * File that the camera app is told to write. It is replaced before each recording and its path
     * is saved across recreation when a recording is kept.
     */
    private File videoFile;

    /**
     * Resumes a getPhoto call that stopped to ask for camera permission; type still holds the slot
     * that was tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant opens the camera; after a denial getPhoto would ask again at once.
        if (requestCode == MY_CAMERA_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPhoto(type);
        }
    }

    /**
     * The order of steps matters here. ojtLocation must load before anything reads its flags, and
     * both activity-result launchers must be registered during onCreate, as the Activity Result
     * API requires registration before the activity starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.appbar.toolbar, true);
        // requireNonNull makes a missing "extra-1" extra throw a NullPointerException instead of
        // querying with null.
        ojtLocation = SqLite.instance(this).getLocation(Objects.requireNonNull(getIntent().getStringExtra("extra-1")));
        // An id with no stored record shows a toast and closes the activity. The return keeps the
        // rest of onCreate from dereferencing a null record.
        if (ojtLocation == null) {
            Utility.show(this, "Something is wrong.");
            finish();
            return;
        }

        setTitle(ojtLocation.getCity() + " [" + ojtLocation.getDistrict() + "]");
        // This Login is read once and captured by the submit lambda, so token, role and
        // verification status stay as they were when the screen opened.
        Login login = SqLite.instance(this).getLogin();
        // For a verified login the required markers are hidden and the labels say optional. This
        // matches submit, which skips the photo 1, photo 2 and video checks when isEpfoVerified is
        // true.
        if (login.isEpfoVerified()) {
            binding.textViewStart1.setVisibility(View.INVISIBLE);
            binding.textViewStart2.setVisibility(View.INVISIBLE);
            binding.textViewStart3.setVisibility(View.INVISIBLE);
            binding.textViewPhotosOptional.setText(String.format("%s [All are optional]", getString(R.string.location_photos)));
            binding.textViewVideoOptional.setText(String.format("%s [Optional]", getString(R.string.location_video)));
        } else {
            binding.textViewStart1.setVisibility(View.VISIBLE);
            binding.textViewStart2.setVisibility(View.VISIBLE);
            binding.textViewStart3.setVisibility(View.VISIBLE);
            binding.textViewPhotosOptional.setText(R.string.location_photos);
            binding.textViewVideoOptional.setText(R.string.location_video);
        }
        geocoder = new Geocoder(this, Locale.getDefault());
        binding.mapView.setVisibility(View.VISIBLE);
        // MapView needs its lifecycle forwarded by hand. It is resumed right after onCreate so the
        // map renders, and in this class only onDestroy is forwarded besides these two calls.
        binding.mapView.onCreate(savedInstanceState);
        binding.mapView.onResume();

        // The map loads asynchronously. If a GPS fix or server record arrived first, showLocation
        // draws it as soon as the map exists.
        binding.mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            // While the map camera moves, the enclosing ScrollView is asked not to intercept
            // touches, so a drag pans the map instead of scrolling the page.
            this.googleMap.setOnCameraMoveStartedListener(reason -> binding.scrollView.requestDisallowInterceptTouchEvent(true));
            this.googleMap.setOnCameraIdleListener(() -> binding.scrollView.requestDisallowInterceptTouchEvent(true));
            showLocation();
        });
        //FloorAdapter
        floorAdapter = new FloorAdapter(this, new ArrayList<>());
        // The adapter starts with an empty list. A selection is later applied through
        // floorAdapter.show, from saved state or the server record, and read back with
        // getSelected.
        binding.spinner.setAdapter(floorAdapter);

        binding.buttonPlayVideo.setOnClickListener(view -> playVideo());
        binding.textViewFloorTitle.setText(R.string.enter_floor_detail_q);
        binding.spinner.setEnabled(true);
        binding.editTextName.setEnabled(true);
        binding.editTextMobile.setEnabled(true);
        binding.editTextDesignation.setEnabled(true);
        binding.editTextFlorArea.setEnabled(true);
        binding.imageViewCurrentLocation.setVisibility(View.VISIBLE);
        binding.buttonSubmit.setVisibility(View.VISIBLE);
        binding.space.setVisibility(View.VISIBLE);
        binding.textViewInstruction.setVisibility(View.VISIBLE);
        binding.buttonAddVideo.setVisibility(View.VISIBLE);
        // Acts only when no request is pending. It clears the old position and text, then spins
        // the icon until the location callback removes the animation with setAnimation(null).
        binding.imageViewCurrentLocation.setOnClickListener(view -> {
            if (mFusedLocationClient == null) {
                show_message = true;
                binding.textViewLocation.setText("");
                latLng = null;
                // Rotates from 0 to 180 degrees around the icon's centre, taking one second per
                // cycle and repeating without end.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(0);
                binding.imageViewCurrentLocation.startAnimation(rotateAnimation);
                buildGoogleApiClient();
            }
        });

        // A new location, or a submitted one being edited, shows the form and starts GPS. A
        // submitted, non-edited record hides linearLayout and starts no GPS, so its position comes
        // only from the server record.
        if (ojtLocation.isSubmitted()) {
            if (ojtLocation.isEdited()) {
                binding.linearLayout.setVisibility(View.VISIBLE);
                buildGoogleApiClient();
            } else {
                binding.linearLayout.setVisibility(View.GONE);
            }
        } else {
            binding.linearLayout.setVisibility(View.VISIBLE);
            buildGoogleApiClient();
        }


        // Handles a camera photo for the slot in type. On success the picture is decoded, shown
        // and stored as Utility.convert(bitmap) in the tag, which is the string submit sends as
        // ImageN. A decode error or a cancel clears the tag, so the slot then counts as empty even
        // if it held a photo before.
        activityResultLauncherCrop = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ImageView imageView;
            if (type == 1) {
                imageView = binding.imageView1;
            } else if (type == 2) {
                imageView = binding.imageView2;
            } else {
                imageView = binding.imageView3;
            }

            Intent data = result.getData();
            if (result.getResultCode() == RESULT_OK) {
                try {
                    // Reads the picture through the content URI returned by the picker. Any
                    // failure here is caught below, shown as a toast, and clears the slot.
                    InputStream stream = getContentResolver().openInputStream(Objects.requireNonNull(data.getData()));
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(Utility.convert(bitmap));
                } catch (Exception e) {
                    Utility.show(this, e);
                    imageView.setTag(null);
                }
            } else {
                Utility.show(this, Utility.pleaseSelect(this, getString(R.string.photo) + " " + type));
                imageView.setTag(null);
            }
        });

        binding.imageView1.setOnClickListener(view -> getPhoto(1));
        binding.imageView2.setOnClickListener(view -> getPhoto(2));
        binding.imageView3.setOnClickListener(view -> getPhoto(3));

        // The camera app has already written into videoFile through EXTRA_OUTPUT, so only its path
        // is kept as the play button's tag. A cancelled recording hides the button and clears the
        // tag.
        ActivityResultLauncher<Intent> videoCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                try {
                    binding.buttonPlayVideo.setVisibility(View.VISIBLE);
                    binding.buttonPlayVideo.setTag(videoFile.getAbsolutePath());
                } catch (Exception e) {
                    Utility.show(this, e);
                    binding.buttonPlayVideo.setVisibility(View.GONE);
                    binding.buttonPlayVideo.setTag(null);
                }
            } else {
                Utility.show(this, Utility.pleaseSelect(this, R.string.video));
                binding.buttonPlayVideo.setVisibility(View.GONE);
                binding.buttonPlayVideo.setTag(null);
            }
        });

        // Recording is allowed only once the text fields and floor selection pass
        // checkAllTextField. It is limited to 30 seconds.
        binding.buttonAddVideo.setOnClickListener(view -> {
            if (!checkAllTextField()) {
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            // The FileProvider URI lets the camera app write into this app's file, and the
            // authority string has to match a provider declared for the app.
            videoFile = Utility.createVideoFile(this);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this, "com.valrerio.mmsky.fileprovider", videoFile));
            videoCaptureLauncher.launch(intent);
        });

        // The button's tag is a busy flag. It is set to 1 before validation, cleared on every
        // early return and failed response, and left set after success, so a second tap cannot
        // resend while the result dialog is up.
        binding.buttonSubmit.setOnClickListener(view -> {
            if (view.getTag() != null) {
                return;
            }
            // A submitted location that is not editable only sends the owner details
            boolean isOptionalPart = ojtLocation.isSubmitted() && !ojtLocation.isEdited();
            view.setTag(1);
            String name = binding.editTextName.getText().toString().trim();
            // Name needs at least 3 characters after trimming; "Al" is rejected and "Ali" passes.
            // Mobile needs at least 10 characters and designation at least 2.
            if (name.length() <= 2) {
                view.setTag(null);
                binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutOwner.getTop()));
                Utility.show(this, Utility.pleaseCheck(this, R.string.name));
                return;
            }

            String mobile = binding.editTextMobile.getText().toString().trim();
            if (mobile.length() < 10) {
                view.setTag(null);
                binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutOwner.getTop()));
                Utility.show(this, Utility.pleaseCheck(this, R.string.mobile_number));
                return;
            }

            String designation = binding.editTextDesignation.getText().toString().trim();
            if (designation.length() < 2) {
                view.setTag(null);
                binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutOwner.getTop()));
                Utility.show(this, Utility.pleaseCheck(this, R.string.designation));
                return;
            }

            // An empty string from getSelected means no floor has been chosen.
            String floorNo = floorAdapter.getSelected();
            if (floorNo.isEmpty()) {
                view.setTag(null);
                binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutFloorDetail.getTop()));
                Utility.show(this, Utility.pleaseSelect(this, R.string.flor_no));
                return;
            }

            // These owner fields are sent for every submit, including a submitted, non-edited
            // record.
            Data data = new Data();
            data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
            data.put("encryptedStr", login.getToken());
            data.put("UserType", login.getRole());
            data.put("LocationID", ojtLocation.getID());
            data.put("Name", name);
            data.put("MobileNumber", mobile);
            data.put("Designation", designation);
            // Only a new or edited record sends floor area, media and position. Photo 3 is always
            // optional, while photos 1 and 2 and the video are required unless the login is
            // verified.
            if (!isOptionalPart) {
                String florArea = binding.editTextFlorArea.getText().toString().trim();
                if (florArea.isEmpty()) {
                    view.setTag(null);
                    binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutFloorDetail.getTop()));
                    Utility.show(this, Utility.pleaseCheck(this, R.string.flor_area));
                    return;
                }
                String image1 = "";
                String image2 = "";
                String image3 = "";
                String video = "";
                if (binding.imageView1.getTag() == null) {
                    if (!login.isEpfoVerified()) {
                        view.setTag(null);
                        binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutImageBoxArea1.getTop()));
                        Utility.show(this, Utility.pleaseSelect(this, String.format("%s 1", getString(R.string.photo))));
                        return;
                    }
                } else {
                    image1 = binding.imageView1.getTag().toString();
                }
                if (binding.imageView2.getTag() == null) {
                    if (!login.isEpfoVerified()) {
                        view.setTag(null);
                        binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutImageBoxArea1.getTop()));
                        Utility.show(this, Utility.pleaseSelect(this, String.format("%s 2", getString(R.string.photo))));
                        return;
                    }
                } else {
                    image2 = binding.imageView2.getTag().toString();
                }
                if (binding.imageView3.getTag() != null) {
                    image3 = binding.imageView3.getTag().toString();
                }
                // The whole recorded file at the tagged path is passed to Utility.fileToBase64 and
                // put in the request body as Video.
                if (binding.buttonPlayVideo.getTag() == null) {
                    if (!login.isEpfoVerified()) {
                        view.setTag(null);
                        binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutVideoBoxArea.getTop()));
                        Utility.show(this, Utility.pleaseSelect(this, R.string.video));
                        return;
                    }
                } else {
                    video = Utility.fileToBase64(new File(binding.buttonPlayVideo.getTag().toString()));
                }
                // Position is checked last, so a user can finish the other fields while the GPS
                // fix is still pending.
                if (latLng == null) {
                    view.setTag(null);
                    binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.buttonBack.getBottom()));
                    Utility.show(this, getString(R.string.wait_for_location));
                    return;
                }
                data.put("Image1", image1);
                data.put("Image2", image2);
                data.put("Image3", image3);
                data.put("Video", video);
                data.put("Latitude", latLng.latitude);
                data.put("Longitude", latLng.longitude);
                data.put("Address", address);
                data.put("Remark", "");
                data.put("FloorNo", floorNo);
                data.put("FloorArea", florArea);
            }
            // device_id is added for both the short and the full submit.
            data.put("device_id", Utility.getUA(this));
            new ApiCaller(this, (response, code) -> {
                try {
                    // Any response containing "already exists" scrolls back to the owner fields
                    // before it is parsed; the message itself is shown by the handling below.
                    if (response.toLowerCase(Locale.UK).contains("already exists")) {
                        binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutOwner.getTop()));
                    }
                } catch (Exception ignored) {
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success a non-cancelable dialog shows msg and its OK closes the activity.
                    // Otherwise the message shown is data if present, then msg, then a generic
                    // text.
                    if (Utility.hasStatus(jsonObject)) {
                        new AlertDialog.Builder(this).setTitle(R.string.submitted)
                                .setMessage(jsonObject.getString("msg"))
                                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                                    finish();
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        if (jsonObject.has("data")) {
                            view.setTag(null);
                            Utility.show(this, jsonObject.getString("data"));
                        } else {
                            if (jsonObject.has("msg")) {
                                view.setTag(null);
                                Utility.show(this, jsonObject.getString("msg"));
                            } else {
                                view.setTag(null);
                                Utility.show(this, "API not working now.Please try after some time");
                            }
                        }
                    }
                } catch (Exception e) {
                    view.setTag(null);
                    Utility.show(this, e);
                }
            }, 1, data.toString(), getString(R.string.please_wait)).start("detail-submit");
        });

        // Saved state takes priority over the server fetch, so a recreated screen keeps unsaved
        // edits instead of reloading. A new location with no saved state starts empty.
        if (ojtLocation.isSubmitted()) {
            if (savedInstanceState != null) {
                setSavedData(savedInstanceState);
            } else {
                showLocationData(login);
            }
        } else {
            if (savedInstanceState != null) {
                setSavedData(savedInstanceState);
            }
        }
        binding.buttonBack.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Plays either the server URL (liveURI) or the local recording in a dialog. The
     * MediaController is anchored to the bottom of the dialog's FrameLayout and shown once the
     * video is prepared.
     */
    private void playVideo() {
        DialogPlayVideoBinding dialogPlayVideoBinding = DialogPlayVideoBinding.inflate(LayoutInflater.from(this));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogPlayVideoBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
        final MediaController mediaController = new MediaController(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mediaController.setLayoutParams(params);
        // A view that already has a parent cannot be added to another, so the controller is
        // detached first.
        ViewGroup controllerParent = (ViewGroup) mediaController.getParent();
        if (controllerParent != null) {
            controllerParent.removeView(mediaController);
        }
        dialogPlayVideoBinding.frameLayoutQTT.addView(mediaController);
        dialogPlayVideoBinding.videoViewQTT.setMediaController(mediaController);
        if (liveURI != null) {
            dialogPlayVideoBinding.videoViewQTT.setVideoURI(liveURI);
        } else {
            dialogPlayVideoBinding.videoViewQTT.setVideoURI(Uri.parse(videoFile.getAbsolutePath()));
        }

        dialogPlayVideoBinding.videoViewQTT.setKeepScreenOn(true);
        mediaController.hide();
        // show(0) keeps the controls visible until they are hidden, rather than fading after the
        // default timeout.
        dialogPlayVideoBinding.videoViewQTT.setOnPreparedListener(mediaPlayer -> mediaController.show(0));
        dialog.show();
    }

    /**
     * Applies the same rules as submit to name (more than 2), mobile (at least 10), designation
     * (at least 2), floor and floor area, without the busy tag. It stops at the first failure
     * after scrolling to that section and showing a toast.
     */
    private boolean checkAllTextField() {
        if (binding.editTextName.getText().toString().trim().length() <= 2) {
            binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutOwner.getTop()));
            Utility.show(this, Utility.pleaseCheck(this, R.string.name));
            return false;
        }
        if (binding.editTextMobile.getText().toString().trim().length() < 10) {
            binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutOwner.getTop()));
            Utility.show(this, Utility.pleaseCheck(this, R.string.mobile_number));
            return false;
        }
        if (binding.editTextDesignation.getText().toString().trim().length() < 2) {
            binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutOwner.getTop()));
            Utility.show(this, Utility.pleaseCheck(this, R.string.designation));
            return false;
        }
        String floorNo = floorAdapter.getSelected();
        if (floorNo.isEmpty()) {
            binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutFloorDetail.getTop()));
            Utility.show(this, Utility.pleaseSelect(this, R.string.flor_no));
            return false;
        }
        String florArea = binding.editTextFlorArea.getText().toString().trim();
        if (florArea.isEmpty()) {
            binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(0, binding.linearLayoutFloorDetail.getTop()));
            Utility.show(this, Utility.pleaseCheck(this, R.string.flor_area));
            return false;
        }
        return true;
    }

    /**
     * Restores a recreated form. Text fields come from the Bundle, and photos come from
     * sharedPreferences keys i1 to i3, which are deleted after reading so they are used only once.
     * A restored photo gets its submit tag back while the form can be filled in (a new location,
     * or a submitted one being edited).
     */
    private void setSavedData(@NonNull Bundle savedInstanceState) {
        type = savedInstanceState.getInt("type");
        binding.editTextName.setText(savedInstanceState.getString("name"));
        binding.editTextMobile.setText(savedInstanceState.getString("number"));
        binding.editTextDesignation.setText(savedInstanceState.getString("designation"));
        binding.editTextFlorArea.setText(savedInstanceState.getString("floorArea"));
        floorAdapter.show(savedInstanceState.getString("floorNo"));
        Bitmap bitmap;

        if (sharedPreferences.contains("i1")) {
            bitmap = Utility.convert(sharedPreferences.getString("i1", ""));
            // A string that fails to decode shows the placeholder and leaves the tag empty, so
            // submit treats that slot as missing.
            if (bitmap == null) {
                binding.imageView1.setImageResource(R.drawable.no_image);
            } else {
                binding.imageView1.setImageBitmap(bitmap);
                if (!ojtLocation.isSubmitted() || ojtLocation.isEdited()) {
                    binding.imageView1.setTag(Utility.convert(bitmap));
                }
            }
            sharedPreferences.edit().remove("i1").apply();
        }

        if (sharedPreferences.contains("i2")) {
            bitmap = Utility.convert(sharedPreferences.getString("i2", ""));
            if (bitmap == null) {
                binding.imageView2.setImageResource(R.drawable.no_image);
            } else {
                binding.imageView2.setImageBitmap(bitmap);
                if (!ojtLocation.isSubmitted() || ojtLocation.isEdited()) {
                    binding.imageView2.setTag(Utility.convert(bitmap));
                }
            }
            sharedPreferences.edit().remove("i2").apply();
        }

        if (sharedPreferences.contains("i3")) {
            bitmap = Utility.convert(sharedPreferences.getString("i3", ""));
            if (bitmap == null) {
                binding.imageView3.setImageResource(R.drawable.no_image);
            } else {
                binding.imageView3.setImageBitmap(bitmap);
                if (!ojtLocation.isSubmitted() || ojtLocation.isEdited()) {
                    binding.imageView3.setTag(Utility.convert(bitmap));
                }
            }
            sharedPreferences.edit().remove("i3").apply();
        }
        // The video path is restored as it was saved: only a recording that was kept is saved.
        if (savedInstanceState.containsKey("video")) {
            videoFile = new File(savedInstanceState.getString("video", ""));
            try {
                binding.buttonPlayVideo.setVisibility(View.VISIBLE);
                binding.buttonPlayVideo.setTag(videoFile.getAbsolutePath());
            } catch (Exception ignored) {
                binding.buttonPlayVideo.setVisibility(View.GONE);
                binding.buttonPlayVideo.setTag(null);
            }
        }
    }

    /**
     * Text fields, floor and photo slot go into the Bundle. Each photo tag string goes to
     * sharedPreferences key i1 to i3, and an empty slot removes its key so setSavedData cannot
     * restore a stale photo. The video path is saved only while the play button holds a tag.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("type", type);
        outState.putString("name", binding.editTextName.getText().toString());
        outState.putString("number", binding.editTextMobile.getText().toString());
        outState.putString("designation", binding.editTextDesignation.getText().toString());
        outState.putString("floorArea", binding.editTextFlorArea.getText().toString());
        outState.putString("floorNo", floorAdapter.getSelected());
        if (binding.imageView1.getTag() != null) {
            sharedPreferences.edit().putString("i1", binding.imageView1.getTag().toString()).apply();
        } else {
            if (sharedPreferences.contains("i1")) {
                sharedPreferences.edit().remove("i1").apply();
            }
        }

        if (binding.imageView2.getTag() != null) {
            sharedPreferences.edit().putString("i2", binding.imageView2.getTag().toString()).apply();
        } else {
            if (sharedPreferences.contains("i2")) {
                sharedPreferences.edit().remove("i2").apply();
            }
        }
        if (binding.imageView3.getTag() != null) {
            sharedPreferences.edit().putString("i3", binding.imageView3.getTag().toString()).apply();
        } else {
            if (sharedPreferences.contains("i3")) {
                sharedPreferences.edit().remove("i3").apply();
            }
        }
        if (binding.buttonPlayVideo.getTag() != null) {
            outState.putString("video", videoFile.getAbsolutePath());
        }
    }

    /**
     * Fetches the stored record for a submitted location. The data field is decrypted by
     * CryptoManager.Decrypt into a JSON array, and only its first element fills the form, position
     * and address. An empty array throws and is shown as a toast by the catch below.
     */
    private void showLocationData(Login login) {
        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("encryptedStr", login.getToken());
        data.put("UserType", login.getRole());
        data.put("LocationID", ojtLocation.getID());
        new ApiCaller(this, (response, code) -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (Utility.hasStatus(jsonObject)) {
                    JSONArray array = new JSONArray(CryptoManager.Decrypt(jsonObject.getString("data")));
                    JSONObject record = array.getJSONObject(0);
                    binding.editTextName.setText(record.getString("Name"));
                    binding.editTextMobile.setText(record.getString("MobileNumber"));
                    binding.editTextDesignation.setText(record.getString("Designation"));
                    binding.editTextFlorArea.setText(record.getString("FloorArea"));
                    floorAdapter.show(record.getString("FloorNo"));
                    this.latLng = new LatLng(record.getDouble("Latitude"), record.getDouble("Longitude"));
                    address = record.getString("Address");
                    binding.textViewLocation.setText(address);
                    // Draws the marker only, keeping the server address as the text instead of
                    // geocoding it again.
                    showLatLng();

                    Bitmap bitmap1 = Utility.convert(record.getString("Image1"));
                    Bitmap bitmap2 = Utility.convert(record.getString("Image2"));
                    Bitmap bitmap3 = Utility.convert(record.getString("Image3"));


                    // Photos get a tag only when the record is being edited. For a view-only
                    // record they are displayed but never resent.
                    if (bitmap1 == null) {
                        binding.imageView1.setImageResource(R.drawable.no_image);
                    } else {
                        binding.imageView1.setImageBitmap(bitmap1);
                        if (ojtLocation.isEdited()) {
                            binding.imageView1.setTag(Utility.convert(bitmap1));
                        }
                    }

                    if (bitmap2 == null) {
                        binding.imageView2.setImageResource(R.drawable.no_image);
                    } else {
                        binding.imageView2.setImageBitmap(bitmap2);
                        if (ojtLocation.isEdited()) {
                            binding.imageView2.setTag(Utility.convert(bitmap2));
                        }
                    }

                    if (bitmap3 == null) {
                        binding.imageView3.setImageResource(R.drawable.no_image);
                    } else {
                        binding.imageView3.setImageBitmap(bitmap3);
                        if (ojtLocation.isEdited()) {
                            binding.imageView3.setTag(Utility.convert(bitmap3));
                        }
                    }

                    // An edited record hides the old video and clears liveURI, so a new recording
                    // is needed. Otherwise the play button streams the stored URL when one exists.
                    if (record.getString("Video").isEmpty() || ojtLocation.isEdited()) {
                        binding.buttonPlayVideo.setVisibility(View.GONE);
                        liveURI = null;
                    } else {
                        binding.buttonPlayVideo.setVisibility(View.VISIBLE);
                        liveURI = Uri.parse(record.getString("Video"));
                    }

                } else {
                    if (jsonObject.has("data")) {
                        Utility.show(this, jsonObject.getString("data"));
                    } else {
                        if (jsonObject.has("msg")) {
                            Utility.show(this, jsonObject.getString("msg"));
                        } else {
                            Utility.show(this, "API not working now.Please try after some time");
                        }
                    }
                }
            } catch (Exception e) {
                Utility.show(this, e);
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("location-detail");
    }

    /**
     * Clears the map so only one marker remains, then zooms to level 17 over a 2000 ms animation.
     * It does nothing until both the map and a position exist.
     */
    private void showLatLng() {
        if (googleMap != null && latLng != null) {
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Selected Place"));
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 2000, null);
        }
    }

    /**
     * Stores the slot first so both the permission callback and the result handler know it.
     * Without camera permission it asks and returns, and onRequestPermissionsResult calls it again
     * on a grant.
     */
    private void getPhoto(int type) {
        this.type = type;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            return;
        }
        // The picker is limited to the camera and compresses and caps the result size.
        // createIntent hands back the intent, which goes through activityResultLauncherCrop, and
        // the callback returns null because the library expects a return value.
        ImagePicker.with(this)
                .compress(400)
                .maxResultSize(200, 300)
                .cameraOnly()
                .createIntent(intent -> {
                    activityResultLauncherCrop.launch(intent);
                    return null;
                });
    }

    /**
     * Connects only when Play services reports SUCCESS; any other status leaves the client
     * unconnected and no fix arrives.
     */
    private void connectGoogleClient() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Creates the fused client, whose non-null value marks a pending request, and a
     * GoogleApiClient. On connect it checks location settings for a high-accuracy request every 10
     * s, at most every 5 s. A connection failure rebuilds everything, and a suspension reconnects.
     */
    private void buildGoogleApiClient() {
        // The client this call replaces is disconnected, so clients do not pile up.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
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
                        // Success asks for updates. RESOLUTION_REQUIRED opens the system dialog,
                        // whose result returns to onActivityResult with REQUEST_CHECK_SETTINGS.
                        // SETTINGS_CHANGE_UNAVAILABLE asks the user to change settings by hand,
                        // and other status codes do nothing.
                        settingsClient.checkLocationSettings(locationSettingsRequest)
                                .addOnSuccessListener(locationSettingsResponse -> requestLocationUpdate())
                                .addOnFailureListener(e -> {
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    switch (statusCode) {
                                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                ResolvableApiException resolvableApiException =
                                                        (ResolvableApiException) e;
                                                resolvableApiException.startResolutionForResult(DetailActivity.this,
                                                        REQUEST_CHECK_SETTINGS);
                                            } catch (Exception ignored) {
                                            }
                                            break;
                                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                            showManualInputDialog();
                                            break;
                                    }
                                })
                                .addOnCanceledListener(() -> {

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
        // Takes the last fix, keeping the old position if it is null, then redraws and geocodes,
        // stops the spin and shows the toast once if requested. It then removes updates and nulls
        // the client, so each build yields one fix and the refresh button works again.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
                showLocation();
                binding.imageViewCurrentLocation.setAnimation(null);
                if (show_message) {
                    show_message = false;
                    Utility.show(DetailActivity.this, "Location Refreshed");
                }
                if (mFusedLocationClient != null) {
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    mFusedLocationClient = null;
                }
            }
        };
    }

    /**
     * Used when settings cannot be changed in the app. The only button opens the system location
     * settings and finishes this activity, so the user must reopen the screen afterwards.
     */
    private void showManualInputDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_enable_location)
                .setMessage(R.string.please_turn_on_location_manually)
                .setCancelable(false)
                .setPositiveButton(R.string.close, (dialogInterface, i) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialogInterface.dismiss();
                    finish();
                })
                .show();
    }

    /**
     * Request code that ties the settings-resolution result to onActivityResult.
     */
    int REQUEST_CHECK_SETTINGS = 214;

    /**
     * Skipped when the client was cleared, for example by onPause, between the settings check and
     * its success. The callbacks run on the looper of the calling thread.
     */
    private void requestLocationUpdate() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.requestLocationUpdates(
                    mLocationRequest, mLocationCallback, Looper.myLooper());

        }
    }

    /**
     * After the settings dialog the whole location setup is rebuilt whatever the result code, so
     * the settings are checked again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            buildGoogleApiClient();
        }
    }

    /**
     * Forwards destruction to the MapView, which does not follow the activity lifecycle on its
     * own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.mapView.onDestroy();
    }

    /**
     * Stops a pending update and nulls the client. Because the refresh button tests for null, it
     * can start a fresh request later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mFusedLocationClient = null;
        }
    }

    /**
     * Marks the position like showLatLng, then reverse-geocodes the first match into sub-locality,
     * city and address line.
     */
    private void showLocation() {
        if (googleMap != null && latLng != null) {
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Selected Place"));
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 2000, null);
        }
        address = "";
        try {
            if (latLng != null) {
                List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String subLocality = addresses.get(0).getSubLocality();
                    String city = addresses.get(0).getLocality();
                    String addressLine = addresses.get(0).getAddressLine(0);
                    address = subLocality;
                    address += " " + city;
                    address += " " + addressLine;
                    // Concatenating a null part yields the text "null", which is stripped here.
                    // For example, a null sub-locality with city "Pune" and line "X Road" gives
                    // "null Pune X Road", which becomes "Pune X Road".
                    address = address.replace("null", "").trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shows the address when found, otherwise the raw coordinates, otherwise "Location is
        // null." when no position exists.
        binding.textViewLocation.setText(address.equals("") ? (latLng == null ? "Location is null." : "Lat:" + latLng.latitude + " Long:" + latLng.longitude) : address);
    }
}
