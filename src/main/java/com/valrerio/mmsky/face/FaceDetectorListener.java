package com.valrerio.mmsky.face;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

/**
 * Told about the faces of each frame. The trackers call the first form; a detector that also
 * hands on the frame's picture calls the second, which does nothing unless overridden.
 */
public interface FaceDetectorListener {
    void onFaceDetected(SparseArray<Face> faces);

    default void onFaceDetected(SparseArray<Face> faces, Bitmap bitmap) {
    }
}
