// Stand-in for Google Play services' vision CameraSource: a camera device that, while started,
// delivers as frames the pictures put before it. The one way to put a picture before the cameras
// is putBeforeCamera.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraSource {
    public static final int CAMERA_FACING_FRONT = 1;
    private static final List<CameraSource> started = new CopyOnWriteArrayList<>();
    private final Detector<?> detector;

    /**
     * What a picture before the camera shows: the faces on it and how open their eyes are (0 shut
     * to 1 open). The face detector stand-in reports it through Frame.getScene.
     */
    public static class Scene {
        public final float leftEyeOpen;
        public final float rightEyeOpen;
        public final RectF[] faces;

        private Scene(float leftEyeOpen, float rightEyeOpen, RectF[] faces) {
            this.leftEyeOpen = leftEyeOpen;
            this.rightEyeOpen = rightEyeOpen;
            this.faces = faces;
        }
    }

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Puts a picture before every started camera: each makes a frame of it (the picture's size,
     * rotation 0) and hands it to its detector's receiveFrame on the calling thread. faces are the
     * faces on the picture, in picture pixels; both eye values hold for every face.
     */
    public static void putBeforeCamera(Bitmap picture, float leftEyeOpen, float rightEyeOpen, RectF... faces) {
        for (CameraSource source : started) {
            Frame frame = new Frame.Builder().setBitmap(picture).build();
            frame.scene = new Scene(leftEyeOpen, rightEyeOpen, faces);
            source.detector.receiveFrame(frame);
        }
    }

    public CameraSource start() throws IOException {
        if (!started.contains(this)) started.add(this);
        return this;
    }

    /**
     * Nothing is drawn on the surface.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        return start();
    }

    public void stop() {
        started.remove(this);
    }

    /**
     * Stops the camera and releases its detector.
     */
    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        // The frames come at the size of the pictures put before the camera, one per picture, from
        // whichever side.
        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
