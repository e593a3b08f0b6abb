// Stand-in for ImagePicker (com.github.dhaval2404): takes a picture with the device's camera app.
// The intent asks the camera to write the picture into a new file of the app's Pictures folder
// (MediaStore.EXTRA_OUTPUT, a file Uri); whatever answers it returns that Uri as the result's data.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImagePicker {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        // The picture comes back as the camera took it: there is no step after the camera to
        // compress or scale it.
        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        // Only the camera is offered anyway.
        public Builder cameraOnly() {
            return this;
        }

        /**
         * Hands the callback the intent to launch for a picture.
         */
        public void createIntent(Function1<? super Intent, Unit> onResult) {
            File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
            onResult.invoke(intent);
        }
    }
}
