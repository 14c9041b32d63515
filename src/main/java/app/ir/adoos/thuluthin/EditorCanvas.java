/*
 * Keeps the editor's three layers in public lists and draws them along one drawContent path:
 * letters, then stickers, then texts. onDraw uses that path for the screen and renderBitmap uses
 * it for export. Touches are converted to canvas units and routed by activity.cropTarget to grab,
 * tap and moveSelection, which change selection flags and positions. The public setters act only
 * on the current selection, meaning the selected letters or the sticker and text at the selected
 * indexes, and most end by invalidating. Setters null the cached filters and silhouettes that
 * their change outdates.
 */
package app.ir.adoos.thuluthin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's drawing surface and its model, in three layers: the nastegar (words in layerLists,
 * one LayerList a word, one EditorSettings a letter), the picture layer (stickers and the
 * background image) and the text layer (texts). A tap selects in the layer of
 * activity.cropTarget and a drag moves the selection.
 *
 * A letter shows the character layerId, or with mode 1 the symbol layerId; offsetX/offsetY are
 * its top left corner, scaleX its size, tintColor its colour. Its shadow is shadowed, radius
 * (size), strength and level (offsets) and strokeColor (colour). A text item keeps its font type
 * in backgroundIndex and its angle in gravity; its shadow is outline, shadowRadius, shadowOffset
 * and outlineColor. A sticker's colour is borderColor (black leaves it untinted) and its shadow
 * is visible, shadowRadius, shadowOffset and shadowColor, with previewBitmap holding the shadow
 * image. Every ColorFilter is a cache of such an int colour, rebuilt here when it is null.
 */
public class EditorCanvas extends View {
    /**
     * Text size of a letter, and height of a symbol, at scale 1.
     */
    static final float LETTER_SIZE = 100f;
    /**
     * Added to a symbol index to form its key in app.bitmapCache; letterBounds and drawLetter both
     * look symbols up this way.
     */
    static final int SYMBOL_KEY = 1685;
    /**
     * Gap that addText and nextTop keep from the canvas edges and between stacked words.
     */
    private static final float MARGIN = 20f;
    /**
     * Distance in canvas units a finger must travel from the down point before the gesture counts
     * as a drag instead of a tap.
     */
    private static final float TOUCH_SLOP = 10f;
    /**
     * Shift in x and y given to copies of letters, stickers and texts.
     */
    private static final int COPY_OFFSET = 20;
    /**
     * The "keep the current value" colour of the shadow setters; for sizes and offsets it is 0.
     */
    static final int KEEP_COLOR = -27;

    final MainActivity activity;
    final App_pass app;

    public ArrayList<LayerList> layerLists = new ArrayList<>();
    public ArrayList<Sticker> stickers = new ArrayList<>();
    public ArrayList<TextItem> texts = new ArrayList<>();
    /**
     * Index into stickers, or -1 for none; selectedSticker also treats an index past the end as
     * none.
     */
    public int selectedStickerIndex = -1;
    public int selectedTextIndex = -1;

    public Bitmap backgroundBitmap;
    public boolean hasBackground = false;
    public double bitmapWidth;
    public double bitmapHeight;
    public int originalBackground = Color.WHITE;
    public int originalBackgroundAlt = Color.LTGRAY;
    /**
     * Painted under everything in onDraw, and under the image when renderBitmap exports with the
     * background.
     */
    public int displayBackground = originalBackground;
    public int displayBackgroundAlt = originalBackgroundAlt;

    public double canvasWidth;
    public double canvasHeight;
    /**
     * While this is null, onSizeChanged keeps exportWidth and exportHeight equal to the view size.
     */
    public RectF exportFrame;
    public double exportWidth;
    public double exportHeight;

    public String projectName;
    public boolean isProjectOpen = false;
    /**
     * While true, onDraw leaves out the selection marks; beforeSave sets it back to false.
     */
    public boolean saveRequested = false;
    /**
     * While set, touches are swallowed for as long as activity.isSaving holds; the first touch
     * after that clears it.
     */
    public boolean layersLocked = false;
    /**
     * Either flag makes the next onDraw drop every cached colour filter so each is rebuilt from
     * its current colour; onDraw then clears both flags.
     */
    public boolean redrawAll = false;
    public boolean needsRedraw = false;
    public boolean isChangingAlpha = false;
    public boolean showHandles = true;
    /**
     * Zoom applied in onDraw; onTouchEvent divides touch positions by it so hits are tested in
     * unzoomed canvas units.
     */
    public float scaleFactor = 1.0f;

    /**
     * Working values for the shadow dialogs: prepareShadow, prepareStickerShadow and saveState
     * fill them from the selection, and the shadow setters write them back.
     */
    public int shadowColor = Color.BLACK;
    public int shadowDistance;
    public int shadowSize;
    public int stickerShadowColor = Color.BLACK;
    public int textShadowColor = Color.GRAY;
    public double nastegarSize;

    /**
     * Tint that newLetter gives new letters; getCurrentColor falls back to it when nothing is
     * selected.
     */
    private int currentColor = Color.BLACK;
    /**
     * True between editSelectedWords and setEditing(false); while it holds, addText appends a word
     * instead of replacing editTarget.
     */
    private boolean textEditing = false;
    private LayerList editTarget;
    /**
     * Snapshot taken by getNastegarBaseSize: the letters being resized, with their scale, offsetX
     * and offsetY stored in resizeStart at indexes 3i, 3i+1 and 3i+2.
     */
    private ArrayList<EditorSettings> resizeLetters;
    private double[] resizeStart;
    private double resizeBase;
    /**
     * Top left corner of the union of the snapshot letters' bounds; setNastegarSize scales
     * positions about this point.
     */
    private float resizeLeft, resizeTop;
    /**
     * Used only by copyOf to make deep copies.
     */
    private final Gson gson = new Gson();

    /**
     * Touch positions in canvas units: where the gesture went down and where the last move was
     * seen.
     */
    private float downX, downY, lastX, lastY;
    /**
     * dragging turns true once the slop is passed; grabbed records whether the down point hit
     * something that may be moved.
     */
    private boolean dragging, grabbed;

    public EditorCanvas(Context context, MainActivity activity) {
        super(context);
        this.activity = activity;
        this.app = (App_pass) activity.getApplication();
        // Until onSizeChanged runs, the canvas and export sizes come from app.screenSize.
        canvasWidth = exportWidth = app.screenSize.x;
        canvasHeight = exportHeight = app.screenSize.y;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These are the unzoomed drawing area that every layout, centring and wrapping step
        // measures against.
        canvasWidth = w;
        canvasHeight = h;
        // Once an export frame is set it fixes the export size; until then the export size follows
        // the view.
        if (exportFrame == null) {
            exportWidth = w;
            exportHeight = h;
        }
    }

