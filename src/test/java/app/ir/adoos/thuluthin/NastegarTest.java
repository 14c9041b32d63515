/*
 * Drives the letters layer end to end on a Robolectric activity with native graphics, so drawing
 * produces real pixels that the tests can count. Each test acts only through menu-row clicks,
 * dialog widgets and raw touch events on the canvas. After each click it idles the main looper so
 * posted work and dialogs settle. Results are checked two ways: in canvas.layerLists, which holds
 * one list per word with one EditorSettings per letter, and in a bitmap of the canvas scanned by
 * colour. The first group of tests covers one feature each; the second covers the rules those
 * features rest on.
 */
package app.ir.adoos.thuluthin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fxn.stash.Stash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * The nastegar (letters layer) from the start, through its toolbar, edit menu and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NastegarTest {
    /**
     * Swatches are found by a view tag equal to their colour int, so these values must match the
     * picker's swatch colours exactly.
     */
    private static final int RED = Color.rgb(204, 0, 0);   // swatches of the colour picker
    private static final int GREEN = Color.rgb(0, 204, 0);

    /**
     * JUnit makes a new instance for each test, so each test starts with a freshly set-up activity
     * and canvas.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final EditorCanvas canvas = activity.canvasView;

    /**
     * Idling the main looper after the click runs whatever the click posted, so any dialog it
     * opens becomes the latest one and model changes are visible to the next assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The most recently shown AlertDialog as Robolectric tracks it; a click that opens no dialog
     * leaves it unchanged, which the edit-menu test uses to show that a grey row did nothing.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Opens the add-text dialog, fills in its text, size radio button and wrap box, then presses
     * add; the dialog keeps these choices for its next opening, as the empty-text test checks.
     */
    private void addText(String text, int sizeButton, boolean wrap) {
        click(R.id.add_text_txt);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.edit1)).setText(text);
        ((RadioGroup) d.findViewById(R.id.id_textSize_radioGroup)).check(sizeButton);
        ((CheckBox) d.findViewById(R.id.canWarpCheckBox)).setChecked(wrap);
        d.findViewById(R.id.add_content_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addText(String text) {
        addText(text, R.id.id_averege_text, true);
    }

    /** Picks a swatch of the colour picker that is showing and presses Select. */
    private static void pick(int color) {
        AlertDialog d = dialog();
        // The swatch is located by tag, so a colour with no swatch yields null here and the test
        // stops with an exception rather than a failed assertion.
        d.getWindow().getDecorView().findViewWithTag(color).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an event with metaState 0 and equal down and event times, and dispatches it straight
     * to the canvas so its touch handling gets canvas coordinates.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A down and an up at the centre of r with no move in between, which the canvas treats as a
     * tap that selects the letter under that point.
     */
    private void tap(RectF r) {
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
    }

    /** A tap on the canvas's bottom right corner, where no letter is. */
    private void tapEmpty() {
        tap(new RectF(300, 340, 302, 342));
    }

    /**
     * Letter l of word number word, both counted in the order they were added.
     */
    private EditorSettings letter(int word, int l) {
        return canvas.layerLists.get(word).get(l);
    }

    /**
     * Renders the canvas at its current size into a fresh bitmap, so the picture includes
     * everything draw paints, such as the grid when it is on.
     */
    private Bitmap shot() {
        Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(b));
        return b;
    }

    /** Pixels in r whose colour is near color. */
    private static int count(Bitmap b, RectF r, int color) {
        // Clamps r to the bitmap, so an oversized rectangle like ALL scans the whole image. A
        // pixel counts when its red, green and blue each differ from color by less than 40, with
        // alpha ignored, so anti-aliased edges near the colour are counted.
        int n = 0;
        for (int x = Math.max(0, (int) r.left); x < Math.min(b.getWidth(), r.right); x++)
            for (int y = Math.max(0, (int) r.top); y < Math.min(b.getHeight(), r.bottom); y++) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40) n++;
            }
        return n;
    }

    /**
     * Larger than any canvas here; count clamps it to the full bitmap.
     */
    private static final RectF ALL = new RectF(0, 0, 10000, 10000);

    // ---- one test a feature

    @Test
    public void addTextPutsTheTypedWordOnTheCanvas() {
        // White pixels before adding text; drawing the word must cover some of them.
        int before = count(shot(), ALL, Color.WHITE);
        addText("abc");
        assertEquals(1, canvas.layerLists.size());
        assertEquals(3, canvas.layerLists.get(0).count());
        // layerId holds the letter's character, so the second letter of abc is 'b'.
        assertEquals('b', letter(0, 1).layerId);
        // A newly added word is fully selected.
        assertTrue(letter(0, 0).selected && letter(0, 2).selected);
        assertEquals(((App_pass) activity.getApplication()).defaultScale, letter(0, 0).scaleX, 1e-6);
        // Letters are laid out left to right, each one further along x.
        assertTrue(letter(0, 1).offsetX > letter(0, 0).offsetX);
        Bitmap b = shot();
        assertTrue(count(b, ALL, Color.WHITE) < before);
        assertTrue(count(b, canvas.letterBounds(letter(0, 1)), Color.BLACK) > 0);
    }

    @Test
    public void symbolRowInsertsTheSymbolInItsColour() {
        addText("a");
        click(R.id.txt_change_color);
        pick(RED);
        // The word just added is selected, so this deletes it and leaves the canvas empty before
        // the symbol goes in; the red picked above stays the current colour.
        click(R.id.txt_delete_selected_words);
        click(R.id.img_extras);
        ListView list = activity.findViewById(R.id.extralist);
        assertTrue(list.isShown());
        // Position 7 becomes the symbol's layerId with mode 1, and the item click also hides the
        // list.
        list.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShown());
        assertEquals(1, canvas.layerLists.size());
        EditorSettings s = letter(0, 0);
        assertEquals(1, s.mode);
        assertEquals(7, s.layerId);
        assertTrue(s.selected);
        assertEquals(RED, s.tintColor);
        assertTrue(count(shot(), canvas.letterBounds(s), RED) > 100);
    }

    @Test
    public void tapSelectsDragMovesSelectAllAndClear() {
        addText("ab");
        addText("cd");
        // Nothing is selected after this, even though each addText leaves its word selected.
        tapEmpty();
        assertFalse(canvas.hasSelection());
        // A tap selects only the letter under it: not the rest of its word and not other words.
        tap(canvas.letterBounds(letter(1, 0)));
        assertTrue(letter(1, 0).selected);
        assertFalse(letter(1, 1).selected || letter(0, 0).selected);
        assertTrue(canvas.hasSelectedObject());

        RectF r = canvas.letterBounds(letter(1, 0));
        double x0 = letter(1, 0).offsetX, y0 = letter(1, 0).offsetY, other = letter(1, 1).offsetX;
        // Dragging a selected letter moves it by exactly the finger's travel, 30 right and 40
        // down, and leaves its neighbour where it was.
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_MOVE, r.centerX() + 30, r.centerY() + 40);
        touch(MotionEvent.ACTION_UP, r.centerX() + 30, r.centerY() + 40);
        assertEquals(x0 + 30, letter(1, 0).offsetX, 0.01);
        assertEquals(y0 + 40, letter(1, 0).offsetY, 0.01);
        assertEquals(other, letter(1, 1).offsetX, 0.01);
        assertTrue(letter(1, 0).selected);

        click(R.id.txt_select_all);
        assertTrue(letter(0, 0).selected && letter(0, 1).selected && letter(1, 1).selected);

        // This row clears every word and the selection, after which no black pixel remains.
        click(R.id.txt_info);
        assertFalse(canvas.hasLetters());
        assertFalse(canvas.hasSelection());
        assertEquals(0, count(shot(), ALL, Color.BLACK));
    }

    @Test
    public void editReplacesTheWordKeepingColourAndShadow() {
        addText("ab");
        click(R.id.txt_change_color);
        pick(RED);
        // Gives the selected ab radius 6, strength 4, level 5 and a green stroke; these values are
        // checked again after the edit.
        canvas.setShadow(6, 4, 5, GREEN, true);
        addText("zz");
        // Clearing the selection and tapping the first letter makes ab the word being edited, so
        // zz must stay untouched as word 1.
        tapEmpty();
        tap(canvas.letterBounds(letter(0, 0)));
        double x = letter(0, 0).offsetX, y = letter(0, 0).offsetY;

        click(R.id.txt_edit_selected_words);
        AlertDialog d = dialog();
        EditText text = d.findViewById(R.id.edit1);
        // The dialog opens with the whole text of the word the tapped letter belongs to.
        assertEquals("ab", text.getText().toString());
        text.setText("xyz");
        d.findViewById(R.id.add_content_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Still two words: the edit replaced ab in place at index 0 instead of appending, and the
        // first letter kept its position.
        assertEquals(2, canvas.layerLists.size());
        assertEquals(3, canvas.layerLists.get(0).count());
        EditorSettings s = letter(0, 2);
        // The third letter of xyz is new, yet it carries the old word's red tint and shadow values
        // when the boxes are left as the dialog opens them.
        assertEquals('z', s.layerId);
        assertEquals(x, letter(0, 0).offsetX, 0.01);
        assertEquals(y, letter(0, 0).offsetY, 0.01);
        assertEquals(RED, s.tintColor);
        assertTrue(s.shadowed);
        assertEquals(6, s.radius, 0);
        assertEquals(4, s.strength, 0);
        assertEquals(5, s.level);
        assertEquals(GREEN, s.strokeColor);
        assertTrue(count(shot(), canvas.letterBounds(s), RED) > 0);
    }

    @Test
    public void deleteRemovesOnlyTheSelectedWordAndCopyAddsAnOffsetCopy() {
        addText("ab");
        addText("cd");
        // cd is the selected word after being added, so only it is removed and ab remains.
        click(R.id.txt_delete_selected_words);
        assertEquals(1, canvas.layerLists.size());
        assertEquals('a', letter(0, 0).layerId);

        tap(canvas.letterBounds(letter(0, 1)));
        // Copying the tapped letter b makes a new one-letter word shifted 20 right and 20 down,
        // and moves the selection from the original to the copy.
        click(R.id.txt_copy_letters);
        assertEquals(2, canvas.layerLists.size());
        assertEquals(1, canvas.layerLists.get(1).count());
        assertEquals('b', letter(1, 0).layerId);
        assertEquals(letter(0, 1).offsetX + 20, letter(1, 0).offsetX, 0.01);
        assertEquals(letter(0, 1).offsetY + 20, letter(1, 0).offsetY, 0.01);
        assertTrue(letter(1, 0).selected);
        assertFalse(letter(0, 1).selected);
    }

    @Test
    public void sizeMoveColourAndShadowDialogsChangeTheSelection() {
        addText("ab");
        double scale = letter(0, 0).scaleX, x = letter(0, 1).offsetX, y = letter(0, 1).offsetY;

        click(R.id.txt_change_selected_textsize);
        SeekBar bar = dialog().findViewById(R.id.seeker);
        // The bar opens at half the letter's scale counted in 0.01 steps; the add-one button
        // raises the scale by 0.01 directly.
        assertEquals((int) Math.round(scale / 2 / 0.01), bar.getProgress());
        dialog().findViewById(R.id.seek_add_one).performClick();
        assertEquals(scale + 0.01, letter(0, 0).scaleX, 1e-3);
        // Moving the bar 34 more steps brings the scale to 1.5 times its start, and the word
        // spreads so the second letter moves right.
        bar.setProgress(bar.getProgress() + 34);
        assertEquals(scale * 1.5, letter(0, 1).scaleX, 1e-3);
        assertTrue(letter(0, 1).offsetX > x);

        click(R.id.txt_move_edit);
        ((EditText) dialog().findViewById(R.id.edit_delta_mover)).setText("7");
        x = letter(0, 1).offsetX;
        y = letter(0, 1).offsetY;
        // With a step of 7, right adds 7 to offsetX and up subtracts 7 from offsetY, since y grows
        // downwards.
        dialog().findViewById(R.id.img_move_right).performClick();
        dialog().findViewById(R.id.img_move_up).performClick();
        assertEquals(x + 7, letter(0, 1).offsetX, 0.01);
        assertEquals(y - 7, letter(0, 1).offsetY, 0.01);
        // a step too long for an int keeps the last one
        ((EditText) dialog().findViewById(R.id.edit_delta_mover)).setText("99999999999");
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so the step stays 7 and two
        // right moves give x + 14.
        dialog().findViewById(R.id.img_move_right).performClick();
        assertEquals(x + 14, letter(0, 1).offsetX, 0.01);

        click(R.id.txt_change_color);
        pick(RED);
        assertEquals(RED, letter(0, 0).tintColor);
        // Picking also sets the canvas's current colour, and red fully replaces black inside the
        // letter.
        assertEquals(RED, canvas.getCurrentColor());
        Bitmap b = shot();
        assertTrue(count(b, canvas.letterBounds(letter(0, 0)), RED) > 0);
        assertEquals(0, count(b, canvas.letterBounds(letter(0, 0)), Color.BLACK));

        click(R.id.txt_add_shadow);
        AlertDialog box = dialog();
        SeekBar distance = box.findViewById(R.id.seek_shadow_dx);
        distance.setProgress(6);
        // The listener's onStopTrackingTouch is called by hand after each setProgress, as
        // releasing the thumb would.
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        SeekBar size = box.findViewById(R.id.seek_shadow_size);
        size.setProgress(1);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        box.findViewById(R.id.id_butt_shadow_color).performClick();
        pick(GREEN);
        EditorSettings s = letter(0, 1);
        assertTrue(s.shadowed);
        assertEquals(1, s.radius, 0);
        assertEquals(6, s.strength, 0);
        assertEquals(8, s.level);
        assertEquals(GREEN, s.strokeColor);
        // Distance 6 becomes strength and size 1 becomes radius, while level reads 8; the green
        // shadow is searched for in the letter's bounds moved 6 across and 8 down.
        assertTrue(count(shot(), offset(canvas.letterBounds(s), 6, 8), GREEN) > 0);
        // Each picked colour is appended to savedColors in the order picked, and the same list is
        // stored under this Stash key.
        assertEquals(new ArrayList<>(java.util.Arrays.asList(RED, GREEN)), activity.savedColors);
        assertEquals(activity.savedColors, Stash.getArrayList("Stash_saved_color_box_list", Integer.class));

        // Hiding clears shadowed, and then no green pixel is drawn anywhere.
        box.findViewById(R.id.butt_shadow_hide).performClick();
        assertFalse(s.shadowed);
        assertEquals(0, count(shot(), ALL, GREEN));
    }

    private static RectF offset(RectF r, float dx, float dy) {
        RectF o = new RectF(r);
        o.offset(dx, dy);
        return o;
    }

    @Test
    public void changersTintEachWordAndGridIsDrawnAndKept() {
        addText("ab");
        addText("cd");
        RectF first = canvas.letterBounds(letter(0, 0)), second = canvas.letterBounds(letter(1, 0));
        click(R.id.txt_changers_txt);
        assertTrue(activity.overlayEnabled);
        Bitmap b = shot();
        // With the changers overlay on, every word is tinted: no black remains inside either word,
        // yet more than 50 pixels of the first word's box are not white.
        assertEquals(0, count(b, first, Color.BLACK) + count(b, second, Color.BLACK));
        assertTrue(count(b, first, Color.WHITE) < first.width() * first.height() - 50);
        click(R.id.row_changers_txt);
        assertFalse(activity.overlayEnabled);
        assertTrue(count(shot(), first, Color.BLACK) > 0);

        // A thin strip around a tenth of the canvas width, where a grid line is expected.
        RectF line = new RectF(canvas.getWidth() / 10f - 1, 300, canvas.getWidth() / 10f + 2, 350);
        assertEquals(0, count(shot(), line, Color.LTGRAY));
        // Turning the grid on sets editing, stores can_ShowGrid in Stash and draws the grid in
        // light grey; the row_grid click turns all of this off again.
        click(R.id.txt_grid);
        assertTrue(activity.editing);
        assertTrue(Stash.getBoolean("can_ShowGrid", false));
        assertTrue(count(shot(), line, Color.LTGRAY) > 40);
        click(R.id.row_grid);
        assertFalse(Stash.getBoolean("can_ShowGrid", true));
        assertEquals(0, count(shot(), line, Color.LTGRAY));
    }

    // ---- the rules these features rest on

    @Test
    public void emptyTextAddsNothingAndSizesAndWrapShapeTheWord() {
        // Text of spaces only adds no word.
        addText("   ");
        assertFalse(canvas.hasLetters());
        double scale = ((App_pass) activity.getApplication()).defaultScale;
        addText("ab", R.id.id_tiny_text, false);
        addText("ab", R.id.id_large_text, false);
        // Tiny gives half the default scale and large gives one and a half times it; adding the
        // large word deselected the tiny one.
        assertEquals(scale / 2, letter(0, 0).scaleX, 1e-6);
        assertEquals(scale * 1.5, letter(1, 0).scaleX, 1e-6);
        assertFalse(letter(0, 0).selected);

        String longText = "abcdefghijklmnop";
        addText(longText, R.id.id_averege_text, false);
        // Without wrap all sixteen letters share one line; with wrap the last letter drops to a
        // lower line and stays inside the canvas width.
        assertEquals(letter(2, 0).offsetY, letter(2, 15).offsetY, 0);
        addText(longText, R.id.id_averege_text, true);
        EditorSettings last = letter(3, 15);
        assertTrue(last.offsetY > letter(3, 0).offsetY);
        assertTrue(canvas.letterBounds(last).right <= canvas.getWidth());
        // the dialog opens next time with the last choices
        click(R.id.add_text_txt);
        assertTrue(((CheckBox) dialog().findViewById(R.id.canWarpCheckBox)).isChecked());
        assertEquals(R.id.id_averege_text, ((RadioGroup) dialog().findViewById(R.id.id_textSize_radioGroup)).getCheckedRadioButtonId());
    }

    @Test
    public void editWithoutTheBoxesTakesCurrentColourNoShadowAndTheWordsScale() {
        // ab is tiny with a green shadow; cd is added afterwards and recoloured red, which makes
        // red the current colour.
        addText("ab", R.id.id_tiny_text, true);
        click(R.id.txt_add_shadow);
        dialog().findViewById(R.id.id_butt_shadow_color).performClick();
        pick(GREEN);
        addText("cd");
        click(R.id.txt_change_color);
        pick(RED);
        tapEmpty();
        tap(canvas.letterBounds(letter(0, 0)));
        click(R.id.row_edit_selected_words);
        AlertDialog d = dialog();
        ((CheckBox) d.findViewById(R.id.ColorChangeCheckBox)).setChecked(false);
        ((CheckBox) d.findViewById(R.id.shadowChangeCheckBox)).setChecked(false);
        d.findViewById(R.id.add_content_but).performClick();

        EditorSettings s = letter(0, 0);
        assertEquals('a', s.layerId);
        assertEquals(((App_pass) activity.getApplication()).defaultScale / 2, s.scaleX, 1e-6);
        assertEquals(RED, s.tintColor);
        assertFalse(s.shadowed);
    }

    @Test
    public void editToEmptyTextKeepsTheWordAndTheNextTextIsNew() {
        addText("ab");
        click(R.id.txt_edit_selected_words);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.edit1)).setText("");
        d.findViewById(R.id.add_content_but).performClick();
        assertEquals(1, canvas.layerLists.size());
        addText("cd");
        assertEquals(2, canvas.layerLists.size());
        assertEquals('a', letter(0, 0).layerId);
        assertEquals('c', letter(1, 0).layerId);
    }

    @Test
    public void colourBoxShowsTheNewestTwelveAndColoursTheSelection() {
        // Fourteen reds from 10 to 140. The box lists the newest twelve, newest first: slot 1 is
        // 140 (#8C0000), slot 12 is 30 (#1E0000) and slot 3 is 120.
        for (int i = 1; i <= 14; i++) activity.savedColors.add(Color.rgb(10 * i, 0, 0));
        addText("ab");
        click(R.id.txt_color_box);
        AlertDialog d = dialog();
        assertEquals("#8C0000", ((TextView) d.findViewById(R.id.id_text_color1)).getText().toString());
        assertEquals("#1E0000", ((TextView) d.findViewById(R.id.id_text_color12)).getText().toString());
        // A slot click tints the selection and closes the dialog.
        d.findViewById(R.id.id_color3).performClick();
        assertEquals(Color.rgb(120, 0, 0), letter(0, 1).tintColor);
        assertFalse(d.isShowing());
        assertTrue(count(shot(), canvas.letterBounds(letter(0, 1)), Color.rgb(120, 0, 0)) > 0);
    }

    @Test
    public void editMenuLabelsFollowTheRowsConditions() {
        int[] selectionRows = {R.id.txt_edit_selected_words, R.id.txt_delete_selected_words, R.id.txt_change_selected_textsize,
                R.id.txt_move_edit, R.id.txt_change_color, R.id.txt_color_box, R.id.txt_copy_letters, R.id.txt_add_shadow};
        click(R.id.txt_mor1);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.menu1_container).getVisibility());
        // With no letters every row is grey, including select all, changers and save project.
        for (int id : selectionRows) assertEquals(Color.GRAY, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        assertEquals(Color.GRAY, activity.selectAllText.getCurrentTextColor());
        assertEquals(Color.GRAY, activity.changersText.getCurrentTextColor());
        assertEquals(Color.GRAY, activity.saveProjectText.getCurrentTextColor());

        addText("ab");
        tapEmpty();
        click(R.id.txt_mor1);
        // With letters but no selection, the selection rows stay grey while the three whole-canvas
        // rows turn blue.
        for (int id : selectionRows) assertEquals(Color.GRAY, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        assertEquals(Color.BLUE, activity.selectAllText.getCurrentTextColor());
        assertEquals(Color.BLUE, activity.changersText.getCurrentTextColor());
        assertEquals(Color.BLUE, activity.saveProjectText.getCurrentTextColor());
        // a grey row does nothing
        AlertDialog before = dialog();
        // Grey rows open no dialog and change no words.
        for (int id : selectionRows) click(id);
        assertTrue(dialog() == before);
        assertEquals(1, canvas.layerLists.size());

        click(R.id.txt_select_all);
        click(R.id.txt_mor1);
        for (int id : selectionRows) assertEquals(Color.BLUE, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        click(R.id.txt_changers_txt);
        click(R.id.txt_mor1);
        // While the overlay is on, the changers row shows red.
        assertEquals(Color.RED, activity.changersText.getCurrentTextColor());
    }
}
