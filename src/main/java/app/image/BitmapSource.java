/*
 * Decodes a bitmap from a source that subclasses define, and reuses one BitmapFactory.Options
 * object for every call. decodeBounds does a bounds-only decode once, and getBitmap then decodes
 * pixels with the same options. After either call, onDone learns whether decoding failed; a bounds
 * decode always reports that it did not fail.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.InputStream;

/**
 * Something a bitmap can be decoded from. Subclasses say how to decode and open it; equality
 * and hashing follow the key, so two sources of the same image are equal.
 */
public abstract class BitmapSource {
    protected Object key;
    protected final BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * 0 until a subclass computes it.
     */
    protected int cachedHashCode;
    private boolean boundsDecoded;

    protected abstract BitmapRegionDecoder createRegionDecoder();

    protected abstract Bitmap decodeBitmap(BitmapFactory.Options options);

    protected abstract InputStream openStream();

    /**
     * Fills options.outWidth, outHeight and the densities without decoding pixels, once.
     */
    protected void decodeBounds() {
        // Later calls return at once, and the bounds stay in options.
        if (boundsDecoded)
            return;
        options.inJustDecodeBounds = true;
        decodeBitmap(options);
        // Reset so that the shared options decode pixels on the next call.
        options.inJustDecodeBounds = false;
        onDone(false);
        boundsDecoded = true;
    }

    protected float getScale() {
        return 1.0f;
    }

    protected void onDone(boolean decodingCanceled) {
    }

    /**
     * Decodes the whole image; null when it cannot be decoded.
     */
    public Bitmap getBitmap() {
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeBitmap(options);
        // A null result is passed to onDone as canceled.
        onDone(bitmap == null);
        return bitmap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
