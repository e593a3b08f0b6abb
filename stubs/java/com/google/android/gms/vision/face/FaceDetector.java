// Stand-in for Google Play services' FaceDetector, a plain stand-in for the Play services face
// engine: in each frame it finds the faces that the picture before the camera carries, as given
// with it to CameraSource.putBeforeCamera, and none in any other frame.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

public class FaceDetector extends Detector<Face> {
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int ACCURATE_MODE = 1;
    // Eye-open probability when classification was not asked for
    private static final float UNCOMPUTED = -1f;
    private final boolean classify;

    private FaceDetector(boolean classify) {
        this.classify = classify;
    }

    /**
     * One face per box given with the picture, its index as id.
     */
    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        CameraSource.Scene scene = frame.getScene();
        if (scene == null) return faces;
        for (int id = 0; id < scene.faces.length; id++) {
            RectF box = scene.faces[id];
            faces.put(id, new Face(new PointF(box.left, box.top), box.width(), box.height(),
                    classify ? scene.leftEyeOpen : UNCOMPUTED, classify ? scene.rightEyeOpen : UNCOMPUTED));
        }
        return faces;
    }

    public static class Builder {
        private int classificationType;

        public Builder(Context context) {
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        // The stand-in engine works the same in every mode.
        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(classificationType == ALL_CLASSIFICATIONS);
        }
    }
}
