/*
 * Loads the face-similarity model from the app's assets and scales face crops to the model's
 * square input. Both methods use the same size constant, so crops match the input size the
 * classifier was created with.
 */
package com.valrerio.mmsky.face.tflight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.IOException;

public class FaceUtil {

    /**
     * Side length in pixels of the square model input, used when creating the classifier and when
     * scaling crops.
     */
    public static final int TF_OD_API_INPUT_SIZE = 112;
    private static final boolean TF_OD_API_IS_QUANTIZED = false;
    private static final String TF_OD_API_MODEL_FILE = "mobile_face_net.tflite";


    public static SimilarityClassifier getDetector(Context context) throws IOException {

        return TFLiteObjectDetectionAPIModel.create(
                context.getAssets(),
                TF_OD_API_MODEL_FILE,
                TF_OD_API_INPUT_SIZE,
                TF_OD_API_IS_QUANTIZED);
    }


    public static Bitmap getFaceBitmap(Bitmap bitmap) {
        Bitmap blank = Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(blank);
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 crop gets
        // factors 0.56 and 1.12 and fills the whole 112x112 bitmap.
        float width_scale = (float) FaceUtil.TF_OD_API_INPUT_SIZE / bitmap.getWidth();
        float height_scale = (float) FaceUtil.TF_OD_API_INPUT_SIZE / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(width_scale, height_scale);
        canvas.drawBitmap(bitmap, matrix, null);


        return blank;
    }

}
