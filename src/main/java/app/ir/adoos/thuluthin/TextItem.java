/*
 * The serializable state of one text layer, with a default for every field so a new item can be
 * drawn at once. It starts with a sample word at the origin, using font index 0, size 30, black
 * and fully opaque, with outline, shadow, underline and strike turned off.
 */
package app.ir.adoos.thuluthin;

import android.graphics.Color;

import java.io.Serializable;

public class TextItem implements Serializable {
    public String text = "نمونه";
    public int fontIndex = 0;
    public float posX = 0;
    public float posY = 0;
    public int gravity = 0;
    public boolean bold = false;
    public boolean italic = false;
    public int textColor = Color.BLACK;
    public int backgroundIndex = 0;
    /**
     * The default of 255 is the top of Android's 0-255 alpha range, meaning fully opaque.
     */
    public int alpha = 255;
    public int size = 30;

    public boolean underline = false;
    public boolean strike = false;
    public boolean shadow = false;
    public boolean outline = false;

    public int outlineColor = Color.GRAY;
    public int shadowRadius = 6;
    public int shadowOffset = 5;
    public int outlineWidth = 4;

    public int minWidth = 300;

    /**
     * These three curve fields start with fixed ids. curveStart and curveEnd share the same
     * default.
     */
    public int curveId = 301;
    public int curveStart = 302;
    public int curveEnd = 302;
}
