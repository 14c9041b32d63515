/*
 * Supplies bitmaps from an Android resource identified by a Resources object and an id, held
 * together in a ResourceKey stored in the inherited key. Full decodes go through
 * BitmapFactory.decodeResource, while region decoding reads the raw resource stream. The scale
 * comes from the density fields the inherited options hold after decodeBounds(). equals and
 * hashCode include the key, so two sources of the same resource compare equal.
 */
package app.image;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

class ResourceBitmapSource extends BitmapSource {
    /**
     * Two keys are equal when both the Resources objects are equal and the ids match; the hash
     * mixes both.
     */
    private static class ResourceKey {
        public Resources resources;
        public int resId;

        private ResourceKey(Resources resources, int resId) {
            this.resources = resources;
            this.resId = resId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (! (obj instanceof ResourceKey))
                return false;

            ResourceKey other = (ResourceKey) obj;
            return (resources.equals(other.resources)) && resId == other.resId;
        }

        @Override
        public int hashCode() {
            return resources.hashCode() + resId * 31;
        }
    }

    private float scale;

    public ResourceBitmapSource(Resources resources, int resId) {
        super();
        this.key = new ResourceKey(resources, resId);
    }

    @Override
    @TargetApi(10)
    protected BitmapRegionDecoder createRegionDecoder() {
        // Try-with-resources closes the raw stream once the region decoder has been created; an
        // IOException yields null.
        try (InputStream in = openStream()) {
            if (in == null)
                return null;

            return BitmapRegionDecoder.newInstance(in, false);
        } catch (IOException ex) {
        }

        return null;
    }

    @Override
    protected Bitmap decodeBitmap(BitmapFactory.Options options) {
        ResourceKey resKey = (ResourceKey) key;
        return BitmapFactory.decodeResource(resKey.resources, resKey.resId, options);
    }

    @Override
    protected InputStream openStream() {
        ResourceKey resKey = (ResourceKey) key;
        return resKey.resources.openRawResource(resKey.resId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj instanceof ResourceBitmapSource && super.equals(obj)) {
            ResourceBitmapSource b = (ResourceBitmapSource) obj;
            return ((ResourceKey) key).equals(b.key);
        }

        return false;
    }

    @Override
    protected float getScale() {
        // Zero means not yet computed, so decodeBounds() runs only on the first call.
        if (scale == 0) {
            decodeBounds();

            int density = options.inDensity;
            int targetDensity = options.inTargetDensity;

            // Example: inDensity 160 and inTargetDensity 320 give 2.0; if either value is 0 the
            // scale is 1.0.
            scale = density == 0 || targetDensity == 0
                ? 1.0f
                : (float) targetDensity / density;
        }

        return scale;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; the value combines the superclass hash with the resource's
        // hash and id.
        if (cachedHashCode == 0) {
            ResourceKey resKey = (ResourceKey) key;
            cachedHashCode = super.hashCode() +
                31 * (resKey.resources.hashCode() + 31 * resKey.resId);
        }

        return cachedHashCode;
    }
}
