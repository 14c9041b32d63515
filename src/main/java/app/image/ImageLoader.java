/*
 * Wraps a resource id of the given Resources in a ResourceBitmapSource.
 */
package app.image;

import android.content.res.Resources;

/**
 * Entry point for decoding images.
 */
public class ImageLoader {

    public static BitmapSource load(Resources resources, int resId) {
        return new ResourceBitmapSource(resources, resId);
    }
}
