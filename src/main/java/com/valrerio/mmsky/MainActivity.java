package com.valrerio.mmsky;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrerio.mmsky.core.DataListener;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityMainBinding;

import java.util.List;

/**
 * Home screen for an establishment: shows its name and id from the stored login and its OJT
 * locations, cached first and then from the server. Each row opens DetailActivity.
 */
public class MainActivity extends BaseActivity implements DataListener {
    private ActivityMainBinding binding;
    private OjtLocationAdapter ojtLocationAdapter;
    // Set when the permission prompt ends with a permission still missing; see requestPermissions.
    private boolean permissionsDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.appbar.toolbar);
        Login login = SqLite.instance(this).getLogin();
        binding.textViewEstName.setText(login.getEstablishment());
        binding.textViewID.setText(login.getId());
        ojtLocationAdapter = new OjtLocationAdapter(this);
        binding.recyclerView.setAdapter(ojtLocationAdapter);
        Utility.visible(binding.linearLayoutEmpty, false);
        Utility.newVersionCheck(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a location submitted in DetailActivity shows its new state on
        // return. The fetch happens only once every permission is granted.
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen resumes when the prompt closes, and onResume checks again from there.
        permissionsDenied = !checkPermission();
    }

    /**
     * DetailActivity takes photos, a video and the current location, so the same set as the other
     * home screens is asked for here. Must match checkPermission on the same API level.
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
            Utility.fillOjtLocation(this, this);
        }
    }

    /**
     * Called with the cached list (id 1) and then with the server's list (id 2); each replaces the
     * rows shown.
     */
    @Override
    public void onOjt(List<OjtLocation> list, int id) {
        ojtLocationAdapter.clear();
        ojtLocationAdapter.addAll(list);
        Utility.visible(binding.linearLayoutEmpty, list.isEmpty());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.itemLogout) {
            Utility.logout(this);
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
