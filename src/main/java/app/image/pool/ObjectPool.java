package app.image.pool;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A {@linkplain ObjectPool} holds a collection of already allocated
 * instances of an object, so that it can be reused later. This will save
 * time and use less resources by avoiding having to create an object every
 * time it is needed.
 * 
 * @param <T> The type of object that will be stored in this pool.
 */
public abstract class ObjectPool<T> {
    // cache of some commonly used objects
    public final static PaintPool paintPool = new PaintPool();

    public final static RectPool rectPool = new RectPool();

    public final static ObjectPool<BitmapFactory.Options> optionsPool;

    public final static CanvasPool canvasPool;

    static {
        // These pools are kept only in allPools, which their constructor fills; no field holds
        // them.
        new RectFPool();
        new PointPool();
        new ObjectPool<Matrix>() {
            @Override
            protected Matrix create() {
                return new Matrix();
            }

            @Override
            protected void resetItem(Matrix item) {
                item.reset();
            }
        };

        optionsPool = new ObjectPool<BitmapFactory.Options>() {
            @Override
            protected BitmapFactory.Options create() {
                return new BitmapFactory.Options();
            }

            @SuppressLint("NewApi")
            @Override
            protected void resetItem(BitmapFactory.Options op) {
                // Nested checks because each field exists only from the given API level on.
                if (Build.VERSION.SDK_INT >= 10) {
                    op.inPreferQualityOverSpeed = false;
                    if (Build.VERSION.SDK_INT >= 11) {
                        op.inMutable = false;
                        if (Build.VERSION.SDK_INT >= 19)
                            op.inPremultiplied = true;
                    }
                }

                op.inDensity = 0;
                op.inDither = true;
                op.inInputShareable = false;
                op.inJustDecodeBounds = false;
                op.inPurgeable = false;
                // BitmapFactory treats a sample size of 0 like 1, so the image is not subsampled.
                op.inSampleSize = 0;
                op.inScaled = true;
                op.inScreenDensity = 0;
                op.inTargetDensity = 0;
                op.outHeight = 0;
                op.outWidth = 0;

                // Clears a cancel request left by an earlier decode so the reused options do not
                // cancel the next one.
                op.mCancel = false;
            }

            @SuppressLint("NewApi")
            @Override
            protected boolean isPoolable(BitmapFactory.Options item) {
                // Drops references to bitmaps, buffers and strings so pooled options hold no
                // memory; options are always poolable.
                if (Build.VERSION.SDK_INT >= 11)
                    // inBitmap is only available from API 11
                    item.inBitmap = null;

                item.inPreferredConfig = null;
                item.inTempStorage = null;
                item.outMimeType = null;
                return true;
            }
        };

        canvasPool = new CanvasPool();
    }

    private Object[] items;
    private int size = 0;

    /**
     * Has no initializer on purpose: constructors run during the static block above, before this
     * declaration. An initializer here would replace the list and lose those pools.
     */
    private static ArrayList<ObjectPool<?>> allPools;

    public ObjectPool() {
        // Locks on the class because pools may be constructed from several threads and share one
        // list.
        synchronized (ObjectPool.class) {
            if (allPools == null)
                allPools = new ArrayList<ObjectPool<?>>();

            allPools.add(this);
        }
    }

    /**
     * Allocates a new instance of object T. The return of this method will
     * be later stored into this pool by {@link #release(Object)}.
     */
    protected abstract T create();

    /**
     * Gets an object from this pool, either reusing one or creating a new one.
     *
     * @return A clean version of an instance of {@code T}.
     */
    public T acquire() {
        return take(true);
    }

    T take(boolean clean) {
        synchronized (this) {
            // A newly created object is returned without resetItem.
            if (items == null || size == 0) {
                return create();
            }

            @SuppressWarnings("unchecked")
            T ret = (T) items[--size];
            // Clears the slot so the pool keeps no reference to an object it handed out.
            items[size] = null;

            if (clean)
                resetItem(ret);

            return ret;
        }
    }

    /**
     * Gets an object from this pool, either reusing one or creating a new one,
     * without resetting the object before returning it. If you acquire an
     * object from the pool without resetting it and you don't release it, it
     * will contain garbage and probably corrupt your data. Be certain that
     * you know what you're doing when using this method!
     *
     * @return An instance of {@code T}.
     */
    public T acquireWithoutReset() {
        return take(false);
    }

    /**
     * Returns true if the specified item is poolable. This is a validation to
     * tell whether the item can or cannot be added to the pool. Poolable items
     * should behave between each other for every use, however certain objects
     * might behave unexpectedly with different usage.
     *
     * @param item An item to be checked for poolability.
     * @return True if the item can be put into the pool and later acquired.
     */
    protected boolean isPoolable(T item) {
        return true;
    }

    /**
     * Empties any data that this item could contain so it can be safely used
     * later. The item will be reused later via {@link #acquire()}.
     *
     * @param item Item to be cleaned up.
     */
    protected void resetItem(T item) {
    }

