// Stand-in for the Android Image Cropper library: crops the source picture (or one picked with
// ACTION_GET_CONTENT) to the requested aspect ratio and returns a PNG file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Bitmap bitmap = source == null ? null : decode(source);
        if (bitmap != null) {
            cropAndFinish(bitmap);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            cancel();
            return;
        }
        Bitmap bitmap = decode(data.getData());
        if (bitmap == null) {
            cancel();
        } else {
            cropAndFinish(bitmap);
        }
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * No crop window is shown: the largest centred rectangle of the ratio is cut at once, while
     * the library lets the user move and resize the crop before confirming.
     */
    private void cropAndFinish(Bitmap src) {
        Intent extras = getIntent();
        int aspectX = extras.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        int aspectY = extras.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        boolean fixed = extras.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false);

        Bitmap cropped = src;
        if (fixed && aspectX > 0 && aspectY > 0) {
            int w = src.getWidth();
            int h = src.getHeight();
            // Largest rectangle of aspect X:Y inside w x h, centred.
            int cropW;
            int cropH;
            if ((long) w * aspectY <= (long) h * aspectX) {
                cropW = w;
                cropH = (int) ((long) w * aspectY / aspectX);
            } else {
                cropH = h;
                cropW = (int) ((long) h * aspectX / aspectY);
            }
            cropW = Math.max(1, cropW);
            cropH = Math.max(1, cropH);
            cropped = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        }

        // Saved as lossless PNG, while the library saves JPEG by default.
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        } catch (IOException | RuntimeException e) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
