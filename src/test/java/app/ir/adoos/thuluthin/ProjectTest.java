/*
 * Checks PNG export and the save, open and delete of projects by driving MainActivity under
 * Robolectric with native graphics. Words are typed through the app's input dialog, and images are
 * picked and cropped by answering the host's started activities. Export and project saving run as
 * AsyncTasks whose executor each test replaces, so background work either runs at once or waits in
 * a list the test controls. Results are read from toasts, from ShadowContentResolver's inserts and
 * streams, from Stash keys, from app directories and from rendered pixels, and
 * MainActivity.isSaving must be cleared once every save ends, whether it succeeded or not.
 */
package app.ir.adoos.thuluthin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fxn.stash.Stash;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import d.b.a.a.a.c_2;

/**
 * Exporting a PNG, saving a project, and opening and deleting a project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectTest {

    /**
     * This swatch of the colour picker is found by a tag equal to this int.
     */
    private static final int GREEN = Color.rgb(0, 128, 0); // a swatch of the colour picker

    private MainActivity activity;
    private EditorCanvas canvas;

    @Before
    public void start() {
        // the tasks' background work runs at once; their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test gets a new activity whose canvas the helpers render and inspect.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        canvas = activity.canvasView;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same input dialog takes the words, the text items and the project names; add_content_but
     * confirms it, and idling lets the result take effect.
     */
    private static void typeIn(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(text);
        dialog.findViewById(R.id.add_content_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every file action goes through the more menu first, and only then through the row.
     */
    private void menu(int row) {
        click(R.id.txt_mor1);
        click(row);
    }

    private void saveProject(String name) {
        menu(R.id.row_save_project);
        typeIn(name);
    }

    private void buyPremium() throws Exception {
        // The private billingProcessor field is read by reflection and purchaseForTest is called
        // with a product id, so opening a project, which the app refuses without premium, becomes
        // possible.
        Field field = MainActivity.class.getDeclaredField("billingProcessor");
        field.setAccessible(true);
        ((c_2) field.get(activity)).purchaseForTest("com.example.premium");
    }

    /** Picks a 60x40 image of one colour and crops it, as the pick and crop screens answer. */
    private void pickAndCropImage(int color) throws Exception {
        // The file name is fixed, so each call overwrites the image from the previous pick.
        File file = new File(activity.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity host = shadowOf(activity);
        // Unlike the other test class, this helper does not check request codes; it takes the next
        // two started activities as the picker and the crop screen.
        Intent pick = host.getNextStartedActivityForResult().intent;
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = host.getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        host.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private Bitmap screen() {
        // The canvas is drawn into a bitmap of its own size, showing what is on screen, grid
        // included.
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        return shot;
    }

    /** Whether some pixel of bitmap inside r is near color. */
    private static boolean shows(Bitmap bitmap, RectF r, int color) {
        // Both loops are clamped to the bitmap, so a rectangle partly off the image is safe. Only
        // pixels with alpha above 200 count, so a transparent export never matches. For example
        // RectF(0, 0, 2, 2) checks four pixels.
        for (int x = Math.max(0, (int) r.left); x < Math.min(bitmap.getWidth(), r.right); x++)
            for (int y = Math.max(0, (int) r.top); y < Math.min(bitmap.getHeight(), r.bottom); y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 60
                        && Math.abs(Color.green(p) - Color.green(color)) < 60
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 60) return true;
            }
        return false;
    }

    /** Where the first word is drawn. */
    private RectF wordBounds() {
        // The union of the first and last letter bounds of the first word covers the whole word.
        LayerList word = canvas.layerLists.get(0);
        RectF r = canvas.letterBounds(word.get(0));
        r.union(canvas.letterBounds(word.get(word.count() - 1)));
        return r;
    }

    // ---- export

    @Test
    public void exportWritesTheCompositionAsPngThroughMediaStore() throws Exception {
        // With the permission granted, export writes directly, which it does not do without it, as
        // a later test shows.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(R.id.img_text_butt);
        typeIn("AB");

        menu(R.id.row_save_default);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The background colour button opens the picker on top of the export dialog, which is why
        // the latest dialog is taken again.
        dialog.findViewById(R.id.id_butt_bg_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getWindow().getDecorView().findViewWithTag(GREEN).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the saved background colour makes the export paint the picked green behind the
        // words.
        dialog.findViewById(R.id.id_save_bg_color).performClick();
        // The x1 preset makes the PNG exactly the size of the canvas, so probe coordinates line
        // up.
        dialog.findViewById(R.id.export_x1).performClick();
        dialog.findViewById(R.id.id_butt_save_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The output file was saved", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        // The image is inserted through MediaStore with a relative path and a MIME type, not
        // written to a file path.
        assertEquals("DCIM/Thuluthin", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The written bytes are read back through the same Uri the insert returned.
        Bitmap png = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(insert.getUri()));
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(canvas.getHeight(), png.getHeight());
        assertTrue(shows(png, new RectF(0, 0, 2, 2), GREEN));
        assertTrue(shows(png, wordBounds(), Color.BLACK));
        // isSaving is cleared once the task has finished.
        assertFalse(activity.isSaving);
    }

    @Test
    public void exportSizePresetsAndTypedSizesKeepTheCanvasRatio() {
        click(R.id.img_text_butt);
        typeIn("A");
        menu(R.id.row_save_default);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView width = dialog.findViewById(R.id.new_Export_width);
        TextView height = dialog.findViewById(R.id.new_Export_height);
        int w = canvas.getWidth(), h = canvas.getHeight();
        // The dialog opens at three times the canvas size.
        assertEquals(String.valueOf(3 * w), width.getText().toString());
        int[] presets = {R.id.export_x1, R.id.export_x3, R.id.export_x4, R.id.export_x6, R.id.export_x7};
        int[] times = {1, 3, 4, 6, 7};
        for (int i = 0; i < presets.length; i++) {
            dialog.findViewById(presets[i]).performClick();
            assertEquals(String.valueOf(times[i] * w), width.getText().toString());
            assertEquals(String.valueOf(times[i] * h), height.getText().toString());
            // The memory warning shows only from 4x upward.
            assertEquals(times[i] >= 4, dialog.findViewById(R.id.txt_memory_alert).getVisibility() == View.VISIBLE);
        }
        // Typing one side recalculates the other from the canvas ratio: 2w gives 2h, and typing h
        // gives back w.
        width.setText(String.valueOf(2 * w));
        assertEquals(String.valueOf(2 * h), height.getText().toString());
        height.setText(String.valueOf(h));
        assertEquals(String.valueOf(w), width.getText().toString());
        // without a background image its option is off
        assertFalse(dialog.findViewById(R.id.id_save_bg_image).isEnabled());
    }

    @Test
    public void aFailedExportWriteIsNotReportedAsSaved() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The stream for the Uri the test expects the first insert to get throws on every write,
        // so that the export fails partway through.
        resolver.registerOutputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                () -> new OutputStream() { // storage full
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("No space left on device");
                    }
                });
        click(R.id.img_text_butt);
        typeIn("A");
        menu(R.id.row_save_default);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_butt_save_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The write failure is reported as not saved, and isSaving is still cleared.
        assertEquals("The output file was not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isSaving);
    }

    @Test
    public void transparentExportHasNeitherBackgroundNorGrid() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(R.id.img_text_butt);
        typeIn("A");
        // The grid row switches the grid on, which shows as the editing flag.
        menu(R.id.row_grid);
        assertTrue(activity.editing);
        menu(R.id.row_save_default);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This option exports with neither a background image nor a colour.
        dialog.findViewById(R.id.id_save_bg_no_image_no_color).performClick();
        dialog.findViewById(R.id.export_x1).performClick();
        dialog.findViewById(R.id.id_butt_save_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Uri uri = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri();
        Bitmap png = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        int gridX = canvas.getWidth() / 10; // the first grid line of the live canvas
        // The live canvas shows the grid line, but the PNG has no grid there and stays fully
        // transparent, as it does in the corner.
        assertTrue(shows(screen(), new RectF(gridX - 1, 0, gridX + 2, 1), Color.LTGRAY));
        assertFalse(shows(png, new RectF(gridX - 1, 0, gridX + 2, 1), Color.LTGRAY));
        assertEquals(0, Color.alpha(png.getPixel(gridX, 0)));
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
        // The chosen background option is stored in Stash as 1.
        assertEquals(1, Stash.getInt("witch_save_bg_selected", -1));
    }

    @Test
    public void exportWithoutStoragePermissionAsksForIt() {
        click(R.id.img_text_butt);
        typeIn("A");
        menu(R.id.row_save_default);
        // Without the permission, export asks for it with request code 200 and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_butt_save_options).performClick();

        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertFalse(activity.isSaving);
    }

    @Test
    public void aSecondSaveIsRefusedWhileOneRuns() {
        ArrayList<Runnable> running = new ArrayList<>();
        // The executor only collects tasks here, so the export stays running until the test runs
        // it.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(R.id.img_text_butt);
        typeIn("A");
        menu(R.id.row_save_default);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_butt_save_options).performClick();
        // The export dialog is still the latest dialog after the save click.
        AlertDialog exportDialog = ShadowAlertDialog.getLatestAlertDialog();

        // While a save runs, export is refused with a toast, and saving a project opens no new
        // dialog.
        menu(R.id.row_save_default);
        assertEquals("Please wait while the save is complete", ShadowToast.getTextOfLatestToast());
        menu(R.id.row_save_project);
        assertEquals(exportDialog, ShadowAlertDialog.getLatestAlertDialog());
        // Exactly one task was queued; neither refused action added another.
        assertEquals(1, running.size());

        // Running the task and then idling delivers its result on the main looper, which reports
        // success and clears isSaving.
        running.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The output file was saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isSaving);
    }

    // ---- save a project

    @Test
    public void saveProjectStoresTheWordsAndKeepsDrawingThem() {
        click(R.id.img_text_butt);
        typeIn("AB");
        saveProject("first");

        assertEquals("Project saved", ShadowToast.getTextOfLatestToast());
        // The project is listed both in memory and under the Stash list key.
        assertEquals("first", activity.savedProjects.get(0).getName());
        assertEquals("first", Stash.getArrayList("Stash_saved_projects_list_3692", ProjectItem.class).get(0).getName());
        // The words are stored under a key built from the project name, one entry per word, and
        // the second letter of the first word is B.
        ArrayList<LayerList> words = Stash.getArrayList("firstStash_3692", LayerList.class);
        assertEquals(1, words.size());
        assertEquals('B', words.get(0).get(1).layerId);
        assertFalse(activity.isSaving);
        // Saving leaves the words on the canvas.
        assertTrue(shows(screen(), wordBounds(), Color.BLACK));
    }

    @Test
    public void aStickerThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        click(R.id.txt_pic_layer_select);
        click(R.id.txt_add_sticker_layerimg);
        pickAndCropImage(Color.RED);
        // a folder stands where the sticker's file goes
        assertTrue(new File(activity.getDir("first_3692Stickers", 0), "0.png").mkdir());
        // The sticker write hits a folder, so the save fails with its own toast and isSaving is
        // cleared.
        saveProject("first");

        assertEquals("The project could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isSaving);
    }

    @Test
    public void emptyAndUsedProjectNamesAreRefused() {
        click(R.id.img_text_butt);
        typeIn("A");
        // A name made only of spaces counts as empty.
        saveProject("  ");
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        saveProject("first");
        // A second save under the same name is refused, so only one entry exists in memory and in
        // Stash.
        saveProject("first");
        assertEquals("There is a project with this name", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.savedProjects.size());
        assertEquals(1, Stash.getArrayList("Stash_saved_projects_list_3692", ProjectItem.class).size());
    }

    // ---- open and delete a project

    private ListView openProjectList() {
        // Opening the list shows the project ListView in place of a dialog.
        menu(R.id.row_open_project);
        ListView list = activity.findViewById(R.id.project_listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    @Test
    public void openingAProjectRestoresWordsStickersTextsAndBackground() throws Exception {
        click(R.id.img_text_butt);
        typeIn("AB");
        // add_pic_txt picks the background image here.
        click(R.id.add_pic_txt);
        pickAndCropImage(Color.BLUE);
        click(R.id.txt_pic_layer_select);
        click(R.id.txt_add_sticker_layerimg);
        pickAndCropImage(Color.RED);
        click(R.id.txt_text_layer_select);
        click(R.id.txt_add_text_layertext);
        typeIn("Hi");
        click(R.id.txt_nastegar_layer_select);
        Sticker sticker = canvas.stickers.get(0);
        TextItem text = canvas.texts.get(0);
        // The second letter's offset is kept so the test can check it is restored exactly.
        double letterX = canvas.layerLists.get(0).get(1).offsetX;
        saveProject("first");

        // the next start of the app opens it
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        canvas = activity.canvasView;
        // The new activity starts with no letters and no background.
        assertFalse(canvas.hasLetters() || canvas.hasBackground);
        buyPremium();
        ListView list = openProjectList();
        assertEquals("first", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Clicking the row opens the project and hides the list.
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertEquals(View.GONE, list.getVisibility());
        assertTrue(canvas.isProjectOpen);
        assertEquals(2, canvas.layerLists.get(0).count());
        assertEquals('A', canvas.layerLists.get(0).get(0).layerId);
        // Offsets, sticker position, bitmap width and text position are all compared with zero
        // tolerance.
        assertEquals(letterX, canvas.layerLists.get(0).get(1).offsetX, 0);
        Sticker back = canvas.stickers.get(0);
        assertEquals(sticker.posX, back.posX, 0);
        assertEquals(sticker.bitmap.getWidth(), back.bitmap.getWidth());
        assertEquals("Hi", canvas.texts.get(0).text);
        assertEquals(text.posY, canvas.texts.get(0).posY, 0);
        assertTrue(canvas.hasBackground);
        assertNotNull(canvas.backgroundBitmap);
        Bitmap shot = screen();
        // The restored sticker, the words and a row of the background are checked in a single
        // render.
        assertTrue(shows(shot, canvas.stickerBounds(back), Color.RED));
        assertTrue(shows(shot, wordBounds(), Color.BLACK));
        assertTrue(shows(shot, new RectF(0, 180, canvas.getWidth(), 181), Color.BLUE));
    }

    @Test
    public void openingWithoutPremiumIsRefused() {
        click(R.id.img_text_butt);
        typeIn("A");
        saveProject("first");
        click(R.id.txt_info);

        ListView list = openProjectList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Without premium the open is refused with a message dialog, and nothing is loaded.
        assertEquals("This tool is not enabled in the pre-purchase version!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(canvas.layerLists.isEmpty());
        assertFalse(canvas.isProjectOpen);
    }

    @Test
    public void deletingTheOpenProjectRemovesItsFilesAndEntry() throws Exception {
        click(R.id.img_text_butt);
        typeIn("A");
        click(R.id.txt_pic_layer_select);
        click(R.id.txt_add_sticker_layerimg);
        pickAndCropImage(Color.RED);
        click(R.id.txt_nastegar_layer_select);
        saveProject("first");
        // A saved project keeps each sticker as a PNG in a directory named after the project.
        File stickerFile = new File(activity.getDir("first_3692Stickers", 0), "0.png");
        assertTrue(stickerFile.exists());
        buyPremium();
        ListView list = openProjectList();
        // The project is opened first, so the delete below removes the open project.
        list.performItemClick(list.getChildAt(0), 0, 0);

        list = openProjectList();
        // Each list row has its own delete button, which asks for confirmation.
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Project?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming removes the sticker file, the in-memory and Stash entries, and the open
        // project flag.
        assertFalse(stickerFile.exists());
        assertTrue(activity.savedProjects.isEmpty());
        assertTrue(Stash.getArrayList("Stash_saved_projects_list_3692", ProjectItem.class).isEmpty());
        assertFalse(canvas.isProjectOpen);
    }
}