    public void release(T item) {
        // isPoolable runs outside the lock and may change the item, as the Canvas and Options
        // pools do.
        if (item == null || ! isPoolable(item))
            return;

        synchronized (this) {
            if (items == null)
                items = new Object[4];

            if (size >= items.length) {
                // Capacity grows 4, 8, 16 and so on.
                Object[] moreItems = new Object[items.length * 2];
                System.arraycopy(items, 0, moreItems, 0, items.length);
                items = moreItems;
            }

            // There is no duplicate check; releasing the same item twice lets two callers acquire
            // it.
            items[size++] = item;
        }
    }

    public static class PaintPool extends ObjectPool<Paint> {
        @Override
        protected Paint create() {
            return new Paint();
        }

        public Paint acquireWithFlags(int flags) {
            // Reset first, so the given flags replace whatever the pooled Paint had.
            Paint ret = take(true);
            ret.setFlags(flags);
            return ret;
        }

        @Override
        protected void resetItem(Paint item) {
            item.reset();
        }
    }

    public static class RectPool extends ObjectPool<Rect> {
        @Override
        protected Rect create() {
            return new Rect();
        }

        @Override
        protected void resetItem(Rect item) {
            item.set(0, 0, 0, 0);
        }

        public Rect acquireWithBounds(int left, int top, int right, int bottom) {
            // No reset is needed because set overwrites all four sides.
            Rect ret = take(false);
            ret.set(left, top, right, bottom);
            return ret;
        }
    }

    public static class RectFPool extends ObjectPool<RectF> {
        @Override
        protected RectF create() {
            return new RectF();
        }

        @Override
        protected void resetItem(RectF item) {
            item.set(0, 0, 0, 0);
        }
    }

    public static class PointPool extends ObjectPool<Point> {
        @Override
        protected Point create() {
            return new Point();
        }

        @Override
        protected void resetItem(Point item) {
            item.set(0, 0);
        }
    }

    public static class CanvasPool extends ObjectPool<Canvas> {
        private Field bitmapField;
        private Field nativeCanvasField;
        private Field glField;
        private Field densityField;
        private Method initRasterMethod;
        private Method finalizerMethod;

        @Override
        protected Canvas create() {
            return new Canvas();
        }

        public Canvas acquireWithBitmap(Bitmap bitmap) {
            // Reset first, so clip, filter and matrix from an earlier use do not carry over.
            Canvas canvas = take(true);
            canvas.setBitmap(bitmap);
            return canvas;
        }

        @Override
        protected boolean isPoolable(Canvas item) {
            // From API 14 detaching the bitmap is enough. From 11 to 13 canvases are never pooled.
            // Below 11 the native canvas is rebuilt through reflection.
            if (Build.VERSION.SDK_INT >= 14) {
                item.setBitmap(null);
                return true;
            }

            if (Build.VERSION.SDK_INT >= 11)
                return false;

            try {
                if (nativeCanvasField == null) {
                    nativeCanvasField = Canvas.class.getDeclaredField("mNativeCanvas");
                    nativeCanvasField.setAccessible(true);
                }

                if (bitmapField == null) {
                    bitmapField = Canvas.class.getDeclaredField("mBitmap");
                    bitmapField.setAccessible(true);
                }

                if (glField == null) {
                    glField = Canvas.class.getDeclaredField("mGL");
                    glField.setAccessible(true);
                }

                if (initRasterMethod == null) {
                    initRasterMethod = Canvas.class.getDeclaredMethod("initRaster", int.class);
                    initRasterMethod.setAccessible(true);
                }

                if (densityField == null) {
                    densityField = Canvas.class.getDeclaredField("mDensity");
                    densityField.setAccessible(true);
                }

                if (finalizerMethod == null) {
                    finalizerMethod = Canvas.class.getDeclaredMethod("finalizer", int.class);
                    finalizerMethod.setAccessible(true);
                }

                // A canvas bound to GL is never pooled.
                if (glField.get(item) != null)
                    return false;

                int nativeCanvas = nativeCanvasField.getInt(item);
                // Frees the old native canvas before a fresh raster canvas with no bitmap replaces
                // it.
                if (nativeCanvas != 0)
                    finalizerMethod.invoke(null, nativeCanvas);

                nativeCanvas = (Integer) initRasterMethod.invoke(null, 0);

                nativeCanvasField.set(item, nativeCanvas);
                bitmapField.set(item, null);
                densityField.set(item, 0);
                return true;
            } catch (Exception ex) {
            }

            // Any reflection failure makes the canvas unpoolable, so it is dropped.
            return false;
        }

        @Override
        protected void resetItem(Canvas item) {
            // reset the canvas so it doesn't clip drawing, doesn't apply
            // weird filters and doesn't change its transformation matrix.
            item.clipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            item.setDrawFilter(null);
            item.setMatrix(null);
        }
    }
}
