package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for uCrop's crop screen, without UI: on create it crops the source centred to the asked
 * aspect ratio, scales it down to fit the max size if one was given, writes it as JPEG to the
 * destination file and returns RESULT_OK with the destination Uri. If the source can't be read or
 * the file written it returns RESULT_CANCELED.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                crop(bitmap, request).compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (IOException e) {
                Log.e("UCropActivity", "cannot write " + output, e);
            }
        }
        finish();
    }

    private static Bitmap crop(Bitmap bitmap, Intent request) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        float ratioX = request.getFloatExtra(UCrop.EXTRA_RATIO_X, 0);
        float ratioY = request.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0);
        int cropWidth = width, cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.round(height * ratioX / ratioY);
            } else {
                cropHeight = Math.round(width * ratioY / ratioX);
            }
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        int maxWidth = request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0);
        int maxHeight = request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);
        if (maxWidth > 0 && maxHeight > 0 && (cropWidth > maxWidth || cropHeight > maxHeight)) {
            float scale = Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight);
            result = Bitmap.createScaledBitmap(result, Math.round(cropWidth * scale),
                    Math.round(cropHeight * scale), true);
        }
        return result;
    }
}
