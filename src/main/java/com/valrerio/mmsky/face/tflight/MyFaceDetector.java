/*
 * Wraps another face detector and adds a blink liveness check and face recognition on top of its
 * results. Each frame goes to the delegate first, and work continues only when exactly one face is
 * found. The face must blink, then two more frames must arrive before the crop is scaled to model
 * size and classified. The blink flags, liveness flag, frame counter and last timestamp carry over
 * between detect calls, and a gap of more than a second resets them. Results reach the listener as
 * an add, a readiness flag, or authentic or not authentic by comparing the best match with the
 * expected name.
 */
package com.valrerio.mmsky.face.tflight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Objects;

public class MyFaceDetector extends Detector<Face> {
    private final Detector<Face> mDelegate;
    private final MyFaceDetector.OnBitmapListener onBitmapListener;
    private final SimilarityClassifier detector;
    /**
     * Set once a full blink is seen, and cleared only by the one-second reset.
     */
    private boolean isReal;
    private final String name;
    private final boolean forAdd;
    /**
     * Each blink flag latches to true and is cleared only by the reset in detect.
     */
    boolean leftClosed;
    boolean leftOpened;
    /**
     * Time in milliseconds of the last frame with exactly one face. Frames with zero or several
     * faces do not update it.
     */
    private long last;
    boolean rightClosed;
    boolean rightOpened;
    /**
     * Frames counted after liveness passed. Recognition runs once it reaches 2.
     */
    int after_face_count = 0;

    /**
     * Only onAuthentic, onNotAuthentic and onMessage must be implemented. getAdd defaults to
     * false, so by default recognition never runs in add mode.
     */
    public interface OnBitmapListener {
        default boolean getAdd() {
            return false;
        }

        default void onAdd(SimilarityClassifier.Recognition recognition, Bitmap bitmap) {

        }

        void onAuthentic(Bitmap bitmap);

        void onNotAuthentic();

        default void readyForDetect(boolean status) {

        }

        void onMessage(String msg);
    }

    public MyFaceDetector(Detector<Face> delegate, OnBitmapListener onBitmapListener, SimilarityClassifier detector, String name, boolean forAdd) {
        this.mDelegate = delegate;
        this.onBitmapListener = onBitmapListener;
        this.detector = detector;
        this.last = System.currentTimeMillis();
        this.name = name;
        this.forAdd = forAdd;
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> detect = this.mDelegate.detect(frame);
        // With no face, an empty array is returned instead of the delegate's result.
        if (detect.size() == 0) {
            onBitmapListener.onMessage("Face not detect");

            if (forAdd) {
                Log.e("ABCD_DF_1", "No FACE");
                onBitmapListener.readyForDetect(false);
            }

            return new SparseArray<>();
        }
        Matrix cameraToViewTransform = getCameraToViewTransform(frame);
        if (detect.size() == 1) {
            Face face = detect.get(detect.keyAt(0));
            // Horizontal position mirrored against the frame height
            float x = frame.getMetadata().getHeight() - face.getPosition().x - face.getWidth();
            float y = face.getPosition().y;
            float width = face.getWidth();
            float height = face.getHeight();

            // Example: if the face leaves view for 1.5 s, the next single-face frame clears
            // liveness and every blink flag, so a new blink is needed.
            if (System.currentTimeMillis() - last > 1000) {
                Log.i("FCDCDA", "Reset Time");
                isReal = leftClosed = leftOpened = rightClosed = rightOpened = false;
                after_face_count = 0;
            }
            last = System.currentTimeMillis();

            // Until a blink completes, the delegate's faces are passed through and no recognition
            // runs.
            if (!isReal) {
                onBitmapListener.onMessage("Please blink your eyes");
                isReal = isEyeBlink(face);
                // The counter restarts, so the frame that completes the blink is not counted.
                if (isReal) {
                    after_face_count = 0;
                }

                if (forAdd) {
                    Log.e("ABCD_DF_2", "No REAL");
                    onBitmapListener.readyForDetect(false);
                }

                return detect;
            }
            after_face_count++;
            onBitmapListener.onMessage("Identifying please wait...");

            // If the blink completes on frame N, frame N+1 brings the count to 1 and returns here.
            // Frame N+2 reaches 2 and goes on to recognition.
            if (after_face_count < 2) {
                if (forAdd) {
                    Log.e("ABCD_DF_3", "after_face_count < 2");
                    onBitmapListener.readyForDetect(false);
                }
                return detect;
            }

            Bitmap bitmapFromFrame = getBitmapFromFrame(frame, cameraToViewTransform);
            // The face box, with its mirrored x, must lie fully inside the rotated frame bitmap.
            // Otherwise an empty array is returned.
            if (x < 0.0f || y < 0.0f || x + width > bitmapFromFrame.getWidth() || y + height > bitmapFromFrame.getHeight()) {
                if (forAdd) {
                    Log.e("ABCD_DF_4", "DIMEN");
                    onBitmapListener.readyForDetect(false);
                }
                return new SparseArray<>();
            }
            // Position and size are cut to whole pixels.
            Bitmap croppedFace = Bitmap.createBitmap(bitmapFromFrame, (int) Math.max(x, 0.0f), (int) Math.max(y, 0.0f), (int) width, (int) height, null, true);
            Bitmap faceBitmap = FaceUtil.getFaceBitmap(croppedFace);

            // The listener decides each frame whether the classifier runs in add mode.
            boolean add = onBitmapListener.getAdd();

            List<SimilarityClassifier.Recognition> recognitions = this.detector.recognizeImage(faceBitmap, add);
            Object extra = null;
            String title = "";

            if (!recognitions.isEmpty()) {
                extra = recognitions.get(0).getExtra();
                Log.e("ABCD_FACE", recognitions.get(0).getDistance() + " : ");
                // Only a best match closer than 0.8 gives a title. For example, 0.75 takes the
                // match's title, while 0.85 leaves title empty.
                if (recognitions.get(0).getDistance() < 0.8f) {
                    title = recognitions.get(0).getTitle();
                }
            }

            // In add mode the result is a new Recognition with fixed id "0", distance 1.0, the top
            // match's extra, and the unscaled crop. The listener also gets the 112x112 bitmap.
            if (add) {
                SimilarityClassifier.Recognition recognition = new SimilarityClassifier.Recognition("0", "", 1.0f, new RectF());
                recognition.setExtra(extra);
                recognition.setCrop(croppedFace);
                onBitmapListener.onAdd(recognition, faceBitmap);
            } else {
                // forAdd only reports readiness and skips the name check.
                if (forAdd) {
                    Log.e("ABCD_DF_5", "WORKED");
                    onBitmapListener.readyForDetect(true);
                } else if (title.equals(this.name)) {
                    onBitmapListener.onAuthentic(bitmapFromFrame);
                } else {
                    onBitmapListener.onNotAuthentic();
                }
            }
        } else {
            // With several faces no state is reset, and the delegate's faces are returned.
            onBitmapListener.onMessage("More than one face found");
        }
        return detect;
    }

