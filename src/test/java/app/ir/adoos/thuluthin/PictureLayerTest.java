/*
 * Exercises the picture layer of MainActivity end to end under Robolectric with native graphics,
 * so assertions read real rendered pixels as well as the state of EditorCanvas. Each test builds a
 * fresh activity, drives it through menu clicks, taps and dialog widgets, and answers the image
 * picker and the UCrop screen by hand through the host's ShadowActivity. A picked image becomes
 * the background after add_pic, or a sticker once the picture layer is chosen, and the sticker
 * edit rows then act on whichever sticker is selected. The helpers idle the main looper after each
 * click so that posted work and dialogs exist before anything is checked.
 */
package app.ir.adoos.thuluthin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fxn.stash.Stash;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picture layer: the background image, adding and selecting a sticker, and sticker edits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureLayerTest {

    /**
     * Stickers are cyan so that they can be told apart from the white canvas and the red
     * backgrounds in the pixel checks.
     */
    private static final int CYAN = Color.CYAN;
    /** A swatch of the colour picker stand-in at the density the app asks for (12). */
    private static final int PICKER_BLUE = Color.rgb(0, 0, 204);

    /**
     * setup() takes the activity through create, start, resume and visible, and the tests depend
     * on this: they read canvasView.getWidth() and getHeight() straight away to place probe points
     * and size bitmaps.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A PNG of one colour in the app's cache, as a picked file. */
    private static Uri image(Activity a, int w, int h, int color) throws Exception {
        // One flat colour means any pixel that survives the crop and the fitting has that colour,
        // so a single probe pixel is enough to check it.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The size is part of the file name, so the three picks in the ratio test write three
        // separate files; a second pick of the same size overwrites the first file.
        File f = new File(a.getCacheDir(), "picked" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the colour is stored exactly; the quality argument has no effect
            // on PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the open picker with the file, runs the crop screen it starts and returns its result, as the host does. */
    private static void pickAndCrop(MainActivity a, Uri picked) {
        // Both results are fed back through receiveResult, which calls the activity's
        // onActivityResult, so the app's own pick and crop handling runs just as it would on a
        // device.
        ShadowActivity host = shadowOf(a);
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        // Checking the request code proves that the click before this call started the image
        // picker and not some other activity.
        assertEquals(101, pick.requestCode);
        host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Once it gets the picked Uri the host must start the crop screen by itself; this request
        // is taken from the queue and its code is checked as well.
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // Only create() runs on the crop activity. The test passes on whatever result code and
        // intent it has set by then, and for a file that cannot be decoded this is the error
        // result that failedOrEmptyPickChangesNothing expects.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        host.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * The whole canvas is drawn into a fresh bitmap on every call, so the result shows the current
     * state and does not wait for an invalidate; the float coordinates are cut down to ints.
     */
    private static int pixel(MainActivity a, float x, float y) {
        Bitmap b = Bitmap.createBitmap(a.canvasView.getWidth(), a.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        a.canvasView.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    /**
     * Each RGB channel may differ by less than 40 and alpha is ignored, which allows for
     * anti-aliasing and blending. For example PICKER_BLUE (0,0,204) and Color.BLUE (0,0,255)
     * differ by 51 in blue, so they do not count as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void touch(MainActivity a, int action, float x, float y) {
        // Down time and event time are both 0 and the meta state is 0; every call obtains a new
        // event.
        a.canvasView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A down and an up at the same point with no move between them is what the canvas treats as a
     * tap, which selects a sticker or clears the selection.
     */
    private static void tap(MainActivity a, float x, float y) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Idling the main looper runs anything the click posted, such as showing a dialog or a menu,
     * before the caller asserts.
     */
    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sticker edit menu and clicks one of its rows. */
    private static void edit(MainActivity a, int id) {
        // The edit menu has to be opened first, because its rows are clicked through their ids.
        click(a, R.id.txt_edit_sticker_layerimg);
        click(a, id);
    }

    private static Dialog dialog() {
        // This returns the most recent dialog shown; assertNull(dialog()) depends on the latest
        // dialog being null when no dialog was shown during the test.
        return ShadowDialog.getLatestDialog();
    }

    private static void pickColor(int color) {
        AlertDialog picker = (AlertDialog) dialog();
        // Each swatch is found by a tag that is its colour int. A click selects it, and the
        // positive button then applies the choice.
        picker.getWindow().getDecorView().findViewWithTag(color).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void slide(SeekBar bar, int progress) {
        // setProgress fires onProgressChanged, but onStopTrackingTouch is called here by hand, as
        // a finished drag would call it, so a dialog that applies its value only when the drag
        // stops still gets it.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static MainActivity pictureLayer() {
        MainActivity a = start();
        // The layer menu is opened and the picture layer is picked, so that later picks become
        // stickers and the sticker edit menu is in use.
        click(a, R.id.txt_change_layer);
        click(a, R.id.row_pic_layer_select);
        return a;
    }

    /** The picture layer with one cyan sticker, made from a 200 x 100 image. */
    private static MainActivity withSticker() throws Exception {
        MainActivity a = pictureLayer();
        click(a, R.id.txt_add_sticker_layerimg);
        // A 200 by 100 image is fitted to the canvas width, so the sticker is canvas width wide
        // and half that tall, as the sticker test checks.
        pickAndCrop(a, image(a, 200, 100, CYAN));
        return a;
    }

    private static Sticker sticker(MainActivity a) {
        // This fails with an index error when nothing is selected, because the selected index is
        // then -1.
        return a.canvasView.stickers.get(a.canvasView.selectedStickerIndex);
    }

    private static RectF bounds(MainActivity a) {
        return a.canvasView.stickerBounds(sticker(a));
    }

    // ---- background image

    @Test
    public void pickedBackgroundIsCroppedFittedAndDrawnBehind() throws Exception {
        MainActivity a = start();
        EditorCanvas canvas = a.canvasView;
        // The probe point is just off the centre of the canvas; before any pick it must still show
        // the white canvas.
        float cx = canvas.getWidth() / 2f + 7, cy = canvas.getHeight() / 2f + 7;
        assertTrue(near(Color.WHITE, pixel(a, cx, cy)));

        click(a, R.id.add_pic);
        pickAndCrop(a, image(a, 1000, 500, Color.RED));

        assertTrue(canvas.hasBackground);
        // A 1000 by 500 image is fitted to the canvas width. For example a canvas 320 wide gives
        // 320 by 160; the tolerances allow for float rounding.
        assertEquals(canvas.getWidth(), canvas.bitmapWidth, 0.5);
        assertEquals(canvas.getWidth() / 2.0, canvas.bitmapHeight, 1);
        // A new background is drawn fully opaque.
        assertEquals(255, a.alpha);
        assertTrue(near(Color.RED, pixel(a, cx, cy)));
        // fitted, not stretched: above the image the canvas colour stays
        assertTrue(near(Color.WHITE, pixel(a, cx, 5)));
    }

    @Test
    public void backgroundDialogChangesTransparencyAndDeletesTheImage() throws Exception {
        MainActivity a = start();
        click(a, R.id.txt_mor1);
        click(a, R.id.row_edit_bg_image);
        // With no background image the row opens nothing.
        assertNull("no background, no dialog", dialog());

        click(a, R.id.add_pic);
        pickAndCrop(a, image(a, 1000, 500, Color.RED));
        float cx = a.canvasView.getWidth() / 2f + 7, cy = a.canvasView.getHeight() / 2f + 7;
        click(a, R.id.txt_mor1);
        click(a, R.id.row_edit_bg_image);
        View box = dialog().getWindow().getDecorView();
        SeekBar bar = box.findViewById(R.id.seeker);
        // The bar opens at the current transparency, which is 255 after a pick.
        assertEquals(255, bar.getProgress());
        // the -1 and +1 buttons step the drawn transparency with the bar, up to 255
        box.findViewById(R.id.seek_minus_one).performClick();
        box.findViewById(R.id.seek_minus_one).performClick();
        assertEquals(253, bar.getProgress());
        assertEquals(253, a.alpha);
        for (int i = 0; i < 3; i++) box.findViewById(R.id.seek_add_one).performClick();
        assertEquals(255, a.alpha);
        // In this dialog setProgress alone changes the alpha, so no onStopTrackingTouch call is
        // needed.
        bar.setProgress(0);
        assertEquals(0, a.alpha);
        // At alpha 0 the red image is not drawn, and the white canvas shows through.
        assertTrue(near(Color.WHITE, pixel(a, cx, cy)));
        bar.setProgress(255);
        assertTrue(near(Color.RED, pixel(a, cx, cy)));

        // the delete button without the check box only closes
        box.findViewById(R.id.confirm_bg_delete).performClick();
        assertTrue(a.canvasView.hasBackground);

        click(a, R.id.txt_mor1);
        click(a, R.id.row_edit_bg_image);
        // The dialog is opened again because the earlier delete click closed it.
        box = dialog().getWindow().getDecorView();
        ((CheckBox) box.findViewById(R.id.delete_bg_CheckBox)).setChecked(true);
        box.findViewById(R.id.confirm_bg_delete).performClick();
        assertFalse(a.canvasView.hasBackground);
        assertNull(a.canvasView.backgroundBitmap);
        // Deleting also sets the displayed background back to the original canvas background, so
        // the probe reads white again.
        assertEquals(a.canvasView.originalBackground, a.canvasView.displayBackground);
        assertTrue(near(Color.WHITE, pixel(a, cx, cy)));
    }

    @Test
    public void wideTallAndSquarishImagesFitTheCanvasKeepingTheirRatio() throws Exception {
        MainActivity a = start();
        EditorCanvas canvas = a.canvasView;
        int w = canvas.getWidth(), h = canvas.getHeight();
        // wide, tall, and a little taller than wide but wider than the canvas's ratio
        int[][] sizes = {{1000, 500}, {500, 1000}, {w - 20, (w - 20) * 21 / 20}};
        for (int[] size : sizes) {
            click(a, R.id.add_pic);
            pickAndCrop(a, image(a, size[0], size[1], Color.RED));
            // The half pixel of slack covers float rounding, so the fitted image never exceeds the
            // canvas in either dimension.
            assertTrue(canvas.bitmapWidth <= w + 0.5 && canvas.bitmapHeight <= h + 0.5);
            // At least one side fills the canvas, so the image is scaled up or down to touch an
            // edge and is not just centred at its own size.
            assertTrue(Math.abs(canvas.bitmapWidth - w) < 1 || Math.abs(canvas.bitmapHeight - h) < 1);
            // The width to height ratio is kept within 0.02, so the image is fitted and not
            // stretched.
            assertEquals((double) size[0] / size[1], canvas.bitmapWidth / canvas.bitmapHeight, 0.02);
        }
        // a sticker's fitted size follows the same rule
        click(a, R.id.txt_change_layer);
        click(a, R.id.row_pic_layer_select);
        click(a, R.id.txt_add_sticker_layerimg);
        // This is the same ratio as the third background, so a sticker must take the same fitted
        // width, here exactly the canvas width with a height below the canvas height.
        pickAndCrop(a, image(a, w - 20, (w - 20) * 21 / 20, CYAN));
        assertEquals(w, canvas.stickers.get(0).width);
        assertTrue(canvas.stickers.get(0).height < h);
    }

    @Test
    public void failedOrEmptyPickChangesNothing() throws Exception {
        MainActivity a = start();
        ShadowActivity host = shadowOf(a);
        // a file that is no image: the crop fails and its error is toasted
        File text = new File(a.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        click(a, R.id.add_pic);
        pickAndCrop(a, Uri.fromFile(text));
        // The crop screen's decode error reaches the user as a toast, and the background stays
        // unset.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("cannot decode image"));
        assertFalse(a.canvasView.hasBackground);

        // a pick without a Uri is toasted and starts no crop
        click(a, R.id.add_pic);
        // The picker's result carries no data Uri.
        Intent pick = host.getNextStartedActivityForResult().intent;
        host.receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("There was a problem importing the photo", ShadowToast.getTextOfLatestToast());
        // A null here means no crop activity was queued after the empty pick.
        assertNull(host.getNextStartedActivityForResult());

        // a cancelled pick starts no crop
        click(a, R.id.add_pic);
        pick = host.getNextStartedActivityForResult().intent;
        // A cancelled pick returns a null intent, which must be handled without starting a crop.
        host.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(host.getNextStartedActivityForResult());
        assertFalse(a.canvasView.hasBackground);
        // None of the three failures added a background or a sticker.
        assertTrue(a.canvasView.stickers.isEmpty());
    }

    // ---- add and select a sticker

    @Test
    public void pickedStickerIsAddedSelectedTappedAndDragged() throws Exception {
        MainActivity a = withSticker();
        EditorCanvas canvas = a.canvasView;
        // cropTarget records that the crop result is meant for the picture layer, which is why it
        // becomes a sticker and not the background.
        assertEquals(MainActivity.ColorTarget.PIC, a.cropTarget);
        assertEquals(1, canvas.stickers.size());
        assertEquals(0, canvas.selectedStickerIndex);
        Sticker s = sticker(a);
        // The 200x100 image is fitted to the canvas width, and the height is the integer half of
        // that width.
        assertEquals(canvas.getWidth(), s.width);
        assertEquals(canvas.getWidth() / 2, s.height);
        assertEquals(255, s.alpha, 0);
        // A new sticker starts fully opaque at a scale of 0.33.
        assertEquals(0.33f, s.scale, 0.001f);
        RectF r = bounds(a);
        assertTrue(near(CYAN, pixel(a, r.centerX(), r.centerY())));

        // The point (2, 10) lies outside the sticker, so this tap clears the selection to -1.
        tap(a, 2, 10);
        assertEquals(-1, canvas.selectedStickerIndex);
        tap(a, r.centerX(), r.centerY());
        assertEquals(0, canvas.selectedStickerIndex);
        // Selecting a sticker shows its edit menu and turns the resize row blue; with nothing
        // selected the row is gray, as the last test checks.
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_stickeredit_container).getVisibility());
        assertEquals(Color.BLUE, a.resizeStickerEditText.getCurrentTextColor());

        touch(a, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(a, MotionEvent.ACTION_MOVE, r.centerX() + 30, r.centerY() + 20);
        touch(a, MotionEvent.ACTION_UP, r.centerX() + 30, r.centerY() + 20);
        // A drag of (30, 20) moves posX and posY by the same amounts, and they start at the left
        // and top of the bounds taken before the drag.
        assertEquals(r.left + 30, s.posX, 0.01);
        assertEquals(r.top + 20, s.posY, 0.01);
        // This point was outside the sticker before the drag and lies inside it after the move of
        // 30 by 20.
        assertTrue(near(CYAN, pixel(a, r.right + 25, r.bottom + 15)));
    }

    // ---- sticker edits

    @Test
    public void sizeDialogScalesTheSelectedSticker() throws Exception {
        MainActivity a = withSticker();
        RectF r = bounds(a);
        // Before resizing, the point 20 to the right of the sticker is still white.
        assertTrue(near(Color.WHITE, pixel(a, r.right + 20, r.centerY())));
        edit(a, R.id.txt_resize_stickeredit);
        SeekBar bar = dialog().getWindow().getDecorView().findViewById(R.id.seeker);
        // The bar shows the scale as a percentage, so 0.33 reads as 33.
        assertEquals(33, bar.getProgress());
        // At 66 the scale becomes 0.66, which roughly doubles the width about the sticker, so the
        // probe point is now covered.
        slide(bar, 66);
        assertEquals(0.66f, a.canvasView.getStickerScale(), 0.001f);
        assertTrue(near(CYAN, pixel(a, r.right + 20, r.centerY())));
        // Progress 0 does not give a scale of zero; it is clamped to 0.01.
        slide(bar, 0);
        assertEquals("at least 1 %", 0.01f, sticker(a).scale, 0.001f);
    }

    @Test
    public void angleAndMoveChangeTheSelectedSticker() throws Exception {
        MainActivity a = withSticker();
        Sticker s = sticker(a);
        float x = s.posX, y = s.posY;
        RectF r = bounds(a);
        // a wide sticker turned upright covers the space above its centre
        float above = r.centerY() - r.height() / 2 - 10;
        assertTrue(near(Color.WHITE, pixel(a, r.centerX(), above)));
        edit(a, R.id.txt_rotate_stickeredit);
        slide(dialog().getWindow().getDecorView().findViewById(R.id.seeker), 90);
        // The bar value is used as the angle in degrees.
        assertEquals(90, a.canvasView.getStickerAngle());
        assertTrue(near(CYAN, pixel(a, r.centerX(), above)));

        edit(a, R.id.txt_move_stickeredit);
        View box = dialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.edit_delta_mover)).setText("12");
        // With a step of 12, right and left cancel, and two downs against one up leave a net move
        // of 12 down.
        box.findViewById(R.id.img_move_right).performClick();
        box.findViewById(R.id.img_move_down).performClick();
        box.findViewById(R.id.img_move_down).performClick();
        box.findViewById(R.id.img_move_left).performClick();
        box.findViewById(R.id.img_move_up).performClick();
        assertEquals(x, s.posX, 0.01);
        assertEquals(y + 12, s.posY, 0.01);
    }

    @Test
    public void transparencyColourAndColourBoxPaintTheSelectedSticker() throws Exception {
        App_pass app = (App_pass) RuntimeEnvironment.getApplication();
        // Stash is initialised and the saved colour list is seeded with black and green before the
        // activity starts, so the colour box reads this list.
        Stash.init(app);
        Stash.put("Stash_saved_color_box_list", new ArrayList<>(Arrays.asList(Color.BLACK, Color.GREEN)));
        MainActivity a = withSticker();
        RectF r = bounds(a);
        float cx = r.centerX(), cy = r.centerY();

        edit(a, R.id.txt_alpha_stickeredit);
        SeekBar bar = dialog().getWindow().getDecorView().findViewById(R.id.seeker);
        // The transparency bar opens at the sticker's alpha of 255.
        assertEquals(255, bar.getProgress());
        slide(bar, 0);
        assertEquals(0, a.canvasView.getStickerAlpha());
        // At alpha 0 the sticker is not drawn and the white canvas shows through.
        assertTrue(near(Color.WHITE, pixel(a, cx, cy)));
        // Full opacity is restored so that the colour checks below can see the sticker.
        slide(bar, 255);

        edit(a, R.id.row_stickercolor_textedit);
        // A picked sticker colour is applied, drawn, and added to the end of savedColors.
        pickColor(PICKER_BLUE);
        assertEquals(PICKER_BLUE, a.canvasView.getStickerColor());
        assertTrue(near(PICKER_BLUE, pixel(a, cx, cy)));
        assertEquals(Integer.valueOf(PICKER_BLUE), a.savedColors.get(a.savedColors.size() - 1));

        // the colour box lists the newest colour first
        edit(a, R.id.row_stickercolorbox_textedit);
        // With savedColors at black, green, PICKER_BLUE and the newest first, the box lists
        // PICKER_BLUE, GREEN, BLACK, and the test expects id_color2 to hold green.
        dialog().getWindow().getDecorView().findViewById(R.id.id_color2).performClick();
        assertEquals(Color.GREEN, sticker(a).borderColor);
        // cyan multiplied by green
        assertTrue(near(Color.GREEN, pixel(a, cx, cy)));
    }

    @Test
    public void shadowDialogSetsColoursAndHidesTheShadow() throws Exception {
        MainActivity a = withSticker();
        RectF r = bounds(a);
        // This point lies just below and right of the sticker, where only a shadow offset to the
        // right and down could fall, so it starts white.
        float sx = r.right + 6, sy = r.bottom + 4;
        assertTrue(near(Color.WHITE, pixel(a, sx, sy)));

        edit(a, R.id.txt_shadow_stickeredit);
        View box = dialog().getWindow().getDecorView();
        // An x offset of 8 and a size of 2 move the shadow onto the probe point, and the shadow is
        // visible.
        slide(box.findViewById(R.id.seek_shadow_dx), 8);
        slide(box.findViewById(R.id.seek_shadow_size), 2);
        Sticker s = sticker(a);
        assertTrue(s.visible);
        assertEquals(8, a.canvasView.getStickerShadowDX());
        assertEquals(2, a.canvasView.getStickerShadowSIZE());
        assertFalse(near(Color.WHITE, pixel(a, sx, sy)));

        box.findViewById(R.id.id_butt_shadow_color).performClick();
        pickColor(PICKER_BLUE);
        assertEquals(PICKER_BLUE, s.shadowColor);
        assertEquals(PICKER_BLUE, a.canvasView.stickerShadowColor);
        // Blur and blending make the shadow pixel only mostly blue, so the check is blue above red
        // by more than 40, not near.
        assertTrue(Color.blue(pixel(a, sx, sy)) > Color.red(pixel(a, sx, sy)) + 40);

        // Hiding clears the sticker's visible flag, and the shadow pixel goes back to white.
        box.findViewById(R.id.butt_shadow_hide).performClick();
        assertFalse(s.visible);
        assertTrue(near(Color.WHITE, pixel(a, sx, sy)));
    }

    @Test
    public void copyAddsAnOffsetStickerAndDeleteRemovesTheSelectedOne() throws Exception {
        MainActivity a = withSticker();
        EditorCanvas canvas = a.canvasView;
        Sticker first = sticker(a);
        edit(a, R.id.txt_copy_stickeredit);
        assertEquals(2, canvas.stickers.size());
        // The copy is appended and selected, so the selected index moves to 1.
        assertEquals(1, canvas.selectedStickerIndex);
        Sticker copy = sticker(a);
        // The copy is offset by 20 in both x and y.
        assertEquals(first.posX + 20, copy.posX, 0.01);
        assertEquals(first.posY + 20, copy.posY, 0.01);
        RectF r = canvas.stickerBounds(copy);
        // This corner belongs to the copy alone, because it reaches 20 past the first sticker.
        assertTrue(near(CYAN, pixel(a, r.right - 3, r.bottom - 3)));

        edit(a, R.id.txt_delete_stickeredit);
        // Delete removes the selected copy, leaves the first sticker and clears the selection.
        assertEquals(Arrays.asList(first), canvas.stickers);
        assertEquals(-1, canvas.selectedStickerIndex);
        // With the copy gone, its corner lies outside the first sticker and shows white.
        assertTrue(near(Color.WHITE, pixel(a, r.right - 3, r.bottom - 3)));
    }

    @Test
    public void editsWithNoStickerSelectedDoNothing() throws Exception {
        MainActivity a = withSticker();
        // Tapping outside the sticker clears the selection before every row is tried.
        tap(a, 2, 10);
        Sticker s = a.canvasView.stickers.get(0);
        // A Gson snapshot of the sticker compares all of its serialised fields at once after the
        // edits.
        String before = new Gson().toJson(s);
        int[] rows = {R.id.txt_resize_stickeredit, R.id.txt_rotate_stickeredit, R.id.txt_move_stickeredit,
                R.id.txt_alpha_stickeredit, R.id.row_stickercolor_textedit, R.id.row_stickercolorbox_textedit,
                R.id.txt_shadow_stickeredit, R.id.txt_copy_stickeredit, R.id.txt_delete_stickeredit};
        // Every edit row, copy and delete included, is clicked with no sticker selected.
        for (int row : rows) edit(a, row);
        // None of the rows opened a dialog.
        assertNull(dialog());
        assertEquals(1, a.canvasView.stickers.size());
        assertEquals(before, new Gson().toJson(s));
        // The resize row is gray while nothing is selected.
        assertEquals(Color.GRAY, a.resizeStickerEditText.getCurrentTextColor());
    }
}
