/*
 * The serializable state of one sticker placed on the canvas: position, flip, scale, rotation,
 * alpha, size, visibility, lock, and border and shadow styling. The two bitmap fields are
 * transient, so Java serialization skips them. After deserialization they are null and must be
 * rebuilt.
 */
package app.ir.adoos.thuluthin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;

import java.io.Serializable;

public class Sticker implements Serializable {
    public float posX;
    public float posY;
    public boolean flipped;
    public float scale;
    public float rotation;
    transient public Bitmap bitmap;
    public ColorFilter colorFilter;
    public float alpha;
    public int fontIndex;
    transient public Bitmap previewBitmap;
    public int width;
    public int height;
    public boolean visible;
    /**
     * New stickers start unlocked, with a black border 3 wide and a black shadow of radius 10 and
     * offset 5.
     */
    public boolean locked = false;
    public int borderColor=Color.BLACK;
    public int shadowColor=Color.BLACK;
    public int shadowRadius=10;
    public int borderWidth=3;
    public int shadowOffset=5;
}
