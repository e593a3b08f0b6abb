package com.valrerio.mmsky.face.tflight;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.Interpreter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Face embedder over the TFLite model: a face bitmap becomes a 192-value embedding, and faces are
 * matched by the Euclidean distance between embeddings registered by name.
 */
public class TFLiteObjectDetectionAPIModel implements SimilarityClassifier {
    private static final int OUTPUT_SIZE = 192;
    private static final float IMAGE_MEAN = 128.0f;
    private static final float IMAGE_STD = 128.0f;

    private final HashMap<String, Recognition> registered = new HashMap<>();
    private Interpreter tfLite;
    private int inputSize;
    private boolean isModelQuantized;

    private TFLiteObjectDetectionAPIModel() {
    }

    /**
     * The model is read with open rather than openFd, so a compressed asset loads too.
     */
    public static SimilarityClassifier create(AssetManager assetManager, String modelFilename, int inputSize, boolean isQuantized) throws IOException {
        TFLiteObjectDetectionAPIModel model = new TFLiteObjectDetectionAPIModel();
        model.inputSize = inputSize;
        model.isModelQuantized = isQuantized;
        model.tfLite = new Interpreter(loadModelFile(assetManager, modelFilename));
        return model;
    }

    private static ByteBuffer loadModelFile(AssetManager assets, String modelFilename) throws IOException {
        try (InputStream inputStream = assets.open(modelFilename)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            byte[] bytes = outputStream.toByteArray();
            ByteBuffer model = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            model.put(bytes);
            model.rewind();
            return model;
        }
    }

    /**
     * Later registrations under the same name replace the earlier one. The embedding is read from
     * the recognition's extra (float[1][192]).
     */
    @Override
    public void register(String name, Recognition recognition) {
        registered.put(name, recognition);
    }

    /**
     * Always answers one recognition carrying this face's embedding as extra: the nearest
     * registered name with its distance, or, with nothing registered, an empty title at
     * Float.MAX_VALUE so the caller can register the embedding.
     */
    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap, boolean add) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, true);
        int[] pixels = new int[inputSize * inputSize];
        scaled.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize);

        // Pixels are normalised to about -1..1 for a float model and kept as 0..255 for a
        // quantized one.
        float[][][][] input = new float[1][inputSize][inputSize][3];
        for (int y = 0; y < inputSize; y++) {
            for (int x = 0; x < inputSize; x++) {
                int pixel = pixels[y * inputSize + x];
                int[] rgb = {(pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF};
                for (int c = 0; c < 3; c++) {
                    input[0][y][x][c] = isModelQuantized ? rgb[c] : (rgb[c] - IMAGE_MEAN) / IMAGE_STD;
                }
            }
        }
        float[][] embeddings = new float[1][OUTPUT_SIZE];
        tfLite.run(input, embeddings);

        String title = "";
        float distance = Float.MAX_VALUE;
        for (Map.Entry<String, Recognition> entry : registered.entrySet()) {
            float[] known = ((float[][]) entry.getValue().getExtra())[0];
            float sum = 0;
            for (int i = 0; i < OUTPUT_SIZE; i++) {
                float diff = embeddings[0][i] - known[i];
                sum += diff * diff;
            }
            float d = (float) Math.sqrt(sum);
            if (d < distance) {
                distance = d;
                title = entry.getKey();
            }
        }

        Recognition recognition = new Recognition("0", title, distance, new RectF());
        recognition.setExtra(embeddings);
        List<Recognition> recognitions = new ArrayList<>();
        recognitions.add(recognition);
        return recognitions;
    }
}
