/*
 * Displays a remote PDF inside the app. openPDF packs the URL and a title into the launching
 * intent, and onCreate requires both extras and uses the title for the toolbar. A loading dialog
 * is shown, then an ApiCaller is started on the URL with a listener that asks for the raw
 * InputStream. The stream is handed to the PDF view, and the dialog is hidden once the document
 * reports its pages. String responses are ignored.
 */
package com.valrerio.mmsky;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.ApiListener;
import com.valrerio.mmsky.databinding.ActivityPdfBinding;

import java.io.InputStream;
import java.util.Objects;

public class PdfActivity extends BaseActivity {
    private ActivityPdfBinding binding;
    private String url, name;

    /**
     * These extra keys must match the ones read in onCreate, or the screen fails on start.
     */
    public static void openPDF(Activity activity, String url, String name) {
        Intent intent = new Intent(activity, PdfActivity.class);
        intent.putExtra("extra-1", url);
        intent.putExtra("mmsky_sf", name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPdfBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.appbar.toolbar, true);
        // requireNonNull throws if the activity was started without the extras that openPDF sets.
        url = Objects.requireNonNull(getIntent().getStringExtra("extra-1"));
        name = Objects.requireNonNull(getIntent().getStringExtra("mmsky_sf"));
        setTitle(name);
        binding.dialog.textView.setTextColor(Color.BLACK);
        // The dialog is shown before the request starts so progress is visible while the file
        // downloads.
        binding.dialog.getRoot().setVisibility(View.VISIBLE);
        new ApiCaller(this, new ApiListener() {
            @Override
            public void onInputStream(InputStream stream) {
                binding.dialog.getRoot().setVisibility(View.VISIBLE);
                // The document starts at the first page and scrolls vertically, snapping one page
                // at a time, with each page scaled to the screen width.
                binding.pdfView.fromStream(stream)
                        .defaultPage(0)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .pageFling(true)
                        .pageSnap(true)
                        .autoSpacing(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .onLoad(nbPages -> binding.dialog.getRoot().setVisibility(View.GONE))
                        .load();
            }

            @Override
            public void onResponse(String response, int api) {
            }

            @Override
            public boolean getInputStream() {
                return true;
            }
        }, 1, null, null).start(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
