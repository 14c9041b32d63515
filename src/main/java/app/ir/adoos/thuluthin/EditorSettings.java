/*
 * Holds one layer's editing state as public fields, made Serializable. Index fields and zOrder
 * start at -1 and colors at 0xFF000000, opaque black in ARGB. The two Bitmap fields are transient,
 * so Java serialization skips them and they come back null.
 */
package app.ir.adoos.thuluthin;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;

import java.io.Serializable;

public class EditorSettings implements Serializable{

public int brightness;
/**
 * -1 marks no index chosen, since 0 is a valid position.
 */
public int startIndex = -1;
public int endIndex = -1;
public int selectedIndex = -1;
public int rotation;
public int blendMode;
public int mode;
public double offsetX;
public double offsetY; 
public double scaleX; 
public double scaleY;
public TransformMatrix filter;
public int level;
public double contrast;
public double saturation;
public boolean flipX;
public double hue;
public boolean flipY;
public ColorFilter colorFilter = null;
public int tintColor = 0xFF000000;
public boolean cached;
public double angle;
public boolean glow;
public ColorFilter overlayFilter = null;
public int strokeColor = 0xFF000000;
public boolean isVisible ;
public int layerId;
public boolean hidden;
public boolean locked;
public boolean selected;
public boolean bold;
public boolean italic;
public boolean underlined;
public boolean mirrored;
public boolean flatColor;
public boolean shadowed;
public boolean outlined;
public boolean tiled;
public int opacity;
public double strength ;
public double radius;
public int zOrder = -1;
public boolean embossed;
public boolean enabled = true;
public int backgroundColor = 0xFF000000;
public int maxSize = 10; 
public int minSize = 3; 
public int spacing = 5; 
public boolean rounded;
public boolean filled;
public boolean smooth = true;
/**
 * Transient: not written by serialization, so callers must regenerate thumbnail and preview after
 * reading settings back.
 */
public transient Bitmap thumbnail;
public transient Bitmap preview;
}