    public int get_width() {
        return (int) canvasWidth;
    }

    public int get_height() {
        return (int) canvasHeight;
    }

    // ---- Drawing

    @Override
    protected void onDraw(Canvas canvas) {
        // Clearing the caches here makes every item rebuild its filter from its present colour
        // during this same draw.
        if (redrawAll || needsRedraw) {
            dropFilters();
            redrawAll = false;
            needsRedraw = false;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.save();
        // Everything below is drawn in canvas units and zoomed by scaleFactor.
        canvas.scale(scaleFactor, scaleFactor);
        // Order is the stacking order: colour, image, grid, content, and marks last so they sit
        // above every layer.
        canvas.drawColor(displayBackground);
        drawBackgroundImage(canvas, activity.alpha, paint);
        if (activity.editing) drawGrid(canvas, paint);
        drawContent(canvas, activity.overlayEnabled, paint);
        if (showHandles && !saveRequested) drawMarks(canvas, paint);
        canvas.restore();
    }

    /**
     * Draws the composition at width x height. background is the save dialog's choice: 0 the
     * background image, 1 nothing (transparent), 2 the colour.
     */
    public Bitmap renderBitmap(int background, int unused, int color, int width, int height) {
        // The output always has an alpha channel, so with choice 1 every pixel not covered by
        // content stays transparent.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Maps canvas units onto the requested size; for example, a 1080-wide canvas exported at
        // 2160 is drawn at scale 2. The scaleFactor zoom is not applied.
        canvas.scale((float) (width / canvasWidth), (float) (height / canvasHeight));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Choice 0 paints nothing when no image is loaded, which gives the same transparent
        // background as choice 1.
        if (background == 0 && hasBackground) {
            canvas.drawColor(displayBackground);
            drawBackgroundImage(canvas, activity.alpha, paint);
        } else if (background == 2) {
            canvas.drawColor(color);
        }
        // No overlay tints, grid or marks go into an export.
        drawContent(canvas, false, paint);
        return out;
    }

    private void drawBackgroundImage(Canvas canvas, int alpha, Paint paint) {
        Bitmap bitmap = backgroundBitmap;
        // Also skips an image that has been recycled, since drawBitmap cannot draw one.
        if (!hasBackground || bitmap == null || bitmap.isRecycled()) return;
        // The image is centred at its stored size, not fitted: a 500-wide image on a 1080-wide
        // canvas starts at x 290.
        float left = (float) (canvasWidth - bitmapWidth) / 2f;
        float top = (float) (canvasHeight - bitmapHeight) / 2f;
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + (float) bitmapWidth, top + (float) bitmapHeight), paint);
        // The paint is shared with the rest of the draw, so its alpha must be restored.
        paint.setAlpha(255);
    }

    private void drawGrid(Canvas canvas, Paint paint) {
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1f);
        // One step for both directions gives square cells: a 1080-wide canvas gets a 108-unit grid
        // with nine vertical lines.
        float step = (float) canvasWidth / 10f;
        for (float x = step; x < canvasWidth; x += step) canvas.drawLine(x, 0, x, (float) canvasHeight, paint);
        for (float y = step; y < canvasHeight; y += step) canvas.drawLine(0, y, (float) canvasWidth, y, paint);
    }

    private void drawContent(Canvas canvas, boolean overlay, Paint paint) {
        // Later items cover earlier ones, so the hit tests search backwards to find the topmost
        // item.
        for (int w = 0; w < layerLists.size(); w++) {
            LayerList word = layerLists.get(w);
            // 0 means no overlay, and drawLetter then uses the letter's own tint.
            for (int l = 0; l < word.count(); l++) drawLetter(canvas, word.get(l), overlay ? overlayColor(w) : 0, paint);
        }
        for (Sticker sticker : stickers) drawSticker(canvas, sticker, paint);
        for (TextItem text : texts) drawText(canvas, text, paint);
    }

    /**
     * The overlay tints each word in its own colour, so the words can be told apart.
     */
    private static int overlayColor(int word) {
        // Hues step by 67 degrees: word 0 is at 0, word 1 at 67, and word 6 at 402 mod 360 = 42.
        // The result is never 0, so 0 is free to mean no overlay.
        return Color.HSVToColor(new float[]{(word * 67) % 360, 0.8f, 0.85f});
    }

    private void drawLetter(Canvas canvas, EditorSettings s, int overlayColor, Paint paint) {
        // Rotation is about the letter's own centre; its bounds and hit tests ignore the rotation.
        RectF r = letterBounds(s);
        canvas.save();
        if (s.rotation != 0) canvas.rotate(s.rotation, r.centerX(), r.centerY());
        if (s.mode == 1) {
            // A symbol whose image is not in bitmapCache draws nothing, although letterBounds
            // still gives it a square box.
            Bitmap symbol = app.bitmapCache.get(SYMBOL_KEY + s.layerId);
            if (symbol != null) {
                // The shadow is the symbol's silhouette in strokeColor, built once and kept in
                // preview until setShadow changes the colour. It is shifted by strength and level,
                // blurred by radius, and drawn first so it lies beneath the symbol.
                if (s.shadowed) {
                    if (s.preview == null) s.preview = silhouette(symbol, s.strokeColor);
                    drawShadow(canvas, s.preview, offset(r, (float) s.strength, s.level), (float) s.radius);
                }
                ColorFilter filter;
                // The overlay colour and the letter's own tint have separate caches, so turning
                // the overlay on does not overwrite the tint filter.
                if (overlayColor != 0) {
                    if (s.overlayFilter == null) s.overlayFilter = new PorterDuffColorFilter(overlayColor, PorterDuff.Mode.SRC_IN);
                    filter = s.overlayFilter;
                } else {
                    // SRC_IN keeps the symbol's alpha and replaces its colour with tintColor.
                    if (s.colorFilter == null) s.colorFilter = new PorterDuffColorFilter(s.tintColor, PorterDuff.Mode.SRC_IN);
                    filter = s.colorFilter;
                }
                paint.setColorFilter(filter);
                canvas.drawBitmap(symbol, null, r, paint);
                paint.setColorFilter(null);
            }
        } else if (s.layerId > ' ') {
            letterPaint(paint, s);
            paint.setColor(overlayColor != 0 ? overlayColor : s.tintColor);
            // The radius is at least 1 because a zero radius removes the shadow layer from the
            // paint.
            if (s.shadowed) paint.setShadowLayer((float) Math.max(s.radius, 1), (float) s.strength, s.level, s.strokeColor);
            // ascent is negative, so subtracting it puts the baseline below offsetY and the
            // glyph's top at the letter's top edge.
            canvas.drawText(String.valueOf((char) s.layerId), r.left, r.top - paint.getFontMetrics().ascent, paint);
            // Cleared so the shadow does not carry over to the next item drawn with this paint.
            paint.clearShadowLayer();
        }
        canvas.restore();
    }

    private void drawSticker(Canvas canvas, Sticker s, Paint paint) {
        // A sticker whose image failed to load is skipped.
        if (s.bitmap == null) return;
        RectF r = stickerBounds(s);
        canvas.save();
        canvas.rotate(s.rotation, r.centerX(), r.centerY());
        if (s.visible) {
            if (s.previewBitmap == null) s.previewBitmap = silhouette(s.bitmap, s.shadowColor);
            // The sticker shadow uses its one offset on both axes and is drawn before the image so
            // it lies beneath.
            drawShadow(canvas, s.previewBitmap, offset(r, s.shadowOffset, s.shadowOffset), s.shadowRadius);
        }
        // Black means untinted, so no filter is built for it; any other colour is multiplied into
        // the image.
        if (s.colorFilter == null && s.borderColor != Color.BLACK) s.colorFilter = new PorterDuffColorFilter(s.borderColor, PorterDuff.Mode.MULTIPLY);
        paint.setColorFilter(s.colorFilter);
        paint.setAlpha((int) s.alpha);
        canvas.drawBitmap(s.bitmap, null, r, paint);
        paint.setColorFilter(null);
        paint.setAlpha(255);
        canvas.restore();
    }

    private void drawText(Canvas canvas, TextItem t, Paint paint) {
        textPaint(paint, t);
        RectF r = textBounds(t, paint);
        canvas.save();
        canvas.rotate(t.gravity, r.centerX(), r.centerY());
        String[] lines = t.text.split("\n");
        // 300 left-aligned, 301 centred, 302 right-aligned within the block
        float align = t.curveEnd == 302 ? 1f : t.curveEnd == 301 ? 0.5f : 0f;
        for (int i = 0; i < lines.length; i++) {
            // Aligns each line against the widest line: with a 300-wide block and a 200-wide line,
            // centring adds 50 and right alignment adds 100.
            float x = t.posX + (r.width() - paint.measureText(lines[i])) * align;
            // posY is the first line's baseline, and each further line moves down by one font
            // spacing.
            canvas.drawText(lines[i], x, t.posY + i * paint.getFontSpacing(), paint);
        }
        canvas.restore();
        // textPaint leaves typeface, skew, underline and shadow on the shared paint; reset clears
        // them for whatever draws next.
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * Outlines every selected letter, the selected sticker and the selected text, using their
     * unrotated boxes.
     */
    private void drawMarks(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.BLUE);
        for (LayerList word : layerLists)
            for (int l = 0; l < word.count(); l++)
                if (word.get(l).selected) canvas.drawRect(letterBounds(word.get(l)), paint);
        Sticker sticker = selectedSticker();
        if (sticker != null) canvas.drawRect(stickerBounds(sticker), paint);
        TextItem text = selectedText();
        if (text != null) {
            // A separate paint so that textBounds, which resets the paint it is given, does not
            // undo the stroke style set above.
            RectF r = textBounds(text, new Paint(Paint.ANTI_ALIAS_FLAG));
            canvas.drawRect(r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The shape of bitmap filled with one colour: the image of a shadow.
     */
    private static Bitmap silhouette(Bitmap bitmap, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and fills it with color, so only the shape of the opaque
        // pixels remains.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    private static void drawShadow(Canvas canvas, Bitmap shadow, RectF r, float radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blur filter needs a positive radius; 0 gives a sharp shadow.
        if (radius > 0) paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(shadow, null, r, paint);
    }

    private static RectF offset(RectF r, float dx, float dy) {
        // Works on a copy so the caller's bounds are not moved.
        RectF out = new RectF(r);
        out.offset(dx, dy);
        return out;
    }

    /**
     * Clears only the colour filters; the shadow bitmaps in preview and previewBitmap stay cached.
     */
    private void dropFilters() {
        for (LayerList word : layerLists)
            for (int l = 0; l < word.count(); l++) {
                word.get(l).colorFilter = null;
                word.get(l).overlayFilter = null;
            }
        for (Sticker sticker : stickers) sticker.colorFilter = null;
    }

    // ---- Geometry

    private void letterPaint(Paint paint, EditorSettings s) {
        paint.setTypeface(activity.typeface);
        // Scale 1 gives text size 100, and scale 0.5 gives 50.
        paint.setTextSize((float) (LETTER_SIZE * s.scaleX));
    }

    /**
     * Returns the unrotated box of a letter whose top left corner is offsetX, offsetY. A symbol is
     * LETTER_SIZE times scaleX high and keeps its image's aspect ratio, so a 200x100 image at
     * scale 0.5 gives a 100 by 50 box. A character box is its measured advance wide and one font
     * spacing high, and a newline is zero wide.
     */
    RectF letterBounds(EditorSettings s) {
        float left = (float) s.offsetX, top = (float) s.offsetY;
        if (s.mode == 1) {
            Bitmap symbol = app.bitmapCache.get(SYMBOL_KEY + s.layerId);
            float h = (float) (LETTER_SIZE * s.scaleX);
            float w = symbol == null ? h : h * symbol.getWidth() / symbol.getHeight();
            return new RectF(left, top, left + w, top + h);
        }
        Paint paint = new Paint();
        letterPaint(paint, s);
        float w = s.layerId == '\n' ? 0 : paint.measureText(String.valueOf((char) s.layerId));
        return new RectF(left, top, left + w, top + paint.getFontSpacing());
    }

    RectF stickerBounds(Sticker s) {
        // width and height are the sticker's fitted size; scale 0.5 halves both.
        return new RectF(s.posX, s.posY, s.posX + s.width * s.scale, s.posY + s.height * s.scale);
    }

    private void textPaint(Paint paint, TextItem t) {
        // Starts from a reset paint so no state from an earlier item carries over.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTypeface(fontFor(t.backgroundIndex));
        paint.setTextSize(t.size);
        paint.setColor(t.textColor);
        paint.setAlpha(t.alpha);
        // The strike flag slants the glyphs and the shadow flag underlines them; neither draws a
        // strikethrough or a shadow.
        paint.setTextSkewX(t.strike ? -0.25f : 0f);
        paint.setUnderlineText(t.shadow);
        // A text shadow uses one offset on both axes, with the same radius floor of 1 as letters.
        if (t.outline) paint.setShadowLayer(Math.max(t.shadowRadius, 1), t.shadowOffset, t.shadowOffset, t.outlineColor);
    }

    RectF textBounds(TextItem t, Paint paint) {
        textPaint(paint, t);
        String[] lines = t.text.split("\n");
        float width = 0;
        for (String line : lines) width = Math.max(width, paint.measureText(line));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Spans from the first line's ascent above posY down to the last line's descent. For
        // example, two lines with spacing 60 end at 60 plus descent below posY.
        return new RectF(t.posX, t.posY + fm.ascent, t.posX + width,
                t.posY + (lines.length - 1) * paint.getFontSpacing() + fm.descent);
    }

    /**
     * Font types 0 to 40 are the rows of the font list, 101 to 105 the personal font slots.
     */
    Typeface fontFor(int type) {
        Typeface[] fonts = {app.fontAavazir, app.fontNabi, app.fontLalezar, app.fontArabic, app.fontArshia,
                app.fontBadr, app.fontDavat, app.fontElham, app.fontFantezy, app.fontFarnaz, app.fontFerdosi, app.fontHoma,
                app.fontIrannastaligh, app.fontJadid, app.fontKamran, app.fontKoodak, app.fontKufidroid, app.fontLotus,
                app.fontMajid, app.fontMitra, app.fontNasim, app.fontNazanin, app.fontRoya, app.fontSina, app.fontTabassom,
                app.fontTawfigh, app.fontTitr, app.fontTrafic, app.fontYaghut, app.fontYekan, app.fontZar, app.fontEsfehan,
                app.fontZengAnton, app.fontZengCaveat, app.fontZengChilanka, app.fontZengDancingScript,
                app.fontZengIndieFlower, app.fontZengLobster, app.fontZengOpenSansCondensed, app.fontZengPacifico,
                app.fontZengRowdies};
        Typeface[] slots = {app.customFont1, app.customFont2, app.customFont3, app.customFont4, app.customFont5};
        // Slots 101 to 105 map to customFont1 to customFont5, so 103 gives customFont3. Any type
        // outside both ranges falls back to activity.typeface.
        if (type >= 101 && type <= 105) return slots[type - 101];
        if (type >= 0 && type < fonts.length) return fonts[type];
        return activity.typeface;
    }

    // ---- Touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a save runs, every touch is swallowed; after the save ends, the first touch
        // unlocks the layers and is handled as normal.
        if (layersLocked) {
            if (activity.isSaving) return true;
            layersLocked = false;
        }
        // Undoes the onDraw zoom so positions can be compared with canvas-unit bounds.
        float x = event.getX() / scaleFactor, y = event.getY() / scaleFactor;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                showHandles = true;
                grabbed = grab(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Jitter smaller than the slop is ignored, so a shaky tap is still a tap; once
                // dragging starts, every move counts.
                if (!dragging && Math.hypot(x - downX, y - downY) < TOUCH_SLOP) break;
                dragging = true;
                // Moves by the distance since the last event, not since the down point, so the
                // deltas add up to the whole drag.
                if (grabbed) moveSelection(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never became a drag counts as a tap.
                if (!dragging) tap(x, y);
                invalidate();
                break;
        }
        // Always returns true so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Whether a drag starting at x, y moves the selection: it starts on a selected letter, or on
     * a sticker or text of the current layer, which it then selects.
     */
    private boolean grab(float x, float y) {
        switch (activity.cropTarget) {
            case PIC: {
                int i = hitSticker(x, y);
                if (i > -1) {
                    selectedStickerIndex = i;
                    activity.updatePicModeUi();
                }
                return i > -1;
            }
            case FONT: {
                int i = hitText(x, y);
                if (i > -1) {
                    selectedTextIndex = i;
                    activity.updateFontModeUi();
                }
                return i > -1;
            }
            default: {
                EditorSettings letter = hitLetter(x, y);
                // A letter must already be selected to be dragged; an unselected letter is only
                // toggled by the tap on release.
                return letter != null && letter.selected;
            }
        }
    }

    private void tap(float x, float y) {
        switch (activity.cropTarget) {
            case PIC:
                // A tap on a sticker leaves it selected, because grab selected it on touch-down; a
                // tap on empty space deselects it.
                if (hitSticker(x, y) < 0 && selectedStickerIndex > -1) {
                    selectedStickerIndex = -1;
                    activity.updatePicModeUi();
                }
                break;
            case FONT:
                if (hitText(x, y) < 0 && selectedTextIndex > -1) {
                    selectedTextIndex = -1;
                    activity.updateFontModeUi();
                }
                break;
            default:
                EditorSettings letter = hitLetter(x, y);
                // Letters toggle one at a time, so several can be selected; a tap that misses
                // every letter clears them all.
                if (letter != null) letter.selected = !letter.selected;
                else clearSelection();
        }
    }

    private void moveSelection(float dx, float dy) {
        switch (activity.cropTarget) {
            case PIC:
                Sticker sticker = selectedSticker();
                if (sticker != null) {
                    sticker.posX += dx;
                    sticker.posY += dy;
                }
                break;
            case FONT:
                TextItem text = selectedText();
                if (text != null) {
                    text.posX += dx;
                    text.posY += dy;
                }
                break;
            default:
                // Letters move as a group: every selected letter in every word.
                moveLetters(dx, dy);
        }
        invalidate();
    }

    private EditorSettings hitLetter(float x, float y) {
        // Searches from the last word and letter backwards, so where boxes overlap the one drawn
        // on top wins.
        for (int w = layerLists.size() - 1; w >= 0; w--) {
            LayerList word = layerLists.get(w);
            for (int l = word.count() - 1; l >= 0; l--)
                if (letterBounds(word.get(l)).contains(x, y)) return word.get(l);
        }
        return null;
    }

    private int hitSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--)
            if (stickerBounds(stickers.get(i)).contains(x, y)) return i;
        return -1;
    }

    private int hitText(float x, float y) {
        // One paint is reused, since textBounds resets it for each text.
        Paint paint = new Paint();
        for (int i = texts.size() - 1; i >= 0; i--)
            if (textBounds(texts.get(i), paint).contains(x, y)) return i;
        return -1;
    }

    // ---- Nastegar: words and letters

    /**
     * Puts text on the canvas as a new selected word; size 0, 1 or 2 is tiny, average or large.
     */
    public void addText(String text, boolean wrap, int size) {
        // The size is clamped, so -1 acts as 0 and 5 acts as 2; defaultScale 1 gives scales 0.5, 1
        // and 1.5.
        double[] scales = {app.defaultScale / 2, app.defaultScale, app.defaultScale * 1.5};
        addText(text, wrap, scales[Math.max(0, Math.min(2, size))]);
    }

    /**
     * Puts text on the canvas as a new selected word of letters at the given scale, one letter a
     * character, right to left for right-to-left text. With wrap the lines break where the next
     * letter would pass the canvas width. After an edit (editSelectedWords, then setEditing(false))
     * the word replaces the edited one, in its place.
     */
    public void addText(String text, boolean wrap, double scale) {
        // Empty input also cancels a pending edit and leaves the edited word in place.
        if (text == null || text.isEmpty()) {
            editTarget = null;
            return;
        }
        boolean rtl = isRtl(text);
        int index = layerLists.size();
        // Right-to-left text starts at the right margin and grows leftward.
        float lineStart = rtl ? (float) canvasWidth - MARGIN : MARGIN;
        float top = nextTop();
        // The edited word is replaced only after setEditing(false) has run and only if it still
        // exists. The new word then starts at the old word's starting edge and top, and takes its
        // position in the list.
        if (editTarget != null && !textEditing && layerLists.contains(editTarget)) {
            RectF old = wordBounds(editTarget);
            lineStart = rtl ? old.right : old.left;
            top = old.top;
            index = layerLists.indexOf(editTarget);
            layerLists.remove(editTarget);
        }
        editTarget = null;
        textEditing = false;
        // Clears earlier selections, while newLetter marks every new letter as selected, so only
        // the new word ends up selected.
        clearSelection();
        // The width a line may fill: for a 1080-wide canvas with a left-to-right start of 20, that
        // is 1040.
        float room = rtl ? lineStart - MARGIN : (float) canvasWidth - MARGIN - lineStart;
        LayerList word = new LayerList();
        Paint paint = new Paint();
        float x = 0, y = top;
        for (int i = 0; i < text.length(); i++) {
            EditorSettings s = newLetter(text.charAt(i), 0, scale);
            letterPaint(paint, s);
            float lineHeight = paint.getFontSpacing();
            float advance = s.layerId == '\n' ? 0 : paint.measureText(text, i, i + 1);
            // x > 0 keeps at least one letter on each line, so a letter wider than room stays on
            // the current line instead of leaving an empty one.
            if (wrap && x > 0 && x + advance > room) {
                x = 0;
                y += lineHeight;
            }
            // For right-to-left text, the letter's right edge sits x from lineStart: lineStart
            // 1060, x 40 and advance 30 give offsetX 990.
            s.offsetX = rtl ? lineStart - x - advance : lineStart + x;
            s.offsetY = y;
            word.add(s);
            // A newline is kept as a zero-width letter and starts the next line.
            if (s.layerId == '\n') {
                x = 0;
                y += lineHeight;
            } else {
                x += advance;
            }
        }
        // index is the end of the list, or the replaced word's old position.
        layerLists.add(index, word);
        invalidate();
    }

    /**
     * Adds symbol i (bitmapCache key 1685 + i) as a new selected one-letter word.
     */
    public void insertSymbol(int i) {
        clearSelection();
        EditorSettings s = newLetter(i, 1, app.defaultScale);
        RectF r = letterBounds(s);
        // Centred horizontally and placed below the existing words.
        s.offsetX = (canvasWidth - r.width()) / 2;
        s.offsetY = nextTop();
        LayerList word = new LayerList();
        word.add(s);
        layerLists.add(word);
        invalidate();
    }

    /**
     * scaleY is kept equal to scaleX, but only scaleX sizes letters in this class.
     */
    private EditorSettings newLetter(int layerId, int mode, double scale) {
        EditorSettings s = new EditorSettings();
        s.layerId = layerId;
        s.mode = mode;
        s.scaleX = s.scaleY = scale;
        s.tintColor = currentColor;
        s.selected = true;
        return s;
    }

    /**
     * The first strongly directional character decides; digits, spaces and punctuation are
     * skipped, and text with none counts as left-to-right.
     */
    private static boolean isRtl(String text) {
        for (int i = 0; i < text.length(); i++) {
            byte d = Character.getDirectionality(text.charAt(i));
            if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) return true;
            if (d == Character.DIRECTIONALITY_LEFT_TO_RIGHT) return false;
        }
        return false;
    }

    /**
     * Below the lowest letter, or back at the top when that is off the canvas.
     */
    private float nextTop() {
        float bottom = MARGIN;
        for (LayerList word : layerLists) bottom = Math.max(bottom, wordBounds(word).bottom + MARGIN);
        // For example, a lowest word bottom of 300 gives 320; on a 400-high canvas 320 + 100 >
        // 400, so placement goes back to the top margin of 20.
        return bottom + LETTER_SIZE > canvasHeight ? MARGIN : bottom;
    }

    /**
     * Returns the union of the word's letter boxes; an empty word gives an empty rect at 0,0.
     */
    private RectF wordBounds(LayerList word) {
        RectF r = null;
        for (int l = 0; l < word.count(); l++) {
            RectF b = letterBounds(word.get(l));
            // letterBounds returns a new rect each time, so union can grow it in place.
            if (r == null) r = b;
            else r.union(b);
        }
        return r == null ? new RectF() : r;
    }

    private ArrayList<EditorSettings> selectedLetters() {
        ArrayList<EditorSettings> out = new ArrayList<>();
        for (LayerList word : layerLists)
            for (int l = 0; l < word.count(); l++)
                if (word.get(l).selected) out.add(word.get(l));
        return out;
    }

    private static boolean hasSelected(LayerList word) {
        for (int l = 0; l < word.count(); l++) if (word.get(l).selected) return true;
        return false;
    }

    public boolean hasLetters() {
        return !layerLists.isEmpty();
    }

    public boolean hasSelection() {
        return !selectedLetters().isEmpty();
    }

    /**
     * True while letters, a sticker or a text are selected.
     */
    public boolean hasSelectedObject() {
        return hasSelection() || selectedStickerIndex > -1 || selectedTextIndex > -1;
    }

    public boolean canSave() {
        // Requires something to draw and a positive export size.
        return (hasLetters() || !stickers.isEmpty() || !texts.isEmpty() || hasBackground)
                && exportWidth > 0 && exportHeight > 0;
    }

    public void selectAll() {
        for (LayerList word : layerLists)
            for (int l = 0; l < word.count(); l++) word.get(l).selected = true;
        invalidate();
    }

    public void clearSelection() {
        for (LayerList word : layerLists)
            for (int l = 0; l < word.count(); l++) word.get(l).selected = false;
        invalidate();
    }

    /**
     * Empties the canvas of letters, stickers and texts; the background stays.
     */
    public void clearAll() {
        layerLists.clear();
        stickers.clear();
        texts.clear();
        selectedStickerIndex = -1;
        selectedTextIndex = -1;
        editTarget = null;
        textEditing = false;
        invalidate();
    }

    public void deleteSelectedWords(boolean redraw) {
        // Removes the whole word when any one of its letters is selected.
        layerLists.removeIf(EditorCanvas::hasSelected);
        redraw(redraw);
    }

    /**
     * Adds the selected letters again, offset, as new selected words; the originals are deselected.
     */
    public void copySelectedLetters() {
        ArrayList<LayerList> copies = new ArrayList<>();
        for (LayerList word : layerLists) {
            if (!hasSelected(word)) continue;
            LayerList copy = new LayerList();
            for (int l = 0; l < word.count(); l++) {
                EditorSettings s = word.get(l);
                if (!s.selected) continue;
                // Copied while still selected, so the copy is selected; the original is deselected
                // afterwards.
                EditorSettings c = copyOf(s);
                c.offsetX += COPY_OFFSET;
                c.offsetY += COPY_OFFSET;
                copy.add(c);
                s.selected = false;
            }
            // Adds one new word per source word, holding only that word's selected letters.
            copies.add(copy);
        }
        // Added after the loop so the loop never visits the new words.
        layerLists.addAll(copies);
        invalidate();
    }

    /**
     * Opens the edit dialog with the first selected word's text, scale, colour and shadow (size,
     * offsets and colour; zeros when it has none).
     */
    public void editSelectedWords() {
        for (LayerList word : layerLists) {
            // Only the first word that has a selected letter is edited.
            if (!hasSelected(word)) continue;
            StringBuilder text = new StringBuilder();
            for (int l = 0; l < word.count(); l++)
                if (word.get(l).mode == 0) text.append((char) word.get(l).layerId);
            // The values come from the word's first letter, whether or not that letter is
            // selected.
            EditorSettings s = word.get(0);
            editTarget = word;
            textEditing = true;
            activity.showEditWordDialog(text.toString(), s.scaleX, s.tintColor, s.shadowed ? (int) s.radius : 0,
                    s.shadowed ? (int) s.strength : 0, s.shadowed ? s.level : 0, s.strokeColor);
            return;
        }
    }

    /**
     * Pass false before addText to make it replace the word that editSelectedWords picked.
     */
    public void setEditing(boolean editing) {
        textEditing = editing;
    }

    public boolean isTextEditing() {
        return textEditing;
    }

    private void moveLetters(float dx, float dy) {
        for (EditorSettings s : selectedLetters()) {
            s.offsetX += dx;
            s.offsetY += dy;
        }
    }

    /**
     * Moves the selected letters by step: direction 1 left, 2 right, 3 up, 4 down.
     */
    public void moveNastegar(int direction, int step) {
        // For example, direction 3 with step 5 moves by (0, -5); any other direction moves
        // nothing.
        moveLetters(direction == 1 ? -step : direction == 2 ? step : 0, direction == 3 ? -step : direction == 4 ? step : 0);
        invalidate();
    }

    public int getCurrentColor() {
        ArrayList<EditorSettings> selected = selectedLetters();
        return selected.isEmpty() ? currentColor : selected.get(0).tintColor;
    }

    /**
     * Colours the selected letters; new letters take this colour too.
     */
    public void setCurrentColor(int color, boolean redraw) {
        currentColor = color;
        for (EditorSettings s : selectedLetters()) {
            s.tintColor = color;
            // Only the filter cache needs clearing: symbols draw through it, while characters read
            // tintColor directly.
            s.colorFilter = null;
        }
        redraw(redraw);
    }

    public void setTextColor(int color, boolean redraw) {
        setCurrentColor(color, redraw);
    }

    /**
     * Half the first selected letter's scale: the size dialog counts its bar from there, so the
     * bar starts at the current size. Keeps the selection's scales for setNastegarSize.
     */
    public double getNastegarBaseSize() {
        // Until clearCache sets resizeLetters to null, setNastegarSize keeps scaling these letters
        // from these starting values, whatever is selected later.
        resizeLetters = selectedLetters();
        resizeStart = new double[resizeLetters.size() * 3];
        RectF area = null;
        for (int i = 0; i < resizeLetters.size(); i++) {
            EditorSettings s = resizeLetters.get(i);
            resizeStart[3 * i] = s.scaleX;
            resizeStart[3 * i + 1] = s.offsetX;
            resizeStart[3 * i + 2] = s.offsetY;
            RectF b = letterBounds(s);
            if (area == null) area = b;
            else area.union(b);
        }
        resizeLeft = area == null ? 0 : area.left;
        resizeTop = area == null ? 0 : area.top;
        // For example, scale 1 gives base 0.5, so a dialog size of 1 leaves the letters unchanged;
        // with no selection the base is half of defaultScale.
        resizeBase = resizeLetters.isEmpty() ? app.defaultScale / 2 : resizeLetters.get(0).scaleX / 2;
        return resizeBase;
    }

    public void beginNastegarResize() {
        // Takes a snapshot only when none is held.
        if (resizeLetters == null) getNastegarBaseSize();
    }

    /**
     * Scales the selection to size (2 x base is its size when the dialog opened), spreading the
     * letters from the selection's top left corner.
     */
    public void setNastegarSize(double size) {
        beginNastegarResize();
        nastegarSize = size;
        // For example, base 0.5 and size 1.5 give factor 1.5: scale 1 becomes 1.5, and a letter
        // 100 right of resizeLeft moves to 150 right of it.
        double factor = size / (2 * resizeBase);
        for (int i = 0; i < resizeLetters.size(); i++) {
            EditorSettings s = resizeLetters.get(i);
            // Always computed from the snapshot, not the current values, so repeated calls do not
            // compound.
            s.scaleX = s.scaleY = resizeStart[3 * i] * factor;
            s.offsetX = resizeLeft + (resizeStart[3 * i + 1] - resizeLeft) * factor;
            s.offsetY = resizeTop + (resizeStart[3 * i + 2] - resizeTop) * factor;
        }
        invalidate();
    }

    public void endNastegarResize(boolean redraw) {
        redraw(redraw);
    }

    /**
     * Loads the first selected letter's shadow into shadowColor, shadowDistance and shadowSize.
     */
    public void prepareShadow() {
        ArrayList<EditorSettings> selected = selectedLetters();
        EditorSettings s = selected.isEmpty() ? null : selected.get(0);
        boolean on = s != null && s.shadowed;
        // The colour is read even when the letter has no shadow; the sizes are 0 in that case.
        shadowColor = s == null ? Color.BLACK : s.strokeColor;
        shadowDistance = on ? (int) s.strength : 0;
        shadowSize = on ? (int) s.radius : 0;
    }

    /**
     * Gives the selected letters a shadow (on) or takes it away. A size or offset of 0, or the
     * colour -27, keeps the letter's own value.
     */
    public void setShadow(int size, int dx, int dy, int color, boolean on) {
        for (EditorSettings s : selectedLetters()) {
            s.shadowed = on;
            if (!on) continue;
            // 0 and KEEP_COLOR mean keep the current value, so one call can change a single
            // property.
            if (size != 0) s.radius = size;
            if (dx != 0) s.strength = dx;
            if (dy != 0) s.level = dy;
            if (color != KEEP_COLOR) {
                s.strokeColor = color;
                // The symbol silhouette was built in the old colour and must be rebuilt.
                s.preview = null;
            }
            // Fills in defaults for unset values: a first setShadow(0, 0, 0, KEEP_COLOR, true)
            // gives radius 10, strength 3 and level 5.
            if (s.radius <= 0) s.radius = 10;
            if (s.strength <= 0) s.strength = 3;
            if (s.level <= 0) s.level = (int) s.strength + 2;
            // After the loop, the dialog fields hold the last selected letter's values.
            shadowSize = (int) s.radius;
            shadowDistance = (int) s.strength;
            shadowColor = s.strokeColor;
        }
        invalidate();
    }

    public void applyShadow(boolean redraw) {
        redraw(redraw);
    }

    public void setTextEffect(int size, int dx, int dy, int color, boolean on) {
        setShadow(size, dx, dy, color, on);
    }

    public void redrawText(boolean redraw) {
        redraw(redraw);
    }

    private void redraw(boolean redraw) {
        if (redraw) invalidate();
    }

    // ---- Picture layer

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        hasBackground = true;
        invalidate();
    }

    private Sticker selectedSticker() {
        // An index out of range counts as no selection.
        return selectedStickerIndex > -1 && selectedStickerIndex < stickers.size() ? stickers.get(selectedStickerIndex) : null;
    }

    public float getStickerScale() {
        Sticker s = selectedSticker();
        // Returns 0 when nothing is selected.
        return s == null ? 0 : s.scale;
    }

    /**
     * percent 1 to 100 of the sticker's fitted size.
     */
    public void setStickerScale(int percent) {
        Sticker s = selectedSticker();
        if (s == null) return;
        // For example, 50 halves the fitted width and height.
        s.scale = percent / 100f;
        invalidate();
    }

    public int getStickerAlpha() {
        Sticker s = selectedSticker();
        return s == null ? 255 : (int) s.alpha;
    }

    public void setStickerAlpha(int alpha) {
        Sticker s = selectedSticker();
        if (s == null) return;
        s.alpha = alpha;
        invalidate();
    }

    public int getStickerAngle() {
        Sticker s = selectedSticker();
        return s == null ? 0 : (int) s.rotation;
    }

    public void setStickerAngle(int angle) {
        Sticker s = selectedSticker();
        if (s == null) return;
        s.rotation = angle;
        invalidate();
    }

    public int getStickerColor() {
        Sticker s = selectedSticker();
        return s == null ? Color.BLACK : s.borderColor;
    }

    public void setStickerColor(int color) {
        Sticker s = selectedSticker();
        if (s == null) return;
        s.borderColor = color;
        s.colorFilter = null;
        invalidate();
    }

    public void setPictureColor(int color) {
        setStickerColor(color);
    }

    public void prepareStickerShadow() {
        Sticker s = selectedSticker();
        if (s != null) stickerShadowColor = s.shadowColor;
    }

    /**
     * As setShadow, for the selected sticker; a sticker has one offset, dx.
     */
    public void setStickerShadow(int size, int dx, int dy, int color, boolean on) {
        Sticker s = selectedSticker();
        if (s == null) return;
        s.visible = on;
        // Unlike setShadow, this fills in no defaults and ignores dy; the shadow uses shadowOffset
        // on both axes.
        if (size != 0) s.shadowRadius = size;
        if (dx != 0) s.shadowOffset = dx;
        if (color != KEEP_COLOR) {
            s.shadowColor = stickerShadowColor = color;
            // The cached silhouette was built in the old colour, so drawSticker rebuilds it.
            s.previewBitmap = null;
        }
        invalidate();
    }

    public int getStickerShadowDX() {
        Sticker s = selectedSticker();
        return s == null ? 0 : s.shadowOffset;
    }

    public int getStickerShadowSIZE() {
        Sticker s = selectedSticker();
        return s == null ? 0 : s.shadowRadius;
    }

    private void moveSticker(float dx, float dy) {
        Sticker s = selectedSticker();
        if (s == null) return;
        s.posX += dx;
        s.posY += dy;
        invalidate();
    }

    public void movePicUp(int step) {
        moveSticker(0, -step);
    }

    public void movePicDown(int step) {
        moveSticker(0, step);
    }

    public void movePicLeft(int step) {
        moveSticker(-step, 0);
    }

    public void movePicRight(int step) {
        moveSticker(step, 0);
    }

    public void copySelectedSticker() {
        Sticker s = selectedSticker();
        if (s == null) return;
        // copyOf serializes the sticker with Gson, so the filter cache is dropped first;
        // drawSticker rebuilds it.
        s.colorFilter = null;
        Sticker copy = copyOf(s);
        // The copy shares the original's image and shadow bitmaps rather than holding its own.
        copy.bitmap = s.bitmap;
        copy.previewBitmap = s.previewBitmap;
        copy.posX += COPY_OFFSET;
        copy.posY += COPY_OFFSET;
        // fontIndex is set to the copy's index in stickers, which also becomes the selection.
        copy.fontIndex = stickers.size();
        stickers.add(copy);
        selectedStickerIndex = copy.fontIndex;
        invalidate();
    }

    public void deleteSelectedSticker() {
        if (selectedSticker() == null) return;
        // Later stickers shift down one index, and the selection is cleared rather than moved.
        stickers.remove(selectedStickerIndex);
        selectedStickerIndex = -1;
        activity.updatePicModeUi();
        invalidate();
    }

    public void endStickerChange(boolean redraw) {
        redraw(redraw);
    }

    public void refreshSticker(boolean redraw) {
        redraw(redraw);
    }

    public void refreshStickers(boolean redraw) {
        redraw(redraw);
    }

    public void redrawPicture(boolean redraw) {
        redraw(redraw);
    }

    // ---- Text layer

    private TextItem selectedText() {
        return selectedTextIndex > -1 && selectedTextIndex < texts.size() ? texts.get(selectedTextIndex) : null;
    }

    public TextItem get_selected_Text_info() {
        return selectedText();
    }

    public void set_selected_Text_type(int type) {
        // type is the font type that fontFor resolves when the text is drawn.
        TextItem t = selectedText();
        if (t == null) return;
        t.backgroundIndex = type;
        invalidate();
    }

    public int getSelectedTextScale() {
        TextItem t = selectedText();
        return t == null ? 0 : t.size;
    }

    public void setSelectedTextScale(int size) {
        TextItem t = selectedText();
        if (t == null) return;
        t.size = size;
        invalidate();
    }

    public int getTextAngle() {
        TextItem t = selectedText();
        return t == null ? 0 : t.gravity;
    }

    public void setTextAngle(int angle) {
        TextItem t = selectedText();
        if (t == null) return;
        // gravity holds the angle, which is applied about the text box's centre when drawing.
        t.gravity = angle;
        invalidate();
    }

    public int getTextColor() {
        TextItem t = selectedText();
        return t == null ? Color.BLACK : t.textColor;
    }

    public void setTextColor(int color) {
        TextItem t = selectedText();
        if (t == null) return;
        t.textColor = color;
        invalidate();
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    public void applyTextColor(boolean redraw) {
        redraw(redraw);
    }

    public int getTextAlpha() {
        TextItem t = selectedText();
        return t == null ? 255 : t.alpha;
    }

    public void setTextAlpha(int alpha) {
        TextItem t = selectedText();
        if (t == null) return;
        t.alpha = alpha;
        invalidate();
    }

    /**
     * Loads the selected text's shadow colour for the shadow dialog.
     */
    public void saveState() {
        TextItem t = selectedText();
        if (t != null) textShadowColor = t.outlineColor;
    }

    /**
     * As setShadow, for the selected text; a text has one offset, dx.
     */
    public void setTextShadow(int size, int dx, int dy, int color, boolean on) {
        TextItem t = selectedText();
        if (t == null) return;
        t.outline = on;
        if (size != 0) t.shadowRadius = size;
        // As with stickers, dy is ignored and no defaults are filled in.
        if (dx != 0) t.shadowOffset = dx;
        if (color != KEEP_COLOR) t.outlineColor = textShadowColor = color;
        invalidate();
    }

    public int getTextShadowDX() {
        TextItem t = selectedText();
        return t == null ? 0 : t.shadowOffset;
    }

    public int getTextShadowSIZE() {
        TextItem t = selectedText();
        return t == null ? 0 : t.shadowRadius;
    }

    private void moveText(float dx, float dy) {
        TextItem t = selectedText();
        if (t == null) return;
        t.posX += dx;
        t.posY += dy;
        invalidate();
    }

    public void moveTextUp(int step) {
        moveText(0, -step);
    }

    public void moveTextDown(int step) {
        moveText(0, step);
    }

    public void moveTextLeft(int step) {
        moveText(-step, 0);
    }

    public void moveTextRight(int step) {
        moveText(step, 0);
    }

    public void copySelectedText() {
        TextItem t = selectedText();
        if (t == null) return;
        TextItem copy = copyOf(t);
        copy.posX += COPY_OFFSET;
        copy.posY += COPY_OFFSET;
        // fontIndex is set to the copy's index in texts, which also becomes the selection.
        copy.fontIndex = texts.size();
        texts.add(copy);
        selectedTextIndex = copy.fontIndex;
        invalidate();
    }

    public void deleteSelectedText() {
        if (selectedText() == null) return;
        // Later texts shift down one index, and the selection is cleared rather than moved.
        texts.remove(selectedTextIndex);
        selectedTextIndex = -1;
        activity.updateFontModeUi();
        invalidate();
    }

    public void refresh(boolean redraw) {
        redraw(redraw);
    }

    public void refreshText(boolean redraw) {
        redraw(redraw);
    }

    public void refreshTexts(boolean redraw) {
        redraw(redraw);
    }

    public void refreshSelectedText(boolean redraw) {
        redraw(redraw);
    }

    public void redrawFont(boolean redraw) {
        redraw(redraw);
    }

    // ---- Projects

    /**
     * Before a project is written: no letter stays selected and the draw shows marks again.
     */
    public void beforeSave() {
        for (EditorSettings s : selectedLetters()) s.selected = false;
        saveRequested = false;
    }

    /**
     * Drops what the size dialog kept; the next draw rebuilds the colour caches.
     */
    public void clearCache() {
        resizeLetters = null;
        redrawAll = true;
    }

    /**
     * Reads back what MainActivity.saveProject wrote under name: the words, stickers, texts,
     * background alpha, and the background and sticker images.
     */
    public void openProject(String name) {
        // These calls fill the lists, so the sticker loop below sees the loaded stickers.
        activity.loadStash(name);
        activity.loadStickers(name);
        activity.loadTexts(name);
        activity.loadBgAlpha(name);
        // The background image lives in a private directory named after the project; a missing or
        // undecodable file leaves no background.
        File background = new File(getContext().getDir(name + "_3692", Context.MODE_PRIVATE), name + ".png");
        Bitmap bitmap = background.exists() ? BitmapFactory.decodeFile(background.getPath()) : null;
        // The image is stored on the app object as well as here.
        app.backgroundBitmap = bitmap;
        backgroundBitmap = bitmap;
        hasBackground = bitmap != null;
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
        // Sticker images are matched by list position, i.png for the image and i plus
        // shadow_bmp.png for the shadow. The shadow is read only for stickers whose shadow is
        // visible; other stickers build theirs on draw.
        File dir = getContext().getDir(name + "_3692Stickers", Context.MODE_PRIVATE);
        for (int i = 0; i < stickers.size(); i++) {
            Sticker s = stickers.get(i);
            s.bitmap = BitmapFactory.decodeFile(new File(dir, i + ".png").getPath());
            // A sticker whose image does not decode keeps a null bitmap and is skipped when
            // drawing.
            if (s.visible) s.previewBitmap = BitmapFactory.decodeFile(new File(dir, i + "shadow_bmp.png").getPath());
        }
        // The selection indexes and the edit target from the previous project are dropped.
        selectedStickerIndex = -1;
        selectedTextIndex = -1;
        editTarget = null;
        projectName = name;
        isProjectOpen = true;
        invalidate();
    }

    /**
     * A copy through Gson; colour caches must be null and bitmaps are not copied.
     */
    @SuppressWarnings("unchecked")
    private <T> T copyOf(T item) {
        // The filters are cleared on the source item before serializing, so the copy starts
        // without them and builds them on its first draw.
        if (item instanceof EditorSettings) {
            ((EditorSettings) item).colorFilter = null;
            ((EditorSettings) item).overlayFilter = null;
        }
        // A round trip through JSON gives a deep copy of the item's fields, created as the item's
        // runtime class.
        return (T) gson.fromJson(gson.toJson(item), item.getClass());
    }
}
