/*
 * Supplies the vision MultiProcessor with one new tracker per reported face, and every tracker
 * gets the same overlay and listener given at construction.
 */
package com.valrerio.mmsky.face;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;

public class GraphicFaceTrackerFactory
        implements MultiProcessor.Factory<Face> {
    private final CameraOverlay cameraOverlay;
    private final FaceDetectorListener faceDetectorListener;


    public GraphicFaceTrackerFactory(CameraOverlay cameraOverlay, FaceDetectorListener faceDetectorListener) {
        this.cameraOverlay = cameraOverlay;
        this.faceDetectorListener = faceDetectorListener;
    }

    @Override
    public Tracker<Face> create(Face face) {

        // The face argument is ignored, so all trackers share one overlay and one listener and
        // draw to the same view.
        return new GraphicFaceTracker(cameraOverlay, this.faceDetectorListener);
    }
}
