/*
 * Declares the face classifier contract. register stores a Recognition under a name, and
 * recognizeImage returns Recognitions for a bitmap, with a flag the caller sets when adding.
 * Recognition keeps id, title, distance and location fixed from creation, and holds color, extra
 * and crop, which start null and can be set afterwards.
 */
package com.valrerio.mmsky.face.tflight;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;
import java.util.Locale;

public interface SimilarityClassifier {
    void register(String name, Recognition recognition);

    List<Recognition> recognizeImage(Bitmap bitmap, boolean add);

    class Recognition {
        private final RectF location;
        private final String id;
        private final String title;
        /**
         * This is a Float object, so it may be null, and toString leaves it out when it is.
         */
        private final Float distance;
        private Integer color;
        private Object extra;
        private Bitmap crop;

        public Recognition(String id, String title, Float distance, RectF location) {
            this.id = id;
            this.title = title;
            this.distance = distance;
            this.location = location;
            this.color = null;
            this.extra = null;
            this.crop = null;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public Object getExtra() {
            return this.extra;
        }

        public void setColor(Integer color) {
            this.color = color;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Float getDistance() {
            return distance;
        }

        @Override
        public String toString() {
            String resultString = "";
            if (id != null) {
                resultString += "[" + id + "] ";
            }

            if (title != null) {
                resultString += title + " ";
            }

            if (distance != null) {
                // The distance is shown as a percent with one decimal, so 0.753 gives "(75.3%)".
                // Locale.UK fixes the decimal point as a dot.
                resultString += String.format(Locale.UK, "(%.1f%%) ", distance * 100.0f);
            }

            if (location != null) {
                resultString += location + " ";
            }

            // The trim removes the trailing space each appended part leaves.
            return resultString.trim();
        }

        public Integer getColor() {
            return color;
        }

        public void setCrop(Bitmap crop) {
            this.crop = crop;
        }

        public Bitmap getCrop() {
            return this.crop;
        }
    }
}
