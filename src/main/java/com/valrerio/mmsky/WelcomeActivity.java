/*
 * Splash screen: scales the logo in from its centre over 800 ms, shows a version label, and after
 * 850 ms hands off to Utility.gotoFirst.
 */
package com.valrerio.mmsky;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityWelcomeBinding;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final ActivityWelcomeBinding binding = ActivityWelcomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        binding.imageViewLogo.startAnimation(scaleAnimation);
        binding.textViewVersion.setText(String.format("Version %s", "2.4"));


        // The 850 ms delay is 50 ms longer than the 800 ms logo animation, so the animation
        // finishes before navigation.
        new Handler().postDelayed(() -> Utility.gotoFirst(WelcomeActivity.this, false, true), 850);


    }
}
