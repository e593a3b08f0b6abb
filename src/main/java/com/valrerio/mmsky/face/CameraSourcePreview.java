/*
 * Keeps a camera preview going across the surface's lifetime. start records the camera and overlay
 * and chooses a start path from surfaceAvailable, which the surface callback sets and clears. stop
 * halts the camera, forgets it and clears the overlay. onLayout stretches every child, here the
 * one SurfaceView, over this view's whole area.
 */
package com.valrerio.mmsky.face;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the camera on a SurfaceView filling this view. A camera started before the surface exists
 * already hands its frames to the detector, and is restarted on the surface once it is created.
 */
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView surfaceView;
    private boolean surfaceAvailable;
    /**
     * Stays null until start runs and again after stop, so a surface created in between starts no
     * camera.
     */
    private CameraSource cameraSource;
    private CameraOverlay cameraOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                surfaceAvailable = true;
                if (cameraSource != null) {
                    try {
                        // The running camera is stopped first so that it can be started again with
                        // the new holder as its preview target.
                        cameraSource.stop();
                        cameraSource.start(holder);
                    } catch (IOException e) {
                        // A failed restart is only logged; the camera stays stopped and start's
                        // caller is not told.
                        Log.e("ABCD", "Could not start camera source.", e);
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    /**
     * Both fields are set before the camera starts, so stop can still reach them if start throws
     * an IOException.
     */
    public void start(CameraSource cameraSource, CameraOverlay cameraOverlay) throws IOException {
        this.cameraSource = cameraSource;
        this.cameraOverlay = cameraOverlay;
        if (surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
        } else {
            cameraSource.start();
        }
    }

    /**
     * Stops the camera (it is not released) and clears the face boxes.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
            cameraSource = null;
        }
        if (cameraOverlay != null) {
            cameraOverlay.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child coordinates are relative to this view, so each child spans the width right
            // minus left and the height bottom minus top.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
