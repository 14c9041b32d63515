/*
 * Robolectric tests, with native graphics so that drawing yields real pixels, drive the editor's
 * text layer through its toolbar buttons, dialogs and touch events, then check both the TextItem
 * fields held by EditorCanvas and the pixels the canvas draws. Each test builds a fresh activity
 * in the shared field a, switches to the text layer, adds text through the add dialog and then
 * acts on the selected item. click and the dialog helpers idle the main looper after each press so
 * that posted work finishes before anything is checked. Colours are checked by counting pixels
 * near a target colour inside an item's bounds.
 */
package app.ir.adoos.thuluthin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fxn.stash.Stash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The text layer: adding, editing and selecting text items, fonts, text edits, and switching layers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayerTest {

    /**
     * Must equal the tag of a swatch in the colour dialog, because pickColour finds the swatch by
     * this value.
     */
    private static final int RED = Color.rgb(204, 0, 0);

    /**
     * The current test's activity, replaced by every call to start().
     */
    private MainActivity a;

    private EditorCanvas canvas() {
        return a.canvasView;
    }

    private void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Draining the main looper after the click makes sure handlers posted by the click have run
     * before the caller checks anything.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the layer menu and picks the text layer, which shows the text toolbar that the later
     * ids belong to.
     */
    private void toTextLayer() {
        click(R.id.txt_change_layer);
        click(R.id.row_text_layer_select);
    }

    /** Fills the add/edit text dialog that is showing and presses its button. */
    private void fillTextDialog(String text, int radio, boolean italic, boolean underline) {
        // Works on the latest alert dialog, so it must be called right after the click that opened
        // the add or edit dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit1)).setText(text);
        ((RadioButton) d.findViewById(radio)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.italicCheckBox)).setChecked(italic);
        ((CheckBox) d.findViewById(R.id.underlineCheckBox)).setChecked(underline);
        d.findViewById(R.id.add_content_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text layer with one text, added through the toolbar and left selected. */
    private TextItem startWithText(String text) {
        start();
        toTextLayer();
        click(R.id.txt_add_text_layertext);
        fillTextDialog(text, R.id.radio_ltr, false, false);
        // The added item is index 0 and stays selected, because adding selects the new item.
        return canvas().texts.get(0);
    }

    private Bitmap draw() {
        // The bitmap matches the canvas size, so the canvas must already be laid out by setup().
        Bitmap b = Bitmap.createBitmap(canvas().getWidth(), canvas().getHeight(), Bitmap.Config.ARGB_8888);
        canvas().draw(new Canvas(b));
        return b;
    }

    private RectF bounds(TextItem t) {
        // The canvas's own textBounds gives where an item sits, so the pixel counts and taps aim
        // where the canvas measures the text.
        return canvas().textBounds(t, new Paint());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with meta state 0,
        // dispatched through the view's normal touch path; it is recycled afterwards because
        // obtain takes events from a shared pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * DOWN then UP at the same point with no MOVE between them, so the canvas sees a tap rather
     * than a drag.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Counts the pixels inside r that are near color. */
    private static int inked(Bitmap b, RectF r, int color) {
        int n = 0;
        // r is clamped to the bitmap and its edges are truncated to ints, so bounds partly
        // off-screen count only real pixels; for example, left 10.7 and right 20.3 scan x from 10
        // to 19.
        for (int x = Math.max(0, (int) r.left); x < Math.min(b.getWidth(), (int) r.right); x++)
            for (int y = Math.max(0, (int) r.top); y < Math.min(b.getHeight(), (int) r.bottom); y++)
                if (near(b.getPixel(x, y), color)) n++;
        return n;
    }

    private static boolean near(int c, int d) {
        // Red, green and blue must each differ by less than 60, and alpha is ignored; RED
        // (204,0,0) is near (160,30,20), since 44, 30 and 20 are all under 60, but not near black,
        // which is 204 off in red.
        return Math.abs(Color.red(c) - Color.red(d)) < 60 && Math.abs(Color.green(c) - Color.green(d)) < 60
                && Math.abs(Color.blue(c) - Color.blue(d)) < 60;
    }

    private static SeekBar seeker(int id) {
        // Reads the seek bar from whichever alert dialog opened last, so it must be called right
        // after the click that opened a slider dialog.
        return (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    // ---- add, edit and select text items

    @Test
    public void addedTextIsDrawnSelectedTappedDraggedAndEdited() {
        start();
        toTextLayer();
        // Drawn before the add, so the same bounds can show no black pixels before and ink after.
        Bitmap before = draw();
        click(R.id.img_add_text_layertext);
        fillTextDialog("Hello", R.id.radio_ltr, true, false);

        EditorCanvas c = canvas();
        assertEquals(1, c.texts.size());
        TextItem t = c.texts.get(0);
        assertEquals("Hello", t.text);
        assertEquals(300, t.curveEnd);
        assertEquals(50f, t.posX, 0.01);
        // The italic box was checked and underline was not, yet strike is true and shadow false:
        // the italic checkbox sets strike and the underline checkbox sets shadow.
        assertTrue(t.strike);
        assertFalse(t.shadow);
        assertEquals(0, c.selectedTextIndex);
        RectF r = bounds(t);
        assertEquals(0, inked(before, r, Color.BLACK));
        assertTrue(inked(draw(), r, Color.BLACK) > 10);

        // a tap beside it deselects, a tap on it selects and shows the edit menu, a drag moves it
        TextView size = a.findViewById(R.id.txt_resize_textedit);
        // A point 60 pixels below the text misses it, so the tap clears the selection to -1 and
        // greys the size label.
        tap(r.centerX(), r.bottom + 60);
        assertEquals(-1, c.selectedTextIndex);
        assertEquals(Color.GRAY, size.getCurrentTextColor());
        tap(r.centerX(), r.centerY());
        assertEquals(0, c.selectedTextIndex);
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_textedit_container).getVisibility());
        assertEquals(Color.BLUE, size.getCurrentTextColor());
        // A drag of 40 right and 30 down moves the item by the same offset, so posX goes from 50
        // to 90.
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_MOVE, r.centerX() + 40, r.centerY() + 30);
        touch(MotionEvent.ACTION_UP, r.centerX() + 40, r.centerY() + 30);
        assertEquals(90f, t.posX, 0.5);

        click(R.id.txt_edit_text_layertext);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", ((EditText) d.findViewById(R.id.edit1)).getText().toString());
        assertTrue(((CheckBox) d.findViewById(R.id.italicCheckBox)).isChecked());
        assertTrue(((RadioButton) d.findViewById(R.id.radio_ltr)).isChecked());
        // Editing changes the same TextItem in place: the t fetched earlier shows the new text,
        // strike off and shadow on.
        fillTextDialog("Bye\nnow", R.id.radio_rtl, false, true);
        assertEquals("Bye\nnow", t.text);
        assertEquals(302, t.curveEnd);
        assertFalse(t.strike);
        assertTrue(t.shadow);
    }

    @Test
    public void tapOnTheSelectedTextOpensItsEditMenu() {
        TextItem t = startWithText("Again");
        View menu = a.findViewById(R.id.menu_textedit_container);
        TextView size = a.findViewById(R.id.txt_resize_textedit);
        RectF r = bounds(t);
        assertEquals(0, canvas().selectedTextIndex);
        assertEquals(View.GONE, menu.getVisibility());
        // The item is already selected after adding, yet the edit menu stays hidden until the item
        // is tapped.
        tap(r.centerX(), r.centerY());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(Color.BLUE, size.getCurrentTextColor());

        click(R.id.txt_resize_textedit);
        // Moving the size seeker hides the edit menu; the bounds are measured again because the
        // size changed, and a tap inside the new bounds brings the menu back.
        seeker(R.id.seeker).setProgress(60);
        assertEquals(View.GONE, menu.getVisibility());
        r = bounds(t);
        tap(r.centerX(), r.centerY());
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void directionPlacesTheTextAndEmptyTextAddsNothing() {
        start();
        toTextLayer();
        int width = canvas().get_width();
        click(R.id.txt_add_text_layertext);
        // Text made only of spaces adds no item, so blank input is dropped.
        fillTextDialog("   ", R.id.radio_ltr, false, false);
        assertEquals(0, canvas().texts.size());

        click(R.id.txt_add_text_layertext);
        fillTextDialog("Mid", R.id.radio_center, false, false);
        click(R.id.txt_add_text_layertext);
        fillTextDialog("End", R.id.radio_rtl, false, true);
        RectF mid = bounds(canvas().texts.get(0));
        RectF end = bounds(canvas().texts.get(1));
        // Centre alignment puts the middle at half the width, and right-to-left ends 50 pixels
        // from the right edge, mirroring the posX of 50 seen for left-to-right, within 10 pixels.
        assertEquals(width / 2f, mid.centerX(), 10);
        assertEquals(width - 50f, end.right, 10);
        assertTrue(canvas().texts.get(1).shadow);
        // The last item added, index 1, is the selected one.
        assertEquals(1, canvas().selectedTextIndex);
    }

    // ---- fonts

    @Test
    public void fontListAndPersonalFontSetTheSelectedTextsFont() throws Exception {
        TextItem t = startWithText("Font");
        App_pass app = (App_pass) a.getApplication();
        click(R.id.txt_select_font_textedit);
        ListView list = a.findViewById(R.id.list_font_select);
        assertEquals(View.VISIBLE, list.getVisibility());
        // There are 41 rows, and each row is drawn in the typeface that fontFor returns for that
        // row's index.
        assertEquals(41, list.getAdapter().getCount());
        for (int i = 0; i < 41; i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.font_name);
            assertSame(canvas().fontFor(i), row.getTypeface());
        }
        // Picking row 5 stores 5 in backgroundIndex, and fontFor maps that index to fontBadr.
        list.performItemClick(null, 5, 5);
        assertEquals(5, t.backgroundIndex);
        assertSame(app.fontBadr, canvas().fontFor(t.backgroundIndex));

        // add a personal font to slot 2 from a .ttf in external storage
        File ttf = new File(Environment.getExternalStorageDirectory(), "mine.ttf");
        // A real .ttf from the app's assets is copied to external storage so that the file chooser
        // lists it.
        copyAsset("fonts/vazir.ttf", ttf);
        Typeface old = app.customFont2;
        click(R.id.txt_addnew_font_textedit);
        AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
        fonts.findViewById(R.id.txt_new_font2).performClick();
        chooseFile("mine.ttf");
        File copy = new File(a.getDir("CustomFontDIR", 0), "customfont2.ttf");
        // The chosen file is copied at full length into CustomFontDIR as customfont2.ttf and
        // loaded as a new customFont2, and the slot's label changes to show that it is filled.
        assertEquals(ttf.length(), copy.length());
        assertNotSame(old, app.customFont2);
        assertEquals("Personal font added", ShadowToast.getTextOfLatestToast());
        assertEquals("2 Personal font added", ((TextView) fonts.findViewById(R.id.txt_new_font2)).getText().toString());

        click(R.id.txt_my_font_layertext);
        TextView slot = a.findViewById(R.id.txt_personalfont2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_personalfonts_container).getVisibility());
        assertEquals("Personal font 2", slot.getText().toString());
        assertSame(app.customFont2, slot.getTypeface());
        click(R.id.txt_personalfont2);
        // Personal slot 2 sets backgroundIndex to 102, and fontFor maps 102 to customFont2.
        assertEquals(102, t.backgroundIndex);
        assertSame(app.customFont2, canvas().fontFor(t.backgroundIndex));
    }

    @Test
    public void onlyTtfFilesBecomeFontsAndEmptySlotsDoNothing() throws Exception {
        TextItem t = startWithText("Font");
        File other = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        // A file that is not .ttf is refused with a toast, and nothing is written for slot 1.
        Files.write(other.toPath(), "x".getBytes());
        click(R.id.txt_addnew_font_textedit);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.img_new_font1).performClick();
        chooseFile("notes.txt");
        assertEquals("Only ttf fonts", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(a.getDir("CustomFontDIR", 0), "customfont1.ttf").exists());

        click(R.id.img_my_font_layertext);
        assertEquals("No fonts added yet", ((TextView) a.findViewById(R.id.txt_personalfont1)).getText().toString());
        // An empty slot shows its placeholder text, and tapping it leaves the font index at 0 and
        // the personal fonts menu open.
        click(R.id.txt_personalfont1);
        assertEquals(0, t.backgroundIndex);
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_personalfonts_container).getVisibility());
    }

    // ---- text edits

    @Test
    public void sizeAngleMoveAndColourChangeTheSelectedText() {
        TextItem t = startWithText("Edit");
        click(R.id.txt_resize_textedit);
        // The size seeker writes its progress straight into size, and the rotate seeker writes
        // into gravity.
        seeker(R.id.seeker).setProgress(80);
        assertEquals(80, t.size);
        click(R.id.row_rotate_textedit);
        seeker(R.id.seeker).setProgress(30);
        assertEquals(30, t.gravity);
        float x = t.posX, y = t.posY;
        click(R.id.img_move_textedit);
        // Each arrow press moves the item 5 pixels, and up subtracts from posY because screen y
        // grows downward.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.img_move_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.img_move_up).performClick();
        assertEquals(x + 5, t.posX, 0.01);
        assertEquals(y - 5, t.posY, 0.01);

        click(R.id.txt_color_textedit);
        // Picking a colour sets textColor, draws the text in that colour and adds it to
        // savedColors.
        pickColour(RED);
        assertEquals(RED, t.textColor);
        assertTrue(inked(draw(), bounds(t), RED) > 10);
        assertTrue(a.savedColors.contains(RED));
    }

    @Test
    public void colourBoxTransparencyAndShadow() {
        Stash.init(RuntimeEnvironment.getApplication());
        // A single stored colour becomes the first box, id_color1, in the colour box dialog.
        Stash.put("Stash_saved_color_box_list", new ArrayList<>(Arrays.asList(RED)));
        TextItem t = startWithText("Box");
        click(R.id.row_colorbox_textedit);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_color1).performClick();
        assertEquals(RED, t.textColor);

        click(R.id.row_alpha_textedit);
        // Alpha 0 draws no red pixels; isChangingAlpha stays true until tracking stops, and
        // setProgress sends no stop, so the stop callback is called by hand.
        seeker(R.id.seeker).setProgress(0);
        assertEquals(0, t.alpha);
        assertTrue(canvas().isChangingAlpha);
        assertEquals(0, inked(draw(), bounds(t), RED));
        shadowOf(seeker(R.id.seeker)).getOnSeekBarChangeListener().onStopTrackingTouch(seeker(R.id.seeker));
        assertFalse(canvas().isChangingAlpha);
        // Alpha goes back to 255 so that the shadow checks below find ink.
        seeker(R.id.seeker).setProgress(255);

        click(R.id.txt_shadow_textedit);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) d.findViewById(R.id.seek_shadow_dx)).setProgress(8);
        ((SeekBar) d.findViewById(R.id.seek_shadow_size)).setProgress(4);
        // Moving the shadow sliders turns outline on, with shadowOffset and shadowRadius read
        // straight from the progress values 8 and 4.
        assertTrue(t.outline);
        assertEquals(8, t.shadowOffset);
        assertEquals(4, t.shadowRadius);
        d.findViewById(R.id.id_butt_shadow_color).performClick();
        int green = Color.rgb(0, 204, 0);
        // The shadow colour is stored both on the item, as outlineColor, and on the canvas, as
        // textShadowColor.
        pickColour(green);
        assertEquals(green, t.outlineColor);
        assertEquals(green, canvas().textShadowColor);
        assertTrue(inked(draw(), bounds(t), green) > 0);
        // Hiding the shadow turns outline off, and the green disappears from the drawing.
        d.findViewById(R.id.butt_shadow_hide).performClick();
        assertFalse(t.outline);
        assertEquals(0, inked(draw(), bounds(t), green));
    }

    @Test
    public void copyAddsAnOffsetSelectedTwinAndDeleteRemovesIt() {
        TextItem t = startWithText("Twin");
        // The copy is appended at index 1, moved 20 pixels right and selected; delete then removes
        // the selected copy, leaving the original and no selection.
        click(R.id.row_copy_textedit);
        assertEquals(2, canvas().texts.size());
        TextItem copy = canvas().texts.get(1);
        assertEquals(1, canvas().selectedTextIndex);
        assertEquals("Twin", copy.text);
        assertEquals(t.posX + 20, copy.posX, 0.01);
        click(R.id.txt_delete_textedit);
        assertEquals(1, canvas().texts.size());
        assertSame(t, canvas().texts.get(0));
        assertEquals(-1, canvas().selectedTextIndex);
    }

    @Test
    public void sizeStopsAtTen() {
        TextItem t = startWithText("Small");
        click(R.id.row_resize_textedit);
        // Progress 3 is raised to the minimum size of 10.
        seeker(R.id.seeker).setProgress(3);
        assertEquals(10, t.size);
    }

    @Test
    public void editsWithNothingSelectedDoNothing() {
        TextItem t = startWithText("Alone");
        RectF r = bounds(t);
        // The selection is cleared first; then every edit id is clicked, and none may open a
        // dialog, show the font list, add or remove an item, or move the text.
        tap(r.centerX(), r.bottom + 60);
        assertEquals(-1, canvas().selectedTextIndex);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        int[] ids = {R.id.txt_edit_text_layertext, R.id.txt_edit_textedit, R.id.txt_select_font_textedit,
                R.id.txt_resize_textedit, R.id.txt_rotate_textedit, R.id.txt_move_textedit, R.id.txt_color_textedit,
                R.id.txt_colorbox_textedit, R.id.txt_alpha_textedit, R.id.txt_shadow_textedit,
                R.id.txt_copy_textedit, R.id.txt_delete_textedit};
        for (int id : ids) click(id);
        // The same latest dialog object means that no new dialog opened.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, a.findViewById(R.id.list_font_select).getVisibility());
        assertEquals(1, canvas().texts.size());
        assertEquals(r, bounds(t));
    }

    /**
     * Finds the swatch whose tag equals the colour in the latest dialog and confirms with the
     * positive button; a colour with no tagged swatch makes findViewWithTag return null, and the
     * click then throws.
     */
    private void pickColour(int colour) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getWindow().getDecorView().findViewWithTag(colour).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- switching layers

    @Test
    public void layerMenuSwitchesToolbarsAndWhatATapSelects() {
        start();
        TextView letters = a.findViewById(R.id.txt_nastegar_layer_select);
        TextView texts = a.findViewById(R.id.txt_text_layer_select);
        View menu = a.findViewById(R.id.menu_layer);
        click(R.id.txt_change_layer);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The letter layer's label is bold when the menu first opens, marking the current layer.
        assertTrue(letters.getTypeface().isBold());
        click(R.id.row_text_layer_select);
        // Choosing the text layer sets cropTarget to FONT and leaves only the text toolbar row
        // visible.
        assertEquals(MainActivity.ColorTarget.FONT, a.cropTarget);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.row_tlbar_bottom_layertext).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.row_tlbar_bottom).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.row_tlbar_bottom_layerimg).getVisibility());

        click(R.id.txt_add_text_layertext);
        fillTextDialog("Layer", R.id.radio_ltr, false, false);
        RectF r = bounds(canvas().texts.get(0));
        click(R.id.img_change_layer_layertext);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(texts.getTypeface().isBold());
        // After the switch only the text label is bold; getTypeface can be null, so that case is
        // guarded before isBold.
        assertFalse(letters.getTypeface() != null && letters.getTypeface().isBold());
        click(R.id.row_pic_layer_select);
        assertEquals(MainActivity.ColorTarget.PIC, a.cropTarget);
        assertEquals(View.VISIBLE, a.findViewById(R.id.row_tlbar_bottom_layerimg).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.row_tlbar_bottom_layertext).getVisibility());
        // Moving to the picture layer clears the text selection, and a tap on the text there still
        // selects nothing.
        assertEquals(-1, canvas().selectedTextIndex);
        tap(r.centerX(), r.centerY());
        assertEquals(-1, canvas().selectedTextIndex);

        click(R.id.txt_change_layer_Imagelayer);
        click(R.id.txt_nastegar_layer_select);
        assertEquals(MainActivity.ColorTarget.NASTEGAR, a.cropTarget);
        assertEquals(View.VISIBLE, a.findViewById(R.id.row_tlbar_bottom).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.row_tlbar_bottom_layerimg).getVisibility());
    }

    @Test
    public void switchingLayersClearsLetterAndTextSelections() {
        start();
        // Adding letters on the letter layer leaves a selection, and switching to the text layer
        // must clear it.
        click(R.id.img_text_butt);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit1)).setText("ab");
        d.findViewById(R.id.add_content_but).performClick();
        assertTrue(canvas().hasSelection());
        toTextLayer();
        assertFalse(canvas().hasSelection());
        click(R.id.txt_add_text_layertext);
        fillTextDialog("Sel", R.id.radio_ltr, false, false);
        assertEquals(0, canvas().selectedTextIndex);
        // Choosing the text layer again from the text layer also clears the selected text and any
        // selected object.
        click(R.id.txt_change_layer_layertext);
        click(R.id.txt_text_layer_select);
        assertEquals(-1, canvas().selectedTextIndex);
        assertFalse(canvas().hasSelectedObject());
    }

    private void copyAsset(String asset, File to) throws Exception {
        // Parent folders are created first because FileOutputStream does not create them; both
        // streams close when the block ends.
        to.getParentFile().mkdirs();
        try (InputStream in = a.getAssets().open(asset); FileOutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        }
    }

    /** Taps the row named name in the file chooser stand-in. */
    private void chooseFile(String name) {
        // Searches the latest dialog's view tree for its list and clicks the row whose item equals
        // name, idling the looper so the pick is handled; a name that is not listed fails the
        // test.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = findList(d.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
