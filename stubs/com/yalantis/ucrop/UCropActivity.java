// Stand-in for the image crop library's crop screen. It shows no crop UI: it reads the source
// image, scales it down to fit the maximum size (keeping the ratio, never enlarging), writes it to
// the destination in the requested format and returns the destination as its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri destination = crop(getIntent());
            // The result carries only the output Uri, unlike the library, whose result also holds
            // the crop's aspect ratio, width, height and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    private Uri crop(Intent request) throws IOException {
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (source == null || destination == null) {
            throw new IllegalArgumentException("source and destination are required");
        }
        String formatName = request.getStringExtra(UCrop.EXTRA_FORMAT);
        Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);

        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode image " + source);
        }
        bitmap = fit(bitmap, request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));

        try (OutputStream out = openOutput(destination)) {
            // Always writes at quality 100, while the library's default compression quality is 90.
            if (out == null || !bitmap.compress(format, 100, out)) {
                throw new IOException("cannot write image " + destination);
            }
        }
        return destination;
    }

    /** A file Uri is written directly (as the platform reads one); any other goes through the content resolver. */
    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        return getContentResolver().openOutputStream(uri);
    }

    /** Scales down to fit maxWidth x maxHeight, keeping the ratio; a limit of 0 or less is ignored. */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        double scale = 1.0;
        if (maxWidth > 0) {
            scale = Math.min(scale, (double) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (double) maxHeight / bitmap.getHeight());
        }
        if (scale >= 1.0) {
            return bitmap;
        }
        int width = Math.max(1, (int) Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
