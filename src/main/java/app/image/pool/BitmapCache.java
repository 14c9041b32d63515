/*
 * Maps BitmapSource keys to Bitmap values, but each of its three methods returns null as written,
 * so lookups never hit.
 */
package app.image.pool;

import android.graphics.Bitmap;

import app.image.BitmapSource;
import app.image.CacheKey;

public class BitmapCache extends BaseCache<BitmapSource, Bitmap> {

    public Bitmap load(BitmapSource key) {
        return null;
    }

    public Bitmap store(BitmapSource key, Bitmap value) {
        return null;
    }

    public CacheKey keyFor(Object originalKey) {
        return null;
    }
}
