package com.valrerio.mmsky.face;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;

/**
 * Follows one face: keeps its box on the overlay while it is seen and tells the listener the
 * faces of every frame it is updated in.
 */
public class GraphicFaceTracker extends Tracker<Face> {
    private final CameraOverlay cameraOverlay;
    private final FaceDetectorListener faceDetectorListener;
    private int faceId;

    public GraphicFaceTracker(CameraOverlay cameraOverlay, FaceDetectorListener faceDetectorListener) {
        this.cameraOverlay = cameraOverlay;
        this.faceDetectorListener = faceDetectorListener;
    }

    @Override
    public void onNewItem(int faceId, Face face) {
        this.faceId = faceId;
    }

    @Override
    public void onUpdate(Detector.Detections<Face> detections, Face face) {
        cameraOverlay.update(faceId, face, detections.getFrameMetadata());
        faceDetectorListener.onFaceDetected(detections.getDetectedItems());
    }

    /**
     * The face was not in this frame; its box goes until it is seen again.
     */
    @Override
    public void onMissing(Detector.Detections<Face> detections) {
        cameraOverlay.remove(faceId);
    }

    @Override
    public void onDone() {
        cameraOverlay.remove(faceId);
    }
}
