// Stand-in for the image crop library's entry point: builds the request for the stand-in crop
// screen (UCropActivity) and reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "crop.input_uri";
    static final String EXTRA_OUTPUT_URI = "crop.output_uri";
    static final String EXTRA_MAX_WIDTH = "crop.max_width";
    static final String EXTRA_MAX_HEIGHT = "crop.max_height";
    static final String EXTRA_FORMAT = "crop.format";
    static final String EXTRA_ERROR = "crop.error";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** Largest size of the written image; 0 or less means no limit. */
    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        // Forwards only the compression format, unlike the library, which copies the whole options
        // bundle into the request.
        intent.putExtra(EXTRA_FORMAT, options.format.name());
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The written image's Uri from a successful result, or null. */
    @SuppressWarnings("deprecation")
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The failure carried by an error result, or null. */
    @SuppressWarnings("deprecation")
    public static Throwable getError(Intent result) {
        Serializable error = result == null ? null : result.getSerializableExtra(EXTRA_ERROR);
        return error instanceof Throwable ? (Throwable) error : null;
    }

    public static class Options {

        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private boolean freeStyle;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        /** Kept for the caller; the stand-in has no crop frame, so it changes nothing. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            this.freeStyle = enabled;
        }
    }
}
