/*
 * Reads the page address from the launching intent, turns on JavaScript in the bound WebView and
 * loads the address there, once the toolbar is set up through the base activity.
 */
package com.valrerio.mmsky;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.valrerio.mmsky.databinding.ActivityPageBinding;

import java.util.Objects;

/**
 * Shows the web page whose address comes in "extra-1"; links open inside the same view.
 */
public class PageActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPageBinding binding = ActivityPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.appbar.toolbar, true);
        // A launch without "extra-1" throws a NullPointerException here rather than showing an
        // empty page.
        String url = Objects.requireNonNull(getIntent().getStringExtra("extra-1"));
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(url);
    }
}
