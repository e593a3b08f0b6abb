// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow.lite.Interpreter), whose library
// loads an Android-only native engine. It does not read the model: run() turns the input image
// into an embedding computed from its pixels, so the same picture gives the same vector, near
// pictures give near vectors and clearly different pictures give distant ones.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class Interpreter {

    public Interpreter(ByteBuffer model) {
    }

    /**
     * input: float[batch][height][width][channels]; output: float[batch][size]. Each output row
     * is a grid of g x g blocks x channels (g*g*channels = size; 8 x 8 x 3 for 192) holding the
     * block averages, centred on each channel's mean and scaled to unit length.
     */
    public void run(Object input, Object output) {
        float[][][][] images = (float[][][][]) input;
        float[][] embeddings = (float[][]) output;
        for (int b = 0; b < embeddings.length; b++) {
            embed(images[b], embeddings[b]);
        }
    }

    private static void embed(float[][][] image, float[] out) {
        int height = image.length;
        int width = image[0].length;
        int channels = image[0][0].length;
        int grid = (int) Math.sqrt(out.length / (double) channels);
        float[] sums = new float[out.length];
        int[] counts = new int[out.length];
        for (int y = 0; y < height; y++) {
            int gy = y * grid / height;
            for (int x = 0; x < width; x++) {
                int gx = x * grid / width;
                for (int c = 0; c < channels; c++) {
                    int i = (gy * grid + gx) * channels + c;
                    sums[i] += image[y][x][c];
                    counts[i]++;
                }
            }
        }
        int cells = grid * grid;
        for (int c = 0; c < channels; c++) {
            float mean = 0;
            for (int cell = 0; cell < cells; cell++) {
                int i = cell * channels + c;
                out[i] = counts[i] == 0 ? 0 : sums[i] / counts[i];
                mean += out[i];
            }
            mean /= cells;
            for (int cell = 0; cell < cells; cell++) {
                out[cell * channels + c] -= mean;
            }
        }
        double norm = 0;
        for (float v : out) {
            norm += v * v;
        }
        norm = Math.sqrt(norm);
        for (int i = 0; i < out.length; i++) {
            out[i] = norm == 0 ? 0 : (float) (out[i] / norm);
        }
    }
}
