/*
 * Loads one stored location record by the id passed in the "extra-1" extra, puts the device's
 * current position on a map with a reverse-geocoded address, and collects photos for three slots.
 * Each of three radio groups controls one photo slot. The location path runs from
 * buildGoogleApiClient through a settings check to requestLocationUpdate. A one-shot callback then
 * stores latLng, calls showLocation and stops updates. mFusedLocationClient also works as a flag:
 * non-null means a fix is still pending, and the refresh button acts only when it is null. The
 * field type carries the chosen slot across the permission request and the picker result.
 */
package com.valrerio.mmsky;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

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
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityVDetailBinding;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class VDetailActivity extends BaseActivity {

    /**
     * Request code for the camera permission; onRequestPermissionsResult matches it before calling
     * getPhoto again.
     */
    final private static int MY_CAMERA_REQUEST_CODE = 100;
    private ActivityVDetailBinding binding;
    private VLocation vLocation;
    private GoogleMap googleMap;
    private Geocoder geocoder;
    /**
     * Rebuilt from scratch on every showLocation call; an empty value means the geocoder produced
     * no text and the coordinates are shown instead.
     */
    private String address = "";


    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until the first fix arrives, and cleared again by the refresh button, so the text reads
     * "Location is null." until a new fix comes in.
     */
    private LatLng latLng;
    private LocationCallback mLocationCallback;
    /**
     * Set only by the refresh button, so the "Location Refreshed" toast follows a user-started
     * refresh and not the fix requested from onCreate.
     */
    private boolean show_message;
    /**
     * Request code handed to startResolutionForResult; onActivityResult rebuilds the client when
     * it sees this code, whatever the result code.
     */
    int REQUEST_CHECK_SETTINGS = 214;

    /**
     * Photo slot 1, 2 or 3 chosen last; the crop result maps 1 to imageView12, 2 to imageView22
     * and any other value to imageView32.
     */
    private int type;
    private ActivityResultLauncher<Intent> activityResultLauncherCrop;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Re-enters getPhoto for the slot saved in type once the permission is granted. A denial
        // is not asked again, since getPhoto would ask at once.
        if (requestCode == MY_CAMERA_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getPhoto(type);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = ActivityVDetailBinding.inflate(getLayoutInflater())).getRoot());

        setToolbar(binding.appbar.toolbar, true);

        // requireNonNull throws if the extra is absent, so this activity must always be started
        // with a record id.
        vLocation = SqLite.instance(this).getVLocation(Objects.requireNonNull(getIntent().getStringExtra("extra-1")));
        if (vLocation == null) {
            Utility.show(VDetailActivity.this, "Something is wrong.");
            finish();
            return;
        }

        // For example, city "A" and district "B" give the title "A [B]".
        setTitle(vLocation.getCity() + " [" + vLocation.getDistrict() + "]");

        geocoder = new Geocoder(this, Locale.getDefault());


        binding.mapView.setVisibility(View.VISIBLE);
        binding.mapView.onCreate(savedInstanceState);
        // Calling onResume right after onCreate lets the map render at once; onDestroy is the only
        // other lifecycle call forwarded to the map view.
        binding.mapView.onResume();
        binding.mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            // Both listeners stop the enclosing ScrollView from taking over touches, so dragging
            // the map does not scroll the page.
            this.googleMap.setOnCameraMoveStartedListener(reason -> binding.scrollView.requestDisallowInterceptTouchEvent(true));
            this.googleMap.setOnCameraIdleListener(() -> binding.scrollView.requestDisallowInterceptTouchEvent(true));
            // Draws a fix that arrived before the map was ready; otherwise the marker would wait
            // for the next fix.
            showLocation();
        });

        binding.imageViewCurrentLocation.setVisibility(View.VISIBLE);
        binding.imageViewCurrentLocation.setOnClickListener(view -> {
            // Non-null means a fix is already pending, because both the callback and onPause set
            // the client back to null; taps during a pending fix are ignored.
            if (mFusedLocationClient == null) {
                show_message = true;
                binding.textViewLocation.setText("");
                latLng = null;
                // Spins the icon about its own centre, half a turn per second, repeating until the
                // location callback clears the animation.
                RotateAnimation rotate = new RotateAnimation(
                        0, 180, RotateAnimation.RELATIVE_TO_SELF,
                        0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setRepeatMode(0);
                binding.imageViewCurrentLocation.startAnimation(rotate);
                buildGoogleApiClient();
            }
        });

        // The spinner starts with an empty list of floors.
        binding.spinner.setAdapter(new FloorAdapter(this, new ArrayList<>()));

        // Slot images stay hidden until a choice is made in the matching radio group.
        binding.imageView12.setVisibility(View.INVISIBLE);
        binding.radioC1.setOnCheckedChangeListener((group, checkedId) ->  {
            // Every radio button needs a tag. Tag "1" shows correct_photo and disables taps, so no
            // photo is taken for that slot. Any other tag shows add_image and enables capture.
            String value = group.findViewById(checkedId).getTag().toString();
            binding.imageView12.setVisibility(View.VISIBLE);
            if (value.equals("1")) {
                binding.imageView12.setImageResource(R.drawable.correct_photo);
                binding.imageView12.setEnabled(false);
            } else {
                binding.imageView12.setImageResource(R.drawable.add_image);
                binding.imageView12.setEnabled(true);
            }
        });

        binding.imageView22.setVisibility(View.INVISIBLE);
        // Same handling as slot 1, applied to slot 2.
        binding.radioC2.setOnCheckedChangeListener((group, checkedId) ->  {
            String value = group.findViewById(checkedId).getTag().toString();
            binding.imageView22.setVisibility(View.VISIBLE);
            if (value.equals("1")) {
                binding.imageView22.setImageResource(R.drawable.correct_photo);
                binding.imageView22.setEnabled(false);
            } else {
                binding.imageView22.setImageResource(R.drawable.add_image);
                binding.imageView22.setEnabled(true);
            }
        });

        binding.imageView32.setVisibility(View.INVISIBLE);
        // Same handling as slot 1, applied to slot 3.
        binding.radioC3.setOnCheckedChangeListener((group, checkedId) ->  {
            String value = group.findViewById(checkedId).getTag().toString();
            binding.imageView32.setVisibility(View.VISIBLE);
            if (value.equals("1")) {
                binding.imageView32.setImageResource(R.drawable.correct_photo);
                binding.imageView32.setEnabled(false);
            } else {
                binding.imageView32.setImageResource(R.drawable.add_image);
                binding.imageView32.setEnabled(true);
            }
        });


        // Starts the first location fix as soon as the screen is created.
        buildGoogleApiClient();

        // Registered in onCreate because registerForActivityResult must be called before the
        // activity reaches the started state.
        activityResultLauncherCrop = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ImageView imageView = type == 1 ? binding.imageView12 : type == 2 ? binding.imageView22 : binding.imageView32;
            Intent data = result.getData();
            if (result.getResultCode() == Activity.RESULT_OK) {
                try {
                    // Decodes the picked image, shows it, and stores Utility.convert's result in
                    // the view's tag. A null tag therefore marks a slot with no usable photo, both
                    // on failure and on cancel.
                    InputStream stream = getContentResolver().openInputStream(Objects.requireNonNull(data.getData()));
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(Utility.convert(bitmap));
                } catch (Exception e) {
                    Utility.show(VDetailActivity.this, e);
                    imageView.setTag(null);
                }
            } else {
                // The message joins the photo label with the slot number, for example the label
                // followed by " 2" for slot 2.
                Utility.show(VDetailActivity.this, Utility.pleaseSelect(VDetailActivity.this,  getString(R.string.photo) + " " + type));
                imageView.setTag(null);
            }
        });


        binding.imageView12.setOnClickListener(view -> getPhoto(1));
        binding.imageView22.setOnClickListener(view -> getPhoto(2));
        binding.imageView32.setOnClickListener(view -> getPhoto(3));

        binding.buttonBack.setOnClickListener(view -> onBackPressed());

        binding.buttonSubmit.setOnClickListener(view -> {
            // The button's tag acts as a busy flag: it is set before validation and cleared on
            // failure, so a second tap is ignored until the first check finishes.
            if (view.getTag() != null)
                return;

            view.setTag(1);

            // The trimmed name must be at least three characters: "ab" is rejected and "abc"
            // passes.
            if (binding.editTextName.getText().toString().trim().length() <= 2) {
                view.setTag(null);
                Utility.show(VDetailActivity.this, Utility.pleaseCheck(VDetailActivity.this, R.string.name));
                return;
            }

        });

    }

    /**
     * Stores the slot first so the permission callback and the picker result both know which view
     * to fill. Without camera permission this only asks for it, and onRequestPermissionsResult
     * calls back in when the permission is granted.
     */
    private void getPhoto(int type) {
        this.type = type;
        if (ActivityCompat.checkSelfPermission(VDetailActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(VDetailActivity.this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        else {
            ImagePicker.with(VDetailActivity.this)
                    .compress(400)
                    .cameraOnly()
                    .maxResultSize(200, 300)	//Final image resolution will be less than 200x300
                    .createIntent(intent -> {
                        // The picker hands back its intent, and the launcher starts it so the
                        // result reaches activityResultLauncherCrop; returning null satisfies the
                        // callback from Java.
                        activityResultLauncherCrop.launch(intent);
                        return null;
                    });
        }

    }

    /**
     * Connects only when Play services report SUCCESS; in any other state nothing is called and no
     * fix arrives.
     */
    private void connectGoogleClient() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Called from onCreate, from the refresh button, on connection failure and after the settings
     * dialog. Each call creates a new fused client, which marks a fix as pending again.
     */
    private void buildGoogleApiClient() {
        // The client this call replaces is disconnected, so clients do not pile up.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        // Create an instance of GoogleAPIClient.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        final SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // Asks for updates every 10 s, at most every 5 s, at high accuracy.
                        // Because the callback removes updates after its first result, only the
                        // first delivery matters.
                        mLocationRequest = new LocationRequest();
                        mLocationRequest.setInterval(10000);
                        mLocationRequest.setFastestInterval(5000);
                        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        builder.addLocationRequest(mLocationRequest);
                        builder.setAlwaysShow(true);

                        final LocationSettingsRequest locationSettingsRequest = builder.build();

                        // Begin by checking if the device has the necessary location settings.
                        settingsClient
                                .checkLocationSettings(locationSettingsRequest)
                                .addOnSuccessListener(locationSettingsResponse -> requestLocationUpdate())
                                .addOnFailureListener(e -> {
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    switch (statusCode) {
                                        // Shows the system dialog for turning location on; its
                                        // answer comes back through onActivityResult under
                                        // REQUEST_CHECK_SETTINGS.
                                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                ResolvableApiException rae = (ResolvableApiException) e;
                                                rae.startResolutionForResult(VDetailActivity.this, REQUEST_CHECK_SETTINGS);
                                            } catch (Exception ignored) {
                                            }
                                            break;
                                        // The settings cannot be changed from a dialog, so the
                                        // user is sent to the system settings instead.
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
                        // Reconnects the same client rather than building a new one.
                        connectGoogleClient();
                    }
                })
                .addOnConnectionFailedListener(result -> buildGoogleApiClient())
                .addApi(LocationServices.API)
                .build();

        connectGoogleClient();

        // One-shot callback: it shows the newest fix, stops the spinner, then removes itself and
        // clears the client.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A null location keeps the previous latLng, but showLocation still runs and the
                // pending state is still cleared.
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
                showLocation();
                binding.imageViewCurrentLocation.setAnimation(null);

                if (show_message) {
                    show_message = false;
                    Utility.show(VDetailActivity.this, "Location Refreshed");
                }

                // Clearing the client re-arms the refresh button's null check.
                if (mFusedLocationClient != null) {
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    mFusedLocationClient = null;
                }

            }
        };
    }


    /**
     * The dialog cannot be cancelled. Its one button opens the system location settings and
     * finishes this activity, so the user must reopen the screen after enabling location.
     */
    private void showManualInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VDetailActivity.this);
        builder.setTitle(R.string.please_enable_location)
                .setMessage(R.string.please_turn_on_location_manually)
                .setCancelable(false)
                .setPositiveButton(R.string.close, (dialog, i) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialog.dismiss();
                    finish();
                })
                .show();
    }

    /**
     * No permission check is made here; this is reached only from the success listener of the
     * location-settings check.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdate() {
        // The client is null if onPause ran before the settings check finished; in that case no
        // updates are requested.
        if (mFusedLocationClient != null)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebuilds on any result code; if the user declined, the settings check fails again and
        // the dialog comes back.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            buildGoogleApiClient();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending fix when the screen leaves the foreground. No fix is restarted on
        // return, but the null client lets the refresh button start one.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mFusedLocationClient = null;
        }
    }

    /**
     * The map is updated only when both the map and latLng exist, but the text view is always
     * rewritten.
     */
    private void showLocation() {
        if (googleMap != null && latLng != null) {
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Selected Place"));
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            // Animates over 2000 ms to zoom level 17 centred on the fix.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 2000, null);
        }

        address = "";
        try {
            if (latLng != null) {
                // Asks for at most one address for the current coordinates.
                List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                // No geocoder result: fall back to showing the coordinates
                if (addressList != null && !addressList.isEmpty()) {
                    String subLocality = addressList.get(0).getSubLocality();
                    String locality = addressList.get(0).getLocality();
                    String street = addressList.get(0).getAddressLine(0);
                    // Null parts turn into the text "null" when joined and are then removed; for
                    // example, null, "X" and "Y" give "null X Y", which becomes "X Y".
                    address = subLocality;
                    address = address + " " + locality;
                    address = address + " " + street;
                    address = address.replace("null", "").trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no address, lat 12.5 and long 77.25 show as "Lat:12.5 Long:77.25"; with no fix at
        // all, the text reads "Location is null."
        binding.textViewLocation.setText(address.equals("") ? (latLng == null ? "Location is null." : "Lat:" + latLng.latitude + " Long:" + latLng.longitude) : address);
    }

}