    // A blink counts once each eye has been seen closed and then open again
    private boolean isEyeBlink(Face face) {
        // A probability below 0.1 counts as closed and one above 0.9 counts as open. Values in
        // between change nothing. Open is only checked after closed, so the order must be closed
        // then open. Example: left readings 0.05 then 0.95 set leftClosed and then leftOpened.
        float leftEyeOpen = face.getIsLeftEyeOpenProbability();
        float rightEyeOpen = face.getIsRightEyeOpenProbability();
        if (!this.leftClosed) {
            this.leftClosed = leftEyeOpen < 0.1d;
        }
        if (!this.rightClosed) {
            this.rightClosed = 0.1d > rightEyeOpen;
        }
        if (this.leftClosed) {
            if (!this.leftOpened) {
                this.leftOpened = 0.9d < leftEyeOpen;
            }
        }
        if (this.rightClosed) {
            if (!this.rightOpened) {
                this.rightOpened = 0.9d < rightEyeOpen;
            }
        }

        return this.leftClosed && this.rightClosed && this.leftOpened && this.rightOpened;
    }

    /**
     * Both overrides pass straight to the wrapped detector.
     */
    @Override
    public boolean isOperational() {
        return this.mDelegate.isOperational();
    }

    @Override
    public boolean setFocus(int i) {
        return this.mDelegate.setFocus(i);
    }

    /**
     * Frame rotation codes 1, 2 and 3 map to 90, 180 and 270 degrees, and 0 gives no rotation.
     */
    private Matrix getCameraToViewTransform(Frame frame) {
        Matrix matrix = new Matrix();
        int rotation = frame.getMetadata().getRotation();
        if (rotation != 1) {
            if (rotation == 2) {
                matrix.postRotate(180.0f);
            } else if (rotation == 3) {
                matrix.postRotate(270.0f);
            }
        } else {
            matrix.postRotate(90.0f);
        }

        // The mirror comes after the rotation, so it flips the image left to right once it is
        // rotated.
        matrix.postScale(-1.0f, 1.0f);
        return matrix;
    }

    public Bitmap getBitmapFromFrame(Frame frame, Matrix matrix) {
        // A frame built from a bitmap returns it as is, with no rotation or mirroring.
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        // Missing image data throws NullPointerException. The JPEG round trip
        // at quality 50 turns the data into a bitmap before it is rotated and mirrored.
        YuvImage yuvImage = new YuvImage(Objects.requireNonNull(frame.getGrayscaleImageData()).array(), ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        // A 90 or 270 degree rotation swaps the sides, so 640x480 data becomes a 480x640 bitmap.
        // This is the bitmap whose bounds the crop is checked against.
        return Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.getWidth(), decodeByteArray.getHeight(), matrix, true);
    }

}
