/*
 * Sets up the landing screen, where each tap leads to another screen. The six image tiles and the
 * More button share one listener that opens PageActivity with the tapped view's tag text. Three
 * boxes open LoginActivity, each with its own code string. Three text links open user manuals in
 * PdfActivity with localized titles. The screen ends setup with a check for a newer app version.
 */
package com.valrerio.mmsky;

import android.os.Bundle;
import android.view.View;

import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityHomeBinding;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHomeBinding binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar);

        // Every view given this listener needs a tag in its layout, because the tag's text is the
        // value passed to PageActivity.
        View.OnClickListener listener = view -> open(PageActivity.class, false, view.getTag().toString());
        binding.imageView1.setOnClickListener(listener);
        binding.imageView2.setOnClickListener(listener);
        binding.imageView3.setOnClickListener(listener);
        binding.imageView4.setOnClickListener(listener);
        binding.imageView5.setOnClickListener(listener);
        binding.imageView6.setOnClickListener(listener);
        binding.buttonMore.setOnClickListener(listener);

        // Each box passes a different fixed string to LoginActivity: box2 sends "0", box1 "2" and
        // box4 "3".
        binding.box2.setOnClickListener(view -> open(LoginActivity.class, false, "0"));
        binding.box1.setOnClickListener(view -> open(LoginActivity.class, false, "2"));
        binding.box4.setOnClickListener(view -> open(LoginActivity.class, false, "3"));

        // Each manual link opens a remote PDF, and its title comes from string resources so it
        // follows the device language.
        binding.textViewCUM.setOnClickListener(view -> PdfActivity.openPDF(this, "https://mmsky.mp.gov.in/WEB/assets/Docs/MMSKY_CandidateModule_AndroidMobile_UserManual.pdf", getString(R.string.candidate_user_manual)));
        binding.textViewEUM.setOnClickListener(view -> PdfActivity.openPDF(this, "https://mmsky.mp.gov.in/assetss/pdf/MMSKY_Establishment_User%20manual%20V1.0.pdf", getString(R.string.establishment_user_manual)));
        binding.textViewAOUM.setOnClickListener(view -> PdfActivity.openPDF(this, "https://mmsky.mp.gov.in/assetss/pdf/MMSKY_OJT_Authorise_User_App_manual_V2.pdf", getString(R.string.ojt_user_manual)));

        Utility.newVersionCheck(this);
    }

}
