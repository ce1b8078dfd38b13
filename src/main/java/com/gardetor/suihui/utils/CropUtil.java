package com.gardetor.suihui.utils;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Opens the crop screen for a square avatar.
 */
public class CropUtil {

    /**
     * The result comes back to the activity under requestCode; UCrop.getOutput(data) gives the
     * cropped file, a new one in the cache folder each time.
     */
    public static void crop(Activity activity, Uri source, int requestCode) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        UCrop.of(source, destination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(400, 400)
                .start(activity, requestCode);
    }
}
