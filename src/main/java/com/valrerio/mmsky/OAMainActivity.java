/*
 * Main screen for an authorised person. It shows their profile from the stored login and a list of
 * candidates with their in and out times. On every resume it checks camera, location and media or
 * storage permissions. Only when all of them are granted does it fetch candidates, so the list
 * reloads each time the screen returns. getCandidates sends the stored mobile number to
 * "auth-person-candidates", decrypts the data field into an array, and rebuilds the adapter with
 * one Candidate per entry, turning times into 12-hour text.
 */
package com.valrerio.mmsky;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.CryptoManager;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityOaMainBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OAMainActivity extends BaseActivity {
    private ActivityOaMainBinding binding;
    /**
     * Holds the candidate rows; getCandidates clears and refills it after each successful reply.
     */
    private CandidateAdapter candidateAdapter;
    // Set when the permission prompt ends with a permission still missing; see requestPermissions.
    private boolean permissionsDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOaMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar);
        Login login = SqLite.instance(this).getLogin();
        // The adapter gets a reference to getCandidates, so code inside it can trigger the same
        // reload this screen uses.
        candidateAdapter = new CandidateAdapter(this, this::getCandidates, new ArrayList<>());
        binding.textViewID.setText(login.getId());
        binding.textViewEstName.setText(login.getEstablishment());
        binding.textViewLocation.setText(login.getLocation());
        // Shows the name followed by the mobile number in square brackets.
        binding.textViewName.setText(String.format("%s [%s]", login.getName(), login.getMobile()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(itemDecoration);
        binding.recyclerView.setAdapter(candidateAdapter);
        binding.linearLayoutEmpty.setVisibility(View.GONE);
        binding.buttonFaceInstruction.setOnClickListener(view -> Utility.faceInstruction(this));
        Utility.newVersionCheck(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the permission prompt, the settings or another
        // screen either asks again or reloads candidates.
        requestPermissions();
        // The date label is set on each resume, not once in onCreate.
        binding.textViewDate.setText(getTodayDate());
    }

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
            // From Android 13, storage access is split into per-media permissions, so images and
            // video are requested there and external storage read/write on older versions.
            // checkPermission must test the same five permissions for each branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 100);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            // With every permission granted, the candidate list is fetched. This happens on each
            // resume.
            getCandidates();
        }
    }

    /**
     * Sends the logged-in person's mobile number and replaces the list with the decoded
     * candidates. Errors and non-success replies are shown to the user instead.
     */
    private void getCandidates() {
        Login login = SqLite.instance(this).getLogin();
        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("Mobile", login.getMobile());
        new ApiCaller(this, (response, key) -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (Utility.hasStatus(jsonObject)) {
                    JSONArray jsonArray = new JSONArray(CryptoManager.Decrypt(jsonObject.getString("data")));
                    // The list is cleared only after the status check and decryption succeed, so a
                    // failed reply leaves the previous rows in place.
                    candidateAdapter.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String inTime = "";
                        String outTime = "";
                        // A missing, null or empty InTime leaves the text empty. "14:05:00" is
                        // parsed as 24-hour time and comes out as "02.05" followed by the
                        // UK-locale AM/PM marker.
                        if (object.has("InTime") && !object.isNull("InTime")) {
                            String in = object.getString("InTime");
                            if (!in.isEmpty()) {
                                Date date = inputFormat.parse(in);
                                if (date != null) {
                                    inTime = outputFormat.format(date);
                                }
                            }
                        }
                        if (object.has("OutTime") && !object.isNull("OutTime")) {
                            String out = object.getString("OutTime");
                            if (!out.isEmpty()) {
                                Date date = inputFormat.parse(out);
                                if (date != null) {
                                    outTime = outputFormat.format(date);
                                }
                            }
                        }
                        // isNull is also true when the key is absent, so a missing Registered_Face
                        // becomes an empty string. The other fields use getString, which throws
                        // when a key is missing and stops the loop.
                        String registeredFace = "";
                        if (!object.isNull("Registered_Face"))
                            registeredFace = object.getString("Registered_Face");
                        // The argument order must match the Candidate constructor, since all of
                        // its fields are strings and a swap would still compile.
                        candidateAdapter.add(new Candidate(
                                object.getString("CID"),
                                object.getString("SamagraID"),
                                object.getString("vacancyID"),
                                object.getString("LocationID"),
                                object.getString("Name"),
                                object.getString("Mobile_No"),
                                inTime,
                                outTime,
                                registeredFace
                        ));
                    }
                    // Notifies once after the whole loop, because add is called for each entry
                    // without a refresh.
                    candidateAdapter.notifyDataSetChanged();
                } else {
                    Utility.show(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                Utility.show(this, e);
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("auth-person-candidates");
    }

    /**
     * Declared after use, but field initializers run before onCreate, so both formats are ready
     * when the callback runs. The input is a bare 24-hour time with seconds.
     */
    private final SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);
    /**
     * "hh" gives a 12-hour hour with a leading zero, and a dot separates hours from minutes.
     */
    private final SimpleDateFormat outputFormat = new SimpleDateFormat("hh.mm aa", Locale.UK);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Logout is handled here, and the call still goes on to the base class afterwards.
        if (item.getItemId() == R.id.itemLogout) {
            Utility.logout(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only if all five permissions for the running Android version are granted; one
     * missing permission makes it false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

}
