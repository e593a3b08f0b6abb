/*
 * Shows the signed-in user's profile and today's check-in and check-out times, and keeps those
 * times in step with the server. onCreate fills the profile once from the login stored in SqLite.
 * Each onResume redraws the date and the registered face, and through requestPermissions it calls
 * showAttendance(true) only when every required permission is held. showAttendance paints the
 * locally held times, then either posts a pending offline record or fetches the dashboard. A
 * successful upload goes on to that fetch, whose reply ends in showAttendance(false), a redraw
 * that starts no further request.
 */
package com.valrerio.mmsky;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.CryptoManager;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityCMainBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMainActivity extends BaseActivity {
    private ActivityCMainBinding binding;
    // Set when the permission prompt ends with a permission still missing; see requestPermissions.
    private boolean permissionsDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setToolbar(binding.toolbar);

        // The profile fields are set only here, once per creation. The face is read in onResume
        // instead, so a face stored while the screen was away shows when it returns.
        Login login = SqLite.instance(this).getLogin();

        binding.textViewName.setText(login.getName());
        binding.textViewMobile.setText(login.getMobile());
        binding.textViewID.setText(login.getId());
        binding.textViewEstName.setText(login.getEstablishment());
        binding.textViewLocation.setText(login.getLocation());

        // A null bitmap falls back to the profile drawable. Any exception from decoding is
        // dropped, leaving the image view as the layout defines it.
        try {
            Bitmap bitmap = Utility.convert(login.getPhoto());
            if (bitmap == null) {
                binding.circleImageView.setImageResource(R.drawable.profile);
            } else {
                binding.circleImageView.setImageBitmap(bitmap);
            }
        } catch (Exception ignored) {

        }

        // This card's visibility is driven by showAttendance: it stays visible until both times
        // are present.
        binding.cardViewMark.setOnClickListener(v -> open(MarkActivity.class));
        binding.cardViewAttendance.setOnClickListener(v -> open(AttendanceActivity.class));
        binding.buttonFaceInstruction.setOnClickListener(v -> Utility.faceInstruction(CMainActivity.this));

        Utility.newVersionCheck(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The permission check runs on every resume, and attendance is only drawn through it.
        // Without all permissions, the times and the mark card keep whatever state they last had.
        requestPermissions();

        // The date is set on each resume rather than once in onCreate.
        binding.textViewDate.setText(getTodayDate());

        Login login = SqLite.instance(this).getLogin();

        // An empty face string hides the registered-face card; otherwise the stored face is
        // decoded and shown.
        if (login.getFace().isEmpty()) {
            binding.cardViewRegisteredFace.setVisibility(View.GONE);
        } else {
            binding.cardViewRegisteredFace.setVisibility(View.VISIBLE);
            binding.imageViewFace.setImageBitmap(Utility.convert(login.getFace()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout still falls through to the superclass call below, like every other item.
        if (item.getItemId() == R.id.itemLogout) {
            Utility.logout(this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only records whether a permission is still missing. Attendance loads from onResume, which
     * follows the prompt, so a grant does not load it twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen resumes when the prompt closes, and onResume checks again from there.
        permissionsDenied = !checkPermission();
    }

    private void requestPermissions() {
        if (!checkPermission()) {
            // After a denial the screen does not ask again while it stays open, so an answer of
            // "don't ask again" cannot loop; a grant made in the settings still passes.
            if (permissionsDenied) return;
            // Android 13 (TIRAMISU) and later ask for image and video media permissions in place
            // of external storage. The two arrays must match the two branches of checkPermission,
            // or a grant would never pass the check. The request code 100 is not examined in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(CMainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 100);
            } else {
                ActivityCompat.requestPermissions(CMainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            // All permissions are held, so the times are drawn and one sync with the server is
            // started.
            showAttendance(true);
        }
    }

    /**
     * Draws the times and the mark card from the local attendance object. For example, in "09.05
     * AM" with out "" shows the empty_time text for checkout and keeps the card visible. With
     * updateToServer true it also starts exactly one server exchange. Callbacks pass false so that
     * redrawing after a reply cannot start another request and loop.
     */
    private void showAttendance(boolean updateToServer) {
        JSONObject object = getAttendance();
        Log.e("ABCD", object.toString());

        String inTime = object.optString("in", "");
        String outTime = object.optString("out", "");

        binding.checkin.setText(inTime.isEmpty() ? getString(R.string.empty_time) : inTime);
        binding.checkout.setText(outTime.isEmpty() ? getString(R.string.empty_time) : outTime);

        if (inTime.isEmpty() || outTime.isEmpty()) {
            binding.cardViewMark.setVisibility(View.VISIBLE);
        } else {
            binding.cardViewMark.setVisibility(View.GONE);
        }

        if (updateToServer) {
            // A record flagged offline is styled gray and its "offline" payload is posted.
            // Otherwise the check-in is styled primary and the dashboard is fetched instead.
            if (isOffline(object)) {
                binding.checkin.setTextColor(ContextCompat.getColor(this, R.color.gray));
                binding.checkin.setBackgroundResource(R.drawable.check_in_offline);

                sendToServer(object.optString("offline"));
            } else {
                binding.checkin.setTextColor(ContextCompat.getColor(this, R.color.primary));
                binding.checkin.setBackgroundResource(R.drawable.check_in);

                updateAttendanceFromServer();
            }
        }
    }

    /**
     * Posts the stored offline payload to "mark-offlineattendance". Only a reply with status
     * clears the local record, fetches fresh times and restores the primary style. Any other reply
     * leaves the record and the gray style in place, so it is posted again the next time
     * showAttendance(true) finds it offline.
     */
    private void sendToServer(String offline) {
        Log.e("ABCD_REQ", offline);
        ApiCaller apiCaller = new ApiCaller(this, (response, code) -> {
            try {
                Log.e("ABCD_RES", response);
                JSONObject jsonObject = new JSONObject(response);
                if (Utility.hasStatus(jsonObject)) {
                    clearOfflineAttendance();
                    updateAttendanceFromServer();

                    binding.checkin.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    binding.checkin.setBackgroundResource(R.drawable.check_in);
                }
            } catch (Exception e) {
                // Malformed JSON in the reply is reported to the user rather than dropped.
                Utility.show(CMainActivity.this, e);
            }
        }, 1, offline, getString(R.string.please_wait));

        apiCaller.start("mark-offlineattendance");
    }

    /**
     * Fetches today's times from "candidate-dashboard" using the login token. Demo logins return
     * before any request, so for them the screen keeps the local times and no redraw comes from
     * here.
     */
    private void updateAttendanceFromServer() {
        Login login = SqLite.instance(this).getLogin();

        if (login.isDemo()) {
            return;
        }

        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("encryptedStr", login.getToken());

        ApiCaller apiCaller = new ApiCaller(this, (response, code) -> {
            try {
                JSONObject object = new JSONObject(response);
                if (Utility.hasStatus(object)) {
                    // The server sends 24-hour "HH:mm:ss" and the screen shows 12-hour "hh.mm"
                    // with a day-half marker. For example, "14:05:00" parses and is formatted as
                    // 02.05 followed by the UK afternoon marker.
                    SimpleDateFormat serverTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);
                    SimpleDateFormat displayTimeFormat = new SimpleDateFormat("hh.mm aa", Locale.UK);

                    String inTime = "";
                    String outTime = "";

                    // The "data" field is decrypted into a JSON array and only its first entry is
                    // read. An empty array leaves both times as "", and those empty strings are
                    // still passed to updateAttendance.
                    JSONArray jsonArray = new JSONArray(CryptoManager.Decrypt(object.getString("data")));
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        // A missing, null or empty InTime leaves inTime as "". A value that does
                        // not parse throws, and the catch below then skips updateAttendance for
                        // both times.
                        if (jsonObject.has("InTime") && !jsonObject.isNull("InTime")) {
                            String temp = jsonObject.getString("InTime");
                            if (!temp.isEmpty()) {
                                Date date = serverTimeFormat.parse(temp);
                                if (date != null) {
                                    inTime = displayTimeFormat.format(date);
                                }
                            }
                        }

                        if (jsonObject.has("OutTime") && !jsonObject.isNull("OutTime")) {
                            String temp = jsonObject.getString("OutTime");
                            if (!temp.isEmpty()) {
                                Date date = serverTimeFormat.parse(temp);
                                if (date != null) {
                                    outTime = displayTimeFormat.format(date);
                                }
                            }
                        }
                    }

                    // The parsed pair is handed to updateAttendance before the redraw below.
                    updateAttendance(inTime, outTime);
                }
            } catch (Exception ignored) {

            }

            // This runs for every reply, including failures, and redraws from local data. Passing
            // false is what stops this callback from triggering another fetch.
            showAttendance(false);
        }, 1, data.toString(), getString(R.string.please_wait));

        apiCaller.start("candidate-dashboard");
    }

    /**
     * Returns true only when every permission in the set for this Android version is granted; a
     * single missing one makes it false. Keep each set identical to the matching array in
     * requestPermissions.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
