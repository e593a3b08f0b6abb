package com.valrerio.mmsky.core.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.valrerio.mmsky.face.FaceDetectorListener;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * Wraps another face detector: each frame's faces, found by the delegate, go to the listener
 * together with the frame's picture, and on to the processor unchanged.
 */
public class MyFaceDetector extends Detector<Face> {
    private final Detector<Face> mDelegate;
    private final FaceDetectorListener faceDetectorListener;

    public MyFaceDetector(Detector<Face> delegate, FaceDetectorListener faceDetectorListener) {
        this.mDelegate = delegate;
        this.faceDetectorListener = faceDetectorListener;
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = mDelegate.detect(frame);
        faceDetectorListener.onFaceDetected(faces, getBitmap(frame));
        return faces;
    }

    @Override
    public boolean isOperational() {
        return mDelegate.isOperational();
    }

    @Override
    public boolean setFocus(int id) {
        return mDelegate.setFocus(id);
    }

    /**
     * A frame that carries a picture gives it as is. A camera frame (NV21) is turned into a
     * picture through JPEG, rotated upright by its rotation code (0-3, quarter turns) and
     * mirrored, as the front camera's preview shows it.
     */
    private Bitmap getBitmap(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        YuvImage yuvImage = new YuvImage(Objects.requireNonNull(frame.getGrayscaleImageData()).array(), ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.getMetadata().getRotation() * 90);
        matrix.postScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }
}
