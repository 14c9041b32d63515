/*
 * Runs the editor screen: an EditorCanvas holds a base layer of letters with an optional
 * background, a list of stickers cut from picked images and a list of free text items, and this
 * activity wires the menus, dialogs and pickers that change them. cropTarget decides which of the
 * three layers the shared tools (colour box, mover, crop result) act on, and most tools also check
 * the canvas's current selection before doing anything. Picked images go through a chooser intent,
 * then UCrop, then onActivityResult, which fits them to the canvas and stores them as the
 * background or a new sticker. Project saves and image exports run on two AsyncTasks guarded by
 * the shared isSaving flag; project data goes to Stash under keys made of the project name plus
 * fixed suffixes, and project images go to private directories named the same way. Premium state
 * lives in App_pass.enabled, set at start by checkLicense and changed by the c_2.c_3 methods a and
 * c.
 */
package app.ir.adoos.thuluthin;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.fxn.stash.Stash;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.yalantis.ucrop.UCrop;

import d.b.a.a.a.c_2;
import d.b.a.a.a.h_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * c_2 is built in onCreate with this activity as its last argument, and the methods a, b, c and d
 * further down are this class's overrides of c_2.c_3. All UI state lives in the fields below,
 * which onCreate fills with findViewById before any listener can run.
 */
public class MainActivity extends AppCompatActivity implements c_2.c_3
{

    /**
     * Selects the layer the shared tools work on: NASTEGAR for the base layer with letters and
     * background, PIC for stickers, FONT for text items. The value sits in cropTarget; the
     * layer-select rows set it, and onActivityResult reads it to decide whether a cropped image
     * becomes the background or a sticker.
     */
    public enum ColorTarget {
        NASTEGAR,PIC,FONT
    }

    /**
     * Rebuilt by every showProjectList call. Being static, it outlives a recreated activity and
     * still holds the MainActivity passed to it when it was built.
     */
    private static ProjectListAdapter projectListAdapter;
    private static String storedText;
    TextView addShadowText;
    TableRow editTextEditRow;
    TableRow picLayerSelectRow;
    TextView opacityLabel;
    TableRow nastegarLayerSelectRow;
    TableRow changersRow;
    TableRow editBgImageRow;
    /**
     * Created in onCreate with the license string and this activity, then u() is called on it at
     * once; onDestroy calls F() on it. a() reads currentTask from it, and onActivityResult hands
     * results it does not handle itself to its handleActivityResult.
     */
    private c_2 billingProcessor;
    TextView alphaStickerEditText;
    TableRow copyLettersRow;
    TableRow copyLettersPRow;
    private TextView premiumStatusText;
    TableRow selectionTableRow;
    private Button buyButton;
    TableRow deleteSelectedWordsRow;
    TextView changeColorText;
    TableRow colorBoxRow;
    TextView hintLabel;
    TableRow editSelectedWordsRow;
    TextView editBgImageText;
    TableRow outlineWidthRow;
    TextView copyLettersText;
    TableRow shadowWidthRow;
    TextView colorBoxText;
    TableRow shadowAlphaRow;
    TableRow shadowOffsetXRow;
    TableRow shadowOffsetYRow;
    ImageView addStickerLayerImage;
    ImageView editStickerLayerImage;
    TextView colorTextEditText;
    ImageView backgroundImage;
    ImageView brushImage;
    TextView copyTextEditText;
    ImageView changeLayerLayerTextImage;
    TextView alphaTextEditText;
    ImageView addTextLayerImage;
    TextView deleteTextEditText;
    ImageView editTextLayerImage;
    TextView lettersText;
    ImageView changeLayerLayerImage;
    TextView colorBoxTextEditText;
    ImageView changeLayerImage;
    ImageView addNewFontTextEditImage;
    ImageView copyStickerEditImage;
    /**
     * Set to this activity in onCreate; the save listeners use it for their toasts because they
     * run after the task finishes.
     */
    private Context appContext;
    TextView textOutlineWidth;
    ImageView deleteStickerEditImage;
    /**
     * The most recent export task. onDestroy points its activity reference at null, so a task
     * whose doInBackground has not yet started returns the empty failure result.
     */
    private ImageSaveTask imageTask;
    TextView addNewFontTextEditText;
    ImageView deleteImage;
    /**
     * The most recent project save task, with the same onDestroy handling as imageTask.
     */
    private ProjectSaveTask saveTask;
    TextView textShadowWidth;
    ImageView saveBgImage;
    TextView textShadowAlpha;
    ImageView saveStickerImage;
    TextView textShadowXRay;
    ImageView brushImage2;
    /**
     * Created in onCreate and added to the viewcontainer layout. Nearly every method here reads or
     * writes its public fields directly, so its field names are part of this class's contract.
     */
    EditorCanvas canvasView;
    TextView textShadowYRay;
    ImageView imageHandler;
    /**
     * Starting colour for the colour dialog being built. Each picker writes it before building its
     * dialog, so it carries nothing from one dialog to the next.
     */
    int pickerColor;
    TextView saveBgImageText;
    TableLayout bottomTable;
    TableLayout topTable;
    TableLayout layerTextToolbarTable;
    TextView addStickerLayerText;
    TextView saveStickerText;
    TextView editStickerLayerText;
    TableRow rowLayout;
    /**
     * The vazir face from assets, loaded in onCreate and applied to dialog titles, labels and
     * buttons; the personal font slots fall back to the same asset.
     */
    public Typeface typeface;
    TextView backupLabel;
    TableRow rowCanvas;
    ListView extraListView;
    TableRow addShadowRow;
    ListView fontList;
    TableRow resizeTextEditRow;
    /**
     * Copied from App_pass in onCreate. Dialogs size their windows from it, usually screenSize.x -
     * 100 by screenSize.y / 4, which is 980 by 585 on a 1080 by 2340 screen.
     */
    Point screenSize;
    TableRow rotateTextEditRow;
    TableRow colorBoxTextEditRow;
    FrameLayout menu1Container;
    TextView addTextLayerText;
    TableRow alphaTextEditRow;
    FrameLayout menu2Container;
    TextView editTextLayerText;
    TableRow deleteTextEditRow;
    FrameLayout bottomPanel;
    TextView changeLayerText;
    TableRow premiumRow;
    TableRow colorTextEditRow;
    TextView brushLabel;
    TableRow copyTextEditRow;
    TextView shadowHintLabel;
    TableRow changeColorRow;
    TextView deleteSelectedWordsText;
    TableRow openProjectRow;
    TextView modeLabel;
    TextView textShadowR;
    TableRow changeSelectedTextSizeRow;
    ImageView giftImage;
    TextView textShadowG;
    TableRow selectAllRow;
    Activity activity;
    boolean loading = false;
    /**
     * Measures text width in showAddTextItemDialog, which sets its text size to the new item's
     * size before measuring.
     */
    Paint paint= new Paint();
    private boolean initialized = false;
    /**
     * Saved project names, read from Stash in onCreate and written back under the same key
     * whenever one is added or deleted. A position in this list is also the row position in the
     * project list and the item index deleteProject removes.
     */
    ArrayList<ProjectItem> savedProjects = new  ArrayList<ProjectItem>();
    /**
     * Colour history, oldest first. Every picker appends its choice and rewrites the whole list to
     * Stash, duplicates included; onCreate trims it on start and showSavedColors shows the newest
     * twelve.
     */
    ArrayList<Integer> savedColors = new  ArrayList<Integer>();
    /**
     * Stored by a() from billingProcessor.q; isCurrentTaskActive reads it and its field f.
     */
    private h_2 currentTask = null;

    /**
     * Copies one file to another in 1 KB chunks. Failures, including a missing source, are written
     * to the log and not reported to the caller, which therefore carries on as if the copy worked.
     */
    private void copyFile(String inputFile, String outputFile) {
        try (InputStream in = new FileInputStream(inputFile);
             OutputStream out = new FileOutputStream(outputFile)) {

            // Reads go through this buffer, so memory use stays at 1 KB whatever the file size.
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end, and each write uses the count actually read, so a
            // 2500-byte file goes out as 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            Log.i("FONT","COPYEDDDDDDDDDDDDDDDD to " + outputFile);
            out.flush();
            out.close();

        }

        catch (FileNotFoundException fnfe1) {
            // A missing source or an output path that can't be created lands here.
            Log.e("FONT", fnfe1.getMessage());
        }
        catch (Exception e) {
            Log.e("FONT", e.getMessage());
        }



    }
    /**
     * Long toast with the activity as context.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the error UCrop stored in the result intent; the generic import message covers an
     * intent that carries none.
     */
    private void showCropError(Intent data) {
        final Throwable cropError = UCrop.getError(data);
        Toast toast;
        // UCrop.getError gives null when the intent has no error attached.
        if (cropError != null) {
            toast = Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, "There was a problem importing the photo", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Crops the picked image. Every crop writes to the same file in the cache directory, so each
     * new crop replaces the last one, and the result is capped at the canvas size in pixels.
     * onActivityResult later reads it back through UCrop.getOutput.
     */
    private void startCrop(Uri sourceFileUri) {
        UCrop uCrop = UCrop.of(sourceFileUri, Uri.fromFile(new File(this.getCacheDir(), "CROPPED_IMAGE.png")))
                .withMaxResultSize(this.canvasView.get_width(), this.canvasView.get_height());
        UCrop.Options options = new UCrop.Options();
        // PNG keeps the alpha channel, so transparent areas of a sticker survive the crop.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // Free-style cropping lets the user drag the crop frame to any aspect ratio.
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);

        // The crop result comes back to onActivityResult with UCrop.REQUEST_CROP as its request
        // code.
        uCrop.start(this);
    }

    /**
     * True when a() has stored a non-null currentTask whose field f is also set; a() uses this to
     * choose between the premium label and the buy button.
     */
    private boolean isCurrentTaskActive() {
        return currentTask != null && currentTask.f != null;

    }

    /**
     * Request code 101 is shared with pickStickerImage, so onActivityResult can't tell the two
     * apart; the later crop result is routed by cropTarget alone. cropTarget must therefore not
     * change while the picker or the cropper is open.
     */
    private void pickBackgroundImage() {
        Intent photoPickerIntent = new Intent();
        // Any image MIME type; the chooser lists every app that can answer ACTION_GET_CONTENT for
        // images.
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Background"), 101);
    }

    /**
     * Same intent and request code as pickBackgroundImage; only cropTarget being PIC makes the
     * cropped result a sticker.
     */
    private void pickStickerImage() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select a sticker "), 101);
    }
    /**
     * Inserts a MediaStore row that points at filePath through the DATA column, with the current
     * time as DATE_TAKEN. ImageSaveTask calls it below API 29, before the PNG bytes are written,
     * so the row exists while the file is still being filled.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        // The row is added to external images; the file itself must already be at filePath or
        // follow soon after.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Opens the colour picker for the letters' shadow colour. On Select, the colour is applied to
     * the canvas, painted on the given view and added to savedColors.
     */
    public void pickShadowColor(final View view, int color) {

        pickerColor=color;
        // Opaque black is replaced with opaque white as the picker's starting colour.
        if(pickerColor==Color.BLACK){
            pickerColor=Color.WHITE;
        }
        // The FLOWER wheel with density 12 is the set-up every colour picker in this class uses.
        ColorPickerDialogBuilder builder =ColorPickerDialogBuilder.with(this);
        builder.setTitle("Select Color");
        builder.initialColor(pickerColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setPositiveButton("Select", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // Sends zeros for the three numeric arguments, the picked colour and true; the
                // shadow sliders in showShadowDialog pass KEEP_COLOR in the colour slot when they
                // change only a size or a distance.
                canvasView.setShadow(0,0,0,selectedColor,true);

                // view is the colour button of the shadow dialog, so its swatch shows the new
                // colour while the dialog stays open.
                view.setBackgroundColor(selectedColor);
                // Appended even if the colour is already in the list, so repeated picks appear
                // more than once in the colour box.
                savedColors.add(selectedColor);

                // The whole list is written each time, so Stash always holds the full history
                // under this key.
                Stash.put("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.build().show();




    }

    /**
     * Refreshes the sticker edit menu for PIC mode: each item turns blue when a sticker is
     * selected and gray otherwise, and the menu then takes the place of layerMenu. Gray items stay
     * clickable; their listeners in onCreate check selectedStickerIndex again before doing
     * anything.
     */
    public void updatePicModeUi() {
        if (cropTarget != ColorTarget.PIC)
            return;
        // -1 means no sticker is selected; any index from 0 up marks the selected sticker's
        // position in canvasView.stickers.
        if (canvasView.selectedStickerIndex>-1) {
            deleteStickerEditText.setTextColor(Color.BLUE);
        }else{
            deleteStickerEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            moveStickerEditText.setTextColor(Color.BLUE);
        }else{
            moveStickerEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            alphaStickerEditText.setTextColor(Color.BLUE);
        }else{
            alphaStickerEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            shadowStickerEditText.setTextColor(Color.BLUE);
        }else{
            shadowStickerEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            resizeStickerEditText.setTextColor(Color.BLUE);
        }else{
            resizeStickerEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            stickerColorBoxTextEditText.setTextColor(Color.BLUE);
        }else{
            stickerColorBoxTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            copyStickerEditText.setTextColor(Color.BLUE);
        }else{
            copyStickerEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            stickerColorTextEditText.setTextColor(Color.BLUE);
        }else{
            stickerColorTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            rotateStickerEditText.setTextColor(Color.BLUE);
        }else{
            rotateStickerEditText.setTextColor(Color.GRAY);
        }
        // The menu opens even with nothing selected, so the user sees the grayed tools rather than
        // nothing.
        stickerEditMenu.setVisibility(View.VISIBLE);
        layerMenu.setVisibility(View.GONE);
    }
    /**
     * Same flow as pickShadowColor, but the colour goes to the selected sticker's shadow.
     */
    public void pickStickerShadowColor(final View view, int color) {

        pickerColor=color;
        if(pickerColor==Color.BLACK){
            pickerColor=Color.WHITE;
        }
        ColorPickerDialogBuilder builder =ColorPickerDialogBuilder.with(this);
        builder.setTitle("Select Color");
        builder.initialColor(pickerColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setPositiveButton("Select", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // Same argument pattern as pickShadowColor, but aimed at the sticker shadow that
                // showStickerShadowDialog edits.
                canvasView.setStickerShadow(0,0,0,selectedColor,true);

                // view is the colour button of showStickerShadowDialog, which passes itself in.
                view.setBackgroundColor(selectedColor);
                savedColors.add(selectedColor);

                Stash.put("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.build().show();




    }
    /**
     * Text-mode counterpart of updatePicModeUi: items turn blue when a text item is selected, then
     * the text edit menu replaces layerMenu and the font list and personal font menu close. Does
     * nothing outside FONT mode.
     */
    public void updateFontModeUi() {
        if (cropTarget != ColorTarget.FONT)
            return;
        // selectedTextIndex follows the same rule as selectedStickerIndex: -1 for none, otherwise
        // a position in canvasView.texts.
        if (canvasView.selectedTextIndex>-1) {
            shadowTextEditText.setTextColor(Color.BLUE);
        }else{
            shadowTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            moveTextEditText.setTextColor(Color.BLUE);
        }else{
            moveTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            rotateTextEditText.setTextColor(Color.BLUE);
        }else{
            rotateTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            resizeTextEditText.setTextColor(Color.BLUE);
        }else{
            resizeTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            selectFontTextEditText.setTextColor(Color.BLUE);
        }else{
            selectFontTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            colorTextEditText.setTextColor(Color.BLUE);
        }else{
            colorTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            colorBoxTextEditText.setTextColor(Color.BLUE);
        }else{
            colorBoxTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            alphaTextEditText.setTextColor(Color.BLUE);
        }else{
            alphaTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            editTextEditText.setTextColor(Color.BLUE);
        }else{
            editTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            copyTextEditText.setTextColor(Color.BLUE);
        }else{
            copyTextEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            deleteTextEditText.setTextColor(Color.BLUE);
        }else{
            deleteTextEditText.setTextColor(Color.GRAY);
        }
        // Adding a font needs no selection, so this item is blue in every case, matching its
        // listener in onCreate, which checks no index.
        addNewFontTextEditText.setTextColor(Color.BLUE);
        textEditMenu.setVisibility(View.VISIBLE);
        layerMenu.setVisibility(View.GONE);
        personalFontsMenu.setVisibility(View.GONE);
        // hideFontList and hidePersonalFontsMenu close the two lists that can sit over the text
        // edit menu.
        hideFontList();
        hidePersonalFontsMenu();
    }

    /**
     * Same flow as pickShadowColor, but the colour goes to the selected text's shadow.
     */
    public void pickTextShadowColor(final View view, int color) {

        pickerColor=color;
        if(pickerColor==Color.BLACK){
            pickerColor=Color.WHITE;
        }
        ColorPickerDialogBuilder builder =ColorPickerDialogBuilder.with(this);
        builder.setTitle("Select Color");
        builder.initialColor(pickerColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setPositiveButton("Select", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // Uses setTextShadow, the same setter showTextShadowDialog's sliders call, so the
                // colour joins the text shadow they adjust.
                canvasView.setTextShadow(0,0,0,selectedColor,true);

                // view is the colour button of showTextShadowDialog.
                view.setBackgroundColor(selectedColor);
                savedColors.add(selectedColor);

                Stash.put("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.build().show();




    }
    /**
     * Stores one colour under its own Stash key, apart from the savedColors history.
     */
    public void saveLastColor(int color){
        Stash.put("last_color_selected", color);
    }

    /**
     * Picks the power-of-two sample size for decodeSampledBitmap from the size read by the bounds
     * pass. For a 4000 by 3000 image into 1000 by 750, the halves are 2000 and 1500; at 1 both
     * exceed the request, so the size becomes 2, and 1500/2 = 750 is not above 750, so 2 is
     * returned. A 900 by 700 image into 1000 by 750 skips the loop and gets 1.
     */
    public int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When neither side exceeds its bound the image is decoded at full size.
        if (height > reqHeight || width > reqWidth) {

            // Comparing halves keeps the decoded image at least as large as the request on both
            // sides.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.d("test-thuluthin", "inSampleSize--------------   " +String.valueOf(inSampleSize)+"**"+String.valueOf(width)+"**"+String.valueOf(reqWidth));
        // BitmapFactory treats this as a divisor of both sides, so 2 gives a quarter of the
        // pixels.
        return inSampleSize;
    }

    /**
     * Starts a project save under name, which becomes both the Stash key prefix and the directory
     * name. Selections are cleared and the canvas flags set and invalidated before the task is
     * created, and isSaving makes any second call a no-op until the listener clears it.
     */
    public void saveProject(String name){

        // The same flag guards exports, so a project save and an image export never run at once.
        if(!isSaving){

            isSaving=true;


            // Both selections are cleared before the canvas is marked for saving.
            canvasView.selectedTextIndex =-1;
            canvasView.selectedStickerIndex=-1;

            // These four fields are set together and followed by invalidate, so the canvas draws
            // once with them set before the task reads its lists.
            canvasView.saveRequested =true;
            canvasView.layersLocked=true;
            canvasView.redrawAll =true;
            canvasView.projectName =name;
            canvasView.invalidate();

            // A new task each time, since an AsyncTask instance can run only once.
            saveTask=new ProjectSaveTask(this);

            // The listener runs on the main thread after doInBackground and is the only place that
            // clears isSaving for a project save.
            saveTask.setListener(new ProjectSaveTask.SaveListener() {
                @Override
                public void onSaved(Integer result) {
                    // Cleared whatever the result, so a failed save does not block later saves.
                    isSaving=false;
                    Toast.makeText(appContext, result == 0 ? "Project saved" : "The project could not be saved", Toast.LENGTH_SHORT).show();
                }
            });
            // name arrives as params[0] in doInBackground.
            saveTask.execute(name);
        }


    }
    public void hideFontList(){
        fontList.setVisibility(View.GONE);
    }
    /**
     * Files are named by project: the background goes to "<name>_3692/<name>.png", and stickers go
     * to "<name>_3692Stickers/<i>.png", where i is the sticker's position. Loading must therefore
     * keep the same order. Returns false when the background or a sticker could not be written; a
     * missing shadow preview is drawn again from its sticker.
     */
    public boolean saveProjectImages(String name){

        // Turns false when the background or any sticker can't be written; shadow preview failures
        // leave it unchanged.
        boolean saved = true;
        FileOutputStream file;
        // The written bitmap is the application's copy in App_pass, not
        // canvasView.backgroundBitmap, so both must refer to the same image when a background is
        // set.
        if (canvasView.hasBackground == true) { // save background
            if (((App_pass)activity.getApplication()).backgroundBitmap != null) {
                // getDir creates the directory when it is missing, so the exists check below is a
                // second guard.
                File prof = getDir(name + "_3692", Context.MODE_PRIVATE);

                if (!prof.exists())

                    prof.mkdir();

                // For a project named sea this gives sea.png inside the directory that getDir
                // returns for sea_3692.
                File out1 = new File(prof, name + ".png");

                try {
                    file = new FileOutputStream(out1);

                    ((App_pass)activity.getApplication()).backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, file);

                    file.close();
                } catch (Exception e) {
                    saved = false;
                }
            }
        }
        // With no stickers nothing is written here and the stickers directory is not requested.
        if(canvasView.stickers.size()>0){

            for (int i = 0; i < canvasView.stickers.size(); i++) { // save stickers

                // Stickers are written in list order, and loading must read them back in that
                // order.
                Sticker item=canvasView.stickers.get(i);

                File prof2 = getDir(name + "_3692"+ "Stickers", Context.MODE_PRIVATE);

                if (!prof2.exists())

                    prof2.mkdir();

                // Names come from the list position, so sticker 0 is 0.png and its preview
                // 0shadow_bmp.png; the sticker's fontIndex plays no part.
                File out2 = new File(prof2, i + ".png");

                try {
                    file = new FileOutputStream(out2);

                    item.bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);

                    file.close();
                } catch (Exception e) {
                    saved = false;
                }

                // A preview is written only for stickers whose visible flag is set.
                if(item.visible==true){ // save shadow bitmap

                    File out3 = new File(prof2, i + "shadow_bmp.png");
                    try {
                        file = new FileOutputStream(out3);

                        item.previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, file);

                        file.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
        // True only when the background and every sticker were written.
        return saved;
    }
    public void hidePersonalFontsMenu(){
        personalFontsMenu.setVisibility(View.GONE);
    }
    /**
     * Starts ImageSaveTask with the export settings once storage permission is held. Without it,
     * API 23 and later ask for it and return, so the user must tap save again after granting, and
     * earlier levels do nothing. A save already running makes the call a no-op.
     */
    public void saveOutputImage(int background ,int unused ,int color ,int width , int height){
        // This check runs on every API level, including 29 and later, where ImageSaveTask writes
        // through MediaStore.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (needsRuntimePermission()) {
                // Request code 200 in requestStoragePermissions is what onRequestPermissionsResult
                // matches.
                requestStoragePermissions();
            }
        }else {

            // isSaving is shared with saveProject, so an export waits for a project save and the
            // reverse.
            if (!isSaving) {
                // The order background, unused, color, width, height is positional and must match how
                // ImageSaveTask reads the array.
                Integer[] args = new Integer[5];
                args[0]=background;
                args[1]=unused;
                args[2]=color;
                args[3]=width;
                args[4]=height;
                isSaving=true;

                // A new task per export, for the same run-once reason as the project task.
                imageTask=new  ImageSaveTask(this);

                imageTask.setListener(new ImageSaveTask.SaveListener() {
                    @Override
                    public void onSaved(String output) {
                        // The only place that clears isSaving for an export, whatever the result.
                        isSaving=false;
                        // The task returns an empty string for every failure, including a finished
                        // activity.
                        Toast.makeText(appContext, output.isEmpty() ? "The output file was not saved" : "The output file was saved", Toast.LENGTH_SHORT).show();
                    }
                });
                // The array becomes params in doInBackground, read by position.
                imageTask.execute(args);

            }


        }
    }
    public void hideExtraList(){
        extraListView.setVisibility(View.GONE);
    }
    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23, where permissions are granted at run
     * time.
     */
    protected boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    public void hideLayerMenu(){
        layerMenu.setVisibility(View.GONE);
    }
    /**
     * Starts from the canvas's current colour and, on Select, makes the chosen colour current.
     * Opaque black is replaced with white, as in pickShadowColor.
     */
    public void pickDefaultColor() {

        // Starts from the canvas's current colour instead of a selected object's colour.
        pickerColor=canvasView.getCurrentColor();
        if(pickerColor==Color.BLACK){
            pickerColor=Color.WHITE;
        }
        ColorPickerDialogBuilder builder =ColorPickerDialogBuilder.with(this);
        builder.setTitle("Select Color");
        builder.initialColor(pickerColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setPositiveButton("Select", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // The true argument is passed on every pick from this dialog.
                canvasView.setCurrentColor(selectedColor,true);

                // Unlike the shadow pickers there is no swatch view to repaint here.
                savedColors.add(selectedColor);

                Stash.put("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.build().show();




    }
    /**
     * Closes the first menu and the bottom panel together; onClick_img_more1 opens the same two
     * together.
     */
    public void hideEditPanels(){
        menu1Container.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }
    /**
     * Builds the dialog that edits a word and hands all values to WordDialogListener, which runs
     * on the add button. The listener gets them as srt, w, p, c, a, j, not in this method's order
     * w, c, p, so a change to either signature must keep that mapping.
     */
    public void showEditWordDialog(String txt,double srt,int w,int c,int p,int a,int j){

        LayoutInflater in = LayoutInflater.from(this);
        View view1=in.inflate(R.layout.edit_word_dialog, null);




        // The themed context gives the dialog the customDialogAnimation style.
        final AlertDialog alertDialog = new AlertDialog.Builder(
                new android.view.ContextThemeWrapper(this, R.style.customDialogAnimation)

        ).create();
        alertDialog.setIcon(android.R.drawable.ic_input_add);

        Button newFontButton;

        final EditText editText1 =  view1.findViewById(R.id.edit1);
        // The field starts with the word being edited.
        editText1.setText(txt);

        final CheckBox colorChangeCheckBox=view1.findViewById(R.id.ColorChangeCheckBox);
        final CheckBox shadowChangeCheckBox=view1.findViewById(R.id.shadowChangeCheckBox);

        TextView botInfo=view1.findViewById(R.id.add_txt_info);

        botInfo.setTypeface(typeface);

        newFontButton = view1.findViewById(R.id.add_content_but);

        newFontButton.setTypeface(typeface);


        // The listener gets the dialog so it can dismiss it after applying the change.
        newFontButton.setOnClickListener(new WordDialogListener(this,
                colorChangeCheckBox,shadowChangeCheckBox,editText1,alertDialog,srt,w,p,c,a,j));

        alertDialog.setView(view1);

        // The window size is set before show, as in the other dialogs.
        alertDialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);

        alertDialog.show();

    }
    public void hideSecondMenu(){
        menu2Container.setVisibility(View.GONE);
    }
    public void hideThirdMenu(){
        menu3Container.setVisibility(View.GONE);
    }
    /**
     * Asks for a project name and saves under it when the name is new and not blank. Names compare
     * after trimming and are case-sensitive, so Sea and sea count as two projects. Empty and
     * duplicate names each get their own toast.
     */
    public void showSaveProjectDialog(){

        LayoutInflater in = LayoutInflater.from(this);
        View view1=in.inflate(R.layout.save_project_name, null);




        final AlertDialog alertDialog = new AlertDialog.Builder(
                new android.view.ContextThemeWrapper(this, R.style.customDialogAnimation)

        ).create();
        alertDialog.setIcon(android.R.drawable.ic_input_add);

        Button newFontButton;

        final EditText editText1 =  view1.findViewById(R.id.edit1);

        newFontButton = view1.findViewById(R.id.add_content_but);

        newFontButton.setOnClickListener(v -> {

            // Leading and trailing spaces are dropped, so " sea " is saved as sea.
            String name=editText1.getText().toString().trim();

            boolean textEmpty=name.equals("");
            boolean textIncluded=false;
            // Scans the whole list; any exact match marks the name as taken.
            for (int i = 0; i < savedProjects.size(); i++){

                textIncluded=textIncluded || savedProjects.get(i).getName().equals(name);

            }
            // The dialog closes before the checks, so a rejected name needs the menu item again.
            alertDialog.dismiss();
            if(textEmpty==false && textIncluded==false){

                // saveProject starts the async save; the list entry below is added and persisted
                // at once, before the save reports its result.
                saveProject(name);

                // Appended at the end, so the new project is the last row of the project list.
                savedProjects.add(new  ProjectItem(name));

                // The same key is read in onCreate and written by deleteProject.
                Stash.put("Stash_saved_projects_list_3692", savedProjects);
            }else{
                if(textEmpty){
                    Toast.makeText(v.getContext(), "Enter a name", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(v.getContext(), "There is a project with this name", Toast.LENGTH_LONG).show();
                }
            }

        });






        alertDialog.setView(view1);

        alertDialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);

        alertDialog.show();

    }
    public void hideProjectList(){
        // The project list is hidden only if it is currently shown.
        if(projectListView.isShown()) {
            projectListView.setVisibility(View.GONE);
        }
    }
    ImageView previewImage;
    TextView captionText, gridText;
    TextView positionLabel;
    TextView extraLabel;
    // set while one export size field updates the other, so the other's watcher skips once
    private boolean updatingSize = false;

    /**
     * Shadow editor for the letter layer. prepareShadow runs before any value is read; the colour
     * button opens pickShadowColor, the hide button clears the shadow, and each slider applies its
     * value when released, while the labels follow the drag.
     */
    public void showShadowDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.shadow_box, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        // Called before the dialog reads shadowColor, shadowDistance and shadowSize from the
        // canvas.
        canvasView.prepareShadow();
        final TextView distanceLabel, sizeLabel;
        final ImageButton colorButton;
        final SeekBar distanceBar, sizeBar;

        distanceLabel = (TextView) textEntryView.findViewById(R.id.txt_shadow_dx);
        sizeLabel = (TextView) textEntryView.findViewById(R.id.txt_shadow_size);
        distanceBar = (SeekBar) textEntryView.findViewById(R.id.seek_shadow_dx);
        sizeBar = (SeekBar) textEntryView.findViewById(R.id.seek_shadow_size);
        colorButton = (ImageButton) textEntryView.findViewById(R.id.id_butt_shadow_color);
        // The swatch starts on the shadow colour currently stored in the canvas.
        colorButton.setBackgroundColor(canvasView.shadowColor);
        Button undoButt = (Button) textEntryView.findViewById(R.id.butt_shadow_hide);

        // The hide button dismisses first, then clears the shadow.
        undoButt.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    // The false flag appears only here in this dialog; every slider call passes
                    // true.
                    canvasView.setShadow(0, 0, 0, EditorCanvas.KEEP_COLOR, false);
                });
        // The colour dialog is separate and the pick reaches the canvas later through its own
        // callback.
        colorButton.setOnClickListener(
                v -> {
                    pickShadowColor(v, canvasView.shadowColor);
                    // This redraw runs straight after the picker opens, before any colour is
                    // chosen.
                    canvasView.needsRedraw = true;
                    canvasView.invalidate();
                });
        // The label shows the stored distance even when it is 0, while the bar starts at 3 in that
        // case.
        distanceLabel.setText("Distance: " + canvasView.shadowDistance);
        distanceBar.setProgress(canvasView.shadowDistance > 0 ? canvasView.shadowDistance : 3);
        distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int prog, boolean bln) {
                // The clamp affects only the label; the release handler reads getProgress()
                // itself, so a bar at 0 sends 0 while the label reads 1.
                if (prog < 1) {
                    prog = 1;
                }
                distanceLabel.setText("Distance: " + String.valueOf(prog));
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // Distance d goes out as (0, d, d + 2, KEEP_COLOR, true), so 4 sends (0, 4, 6).
                canvasView.setShadow(0, sb.getProgress(), sb.getProgress() + 2, EditorCanvas.KEEP_COLOR, true);
                // needsRedraw and invalidate run before applyShadow(true), the same order as in
                // the size handler.
                canvasView.needsRedraw = true;
                canvasView.invalidate();
                canvasView.applyShadow(true);
            }
        });
        // As with distance, the label shows the stored value and the bar falls back to 10 when it
        // is 0.
        sizeLabel.setText("Size: " + canvasView.shadowSize);
        sizeBar.setProgress(canvasView.shadowSize > 0 ? canvasView.shadowSize : 10);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int prog, boolean bln) {
                if (prog < 1) {
                    prog = 1;
                }
                sizeLabel.setText("Size: " + String.valueOf(prog));
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // Size s goes out as (s, 0, 0, KEEP_COLOR, true), so this bar and the distance bar
                // each fill different arguments.
                canvasView.setShadow(sb.getProgress(), 0, 0, EditorCanvas.KEEP_COLOR, true);
                canvasView.needsRedraw = true;
                canvasView.invalidate();
                canvasView.applyShadow(true);
            }
        });
        dialog.setView(textEntryView);
        // The letter-layer dialogs sit at the bottom of the screen so the canvas stays visible
        // above them.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    public void hideStickerEditMenu() {
        stickerEditMenu.setVisibility(View.GONE);
    }

    /**
     * Picks the text colour for the current selection, starting from the canvas's text colour.
     */
    public void showColorPicker() {
        // Opaque black is swapped for opaque white before it seeds the picker.
        pickerColor = canvasView.getTextColor();
        if (pickerColor == Color.BLACK)
            pickerColor = Color.WHITE;


        ColorPickerDialogBuilder colorPickerDialogBuilder = ColorPickerDialogBuilder.with(this);

        colorPickerDialogBuilder.setTitle("Select Color");
        colorPickerDialogBuilder.initialColor(pickerColor);

        colorPickerDialogBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPickerDialogBuilder.density(12);

        // Only Select changes anything; Cancel just closes.
        colorPickerDialogBuilder.setPositiveButton("Select",
                new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // setTextColor stores the colour and applyTextColor(true) applies it, in
                        // that order.
                        canvasView.setTextColor(selectedColor);
                        canvasView.applyTextColor(true);
                        savedColors.add(selectedColor);
                        Stash.put("Stash_saved_color_box_list", savedColors);
                    }
                });
        colorPickerDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        colorPickerDialogBuilder.build().show();
    }

    public void hideTextEditMenu() {
        textEditMenu.setVisibility(View.GONE);

    }

    /**
     * Adds text to the canvas with a wrap flag and a size choice, both remembered in Stash for the
     * next opening. Unlike showAddTextItemDialog, a blank entry is still passed to addText after
     * trimming.
     */
    public void showAddTextDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.my_custom_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);

        final EditText editText = (EditText) textEntryView.findViewById(R.id.edit1);
        CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.canWarpCheckBox);
        // Defaults on first use: wrapping on and size index 1, the average size.
        boolean savedWrap = Stash.getBoolean("canWeWrap", true);
        int savedSize = Stash.getInt("getPrvSizeRadioButton", 1);


        // The wrap box starts from the last stored choice.
        checkBox.setChecked(savedWrap);
        Button dialogBut = (Button) textEntryView.findViewById(R.id.add_content_but);
        TextView info = (TextView) textEntryView.findViewById(R.id.add_content_info);
        TextView infoLabel2 = (TextView) textEntryView.findViewById(R.id.add_txt_info);
        RadioGroup selectedTextSize = textEntryView.findViewById(R.id.id_textSize_radioGroup);
        RadioButton butTinzText = textEntryView.findViewById(R.id.id_tiny_text);
        RadioButton butAveregeText = textEntryView.findViewById(R.id.id_averege_text);
        RadioButton butLargeText = textEntryView.findViewById(R.id.id_large_text);
        infoLabel2.setTypeface(typeface);
        dialogBut.setTypeface(typeface);
        // Stored index 0, 1 or 2 checks tiny, average or large; any other value leaves the group
        // as the layout defines it.
        if (savedSize == 0)
            selectedTextSize.check(R.id.id_tiny_text);
        else if (savedSize == 1)
            selectedTextSize.check(R.id.id_averege_text);
        else if (savedSize == 2) {
            selectedTextSize.check(R.id.id_large_text);
        }

        // A one-element array so the click lambda can write it; each click overwrites it before
        // use.
        final int[] size = {1};
        dialogBut.setOnClickListener(
                v -> {
                    // The index is the checked button's position among the group's children, so
                    // the layout order tiny, average, large defines 0, 1, 2. With nothing checked
                    // the id is -1, findViewById returns null, and indexOfChild gives -1.
                    size[0] = selectedTextSize.indexOfChild(selectedTextSize.findViewById(selectedTextSize.getCheckedRadioButtonId()));
                    boolean wrap = checkBox.isChecked();
                    Stash.put("canWeWrap", wrap);
                    Stash.put("getPrvSizeRadioButton", size[0]);
                    String txt = editText.getText().toString().trim();
                    // The dialog closes before the text is added.
                    dialog.dismiss();

                    // The size index goes to the canvas as it is, so addText decides what each
                    // index means.
                    canvasView.addText(txt, wrap, size[0]);
                });
        dialog.setView(textEntryView);
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dialog.show();


    }

    /**
     * Decode bitmap
     *
     * @param uri       image uri
     * @param reqWidth  sample width
     * @param reqHeight sample height
     * @return the decoded bitmap, or null if the uri can't be opened
     */
    public Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
        // Each pass reads its own stream, because the first decode reads the stream through. The
        // first pass fills only the size fields of options.
        try (InputStream bounds = getContentResolver().openInputStream(uri);
             InputStream pixels = getContentResolver().openInputStream(uri)) {
            // First decode with inJustDecodeBounds=true to
            // check dimensions
            final BitmapFactory.Options options =
                    new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(
                    options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // With inSampleSize 2, a 4000 by 3000 source decodes to 2000 by 1500.
            return BitmapFactory.decodeStream(pixels, null, options);
        } catch (IOException e) {
            // The error is printed and the method falls through to return null.
            e.printStackTrace();
        }
        // Reached only when the uri can't be opened or read.
        return null;
    }

    /**
     * Shown by showProjectList when App_pass.enabled is true. The dialog can't be cancelled by
     * tapping outside; only its button closes it.
     */
    public void showNotEnabledMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) also blocks the back key from closing it.
        builder.setMessage("This tool is not enabled in the pre-purchase version!")
                .setCancelable(false)
                .setNegativeButton("Ok", (dialog, id) -> dialog.cancel());

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for confirmation, then empties the project's two private directories, removes the entry
     * at position item and persists the list. The directories themselves and the project's Stash
     * entries stay in place. A negative item shows nothing.
     */
    public void deleteProject(final int item, final String title) {
        // item is the row position from the project list; -1 means no row.
        if (item > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Delete Project?")
                    .setCancelable(false)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // delete the project's files
                            File dir = MainActivity.this.getDir(title + "_3692", Context.MODE_PRIVATE);
                            // Children are removed one by one because File.delete can't remove a
                            // directory that still holds files.
                            String[] children;

                            // getDir creates the directory when it is missing, so this check
                            // passes even for a project saved without a background.
                            if (dir.isDirectory()) {
                                children = dir.list();
                                // Only files sit in these directories, so deleting each child
                                // empties them.
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }
                            // The stickers directory holds the sticker images and their shadow
                            // previews.
                            dir = MainActivity.this.getDir(title + "_3692Stickers", Context.MODE_PRIVATE);
                            if (dir.isDirectory()) {
                                children = dir.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }

                            // remove(int) removes by position, so item must be the index in
                            // savedProjects; an index past the end throws.
                            savedProjects.remove(item);
                            // The shortened list replaces the stored one under the same key that
                            // onCreate reads.
                            Stash.put("Stash_saved_projects_list_3692", savedProjects);
                            // Only the open flag is reset; what is on the canvas stays on screen.
                            if (title.equals(canvasView.projectName)) {
                                canvasView.isProjectOpen = false;
                            }
                            hideProjectList();
                        }
                    }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            //Creating dialog box
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Collects export settings: a background choice, a background colour and an output size that
     * keeps the canvas's aspect ratio, then calls saveOutputImage. The colour and the background
     * choice persist in Stash; the size starts at three times the canvas width on every opening.
     */
    public void showSaveOptionsDialog() {
        final EditText thisWidth, thisHeight;
        final TextView memoAlertText;
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.save_options, null);

        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);


        // This button opens button_select_save_color, which writes the chosen colour to Stash.
        ImageButton pickColorSaveButton = textEntryView.findViewById(R.id.id_butt_bg_color);
        // White until a colour has been picked for export.
        int bgColorToSave = Stash.getInt("bg_color_to_save", Color.WHITE);
        pickColorSaveButton.setBackgroundColor(bgColorToSave);
        Button saveButt = textEntryView.findViewById(R.id.id_butt_save_options);
        pickColorSaveButton.setOnClickListener
                (v -> {
                    button_select_save_color(v);//call method to start color picker

                });
        RadioGroup radioGroup = textEntryView.findViewById(R.id.id_radiogroup_save_bg);
        RadioButton rdbBgImage = textEntryView.findViewById(R.id.id_save_bg_image);
        RadioButton rdbBgNone = textEntryView.findViewById(R.id.id_save_bg_no_image_no_color);
        RadioButton rdbBgColor = textEntryView.findViewById(R.id.id_save_bg_color);
        // Only slot 0 is read: the stored background choice, default 2 for colour. It is an array
        // so the save lambda can overwrite it.
        int[] bgChoice = {Stash.getInt("witch_save_bg_selected", 2), 2};

        // 0 is image, 1 none and 2 colour, the same order saveButt reads through indexOfChild.
        if (bgChoice[0] == 0)
            rdbBgImage.setChecked(true);
        else if (bgChoice[0] == 1) {
            rdbBgNone.setChecked(true);
        } else if (bgChoice[0] == 2) {
            rdbBgColor.setChecked(true);
        }
        // Without a background the image option is disabled; a stored 0 or 1 falls back to none,
        // and a stored 2 stays on colour.
        if (canvasView.hasBackground == false && bgChoice[0] == 0) {//there is no bg
            rdbBgImage.setEnabled(false);
            rdbBgNone.setChecked(true);
        }
        if (canvasView.hasBackground == false && bgChoice[0] == 1) {//there is no bg
            rdbBgImage.setEnabled(false);
            rdbBgNone.setChecked(true);
        }
        if (canvasView.hasBackground == false && bgChoice[0] == 2) {//there is no bg
            rdbBgImage.setEnabled(false);
            rdbBgColor.setChecked(true);
        }
        thisWidth = textEntryView.findViewById(R.id.new_Export_width);
        thisHeight = textEntryView.findViewById(R.id.new_Export_height);
        // Number input keeps the keyboard to digits, so parseInt only fails on empty or oversized
        // input.
        thisWidth.setInputType(InputType.TYPE_CLASS_NUMBER);
        thisHeight.setInputType(InputType.TYPE_CLASS_NUMBER);

        // canvasWidth is read as a double, so both size formulas below divide in floating point
        // before the cast.
        double origWidth = canvasView.canvasWidth;
        // The int cast applies before the multiply: a canvas 360.7 wide gives 360 * 3 = 1080.
        int newWidth1 = (int) origWidth * 3;
        // A 360 by 640 canvas starts at 1080 by 1920.
        int newHeight1 = (int) ((newWidth1 * canvasView.canvasHeight) / canvasView.canvasWidth);
        thisWidth.setText(String.valueOf(newWidth1));
        thisHeight.setText(String.valueOf(newHeight1));
        // This warning is shown by the larger presets below.
        memoAlertText = textEntryView.findViewById(R.id.txt_memory_alert);

        // One-element arrays so the watchers and the save lambda share the size that will be sent.
        final int[] newWidth = {0}, newHeight = {0};
        newWidth[0] = newWidth1;
        newHeight[0] = newHeight1;
        thisWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // updatingSize is a one-shot flag: this watcher sets it before writing the height,
                // the height watcher sees it, clears it and skips, so the two fields never update
                // each other in a loop. The height watcher does the same in reverse.
                if (!updatingSize) {
                    String input = thisWidth.getText().toString();
                    // An emptied field is refilled with 1 in both boxes, and those setText calls
                    // run the watchers again, which recompute the pair from the new text.
                    if (input.length() > 0) {
                        try {
                            newWidth[0] = Integer.parseInt(input);
                        } catch (NumberFormatException e) {
                            return; // a number too long for an int keeps the last size
                        }
                        // Typing a width derives the height from the canvas ratio, at least 1. On
                        // a 400x600 canvas, a width of 1000 gives height 1500.
                        newHeight[0] = Math.max(1, (int) ((newWidth[0] * canvasView.canvasHeight) / canvasView.canvasWidth));
                        // Set right before the write so only the watcher triggered by that write
                        // skips.
                        updatingSize = true;
                        thisHeight.setText(String.valueOf(newHeight[0]));
                    } else {
                        // This write re-enters this same watcher with the text 1.
                        thisWidth.setText(String.valueOf(1));
                        thisHeight.setText(String.valueOf(1));
                    }

                } else {
                    // Reached only for the write the other watcher made; clearing it lets the next
                    // keystroke through.
                    updatingSize = false;
                }
            }
        });
        thisHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mirror of the width watcher with the roles swapped.
                if (!updatingSize) {
                    String input = thisHeight.getText().toString();
                    if (input.length() > 0) {
                        try {
                            newHeight[0] = Integer.parseInt(input);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // On a 400 by 600 canvas a height of 1500 gives width 1000; results below
                        // 1 become 1.
                        newWidth[0] = Math.max(1, (int) ((newHeight[0] * canvasView.canvasWidth) / canvasView.canvasHeight));
                        updatingSize = true;
                        thisWidth.setText(String.valueOf(newWidth[0]));
                    } else {
                        thisWidth.setText(String.valueOf(1));
                        thisHeight.setText(String.valueOf(1));
                    }
                } else {
                    updatingSize = false;
                }
            }
        });
        saveButt.setOnClickListener(
                v -> {
                    // Read at save time, so the choice on screen wins over the one stored at
                    // opening.
                    bgChoice[0] = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
                    // Stored at once, so the next opening restores this choice even if the export
                    // fails.
                    Stash.put("witch_save_bg_selected", bgChoice[0]);
                    // Read back from Stash because button_select_save_color writes there and the
                    // dialog keeps no copy.
                    int color2Save = Stash.getInt("bg_color_to_save", Color.WHITE);

                    // The second argument is 0 here; ImageSaveTask hands it to renderBitmap
                    // unchanged.
                    saveOutputImage(bgChoice[0], 0, color2Save, newWidth[0], newHeight[0]);
                    // The dialog closes after the export is requested, while the task runs on.
                    dialog.dismiss();
                });
        RadioGroup radioGroupBg = (RadioGroup) textEntryView.findViewById(R.id.export_x_group);
        radioGroupBg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Presets by child index: 0 is 1x, 1 is 3x, 2 is 4x, 3 is 6x and 4 is 7x the
                // canvas width, with the height from the ratio; a 360 by 640 canvas at 4x gives
                // 1440 by 2560. The setText calls also run the size watchers above.
                int preset = group.indexOfChild(group.findViewById(checkedId));
                if (preset == 0) {
                    newWidth[0] = (int) (1 * canvasView.canvasWidth);
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    // Only the 1x and 3x presets hide the memory warning; the three larger ones
                    // show it.
                    memoAlertText.setVisibility(View.GONE);
                }
                if (preset == 1) {
                    newWidth[0] = (int) canvasView.canvasWidth * 3;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.GONE);
                }
                if (preset == 2) {
                    newWidth[0] = (int) canvasView.canvasWidth * 4;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    // From 4x up the warning is shown because the output bitmap grows with the
                    // square of the factor.
                    memoAlertText.setVisibility(View.VISIBLE);
                }
                if (preset == 3) {
                    newWidth[0] = (int) canvasView.canvasWidth * 6;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.VISIBLE);
                }
                if (preset == 4) {
                    newWidth[0] = (int) canvasView.canvasWidth * 7;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.setView(textEntryView);
        // A third of the screen high, taller than most dialogs here, to fit the options.
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 3);
        dialog.show();

    }

    /**
     * Shows the tutorial dialog; its button opens a fixed video page with ACTION_VIEW and then
     * closes the dialog.
     */
    public void showTutorialDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.tutorial, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);

        Button button1 = (Button) textEntryView.findViewById(R.id.id_tutorial_path);

        button1.setOnClickListener(
                v -> {
                    // The address is fixed in code; changing it needs a new build.
                    Uri uriUrl = Uri.parse("https://www.youtube.com/watch?v=ZAgk5NDaoLo");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    // startActivity runs before dismiss, so the dialog is still open while the
                    // browser starts.
                    startActivity(launchBrowser);
                    dialog.dismiss();
                });

        dialog.setView(textEntryView);
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 3);
        dialog.show();

    }

    /**
     * Thin wrapper so layout click handlers can clear the canvas.
     */
    public void clearCanvas() {
        canvasView.clearAll();
    }

    // billing initialized
    @Override
    public void a() {
        // Stores currentTask from q with the premium product id, reads w() once into
        // isSubsUpdateSupported, calls A(), then wires the buy button. Until this method runs the
        // buy button has no click listener. If the task is active, the premium label replaces the
        // button and, when no premium record existed yet, one is written with deviceId and enabled
        // is cleared.
        Log.d("MainActivity", "onBillingInitialized: ");
        // The product id here must match the one passed to C in the button listener.
        currentTask = billingProcessor.q("com.example.premium");
        // Read once; the button listener uses this captured value, not a fresh call.
        final boolean isSubsUpdateSupported = billingProcessor.w();
        billingProcessor.A();
        // Set on every call, replacing any earlier listener.
        buyButton.setOnClickListener(v -> {
            // When w() was false the tap only logs.
            if (isSubsUpdateSupported) {
                billingProcessor.C(MainActivity.this, "com.example.premium");
            } else {
                Log.d("MainActivity", "onBillingInitialized: Subscription updated is not supported");
            }

        });

        // Decides between the premium label and the buy button.
        if (isCurrentTaskActive()) {
            premiumStatusText.setText("This is Thuluthin Premium!");
            buyButton.setVisibility(View.GONE);
            // enabled true means checkLicense found no record, so the record is written once and
            // the flag cleared; a later call skips the write.
            if (((App_pass) getApplication()).enabled) {
                // Opened and closed around one insert with deviceId as the value.
                ArchDatabaseHelper db = new ArchDatabaseHelper(getApplicationContext(), true);
                db.insertSetting("Premium", deviceId);
                db.close();
                ((App_pass) getApplication()).enabled = false;
            }
        } else {
            // Not active and no stored record: show the buy button. With a record the button keeps
            // the visibility onCreate gave it.
            if (((App_pass) getApplication()).enabled) {
                buyButton.setVisibility(View.VISIBLE);
            }
        }

    }

    // purchase history restored
    @Override
    public void b() {
        // Only logs; nothing on screen changes.
        Log.d("MainActivity", "onPurchaseHistoryRestored: ");
    }
    
    
    /**
     * Picks the export background colour. The choice persists under bg_color_to_save, which
     * showSaveOptionsDialog reads both when opening and when saving, so it takes effect without
     * the dialog holding a copy.
     */
    public void button_select_save_color(View view) {
        // Starts from the last export colour, white the first time; black is not swapped here as
        // it is in the other pickers.
        int savedColor = Stash.getInt("bg_color_to_save", Color.WHITE);
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle("Select Color");
        builder.initialColor(savedColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setPositiveButton("Select", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface di, int i, Integer[] allSelectedColors) {
                view.setBackgroundColor(i);
                // Written at once, so closing the options dialog without saving still keeps the
                // colour.
                Stash.put("bg_color_to_save", i);
                savedColors.add(i);
                Stash.put("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.build().show();
    }
    
    /**
     * Shows the thank-you toast and, while enabled is still true, writes the premium record with
     * deviceId, clears enabled and switches the premium page to its premium state. When enabled is
     * already false only the toast shows.
     */
    @Override
    public void c(String productId, h_2 details) {
        // productId and details are not read in this method.
        Log.d("MainActivity", "onProductPurchased: ");
        this.showToast("Thank you very much for your purchase.");
        // Guards against writing a second record for the same device.
        if (((App_pass)this.getApplication()).enabled) {
            ArchDatabaseHelper dbHelper = new ArchDatabaseHelper(getApplicationContext(), true);
            dbHelper.insertSetting("Premium", deviceId);
            dbHelper.close();
            ((App_pass)this.getApplication()).enabled = false;
            // Same text and button state that onCreate and a() set for the premium state.
            premiumStatusText.setText("This is Thuluthin Premium!");
            buyButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Closes the dialog, leaves editing mode and adds the text from the field with wrap on and
     * result as its size. A checked shadow box applies text_color without the redraw flag, and the
     * stroke box applies the effect only when stroke_width and stroke_color are both above 0.
     * redrawText(true) runs last in every case.
     */
    public void applySettings(CheckBox chkShadow, CheckBox chkStroke, EditText fontSize, AlertDialog dlg, double result, int text_color, int stroke_width, int stroke_color, int shadow_radius, int shadow_color, View view) {
        boolean shadow = chkShadow.isChecked();
        boolean stroke = chkStroke.isChecked();
        String size = fontSize.getText().toString().trim();
        // The dialog closes before the canvas changes.
        dlg.dismiss();
        // Editing mode ends before the text is added.
        canvasView.setEditing(false);
        canvasView.addText(size, true, result);
        // Passing false leaves the redraw to redrawText at the end.
        if (shadow) {
            canvasView.setTextColor(text_color, false);
        }
        // Both tests must hold; a width of 0 or a colour int of 0 or below skips the effect.
        if (stroke) {
            if (stroke_width > 0 && stroke_color > 0) {
                canvasView.setTextEffect(stroke_color, stroke_width, shadow_radius, shadow_color, true);
            }
        }
        // One redraw covers the text and whichever options were applied.
        canvasView.redrawText(true);
    }
    
    /**
     * Only logs the error; nothing on screen changes.
     */
    @Override
    public void d(int errorCode, Throwable errorInfo) {
        Log.d("MainActivity", "onBillingError: ");
    }
    
    /**
     * Empty; onClick_img_mypic calls it before closing the panels.
     */
    public void doNothing() {}
    
    /**
     * Lets the user pick a font file and copies it into CustomFontDIR under filename, replacing
     * any font in that slot. The App_pass typeface for the slot is built from the picked source
     * file, and the sample label in the same row as view is updated. The extension test is
     * case-sensitive: name.ttf passes, NAME.TTF gets the ttf-only message.
     */
    public void chooseCustomFont(View view,String filename){
        ChooserDialog filePickerDialog = new ChooserDialog(this);
        // An empty start file leaves the starting folder to ChooserDialog.
        filePickerDialog.withStartFile("");
        filePickerDialog.withChosenListener((s, file) -> {
            String txt = "";
            // Text after the last dot, or empty when there is none, so a file without a dot is
            // rejected.
            String ext = file.getName().lastIndexOf(".") != -1 ? file.getName().substring(file.getName().lastIndexOf(".") + 1) : "";
            // Only ttf is accepted; otf and other formats get the ttf-only message.
            if (ext.equals("ttf")) {
                // The same directory onCreate, showFontPanel and showAddFontDialog look in.
                File fontDir = getDir("CustomFontDIR", MODE_PRIVATE);
                if (!fontDir.exists()) {
                    fontDir.mkdir();
                }
                // A fixed name per slot, so a new font in a slot overwrites the old file.
                File fontFile = new File(fontDir, filename);
                String fontPath = fontFile.getPath();
                // s is the source path chosen in the dialog.
                copyFile(s, fontPath);
                // view's parent is the row holding the tapped label or icon, and the sample label
                // is found there by id.
                View parent =  (View) view.getParent();
                if(parent != null) {
                    // filename picks which App_pass slot and which label change; the five names
                    // match those showAddFontDialog passes and onCreate checks at start.
                    if (filename.equals("customfont1.ttf")) {
                        ((App_pass) activity.getApplication()).customFont1 = Typeface.createFromFile(s);
                        TextView sample = parent.findViewById(R.id.txt_new_font1);
                        sample.setText("1 Personal font added");
                        sample.setTextColor(Color.BLUE);
                        sample.setTypeface(((App_pass) activity.getApplication()).customFont1);
                    }
                    if (filename.equals("customfont2.ttf")) {
                        ((App_pass) activity.getApplication()).customFont2 = Typeface.createFromFile(s);
                        TextView sample = parent.findViewById(R.id.txt_new_font2);
                        sample.setText("2 Personal font added");
                        sample.setTextColor(Color.BLUE);
                        sample.setTypeface(((App_pass) activity.getApplication()).customFont2);
                    }
                    if (filename.equals("customfont3.ttf")) {
                        ((App_pass) activity.getApplication()).customFont3 = Typeface.createFromFile(s);
                        TextView sample = parent.findViewById(R.id.txt_new_font3);
                        sample.setText("3 Personal font added");
                        sample.setTextColor(Color.BLUE);
                        sample.setTypeface(((App_pass) activity.getApplication()).customFont3);
                    }
                    if (filename.equals("customfont4.ttf")) {
                        ((App_pass) activity.getApplication()).customFont4 = Typeface.createFromFile(s);
                        TextView sample = parent.findViewById(R.id.txt_new_font4);
                        sample.setText("4 Personal font added");
                        sample.setTextColor(Color.BLUE);
                        sample.setTypeface(((App_pass) activity.getApplication()).customFont4);
                    }
                    if (filename.equals("customfont5.ttf")) {
                        ((App_pass) activity.getApplication()).customFont5 = Typeface.createFromFile(s);
                        TextView sample = parent.findViewById(R.id.txt_new_font5);
                        sample.setText("5 Personal font added");
                        sample.setTextColor(Color.BLUE);
                        sample.setTypeface(((App_pass) activity.getApplication()).customFont5);
                    }
                }
                // This message shows even when copyFile failed, since that method only logs.
                txt = "Personal font added";
            } else {
                // Any other extension, including an upper-case TTF, ends here and nothing is
                // copied.
                txt = "Only ttf fonts";
            }
            Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
        });
        // Cancelling only logs and closes the chooser.
        filePickerDialog.withOnCancelListener(dialog -> {
            Log.d("CANCEL", "CANCEL");
            dialog.cancel();
        });
        filePickerDialog.build();
        filePickerDialog.show();
    }
    
    /**
     * Sets App_pass.enabled from a database lookup by a device id: a non-null cursor clears it,
     * null sets it. enabled true means no record, which the rest of the class treats as the
     * non-premium state. Runs in onCreate before deviceId is built there, so it builds the same id
     * itself.
     */
    public void checkLicense(){
        // pseudo device id built from the lengths of the build properties
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        // The radio version can be null, in which case the second half of the UUID is 0.
        String serial = Build.getRadioVersion();
        // Each digit of the short id is a Build string's length mod 10, so a BOARD of 7 letters
        // gives 7; the UUID stays the same across runs as long as those Build values do.
        String id = new UUID(m_szDevIDShort.hashCode(), serial != null ? serial.hashCode() : 0).toString();
        // The helper is opened and closed within this method.
        ArchDatabaseHelper dbHelper = new ArchDatabaseHelper(this, true);
        Cursor cursor = dbHelper.querySetting(id);
        // The database is closed right after the query; only whether the cursor is null is used.
        dbHelper.close();
        // Decides whether the premium page starts in its premium state in onCreate.
        if (cursor != null) {
            ((App_pass)this.getApplication()).enabled = false;
        } else {
            ((App_pass)this.getApplication()).enabled = true;
        }
    }
    
    /**
     * Shows up to twelve saved colours, newest first, each with its hex code, and applies a tapped
     * one to whatever the current mode has selected. Slots past the number of saved colours keep
     * the layout's look. A tap with nothing selected does nothing and leaves the dialog open.
     */
    public void showSavedColors() {
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.color_box, null);
        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dlg.setIcon(android.R.drawable.ic_input_add);
        ImageButton colorButton1 = view.findViewById(R.id.id_color1);
        ImageButton colorButton2 = view.findViewById(R.id.id_color2);
        ImageButton colorButton3 = view.findViewById(R.id.id_color3);
        ImageButton colorButton4 = view.findViewById(R.id.id_color4);
        ImageButton colorButton5 = view.findViewById(R.id.id_color5);
        ImageButton colorButton6 = view.findViewById(R.id.id_color6);
        ImageButton colorButton7 = view.findViewById(R.id.id_color7);
        ImageButton colorButton8 = view.findViewById(R.id.id_color8);
        ImageButton colorButton9 = view.findViewById(R.id.id_color9);
        ImageButton colorButton10 = view.findViewById(R.id.id_color10);
        ImageButton colorButton11 = view.findViewById(R.id.id_color11);
        ImageButton colorButton12 = view.findViewById(R.id.id_color12);
        TextView hex1 = view.findViewById(R.id.id_text_color1);
        TextView hex2 = view.findViewById(R.id.id_text_color2);
        TextView hex3 = view.findViewById(R.id.id_text_color3);
        TextView hex4 = view.findViewById(R.id.id_text_color4);
        TextView hex5 = view.findViewById(R.id.id_text_color5);
        TextView hex6 = view.findViewById(R.id.id_text_color6);
        TextView hex7 = view.findViewById(R.id.id_text_color7);
        TextView hex8 = view.findViewById(R.id.id_text_color8);
        TextView hex9 = view.findViewById(R.id.id_text_color9);
        TextView hex10 = view.findViewById(R.id.id_text_color10);
        TextView hex11 = view.findViewById(R.id.id_text_color11);
        TextView hex12 = view.findViewById(R.id.id_text_color12);
        // count numbers the slots from 1 as the loop walks the list from the newest colour.
        int count = 1;
        // Every saved colour is visited, but only counts 1 to 12 fill a slot.
        int saved_color_num = savedColors.size();
        // newest saved colors first
        for (int el = saved_color_num - 1; el >= 0; el--) {
            // With 15 colours, entries 14 down to 3 fill slots 1 to 12 and the three oldest are
            // skipped.
            Integer color = savedColors.get(el);
            // Each slot has its own button and hex label, so a direct test per count is used.
            if (count == 1) {
                colorButton1.setBackgroundColor(color);
                // The mask drops alpha: 0x803366CC shows as #3366CC.
                hex1.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 2) {
                colorButton2.setBackgroundColor(color);
                hex2.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 3) {
                colorButton3.setBackgroundColor(color);
                hex3.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 4) {
                colorButton4.setBackgroundColor(color);
                hex4.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 5) {
                colorButton5.setBackgroundColor(color);
                hex5.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 6) {
                colorButton6.setBackgroundColor(color);
                hex6.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 7) {
                colorButton7.setBackgroundColor(color);
                hex7.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 8) {
                colorButton8.setBackgroundColor(color);
                hex8.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 9) {
                colorButton9.setBackgroundColor(color);
                hex9.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 10) {
                colorButton10.setBackgroundColor(color);
                hex10.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 11) {
                colorButton11.setBackgroundColor(color);
                hex11.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            if (count == 12) {
                colorButton12.setBackgroundColor(color);
                hex12.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
            // Counting goes on past 12, but no branch matches, so older colours change nothing.
            count++;
        }
        // All twelve buttons share this body with only the button name changed.
        colorButton1.setOnClickListener(v -> {
            // NASTEGAR accepts a selected object or text in editing; FONT and PIC need a selected
            // text item or sticker. In any other case the tap does nothing.
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                // The swatch's background is read back as a ColorDrawable, so the colour set in
                // the loop above is what gets applied.
                ColorDrawable drawable = (ColorDrawable) colorButton1.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton1.getBackground();
                int i = drawable.getColor();
                // setFontColor stores the colour and redrawFont(true) applies it.
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton1.getBackground();
                int i = drawable.getColor();
                // setPictureColor then redrawPicture(true) does the same for the selected sticker.
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        // Same three branches as colorButton1.
        colorButton2.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton2.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton2.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton2.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton3.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton3.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton3.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton3.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton4.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton4.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton4.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton4.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton5.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton5.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton5.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton5.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton6.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton6.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton6.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton6.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton7.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton7.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton7.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton7.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton8.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton8.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton8.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton8.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton9.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton9.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton9.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton9.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton10.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton10.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton10.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton10.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton11.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton11.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton11.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton11.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton12.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.hasSelectedObject() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) colorButton12.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedTextIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton12.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedStickerIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) colorButton12.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        // The inflated colour box becomes the dialog's whole content.
        dlg.setView(view);
        // Wider than the other dialogs, screenSize.x - 30, to fit twelve swatches.
        dlg.getWindow().setLayout(screenSize.x - 30, screenSize.y / 4);
        dlg.show();
    }

    // UI
    boolean overlayEnabled;
    TextView hint2Label;
    TextView titleText, infoText;

    /**
     * Opens the personal fonts menu in place of layerMenu and the text edit menu. In FONT mode it
     * first labels each of the five slots by whether its file exists, blue only when a text item
     * is selected too, and shows each in its App_pass typeface. Outside FONT mode the labels keep
     * whatever state they had.
     */
    public void showFontPanel() {
        // The slot labels are refreshed only in FONT mode.
        if (cropTarget == ColorTarget.FONT) {

            // Same directory and file names chooseCustomFont writes.
            File fontDir = this.getDir("CustomFontDIR", Context.MODE_PRIVATE);
            File fontFile = new File(fontDir, "customfont1.ttf");
            // All five start gray and the checks below turn filled ones blue.
            personalFont1Text.setTextColor(Color.GRAY);
            personalFont3Text.setTextColor(Color.GRAY);
            personalFont4Text.setTextColor(Color.GRAY);
            personalFont5Text.setTextColor(Color.GRAY);
            personalFont2Text.setTextColor(Color.GRAY);

            // exists() is checked on every opening, so fonts added since start show up.
            if (fontFile.exists()) {
                // Blue also needs a selected text item, matching the onCreate listener, which does
                // nothing without one.
                if(canvasView.selectedTextIndex >-1) personalFont1Text.setTextColor(Color.BLUE);
                personalFont1Text.setText("Personal font 1");
            } else {
                personalFont1Text.setText("No fonts added yet");
            }
            fontFile = new File(fontDir, "customfont2.ttf");
            if (fontFile.exists()) {
                if(canvasView.selectedTextIndex > -1)personalFont2Text.setTextColor(Color.BLUE);
                personalFont2Text.setText("Personal font 2");
            } else {
                personalFont2Text.setText("No fonts added yet");
            }
            fontFile = new File(fontDir, "customfont3.ttf");
            if (fontFile.exists()) {
                if(canvasView.selectedTextIndex > -1)personalFont3Text.setTextColor(Color.BLUE);
                personalFont3Text.setText("Personal font 3");
            } else {
                personalFont3Text.setText("No fonts added yet");
            }
            fontFile = new File(fontDir, "customfont4.ttf");
            if (fontFile.exists()) {
                if(canvasView.selectedTextIndex > -1)personalFont4Text.setTextColor(Color.BLUE);
                personalFont4Text.setText("Personal font 4");
            } else {
                personalFont4Text.setText("No fonts added yet");
            }
            fontFile = new File(fontDir, "customfont5.ttf");
            if (fontFile.exists()) {
                if(canvasView.selectedTextIndex>-1)personalFont5Text.setTextColor(Color.BLUE);
                personalFont5Text.setText("Personal font 5");
            } else {
                personalFont5Text.setText("No fonts added yet");
            }

            // Slots without a file hold the vazir asset set in onCreate, so no label gets a null
            // face.
            personalFont1Text.setTypeface(((App_pass) activity.getApplication()).customFont1);
            personalFont2Text.setTypeface(((App_pass) activity.getApplication()).customFont2);
            personalFont3Text.setTypeface(((App_pass) activity.getApplication()).customFont3);
            personalFont4Text.setTypeface(((App_pass) activity.getApplication()).customFont4);
            personalFont5Text.setTypeface(((App_pass) activity.getApplication()).customFont5);
        }
        // These visibility changes run in every mode.
        personalFontsMenu.setVisibility(View.VISIBLE);
        layerMenu.setVisibility(View.GONE);
        textEditMenu.setVisibility(View.GONE);

        hideFontList();
    }

    /**
     * Writes layer lists, stickers and texts under where plus fixed suffixes. loadStash,
     * loadStickers and loadTexts read the same keys, so the suffixes must change together.
     */
    public void saveStash(String where) {
        // The filters were set to null by ProjectSaveTask before this runs.
        Stash.put(where + "Stash_3692", canvasView.layerLists);
        Stash.put(where + "Stash_mStickers_3692", canvasView.stickers);
        Stash.put(where + "Stash_mTexts_3692", canvasView.texts);
    }
    /**
     * Moves the current selection by delta per tap, using the mover of the current mode. For the
     * letter layer moveNastegar gets a direction code: 1 left, 2 right, 3 up, 4 down.
     */
    public void showMoveDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.move_box, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();

        // Starts at 5; the text field changes it while the dialog is open.
        final int[] delta = new int[]{5};
        ImageView upImg = v.findViewById(R.id.img_move_up);
        ImageView downImg = v.findViewById(R.id.img_move_down);
        ImageView leftImg = v.findViewById(R.id.img_move_left);
        ImageView rightImg = v.findViewById(R.id.img_move_right);
        // The field starts on the default step.
        EditText editDelta = v.findViewById(R.id.edit_delta_mover);
        editDelta.setText(String.valueOf(delta[0]));
        // Each tap moves once by the current step.
        upImg.setOnClickListener(v1 -> {
            // cropTarget is read at each tap, not when the dialog opened.
            if(cropTarget == ColorTarget.NASTEGAR) canvasView.moveNastegar(3,delta[0]);
            else if(cropTarget == ColorTarget.PIC) canvasView.movePicUp(delta[0]);
            else if(cropTarget == ColorTarget.FONT) canvasView.moveTextUp(delta[0]);
        });
        downImg.setOnClickListener(v1 -> {
            if(cropTarget == ColorTarget.NASTEGAR) canvasView.moveNastegar(4,delta[0]);
            else if(cropTarget == ColorTarget.PIC) canvasView.movePicDown(delta[0]);
            else if(cropTarget == ColorTarget.FONT) canvasView.moveTextDown(delta[0]);
        });
        leftImg.setOnClickListener(v1 -> {
            if(cropTarget == ColorTarget.NASTEGAR) canvasView.moveNastegar(1,delta[0]);
            else if(cropTarget == ColorTarget.PIC) canvasView.movePicLeft(delta[0]);
            else if(cropTarget == ColorTarget.FONT) canvasView.moveTextLeft(delta[0]);
        });
        rightImg.setOnClickListener(v1 -> {
            if(cropTarget == ColorTarget.NASTEGAR) canvasView.moveNastegar(2,delta[0]);
            else if(cropTarget == ColorTarget.PIC) canvasView.movePicRight(delta[0]);
            else if(cropTarget == ColorTarget.FONT) canvasView.moveTextRight(delta[0]);
        });
        // Text changes update delta; the existing comment inside covers empty and oversized input.
        editDelta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String a = editDelta.getText().toString();
                // Empty text, or a number too long for an int, keeps the previous step, so
                // clearing the field does not reset the move distance.
                try {
                    if (a.length() > 0) delta[0] = Integer.parseInt(a);
                } catch (NumberFormatException e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sits at the bottom like the slider dialogs, so the moved object stays visible above it.
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }
    /**
     * Resizes the letter selection. The bar's progress is an offset in hundredths added to the
     * base size from the canvas; a base of 0.3 opens at progress 30, sets nastegarSize to 0.6 and
     * shows 600, and moving to 40 sends 0.7, shown as 700.
     */
    public void showSizeDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dlg.setIcon(android.R.drawable.btn_star_big_on);

        TextView txtTitle = v.findViewById(R.id.seekbar_title);
        TextView txtSize = v.findViewById(R.id.seek_info);
        txtTitle.setTypeface(typeface);
        txtSize.setTypeface(typeface);
        SeekBar seekBar = v.findViewById(R.id.seeker);
        // Progress 0 to 100 covers offsets of 0 to 1.0 above the base.
        seekBar.setMax(100);
        // Read once; every later size is this base plus the bar's offset.
        double baseSize = canvasView.getNastegarBaseSize();
        // The base in hundredths, clamped to 0..100, so a base above 1 opens at 100.
        int originalProgress = (int)Math.round((baseSize/0.01f));
        if (originalProgress < 0) originalProgress = 0;
        if (originalProgress > 100) originalProgress = 100;
        seekBar.setProgress(originalProgress);


        // Written straight into the field at opening, without the setter the bar uses.
        canvasView.nastegarSize = baseSize+(0.01f*originalProgress);

        // Sizes are shown multiplied by 1000 and rounded.
        txtSize.setText("Current size: " + Math.round(1000*canvasView.nastegarSize));
        TextView txtPlusOne = v.findViewById(R.id.seek_add_one);
        TextView txtMinusOne = v.findViewById(R.id.seek_minus_one);
        // This label is overwritten at once by onProgressChanged, which setProgress also triggers.
        txtPlusOne.setOnClickListener(v1 -> {
            if (seekBar.getProgress() < seekBar.getMax()) {
                txtSize.setText("Current size: " + Math.round(1000*(baseSize+(0.01f*(seekBar.getProgress()+1)))));
                seekBar.setProgress(seekBar.getProgress()+1);
            }
        });
        // Same as the plus step in the other direction, stopping at 0.
        txtMinusOne.setOnClickListener(v1 -> {
            if (seekBar.getProgress() > 0) {
                txtSize.setText("Current size: " + Math.round(1000*(baseSize+(0.01f*(seekBar.getProgress()-1)))));
                seekBar.setProgress(seekBar.getProgress()-1);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 counts as 1, so the smallest size sent is base plus 0.01.
                if(progress < 1) progress = 1;
                txtSize.setText("Current size: " + String.valueOf(Math.round(1000*(baseSize+(0.01f*(progress))))));
                // Sent on every change, including the plus and minus steps.
                canvasView.setNastegarSize(baseSize+(0.01f * ((float) progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // beginNastegarResize and endNastegarResize frame a touch drag; the plus and minus
                // steps reach setNastegarSize without them.
                canvasView.beginNastegarResize();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The true flag is passed on each release.
                canvasView.endNastegarResize(true);
            }
        });
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }
    /**
     * Sets the selected sticker's alpha from 0 to 255, sent while dragging; endStickerChange runs
     * on release.
     */
    public void showStickerTransparencyDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dlg.setIcon(android.R.drawable.btn_star_big_on);

        TextView txtTitle = v.findViewById(R.id.seekbar_title);
        TextView txtSize = v.findViewById(R.id.seek_info);
        txtTitle.setTypeface(typeface);
        txtSize.setTypeface(typeface);
        SeekBar seekBar = v.findViewById(R.id.seeker);
        // Matches the range of an alpha channel, so the bar value goes to the canvas unchanged.
        seekBar.setMax(255);
        // The bar opens on the sticker's current alpha.
        int originalProgress = canvasView.getStickerAlpha();
        seekBar.setProgress(originalProgress);

        txtSize.setText("Transparency: " + originalProgress);
        TextView txtPlusOne = v.findViewById(R.id.seek_add_one);
        TextView txtMinusOne = v.findViewById(R.id.seek_minus_one);
        // Steps stop at 255 and 0 so the label never shows a value the bar can't hold.
        txtPlusOne.setOnClickListener(v1 -> {
            if(seekBar.getProgress() < 255) {
                txtSize.setText("Transparency: " + (seekBar.getProgress() + 1));
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        txtMinusOne.setOnClickListener(v1 -> {
            if(seekBar.getProgress() > 0) {
                txtSize.setText("Transparency: " + (seekBar.getProgress() - 1));
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's range already keeps the value in 0..255; these checks are a second
                // guard.
                if (progress < 0)
                    progress = 0;
                if (progress > 255)
                    progress = 255;
                txtSize.setText("Transparency: " + String.valueOf(progress));
                // Applied on every change, including the plus and minus steps.
                canvasView.setStickerAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when a touch drag ends; plus and minus steps don't reach it.
                canvasView.endStickerChange(true);
            }
        });
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }

    /**
     * Shows the five personal font slots, each label and icon opening chooseCustomFont with that
     * slot's file name. Filled slots are blue and empty ones gray.
     */
    public void showAddFontDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.add_new_fonts, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dlg.setIcon(android.R.drawable.ic_input_add);
        TextView txtLabel1 = v.findViewById(R.id.txt_new_font1);
        TextView txtLabel2 = v.findViewById(R.id.txt_new_font2);
        TextView txtLabel3 = v.findViewById(R.id.txt_new_font3);
        TextView txtLabel4 = v.findViewById(R.id.txt_new_font4);
        TextView txtLabel5 = v.findViewById(R.id.txt_new_font5);
        ImageView imgLabel1 = v.findViewById(R.id.img_new_font1);
        ImageView imgLabel2 = v.findViewById(R.id.img_new_font2);
        ImageView imgLabel3 = v.findViewById(R.id.img_new_font3);
        ImageView imgLabel4 = v.findViewById(R.id.img_new_font4);
        ImageView imgLabel5 = v.findViewById(R.id.img_new_font5);

        // Each label uses its slot's typeface, so an empty slot shows in the vazir fallback.
        txtLabel1.setTypeface(((App_pass) activity.getApplication()).customFont1);
        txtLabel2.setTypeface(((App_pass) activity.getApplication()).customFont2);
        txtLabel3.setTypeface(((App_pass) activity.getApplication()).customFont3);
        txtLabel4.setTypeface(((App_pass) activity.getApplication()).customFont4);
        txtLabel5.setTypeface(((App_pass) activity.getApplication()).customFont5);
        // Same directory and names used by chooseCustomFont and onCreate.
        File fontDir = this.getDir("CustomFontDIR", Context.MODE_PRIVATE);
        File fontFile = new File(fontDir, "customfont1.ttf");
        // Checked at each opening, so a font added earlier in the session shows as added.
        if (fontFile.exists()) {
            txtLabel1.setText("1 Personal font added");
            txtLabel1.setTextColor(Color.BLUE);
        } else {
            txtLabel1.setText("No fonts added yet");
            txtLabel1.setTextColor(Color.GRAY);
        }
        fontFile = new File(fontDir, "customfont2.ttf");
        if (fontFile.exists()) {
            txtLabel2.setText("2 Personal font added");
            txtLabel2.setTextColor(Color.BLUE);
        } else {
            txtLabel2.setText("No fonts added yet");
            txtLabel2.setTextColor(Color.GRAY);
        }
        fontFile = new File(fontDir, "customfont3.ttf");
        if (fontFile.exists()) {
            txtLabel3.setText("3 Personal font added");
            txtLabel3.setTextColor(Color.BLUE);
        } else {
            txtLabel3.setText("No fonts added yet");
            txtLabel3.setTextColor(Color.GRAY);
        }
        fontFile = new File(fontDir, "customfont4.ttf");
        if (fontFile.exists()) {
            txtLabel4.setText("4 Personal font added");
            txtLabel4.setTextColor(Color.BLUE);
        } else {
            txtLabel4.setText("No fonts added yet");
            txtLabel4.setTextColor(Color.GRAY);
        }
        fontFile = new File(fontDir, "customfont5.ttf");
        if (fontFile.exists()) {
            txtLabel5.setText("5 Personal font added");
            txtLabel5.setTextColor(Color.BLUE);
        } else {
            txtLabel5.setText("No fonts added yet");
            txtLabel5.setTextColor(Color.GRAY);
        }

        // The label and the icon of a slot do the same thing.
        txtLabel1.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont1.ttf");
        });
        imgLabel1.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont1.ttf");
        });
        txtLabel2.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont2.ttf");
        });
        imgLabel2.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont2.ttf");
        });
        txtLabel3.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont3.ttf");
        });
        imgLabel3.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont3.ttf");
        });
        txtLabel4.setOnClickListener(v1 -> {

            chooseCustomFont(v1,"customfont4.ttf");
        });
        imgLabel4.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont4.ttf");
        });
        txtLabel5.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont5.ttf");
        });
        imgLabel5.setOnClickListener(v1 -> {
            chooseCustomFont(v1,"customfont5.ttf");
        });

        dlg.setView(v);
        dlg.getWindow().setLayout(screenSize.x - 30, screenSize.y / 4);
        dlg.show();
    }


    /**
     * Sets the selected sticker's scale as a percentage from 1 to 100. A scale of 0.33 opens at
     * 33, and scales above 1 open clamped at 100.
     */
    public void showScaleDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dlg.setIcon(android.R.drawable.btn_star_big_on);

        TextView txtTitle = v.findViewById(R.id.seekbar_title);
        TextView txtSize = v.findViewById(R.id.seek_info);
        txtTitle.setTypeface(typeface);
        txtSize.setTypeface(typeface);
        SeekBar seekBar = v.findViewById(R.id.seeker);
        seekBar.setMax(100);
        // Converts a fraction to a percentage, e.g. 0.33 to 33.
        int originalProgress = Math.round(canvasView.getStickerScale() * 100.0f);
        // Clamped to the bar's range so setProgress gets a valid value.
        if (originalProgress < 0) originalProgress = 0;
        if (originalProgress > 100) originalProgress = 100;
        seekBar.setProgress(originalProgress);

        // Math.round on an int changes nothing; the label shows the percentage.
        txtSize.setText("Current size: " + Math.round(originalProgress));
        TextView txtPlusOne = v.findViewById(R.id.seek_add_one);
        TextView txtMinusOne = v.findViewById(R.id.seek_minus_one);
        txtPlusOne.setOnClickListener(v1 -> {
            if (seekBar.getProgress() < seekBar.getMax()) {
                txtSize.setText("Current size: " + (seekBar.getProgress()+1));
                seekBar.setProgress(seekBar.getProgress()+1);
            }
        });
        txtMinusOne.setOnClickListener(v1 -> {
            if (seekBar.getProgress() > 0) {
                txtSize.setText("Current size: " + (seekBar.getProgress()-1));
                seekBar.setProgress(seekBar.getProgress()-1);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 counts as 1, so a sticker never goes to scale 0.
                if(progress < 1) progress = 1;
                txtSize.setText("Current size: " + String.valueOf(progress));
                // The canvas receives the integer percentage, not a fraction.
                canvasView.setStickerScale(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release applies the change, as in the transparency dialog.
                canvasView.endStickerChange(true);
            }
        });
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }
    /**
     * Flips overlayEnabled, repaints, and closes every list and menu. onClick_img_more1 shows the
     * changers item red while the flag is on.
     */
    public void toggleOverlay() {
        // A plain toggle; calling twice restores the earlier state.
        overlayEnabled = !overlayEnabled;
        canvasView.invalidate();
        // The text edit menu and font list are not in this list of panels to close.
        hideExtraList();
        hideEditPanels();
        hideSecondMenu();
        hideProjectList();
        hideThirdMenu();
        hideStickerEditMenu();
    }
    /**
     * Picks a colour for the selected sticker, starting from its current colour.
     */
    public void showStickerColorPicker() {
        // Read before the dialog is built, so the picker starts on the sticker's colour at opening
        // time.
        pickerColor = canvasView.getStickerColor();
        // a black sticker starts the picker on white
        if (pickerColor == Color.BLACK) pickerColor = Color.WHITE;
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle("Select Color");
        builder.initialColor(pickerColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setPositiveButton("Select", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, Integer[] allSelectedColors) {
                // The picked colour goes to setStickerColor, not the colour box path
                // setPictureColor.
                canvasView.setStickerColor(which);
                savedColors.add(which);
                Stash.put("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.build().show();
    }

    boolean borderHighlighted;
    TextView titleLabel;
    TextView statusLabel;


    /**
     * Adds a new TextItem from the dialog: size 40, aligned by the chosen direction, placed in the
     * top quarter of the canvas and then selected. A blank entry adds nothing. The italic box sets
     * strike and the underline box sets shadow.
     */
    public void showAddTextItemDialog() {
        final View formElementsView = LayoutInflater.from(this).inflate(R.layout.add_text_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);
        final EditText editText = formElementsView.findViewById(R.id.edit1);
        Button button = formElementsView.findViewById(R.id.add_content_but);
        final CheckBox checkBoxItalic = formElementsView.findViewById(R.id.italicCheckBox);
        final CheckBox checkBoxUnderline = formElementsView.findViewById(R.id.underlineCheckBox);
        // Text direction: 300 left, 301 center, 302 right
        final int[] direction = {302};
        // The dialog closes before the checks, so a blank entry just closes it.
        button.setOnClickListener(view -> {
            String line = editText.getText().toString().trim();
            dialog.dismiss();
            // Trimmed text only, so spaces alone count as blank.
            if (!line.equals("")) {
                // A fresh item each time; nothing is copied from the selected text.
                TextItem textItem = new TextItem();
                textItem.text = line;
                // The index is taken before the add, so it equals the item's position in texts
                // once added. selectedTextIndex relies on that.
                textItem.fontIndex = canvasView.texts.size();
                // The same size is given to paint below, so the measured width matches this size.
                textItem.size = 40;
                textItem.gravity = 0;
                // Starts at 0 so the widest line wins in the loop.
                float width = 0.0f;
                Rect bounds = new Rect();
                // Only the text size is set; paint keeps its default typeface for measuring.
                paint.setTextSize(textItem.size);
                // Width is that of the widest line, so a two-line entry is aligned by its longer
                // line.
                String[] split = textItem.text.split("\n");
                for (String str : split) {
                    // The bounds are filled but only measureText decides the width.
                    paint.getTextBounds(str, 0, str.length(), bounds);
                    // measureText gives the advance width, which includes side spacing.
                    float textWidth = paint.measureText(str);
                    if (width < textWidth) width = textWidth;
                }

                // Example for 302: with a 1000-pixel canvas and a widest line of 300, posX is 1000
                // - 300 - 50 = 650. For 301 the same numbers give 1000/2 - 150 = 350.
                if (direction[0] == 302) textItem.posX = canvasView.get_width() - width - 50.0f;
                if (direction[0] == 301) textItem.posX = (canvasView.get_width() / 2) - (width / 2.0f);
                if (direction[0] == 300) textItem.posX = 50.0f;
                // posY falls between 80 and 80 + height/4 - 1, so a 1200-high canvas gives 80 to
                // 379. nextInt needs a positive bound, so the canvas must be at least 4 pixels
                // high.
                textItem.posY = new Random().nextInt(canvasView.get_height() / 4) + 80;
                // Each checkbox sets its field only when checked; an unchecked box leaves the
                // default.
                if (checkBoxItalic.isChecked()) {
                    textItem.strike = true;
                }
                // The underline checkbox feeds the shadow field.
                if (checkBoxUnderline.isChecked()) {
                    textItem.shadow = true;
                }

                // The direction code stays on the item in curveEnd, where showTextDialog reads it
                // back.
                textItem.curveEnd = direction[0];
                // Added at the end, at the position fontIndex recorded.
                canvasView.texts.add(textItem);
                canvasView.selectedTextIndex = textItem.fontIndex;
                // refreshTexts(true) runs before invalidate so the new item is drawn at once.
                canvasView.refreshTexts(true);
                canvasView.invalidate();
            }
        });

        ((RadioGroup) formElementsView.findViewById(R.id.direction_group)).setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The buttons sit at child indexes 0, 2 and 4; any other index changes nothing. Until
            // a button is tapped the direction stays 302, whatever the layout checks.
            int indexOfChild = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            if (indexOfChild == 0) {
                direction[0] = 300;
            }
            if (indexOfChild == 2) {
                direction[0] = 301;
            }
            if (indexOfChild == 4) {
                direction[0] = 302;
            }
        });

        dialog.setView(formElementsView);
        // Same window size as the other text dialogs.
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dialog.show();
    }

    /**
     * Acts only on RESULT_OK results, plus a crop-error check at the end. A picked image (101)
     * goes to UCrop; a crop result becomes the background in NASTEGAR mode or a new sticker in PIC
     * mode; other codes go to billingProcessor first. In FONT mode a crop result matches neither
     * crop branch and also reaches billingProcessor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled pickers and crops skip all of this and reach only the error check below.
        if (resultCode == RESULT_OK) {
            // 101 is the code both image pickers use.
            if (requestCode == 101) {
                // getData holds the content Uri of the picked image.
                Uri uri = data.getData();
                if (uri != null) {
                    // The picked image is always cropped before use.
                    startCrop(uri);
                } else {
                    Toast.makeText(MainActivity.this, "There was a problem importing the photo", Toast.LENGTH_SHORT).show();
                }
                // The chain below still runs for this request code, since the crop branches test
                // other codes.
                super.onActivityResult(requestCode, resultCode, data);
            }

            // Background path: only in NASTEGAR mode.
            if (requestCode == UCrop.REQUEST_CROP && cropTarget == ColorTarget.NASTEGAR) {

                // The cropped file written by startCrop.
                Uri imageUri = UCrop.getOutput(data);
                // Any failure below, from decode to scaling, ends in the same toast.
                try {
                    ((App_pass) getApplication()).backgroundBitmap = decodeSampledBitmap(imageUri, canvasView.get_width(), canvasView.get_height());
                    // A null decode throws here and ends in the catch below, which shows the
                    // import message.
                    double width = ((App_pass) getApplication()).backgroundBitmap.getWidth();
                    double height = ((App_pass) getApplication()).backgroundBitmap.getHeight();
                    double canvasWidth = canvasView.get_width();
                    double canvasHeight = canvasView.get_height();
                    // x and y are the image-to-canvas ratios per side; values above 1 mean the
                    // image is larger on that side.
                    double x = width / (double) canvasView.get_width();
                    double y = height / (double) canvasView.get_height();

                    // Scale to the canvas width or height, keeping the aspect ratio
                    if ((x >= 1.0d && y >= 1.0d) || (x < 1.0d && y < 1.0d)) {
                        // The side with the larger ratio is scaled to the canvas, which fits the
                        // whole image inside it. On a 1000 by 1500 canvas, a 2000 by 1500 image (x
                        // 2, y 1) becomes 1000 by 750, and a 500 by 600 image (x 0.5, y 0.4) grows
                        // to 1000 by 1200.
                        if (x >= y) {
                            height = height * canvasWidth / width;
                            width = canvasWidth;
                        } else if (x < y) {
                            width = width * canvasHeight / height;
                            height = canvasHeight;
                        }
                    } else if (x >= 1.0d && y < 1.0d) {
                        // Wider than the canvas but shorter: width is matched, so a 2000 by 1000
                        // image on 1000 by 1500 becomes 1000 by 500.
                        height = height * canvasWidth / width;
                        width = canvasWidth;
                    } else if (x < 1.0d && y >= 1.0d) {
                        width = width * canvasHeight / height;
                        height = canvasHeight;
                    }

                    ((App_pass) getApplication()).backgroundBitmap = Bitmap.createScaledBitmap(((App_pass) getApplication()).backgroundBitmap, (int) width, (int) height, false);
                    // The fitted size is kept as doubles before the int cast used for the bitmap.
                    canvasView.bitmapWidth = width;
                    canvasView.bitmapHeight = height;
                    // A new background starts fully opaque; showBgImageDialog and ProjectSaveTask
                    // read alpha.
                    alpha = 255;
                    // Reached after scaling, so a null decode has already gone to the catch.
                    if (((App_pass) getApplication()).backgroundBitmap == null) {
                        Toast.makeText(getApplicationContext(), "The image cannot be displayed", Toast.LENGTH_LONG).show();
                    } else {
                        // The same bitmap object is held by App_pass and handed to the canvas.
                        canvasView.setBackgroundBitmap(((App_pass) getApplication()).backgroundBitmap);
                    }
                } catch (Exception unused) {
                    // Covers a null decode, an unreadable file and a failed scale alike.
                    Toast.makeText(MainActivity.this, "There was a problem importing the photo", Toast.LENGTH_SHORT).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == UCrop.REQUEST_CROP && cropTarget == ColorTarget.PIC) {
                // Sticker path: only in PIC mode.
                Uri output = UCrop.getOutput(data);
                try {
                    // Decoded against the canvas size, as for the background.
                    Bitmap decode = decodeSampledBitmap(output, canvasView.get_width(), canvasView.get_height());
                    double width = decode.getWidth();
                    double height = decode.getHeight();
                    double canvasWidth = canvasView.get_width();
                    double canvasHeight = canvasView.get_height();
                    double x = width / (double) canvasView.get_width();
                    double y = height / (double) canvasView.get_height();

                    // Scale to the canvas width or height, keeping the aspect ratio
                    if ((x >= 1.0d && y >= 1.0d) || (x < 1.0d && y < 1.0d)) {
                        if (x >= y) {
                            height = height * canvasWidth / width;
                            width = canvasWidth;
                        } else if (x < y) {
                            width = width * canvasHeight / height;
                            height = canvasHeight;
                        }
                    } else if (x >= 1.0d && y < 1.0d) {
                        height = height * canvasWidth / width;
                        width = canvasWidth;
                    } else if (x < 1.0d && y >= 1.0d) {
                        width = width * canvasHeight / height;
                        height = canvasHeight;
                    }

                    // A sticker gets the same fit-to-canvas size as a background before its 0.33
                    // scale.
                    Sticker stickerItem = new Sticker();
                    // The unscaled decode is dropped after this copy is made.
                    stickerItem.bitmap = Bitmap.createScaledBitmap(decode, (int) width, (int) height, false);
                    // The position it will have once added, which selectedStickerIndex uses below.
                    stickerItem.fontIndex = canvasView.stickers.size();
                    // x falls in 5 to width/2 + 4 and y in 40 to height/2 + 39; nextInt needs the
                    // canvas at least 2 pixels each way.
                    stickerItem.posX = new Random().nextInt(canvasView.get_width() / 2) + 5;
                    // The vertical offset keeps new stickers off the very top edge.
                    stickerItem.posY = new Random().nextInt(canvasView.get_height() / 2) + 40;
                    stickerItem.width = (int) width;
                    stickerItem.height = (int) height;
                    // Fully opaque, the value showStickerTransparencyDialog opens on.
                    stickerItem.alpha = 255;
                    // New stickers start at a third of the fitted size, which showScaleDialog
                    // shows as 33.
                    stickerItem.scale = 0.33f;
                    canvasView.stickers.add(stickerItem);
                    // The new sticker is selected so the sticker tools act on it at once.
                    canvasView.selectedStickerIndex = stickerItem.fontIndex;
                    // refreshStickers(true) before invalidate, as with texts.
                    canvasView.refreshStickers(true);
                    canvasView.invalidate();
                } catch (Exception unused) {
                    Toast.makeText(this, "There was a problem importing the photo", Toast.LENGTH_SHORT).show();
                }

                super.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == UCrop.RESULT_ERROR) {
                super.onActivityResult(requestCode, resultCode, data);
                UCrop.getError(data);
            } else {
                // Results not handled above go to billingProcessor first and reach super only when
                // it returns false.
                if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // This check runs for every result code, outside the RESULT_OK block.
        if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(data);
        }
    }

    /**
     * Asks before leaving, and refuses to leave while a save or export is running.
     */
    @Override
    public void onBackPressed() {
        // isSaving is shared by both tasks, so either one blocks leaving.
        if (isSaving) {
            Toast.makeText(this, "Please wait for the save operation to finish", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Yes finishes the activity; no only closes the dialog.
        builder.setMessage("Are you leaving?").setCancelable(false).setPositiveButton("yes", (dialogInterface, i) -> finish()).setNegativeButton("no", (dialogInterface, i) -> dialogInterface.cancel());
        builder.create().show();
    }

    /**
     * Opens the image picker regardless of mode; the cropped result is routed by cropTarget, so in
     * PIC mode it becomes a sticker.
     */
    public void onClick_add_pic(View view) {
        pickBackgroundImage();

        hideExtraList();
        hideEditPanels();
        hideSecondMenu();
        hideProjectList();
        hideFontList();
        hideStickerEditMenu();

    }

    /**
     * Shows the symbol list and closes the other panels; tapping a symbol inserts it and closes
     * the list.
     */
    public void onClick_img_extras(View view) {
        extraListView.setVisibility(View.VISIBLE);
        hideEditPanels();
        hideSecondMenu();
        hideProjectList();
        hideFontList();
        hideStickerEditMenu();
    }


    /**
     * Opens a fixed help page with ACTION_VIEW after closing the second menu.
     */
    public void onClick_img_help(View view) {

        hideSecondMenu();

        // The address is fixed in code.
        Uri uri = Uri.parse("https://help.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    /**
     * Colours each item of the first menu by whether it would act now, then opens the menu and
     * bottom panel. Select all and the changers item need letters; most word tools need a letter
     * selection; move and both colour tools also accept a selected object; background editing
     * needs a background bitmap; both saves need canSave; opening needs at least one saved
     * project.
     */
    public void onClick_img_more1(View view) {

        // Handles are switched off whenever this menu opens.
        canvasView.showHandles = false;
        // Select all needs at least one letter on the canvas.
        if (canvasView.hasLetters()) {
            selectAllText.setTextColor(Color.BLUE);
        } else {
            selectAllText.setTextColor(Color.GRAY);
        }

        // Editing words needs a letter selection, the same test its listener in onCreate makes.
        if (canvasView.hasSelection()) {
            editSelectedWordsText.setTextColor(Color.BLUE);
        } else {
            editSelectedWordsText.setTextColor(Color.GRAY);
        }


        // Move, colour and colour box each test selection or a selected object, matching their
        // listeners.
        if (canvasView.hasSelection() || canvasView.hasSelectedObject()) {
            moveEditText.setTextColor(Color.BLUE);
        } else {
            moveEditText.setTextColor(Color.GRAY);
        }


        if (canvasView.hasSelection() || canvasView.hasSelectedObject()) {
            changeColorText.setTextColor(Color.BLUE);
        } else {
            changeColorText.setTextColor(Color.GRAY);
        }

        if (canvasView.hasSelection() || canvasView.hasSelectedObject()) {
            colorBoxText.setTextColor(Color.BLUE);
        } else {
            colorBoxText.setTextColor(Color.GRAY);
        }


        if (canvasView.hasSelection()) {
            deleteSelectedWordsText.setTextColor(Color.BLUE);
        } else {
            deleteSelectedWordsText.setTextColor(Color.GRAY);
        }

        if (canvasView.hasSelection()) {
            changeSelectedTextSizeText.setTextColor(Color.BLUE);
        } else {
            changeSelectedTextSizeText.setTextColor(Color.GRAY);
        }

        if (canvasView.hasSelection()) {
            copyLettersText.setTextColor(Color.BLUE);
        } else {
            copyLettersText.setTextColor(Color.GRAY);
        }

        // Tests the canvas's bitmap, while the listener in onCreate tests hasBackground.
        if (canvasView.backgroundBitmap != null) {
            editBgImageText.setTextColor(Color.BLUE);
        } else {
            editBgImageText.setTextColor(Color.GRAY);
        }


        // Both save items use the same canSave test as their listeners.
        if (canvasView.canSave()) {
            saveDefaultText.setTextColor(Color.BLUE);
        } else {
            saveDefaultText.setTextColor(Color.GRAY);
        }

        if (canvasView.canSave()) {
            saveProjectText.setTextColor(Color.BLUE);
        } else {
            saveProjectText.setTextColor(Color.GRAY);
        }

        // The null check covers a list that Stash did not return.
        if (savedProjects != null && !savedProjects.isEmpty()) {
            openProjectText.setTextColor(Color.BLUE);
        } else {
            openProjectText.setTextColor(Color.GRAY);
        }



        // The grid toggle needs nothing, so it is always blue.
        gridText.setTextColor(Color.BLUE);


        // Red while the overlay is on, whatever the letters; otherwise blue only with letters.
        if (overlayEnabled) {
            changersText.setTextColor(Color.RED);
        } else {
            if (canvasView.hasLetters()) {
                changersText.setTextColor(Color.BLUE);
            } else {
                changersText.setTextColor(Color.GRAY);
            }
        }


        if (canvasView.hasSelection()) {
            addShadowText.setTextColor(Color.BLUE);
        } else {
            addShadowText.setTextColor(Color.GRAY);
        }

        // The menu and the bottom panel open together, as hideEditPanels closes them together.
        menu1Container.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);

        // Other lists close after the menu opens so they don't cover it.
        hideSecondMenu();
        hideFontList();
        hideExtraList();
        hideProjectList();
    }

    /**
     * Opens the second menu and closes the others. In the premium state the premium item reads
     * Info instead of its layout text.
     */
    @SuppressLint("SetTextI18n")
    public void onClick_img_more2(View view) {
        // enabled false is the premium state set by checkLicense, a() or c().
        if (!((App_pass) getApplication()).enabled) {
            premiumText.setText("Info");
        }
        menu2Container.setVisibility(View.VISIBLE);
        hideEditPanels();
        hideExtraList();
        hideProjectList();
        hideFontList();
        hideStickerEditMenu();
    }

    /**
     * Only closes the edit panels; doNothing does nothing.
     */
    public void onClick_img_mypic(View view) {
        doNothing();
        hideEditPanels();

    }

    /**
     * Opens the add-text dialog and closes the menus and lists around it.
     */
    public void onClick_img_text_butt(View view) {
        showAddTextDialog();


        hideExtraList();
        hideEditPanels();
        hideSecondMenu();
        hideProjectList();
        hideFontList();


    }

    /**
     * Clears the whole canvas at once, with no confirmation.
     */
    public void onClick_unlock_letters(View view) {
        hideEditPanels();
        clearCanvas();

    }

	/**
	 * Built in onCreate from Build values; a() and c() write it as the premium record's value.
	 * Static, so it outlives the activity instance.
	 */
	private static String deviceId;
	TextView picLayerSelectText;
	TableRow textLayerSelectRow;
	/**
	 * Also filled again later in onCreate from the same id.
	 */
	ListView projectListView;
	TextView resizeStickerEditText;
	TextView rotateStickerEditText;
	TableRow selectFontTextEditRow;
	TextView shadowStickerEditText;
	TextView copyStickerEditText;
	TextView deleteStickerEditText;
	TableRow shadowTextEditRow;
	TextView textLayerSelectText;
	TextView changeLayerImageLayerText;
	TextView changeLayerTextLayerText;
	TextView editTextEditText;
	TableRow stickerColorTextEditRow;
	TextView selectFontTextEditText;
	TableRow stickerColorBoxTextEditRow;
	TextView resizeTextEditText;
	TextView rotateTextEditText;
	ImageView changeLayerImageLayerImage;
	TextView shadowTextEditText;
	ImageView resizeStickerEditImage;
	ImageView rotateStickerEditImage;
	ImageView alphaStickerEditImage;
	ImageView shadowStickerEditImage;
	TextView stickerColorTextEditText;
	ImageView changeLayerTextLayerImage;
	TextView stickerColorBoxTextEditText;
	TextView myFontLayerText;
	ImageView myFontLayerImage;
	TextView personalFont1Text;
	TextView personalFont2Text;
	ImageView moveTextEditImage;
	TextView personalFont3Text;
	ImageView moveStickerEditImage;
	TextView personalFont4Text;
	ImageView moveEditImage;
	TextView personalFont5Text;
	TableLayout nastegarToolbar;
	TextView moveTextEditText;
	TableLayout picLayerToolbar;
	TextView moveStickerEditText;
	TableLayout textLayerToolbar;
	TextView moveEditText;
	TextView premiumText;
	TableRow gridRow;
	TextView selectAllText;
	TextView editSelectedWordsText;
	TextView changeSelectedTextSizeText;
	TextView saveDefaultText;
	FrameLayout menu3Container;
	TextView saveProjectText;
	TableRow saveDefaultRow;
	FrameLayout layerMenu;
	TextView openProjectText;
	TableRow saveProjectRow;
	FrameLayout personalFontsMenu;
	FrameLayout stickerEditMenu;
	TextView changersText;
	FrameLayout textEditMenu;
	TextView tutorialText;
	TableRow tutorialRow;
	TextView nastegarLayerSelectText;
	/**
	 * Shared lock for project saves and exports: set before a task starts and cleared only in its
	 * listener. The back key and the save menu items refuse to proceed while it is set.
	 */
	public boolean isSaving = false;
	/**
	 * Grid flag: toggled by the grid row and label, stored under can_ShowGrid and restored at
	 * start.
	 */
	boolean editing = false;
	/**
	 * Letter layer mode on start; the layer-select rows change it.
	 */
	ColorTarget cropTarget = ColorTarget.NASTEGAR;
	/**
	 * Increased on each tap of the gift star.
	 */
	private int giftTapCount = 0;

	/**
	 * Builds the screen. Order matters: the layout comes first for findViewById, checkLicense runs
	 * before anything reads enabled, Stash.init before the Stash lists are read, and canvasView
	 * before any listener that uses it. Most menu items get two listeners, the label and its row
	 * or icon, with the same body.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before setContentView.
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout.
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appContext = MainActivity.this;
		activity = this;
		projectListView = findViewById(R.id.project_listView);
		((App_pass)getApplication()).loadResources();
		// Runs before the premium check further down reads enabled.
		checkLicense();
		// Must precede every Stash read and write, starting with the two lists below.
		Stash.init(this);
		// The same key saveProject's dialog and deleteProject write.
		savedProjects = Stash.getArrayList("Stash_saved_projects_list_3692", ProjectItem.class);
		savedColors = Stash.getArrayList("Stash_saved_color_box_list", Integer.class);
		// Colour history is trimmed to this many entries when it has grown too long.
		int desiredSize = 12;
		// Trimming starts only above 13 entries: 13 are kept, while 14 are cut to 12 by removing
		// the two oldest.
		if (savedColors.size() > desiredSize + 1) {
			int itemsToRemove = savedColors.size() - desiredSize;
			// Removes from the front, which holds the oldest colours.
			for (int i = 0; i < itemsToRemove; i++) savedColors.remove(0);
		}
		RelativeLayout viewContainer = (RelativeLayout) findViewById(R.id.viewcontainer);
		// A copy of App_pass's size, so later changes there don't reach it.
		screenSize = new Point(0, 0);
		screenSize.x = ((App_pass)getApplication()).screenSize.x;
		screenSize.y = ((App_pass) getApplication()).screenSize.y;
		// Gets the application context as its Context and this activity for call-backs.
		canvasView = new EditorCanvas(this.getApplicationContext(),this);
		// The canvas is shown only if the container exists in the layout.
		if (viewContainer != null) viewContainer.addView(canvasView);
		// Loaded once and reused by every dialog that sets a typeface.
		typeface = Typeface.createFromAsset(this.getAssets(),"fonts/vazir.ttf");
		Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
		Animation show = AnimationUtils.loadAnimation(this, R.anim.view_show);
		Animation hide = AnimationUtils.loadAnimation(this, R.anim.view_hide);

		TextView txt_cancel = findViewById(R.id.txt_info);
		TextView add_text_txt = findViewById(R.id.add_text_txt);
		TextView add_pic_txt = findViewById(R.id.add_pic_txt);
		TextView aditional_txt = findViewById(R.id.aditional_txt);
		TextView mainlabelTop = findViewById(R.id.title_info);
		editSelectedWordsText = findViewById(R.id.txt_edit_selected_words);
		selectAllText = findViewById(R.id.txt_select_all);
		premiumText = findViewById(R.id.txt_premium);
		deleteSelectedWordsText = findViewById(R.id.txt_delete_selected_words);
		changeSelectedTextSizeText = findViewById(R.id.txt_change_selected_textsize);
		changeColorText = findViewById(R.id.txt_change_color);
		copyLettersText = findViewById(R.id.txt_copy_letters);
		saveDefaultText = findViewById(R.id.txt_save_default);
		saveProjectText = findViewById(R.id.txt_save_project);
		openProjectText = findViewById(R.id.txt_open_project);
		editBgImageText = findViewById(R.id.txt_edit_bg_image);
		changersText = findViewById(R.id.txt_changers_txt);
		addShadowText = findViewById(R.id.txt_add_shadow);
		nastegarLayerSelectText = findViewById(R.id.txt_nastegar_layer_select);
		picLayerSelectText = findViewById(R.id.txt_pic_layer_select);
		addStickerLayerText = findViewById(R.id.txt_add_sticker_layerimg);
		editStickerLayerText = findViewById(R.id.txt_edit_sticker_layerimg);
		resizeStickerEditText = findViewById(R.id.txt_resize_stickeredit);
		rotateStickerEditText = findViewById(R.id.txt_rotate_stickeredit);
		alphaStickerEditText = findViewById(R.id.txt_alpha_stickeredit);
		shadowStickerEditText = findViewById(R.id.txt_shadow_stickeredit);
		copyStickerEditText = findViewById(R.id.txt_copy_stickeredit);
		deleteStickerEditText = findViewById(R.id.txt_delete_stickeredit);
		addTextLayerText = findViewById(R.id.txt_add_text_layertext);
		editTextLayerText = findViewById(R.id.txt_edit_text_layertext);
		textLayerSelectText = findViewById(R.id.txt_text_layer_select);
		editTextEditText = findViewById(R.id.txt_edit_textedit);
		selectFontTextEditText = findViewById(R.id.txt_select_font_textedit);
		resizeTextEditText = findViewById(R.id.txt_resize_textedit);
		rotateTextEditText = findViewById(R.id.txt_rotate_textedit);
		colorTextEditText = findViewById(R.id.txt_color_textedit);
		shadowTextEditText = findViewById(R.id.txt_shadow_textedit);
		copyTextEditText = findViewById(R.id.txt_copy_textedit);
		alphaTextEditText = findViewById(R.id.txt_alpha_textedit);
		deleteTextEditText = findViewById(R.id.txt_delete_textedit);
		colorBoxText = findViewById(R.id.txt_color_box);
		colorBoxTextEditText = findViewById(R.id.txt_colorbox_textedit);
		stickerColorTextEditText = findViewById(R.id.txt_stickercolor_textedit);
		stickerColorBoxTextEditText = findViewById(R.id.txt_stickercolorbox_textedit);
		myFontLayerText = findViewById(R.id.txt_my_font_layertext);
		addNewFontTextEditText = findViewById(R.id.txt_addnew_font_textedit);
		moveTextEditText = findViewById(R.id.txt_move_textedit);
		moveStickerEditText = findViewById(R.id.txt_move_stickeredit);
		moveEditText = findViewById(R.id.txt_move_edit);
		gridText = findViewById(R.id.txt_grid);
		editSelectedWordsRow = findViewById(R.id.row_edit_selected_words);
		gridRow = findViewById(R.id.row_grid);
		selectAllRow = findViewById(R.id.row_select_all);
		deleteSelectedWordsRow = findViewById(R.id.row_delete_selected_words);
		changeSelectedTextSizeRow = findViewById(R.id.row_change_selected_textsize);

		changeColorRow = findViewById(R.id.row_change_color);
		copyLettersRow = findViewById(R.id.row_copy_letters);
		saveDefaultRow = findViewById(R.id.row_save_default);
		saveProjectRow = findViewById(R.id.row_save_project);
		openProjectRow = findViewById(R.id.row_open_project);
		editBgImageRow = findViewById(R.id.row_edit_bg_image);
		changersRow = findViewById(R.id.row_changers_txt);

		tutorialRow = findViewById(R.id.row_tutorial);
		addShadowRow = findViewById(R.id.row_add_shadow);

		nastegarLayerSelectRow = findViewById(R.id.row_nastegar_layer_select);
		picLayerSelectRow = findViewById(R.id.row_pic_layer_select);
		textLayerSelectRow = findViewById(R.id.row_text_layer_select);
		editTextEditRow = findViewById(R.id.row_edit_textedit);
		selectFontTextEditRow = findViewById(R.id.row_select_font_textedit);
		resizeTextEditRow = findViewById(R.id.row_resize_textedit);
		rotateTextEditRow = findViewById(R.id.row_rotate_textedit);
		colorTextEditRow = findViewById(R.id.row_color_textedit);
		shadowTextEditRow = findViewById(R.id.row_shadow_textedit);
		copyTextEditRow = findViewById(R.id.row_copy_textedit);
		alphaTextEditRow = findViewById(R.id.row_alpha_textedit);
		deleteTextEditRow = findViewById(R.id.row_delete_textedit);
		colorBoxRow = findViewById(R.id.row_color_box);
		colorBoxTextEditRow = findViewById(R.id.row_colorbox_textedit);
		stickerColorTextEditRow = findViewById(R.id.row_stickercolor_textedit);
		stickerColorBoxTextEditRow = findViewById(R.id.row_stickercolorbox_textedit);
		premiumRow = findViewById(R.id.row_premium);

		addStickerLayerImage = findViewById(R.id.img_add_sticker_layerimg);
		editStickerLayerImage = findViewById(R.id.img_edit_sticker_layerimg);
		resizeStickerEditImage = findViewById(R.id.img_resize_stickeredit);
		rotateStickerEditImage = findViewById(R.id.img_rotate_stickeredit);
		alphaStickerEditImage = findViewById(R.id.img_alpha_stickeredit);
		shadowStickerEditImage = findViewById(R.id.img_shadow_stickeredit);
		copyStickerEditImage = findViewById(R.id.img_copy_stickeredit);
		deleteStickerEditImage = findViewById(R.id.img_delete_stickeredit);
		addTextLayerImage = findViewById(R.id.img_add_text_layertext);
		editTextLayerImage = findViewById(R.id.img_edit_text_layertext);
		myFontLayerImage = findViewById(R.id.img_my_font_layertext);
		addNewFontTextEditImage = findViewById(R.id.img_addnew_font_textedit);
		moveTextEditImage = findViewById(R.id.img_move_textedit);
		moveStickerEditImage = findViewById(R.id.img_move_stickeredit);
		moveEditImage = findViewById(R.id.img_move_edit);

		nastegarToolbar = findViewById(R.id.row_tlbar_bottom);
		picLayerToolbar = findViewById(R.id.row_tlbar_bottom_layerimg);
		textLayerToolbar = findViewById(R.id.row_tlbar_bottom_layertext);

		menu1Container = findViewById(R.id.menu1_container);
		menu2Container = findViewById(R.id.menu2_container);

		menu3Container = findViewById(R.id.menu3_container);
		layerMenu = findViewById(R.id.menu_layer);
		stickerEditMenu = findViewById(R.id.menu_stickeredit_container);
		textEditMenu = findViewById(R.id.menu_textedit_container);
		personalFontsMenu = findViewById(R.id.menu_personalfonts_container);
		ImageView img_help = findViewById(R.id.img_help);
		tutorialText = findViewById(R.id.txt_tutorial);
		ImageView imgsave = findViewById(R.id.img_save);
		TextView txt_mor1 = findViewById(R.id.txt_mor1);
		TextView txt_mor2 = findViewById(R.id.txt_mor2);

		changeLayerText = findViewById(R.id.txt_change_layer);
		changeLayerImage = findViewById(R.id.img_change_layer);
		changeLayerImageLayerText = findViewById(R.id.txt_change_layer_Imagelayer);
		changeLayerImageLayerImage = findViewById(R.id.img_change_layer_layerimg);
		changeLayerTextLayerText = findViewById(R.id.txt_change_layer_layertext);
		changeLayerTextLayerImage = findViewById(R.id.img_change_layer_layertext);

		ImageView img3 = findViewById(R.id.img_text_butt);
		ImageView img_add = findViewById(R.id.add_pic);
		ImageView img_extras = findViewById(R.id.img_extras);
		personalFont1Text = findViewById(R.id.txt_personalfont1);
		personalFont2Text = findViewById(R.id.txt_personalfont2);
		personalFont3Text = findViewById(R.id.txt_personalfont3);
		personalFont4Text = findViewById(R.id.txt_personalfont4);
		personalFont5Text = findViewById(R.id.txt_personalfont5);
		bottomPanel = findViewById(R.id.bottom_panel);

		// Starts hidden and opens through showFontList from the text edit menu.
		fontList = findViewById(R.id.list_font_select);
		// نام فونت ها
		String[] fontStrList = new String[]{"وزیر", "فونت نبی", "فونت لاله زار", "فونت عربی", "فونت عرشیا",
				"فونت بدر", "فونت دوات", "فونت الهام", "فونت فانتزی", "فونت فرناز", "فونت فردوسی", "فونت هما",
				"فونت ایران نستعلیق", "فونت جدید", "فونت کامران", "فونت کودک", "فونت کوفی", "فونت لوتوس", "فونت مجید",
				"فونت میترا", "فونت نسیم", "فونت نازنین", "فونت رویا", "فونت سینا", "فونت تبسم", "فونت توفیق",
				"فونت تیتر", "فونت ترافیک", "فونت یاقوت", "فونت یکان", "فونت زر", "فونت اصفهان",
				"English Anton",
				"English Caveat", "English Chilanka",
				"English DancingScript", "English Indieflower",
				"English Lobster", "English Opensanscondensed",
				"English Pacifico", "English Rowdies"};
		// The adapter shows the names in fontStrList order.
		FontListAdapter fontAdapter = new FontListAdapter(this, fontStrList);
		fontList.setAdapter(fontAdapter);
		// The tapped position is the font type sent to the canvas, so fontStrList's order must
		// match the order the canvas expects; positions run 0 to 40, below the 101 to 105 used for
		// personal fonts.
		fontList.setOnItemClickListener((adapterView, view1, i, l) -> {
			// refreshSelectedText(true) redraws the item in its new font.
			canvasView.set_selected_Text_type(i);
			canvasView.refreshSelectedText(true);
		});
		// فونت‌های شخصی کاربر، در نبود فایل فونت وزیر جایگزین می‌شود
		File fontDir = getDir("CustomFontDIR", Context.MODE_PRIVATE);
		// Each slot falls back to the vazir asset when its file is missing, so App_pass holds no
		// null personal typeface after this block.
		File fontm1 = new File(fontDir, "customfont1.ttf");
		// A file copied in by chooseCustomFont is loaded from the private copy here on later
		// starts.
		if (fontm1.exists())
			((App_pass) (activity.getApplication())).customFont1 = Typeface.createFromFile(fontm1.getPath());
		else
			((App_pass) (activity.getApplication())).customFont1 = Typeface.createFromAsset(this.getAssets(), "fonts/vazir.ttf");

		File fontm2 = new File(fontDir, "customfont2.ttf");
		if (fontm2.exists())
			((App_pass) (activity.getApplication())).customFont2 = Typeface.createFromFile(fontm2.getPath());
		else
			((App_pass) (activity.getApplication())).customFont2 = Typeface.createFromAsset(this.getAssets(), "fonts/vazir.ttf");

		File fontm3 = new File(fontDir, "customfont3.ttf");
		if (fontm3.exists())
			((App_pass) activity.getApplication()).customFont3 = Typeface.createFromFile(fontm3.getPath());
		else
			((App_pass) activity.getApplication()).customFont3 = Typeface.createFromAsset(this.getAssets(), "fonts/vazir.ttf");

		File fontm4 = new File(fontDir, "customfont4.ttf");
		if (fontm4.exists())
			((App_pass) activity.getApplication()).customFont4 = Typeface.createFromFile(fontm4.getPath());
		else
			((App_pass) activity.getApplication()).customFont4 = Typeface.createFromAsset(this.getAssets(), "fonts/vazir.ttf");

		File fontm5 = new File(fontDir, "customfont5.ttf");
		if (fontm5.exists())
			((App_pass) activity.getApplication()).customFont5 = Typeface.createFromFile(fontm5.getPath());
		else
			((App_pass) activity.getApplication()).customFont5 = Typeface.createFromAsset(this.getAssets(), "fonts/vazir.ttf");

		// The five personal font labels follow one pattern, sending type codes 101 to 105.
		personalFont1Text.setOnClickListener(view -> {
			// exists() is checked at tap time on the captured File, so a font added during the
			// session works at once.
			if (fontm1.exists() && canvasView.selectedTextIndex > -1) {
				// 101 is slot 1; the canvas must map 101 to 105 to the five App_pass slots.
				canvasView.set_selected_Text_type(101);
				hidePersonalFontsMenu();
			}
		});
		personalFont2Text.setOnClickListener(view -> {
			if (fontm2.exists() && canvasView.selectedTextIndex > -1) {
				canvasView.set_selected_Text_type(102);
				hidePersonalFontsMenu();
			}
		});
		personalFont3Text.setOnClickListener(view -> {
			if (fontm3.exists() && canvasView.selectedTextIndex > -1) {
				canvasView.set_selected_Text_type(103);
				hidePersonalFontsMenu();
			}
		});
		personalFont4Text.setOnClickListener(view -> {
			if (fontm4.exists() && canvasView.selectedTextIndex > -1) {
				canvasView.set_selected_Text_type(104);
				hidePersonalFontsMenu();
			}
		});
		personalFont5Text.setOnClickListener(view -> {
			if (fontm5.exists() && canvasView.selectedTextIndex > -1) {
				canvasView.set_selected_Text_type(105);
				hidePersonalFontsMenu();
			}
		});
		// The colour pickers start on white until they read a colour.
		pickerColor = Color.WHITE;
		// One map per symbol row for the SimpleAdapter.
		List<Map<String, String>> data = new ArrayList<>();
		// Reads the first 115 entries of App_pass.symbolIds, so that array must hold at least 115;
		// insertSymbol later receives the same row position.
		for (int i = 0; i < 115; i++) {
			HashMap<String, String> item = new HashMap<>();
			// The id is shown as text through the letter key.
			item.put("letter", Integer.toString(((App_pass)getApplication()).symbolIds[i]));
			data.add(item);
		}
		// SimpleAdapter binds from[i] to to[i] only for i below to.length, so only letter is bound
		// and txt and cur are ignored.
		String[] from = {"letter", "txt", "cur"};
		int[] to = {R.id.letter};
		// listview_layout must contain a view with id letter.
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), data, R.layout.listview_layout, from, to);
		// Looked up here, after the adapter is built.
		extraListView = findViewById(R.id.extralist);
		projectListView = findViewById(R.id.project_listView);
		if (extraListView != null) {
			extraListView.setAdapter(adapter);
		}
		// Inserts only when the list is visible, then hides it.
		extraListView.setOnItemClickListener((adapterView, view, i, l) -> {
			// isShown guards against a tap arriving while the list is hidden.
			if (extraListView.isShown())
				canvasView.insertSymbol(i);
			hideExtraList();
		});
		// Each letter tool below acts only when its condition holds and then closes the panels;
		// with the condition false the panels stay open.
		selectAllText.setOnClickListener(view -> {
			if (canvasView.hasLetters()) {
				canvasView.selectAll();
				hideEditPanels();
			}
		});
		// Same body as the label listener above.
		selectAllRow.setOnClickListener(view -> {
			if (canvasView.hasLetters()) {
				canvasView.selectAll();
				hideEditPanels();
			}
		});
		// Size changes need a letter selection.
		changeSelectedTextSizeText.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				showSizeDialog();
				hideEditPanels();
			}
		});
		changeSelectedTextSizeRow.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				showSizeDialog();
				hideEditPanels();
			}
		});
		// Move accepts a letter selection or a selected object.
		moveEditText.setOnClickListener(view -> {
			if(canvasView.hasSelection() || canvasView.hasSelectedObject()) {
				showMoveDialog();
				hideEditPanels();
			}
		});
		moveEditImage.setOnClickListener(view -> {
			if(canvasView.hasSelection() || canvasView.hasSelectedObject()) {
				showMoveDialog();
				hideEditPanels();
			}
		});
		// The colour picker starts from the current colour and applies to the selection.
		changeColorText.setOnClickListener(view ->{
			if(canvasView.hasSelection() || canvasView.hasSelectedObject()) {
				pickDefaultColor();
				hideEditPanels();
			}
		});
		changeColorRow.setOnClickListener(view ->{
			if(canvasView.hasSelection() || canvasView.hasSelectedObject()) {
				pickDefaultColor();
				hideEditPanels();
			}
		});
		// The colour box applies in NASTEGAR mode through the first branch of each swatch.
		colorBoxText.setOnClickListener(view ->{
			if(canvasView.hasSelection() || canvasView.hasSelectedObject()) {
				showSavedColors();
				hideEditPanels();
			}
		});
		colorBoxRow.setOnClickListener(view ->{
			if(canvasView.hasSelection() || canvasView.hasSelectedObject()) {
				showSavedColors();
				hideEditPanels();
			}
		});
		// Deletion passes true and closes the panels.
		deleteSelectedWordsText.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				canvasView.deleteSelectedWords(true);
				hideEditPanels();
			}
		});
		deleteSelectedWordsRow.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				canvasView.deleteSelectedWords(true);
				hideEditPanels();
			}
		});
		// Word editing is handled by the canvas.
		editSelectedWordsText.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				canvasView.editSelectedWords();
				hideEditPanels();
			}
		});
		editSelectedWordsRow.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				canvasView.editSelectedWords();
				hideEditPanels();
			}
		});
		// Copies the selected letters.
		copyLettersRow.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				canvasView.copySelectedLetters();
				hideEditPanels();
			}
		});
		copyLettersText.setOnClickListener(view ->{
			if(canvasView.hasSelection()) {
				canvasView.copySelectedLetters();
				hideEditPanels();
			}
		});
		// Needs hasBackground; the menu colour tests the bitmap instead.
		editBgImageText.setOnClickListener(view ->{
			if(canvasView.hasBackground) {
				showBgImageDialog();
				hideEditPanels();
			}
		});
		editBgImageRow.setOnClickListener(view ->{
			if(canvasView.hasBackground) {
				showBgImageDialog();
				hideEditPanels();
			}
		});
		// Without an export frame the export size is first reset to the canvas size; the options
		// dialog then computes its own output size.
		saveDefaultRow.setOnClickListener(view -> {
			// exportFrame null means no frame is set, and the canvas size is used.
			if (canvasView.exportFrame == null) {
				canvasView.exportWidth = canvasView.canvasWidth;
				canvasView.exportHeight = canvasView.canvasHeight;
			}
			// Nothing happens at all when canSave is false.
			if (canvasView.canSave()) {
				// A save in progress shows a wait message instead of the dialog.
				if (isSaving) {
					Toast.makeText(this, "Please wait while the save is complete", Toast.LENGTH_SHORT).show();
				} else {
					showSaveOptionsDialog();
				}
				hideEditPanels();
			}
		});
		saveDefaultText.setOnClickListener(view -> {
			if (canvasView.exportFrame == null) {
				canvasView.exportWidth = canvasView.canvasWidth;
				canvasView.exportHeight = canvasView.canvasHeight;
			}
			if (canvasView.canSave()) {
				if (isSaving) {
					Toast.makeText(this, "Please wait while the save is complete", Toast.LENGTH_SHORT).show();
				} else {
					showSaveOptionsDialog();
				}
				hideEditPanels();
			}
		});
		// Project saves use the same canSave and isSaving tests as exports.
		saveProjectRow.setOnClickListener(view -> {
			if (canvasView.canSave()) {
				if (isSaving) {
					Toast.makeText(this, "Please wait while the save is complete", Toast.LENGTH_SHORT).show();
				} else {
					showSaveProjectDialog();
				}
				hideEditPanels();
			}
		});
		saveProjectText.setOnClickListener(view -> {
			if (canvasView.canSave()) {
				if (isSaving) {
					Toast.makeText(this, "Please wait while the save is complete", Toast.LENGTH_SHORT).show();
				} else {
					showSaveProjectDialog();
				}
				hideEditPanels();
			}
		});
		// Opens the project list only when there is at least one saved project.
		openProjectRow.setOnClickListener(view -> {
			if (savedProjects != null && !savedProjects.isEmpty()) {
				showProjectList();
				hideEditPanels();
			}
		});
		openProjectText.setOnClickListener(view -> {
			if (savedProjects != null && !savedProjects.isEmpty()) {
				showProjectList();
				hideEditPanels();
			}
		});
		// Toggles only with letters, but the panels close either way.
		changersRow.setOnClickListener(view ->{
			if(canvasView.hasLetters())
				toggleOverlay();
			hideEditPanels();
		});
		changersText.setOnClickListener(view ->{
			if(canvasView.hasLetters())
				toggleOverlay();
			hideEditPanels();
		});
		// The tutorial needs no state.
		tutorialText.setOnClickListener(view -> {
			showTutorialDialog();
			hideSecondMenu();
		});
		tutorialRow.setOnClickListener(view ->{
			showTutorialDialog();
			hideSecondMenu();
		});
		// The shadow dialog needs a letter selection; the panels close either way.
		addShadowText.setOnClickListener(view ->{
			if(canvasView.hasSelection()){
				showShadowDialog();
				} hideEditPanels(); });
		addShadowRow.setOnClickListener(view ->{
			if(canvasView.hasSelection()){
				showShadowDialog();
			} hideEditPanels(); });
		// All six change-layer controls open the layer menu through updateTabStyles.
		changeLayerImage.setOnClickListener(view -> updateTabStyles());
		changeLayerText.setOnClickListener(view -> updateTabStyles());
		changeLayerImageLayerImage.setOnClickListener(view -> updateTabStyles());
		changeLayerImageLayerText.setOnClickListener(view -> updateTabStyles());
		changeLayerTextLayerImage.setOnClickListener(view -> updateTabStyles());
		changeLayerTextLayerText.setOnClickListener(view -> updateTabStyles());
		// Switching to NASTEGAR shows its toolbar, clears the letter, sticker and text selections
		// and closes the layer menu. The PIC and FONT switches below also reset scaleFactor to 1.
		nastegarLayerSelectText.setOnClickListener(view ->{
			cropTarget = ColorTarget.NASTEGAR;
			nastegarToolbar.setVisibility(View.VISIBLE);
			picLayerToolbar.setVisibility(View.GONE);
			textLayerToolbar.setVisibility(View.GONE);
			// Selections of every layer are cleared so no tool acts on an object from the previous
			// mode.
			canvasView.clearSelection();
			canvasView.selectedStickerIndex = -1;
			canvasView.selectedTextIndex = -1;
			canvasView.invalidate();
			hideLayerMenu();
		});
		nastegarLayerSelectRow.setOnClickListener(view ->{
			cropTarget = ColorTarget.NASTEGAR;
			nastegarToolbar.setVisibility(View.VISIBLE);
			picLayerToolbar.setVisibility(View.GONE);
			textLayerToolbar.setVisibility(View.GONE);
			canvasView.clearSelection();
			canvasView.selectedStickerIndex = -1;
			canvasView.selectedTextIndex = -1;
			canvasView.invalidate();
			hideLayerMenu();
		});
		// PIC mode shows the sticker toolbar and hides the other two.
		picLayerSelectText.setOnClickListener(view ->{
			cropTarget = ColorTarget.PIC;
			picLayerToolbar.setVisibility(View.VISIBLE);
			nastegarToolbar.setVisibility(View.GONE);
			textLayerToolbar.setVisibility(View.GONE);
			// scaleFactor goes back to 1 on entering PIC and FONT, not NASTEGAR.
			canvasView.scaleFactor = 1.0f;
			canvasView.clearSelection();
			canvasView.selectedStickerIndex = -1;
			canvasView.selectedTextIndex = -1;
			canvasView.invalidate();
			hideLayerMenu();
		});
		picLayerSelectRow.setOnClickListener(view -> {
			cropTarget = ColorTarget.PIC;
			picLayerToolbar.setVisibility(View.VISIBLE);
			nastegarToolbar.setVisibility(View.GONE);
			textLayerToolbar.setVisibility(View.GONE);
			canvasView.scaleFactor = 1.0f;
			canvasView.clearSelection();
			canvasView.selectedStickerIndex = -1;
			canvasView.selectedTextIndex = -1;
			canvasView.invalidate();
			hideLayerMenu();
		});
		// Opens the sticker picker and closes every menu; the crop result becomes a sticker while
		// cropTarget stays PIC.
		addStickerLayerText.setOnClickListener(view -> {
			pickStickerImage();
			hideEditPanels();
			hideSecondMenu();
			hideExtraList();
			hideProjectList();
			hideLayerMenu();
			hideStickerEditMenu();
		});
		addStickerLayerImage.setOnClickListener(view -> {
			pickStickerImage();
			hideEditPanels();
			hideSecondMenu();
			hideExtraList();
			hideProjectList();
			hideLayerMenu();
			hideStickerEditMenu();
		});
		// Opens the sticker edit menu through updatePicModeUi, which does nothing outside PIC
		// mode.
		editStickerLayerText.setOnClickListener(view ->{
			updatePicModeUi();
		});
		editStickerLayerImage.setOnClickListener(view ->{
			updatePicModeUi();
		});
		// Each sticker tool opens its dialog only when a sticker is selected, but closes the
		// sticker menu either way.
		resizeStickerEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1) showScaleDialog();
			hideStickerEditMenu();
		});
		resizeStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1) showScaleDialog();
			hideStickerEditMenu();
		});
		rotateStickerEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showStickerAngleDialog();
			hideStickerEditMenu();
		});
		rotateStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showStickerAngleDialog();
			hideStickerEditMenu();
		});
		// The move dialog serves all three modes through cropTarget.
		moveStickerEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showMoveDialog();
			hideStickerEditMenu();
		});
		moveStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showMoveDialog();
			hideStickerEditMenu();
		});
		alphaStickerEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showStickerTransparencyDialog();
			hideStickerEditMenu();
		});
		alphaStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showStickerTransparencyDialog();
			hideStickerEditMenu();
		});
		// The colour picker for the selected sticker.
		stickerColorTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showStickerColorPicker();
			hideStickerEditMenu();
		});
		stickerColorTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showStickerColorPicker();
			hideStickerEditMenu();
		});
		// The colour box applies to the sticker through its PIC branch.
		stickerColorBoxTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showSavedColors();
			hideStickerEditMenu();
		});
		stickerColorBoxTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showSavedColors();
			hideStickerEditMenu();
		});
		shadowStickerEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1) {
				showStickerShadowDialog();
			}
			hideStickerEditMenu();
		});
		shadowStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showStickerShadowDialog();
			hideStickerEditMenu();
		});
		// Copy and delete act at once, with no dialog.
		copyStickerEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				canvasView.copySelectedSticker();
			hideStickerEditMenu();
		});
		copyStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				canvasView.copySelectedSticker();
			hideStickerEditMenu();
		});
		// Deletion needs a selected sticker.
		deleteStickerEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				canvasView.deleteSelectedSticker();
			hideStickerEditMenu();
		});
		deleteStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				canvasView.deleteSelectedSticker();
			hideStickerEditMenu();
		});
		// FONT mode shows the text toolbar and clears every selection.
		textLayerSelectText.setOnClickListener(view -> {
			cropTarget = ColorTarget.FONT;
			textLayerToolbar.setVisibility(View.VISIBLE);
			nastegarToolbar.setVisibility(View.GONE);
			picLayerToolbar.setVisibility(View.GONE);
			canvasView.scaleFactor = 1.0f;
			canvasView.clearSelection();
			canvasView.selectedStickerIndex = -1;
			canvasView.selectedTextIndex = -1;
			canvasView.invalidate();
			hideLayerMenu();
		});
		textLayerSelectRow.setOnClickListener(view -> {
			cropTarget = ColorTarget.FONT;
			textLayerToolbar.setVisibility(View.VISIBLE);
			nastegarToolbar.setVisibility(View.GONE);
			picLayerToolbar.setVisibility(View.GONE);
			canvasView.scaleFactor = 1.0f;
			canvasView.clearSelection();
			canvasView.selectedStickerIndex = -1;
			canvasView.selectedTextIndex = -1;
			canvasView.invalidate();
			hideLayerMenu();
		});
		// Opens the add-text dialog and closes the menus that could cover it.
		addTextLayerText.setOnClickListener(view -> {
			showAddTextItemDialog();
			layerMenu.setVisibility(View.GONE);
			textEditMenu.setVisibility(View.GONE);
			hideFontList();
			hidePersonalFontsMenu();
		});
		addTextLayerImage.setOnClickListener(view -> {
			showAddTextItemDialog();
			layerMenu.setVisibility(View.GONE);
			textEditMenu.setVisibility(View.GONE);
			hideFontList();
			hidePersonalFontsMenu();
		});
		// The personal fonts panel labels its slots only in FONT mode.
		myFontLayerText.setOnClickListener(view -> showFontPanel());
		myFontLayerImage.setOnClickListener(view -> showFontPanel());
		// These two open showTextDialog directly, which does nothing when no text item is
		// selected.
		editTextLayerText.setOnClickListener(view -> showTextDialog());
		editTextLayerImage.setOnClickListener(view -> showTextDialog());
		// The text tools follow the sticker rule: act only with a selected text item, close the
		// menu either way.
		editTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextDialog();
			hideTextEditMenu();
		});
		editTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextDialog();
			hideTextEditMenu();
		});
		// Opens the built-in font list.
		selectFontTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showFontList();
			hideTextEditMenu();
		});
		selectFontTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showFontList();
			hideTextEditMenu();
		});
		// Adding fonts needs no selection, so no index is checked.
		addNewFontTextEditText.setOnClickListener(view -> {
			showAddFontDialog();
			hideTextEditMenu();
		});
		addNewFontTextEditImage.setOnClickListener(view -> {
			showAddFontDialog();
			hideTextEditMenu();
		});
		// Resize, move, rotate, colour, transparency and shadow each open their dialog.
		resizeTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextSizeDialog();
			hideTextEditMenu();
		});
		resizeTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextSizeDialog();
			hideTextEditMenu();
		});
		moveTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showMoveDialog();
			hideTextEditMenu();
		});
		moveTextEditImage.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showMoveDialog();
			hideTextEditMenu();
		});
		rotateTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextAngleDialog();
			hideTextEditMenu();
		});
		rotateTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextAngleDialog();
			hideTextEditMenu();
		});
		// The text colour picker.
		colorTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showColorPicker();
			hideTextEditMenu();
		});
		colorTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showColorPicker();
			hideTextEditMenu();
		});
		colorBoxTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showSavedColors();
			hideTextEditMenu();
		});
		colorBoxTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showSavedColors();
			hideTextEditMenu();
		});
		// Transparency of the selected text.
		alphaTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextTransparencyDialog();
			hideTextEditMenu();
		});
		alphaTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextTransparencyDialog();
			hideTextEditMenu();
		});
		shadowTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextShadowDialog();
			hideTextEditMenu();
		});
		shadowTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTextShadowDialog();
			hideTextEditMenu();
		});
		// Copies the selected text item.
		copyTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				canvasView.copySelectedText();
			hideTextEditMenu();
		});
		copyTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				canvasView.copySelectedText();
			hideTextEditMenu();
		});
		// Deletes the selected text item.
		deleteTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				canvasView.deleteSelectedText();
			hideTextEditMenu();
		});
		deleteTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				canvasView.deleteSelectedText();
			hideTextEditMenu();
		});
		// بخش دکمه خرید پرمیوم (Premium)
		buyButton = findViewById(R.id.btnSendBuy);
		// Text on the premium page that switches to the premium message.
		premiumStatusText = findViewById(R.id.txt_sms_title);
		// The premium page covers the bottom toolbar while open.
		RelativeLayout premiumPage = findViewById(R.id.premium_page);
		RelativeLayout toolbarLayer = findViewById(R.id.bottom_toolbar_layer);
		ImageView closePremiumPageButton = findViewById(R.id.close_buy_page);
		// Opening the page hides the toolbar; the close button brings it back.
		premiumText.setOnClickListener(view ->{
			premiumPage.setVisibility(View.VISIBLE);
			toolbarLayer.setVisibility(View.GONE);
			hideSecondMenu();
		});
		premiumRow.setOnClickListener(view ->{
			premiumPage.setVisibility(View.VISIBLE);
			toolbarLayer.setVisibility(View.GONE);
			hideSecondMenu();
		});
		// Closing restores the toolbar.
		closePremiumPageButton.setOnClickListener(v -> {
			premiumPage.setVisibility(View.GONE);
			toolbarLayer.setVisibility(View.VISIBLE);
		});
		// enabled false means checkLicense found a record, so the buy button starts hidden.
		if (!((App_pass)getApplication()).enabled) {
			premiumStatusText.setText("This is Thuluthin Premium!");
			buyButton.setVisibility(View.GONE);
		}
		// تولید شناسه یکتا برای دستگاه
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		// Built the same way as in checkLicense, so both give the same id.
		String serial = Build.getRadioVersion();
		// Stored in the static field that a() and c() write as the record's value.
		deviceId = new UUID(m_szDevIDShort.hashCode(), serial == null ? 0 : serial.hashCode()).toString();
		// Built after deviceId, so a() can use it whenever it is called.
		billingProcessor = new c_2(this, getResources().getString(R.string.play_store_license), MainActivity.this);
		// Called once, right after construction.
		billingProcessor.u();
		// شمارش ضربه‌ها روی ستاره هدیه
		ImageView gift1 = findViewById(R.id.star_gift);
		// Looked up but not changed in this method.
		TextView giftText = findViewById(R.id.gift_info);
		// Each tap adds one to giftTapCount.
		gift1.setOnClickListener(view -> {
			giftTapCount++;
		});
		// فعال‌سازی/غیرفعال‌سازی گرید
		if (Stash.getBoolean("can_ShowGrid", false)) {
			// Restores the grid state saved by the grid listeners.
			editing = true;
			canvasView.invalidate();
		}
		// The grid row and label toggle the same flag and persist it right away.
		gridRow.setOnClickListener(view -> {
			editing = !editing;
			canvasView.invalidate();
			hideEditPanels();
			// Stored after each toggle, so the state survives a restart.
			Stash.put("can_ShowGrid", editing);
		});
		gridText.setOnClickListener(view -> {
			editing = !editing;
			canvasView.invalidate();
			hideEditPanels();
			Stash.put("can_ShowGrid", editing);
		});
	}
    TableLayout indexTable;
    TableLayout workTable;
    TextView charactersLabel;
    TextView writingSizeLabel;
    TextView radiusLabel;

    /**
     * The menu is inflated here and its settings item is hidden in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_adoos, menu);
        return true;
    }

    /**
     * Calls F() on billingProcessor before super, then drops the activity reference of both save
     * tasks.
     */
    @Override
    protected void onDestroy() {
        // billingProcessor is null only if onCreate did not reach its creation.
        if (this.billingProcessor != null) {
            this.billingProcessor.F();
        }
        super.onDestroy();
        // Tasks still hold a strong local reference once doInBackground has fetched the activity;
        // this affects only tasks that have not started.
        if (this.imageTask != null) this.imageTask.setActivity(null);
        if (this.saveTask != null) this.saveTask.setActivity(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the settings item every time the menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // action_settings exists in menu_adoos but is never visible.
        menu.findItem(R.id.action_settings)
                .setVisible(false);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 200 must match the request code used when storage permission was asked for. The results
        // array is empty if the request was interrupted. Only the first
        // result is checked, and a denial shows nothing.
        if (requestCode == 200) {
            // Only the first result is read, which is READ_EXTERNAL_STORAGE, the first permission
            // requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast
                        .makeText(this, "Storage permission issued. Now you can save", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the selected sticker's angle from 0 to 360, sent while dragging; refreshSticker(true)
     * runs on release.
     */
    public void showStickerAngleDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) linearLayout.findViewById(R.id.seekbar_title);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seeker);
        // 360 and 0 are both reachable, and the canvas gets them as given.
        seekBar.setMax(360);
        // The bar opens on the sticker's current angle.
        int stickerAngle = this.canvasView.getStickerAngle();
        seekBar.setProgress(stickerAngle);
        textView2.setText("Current angle: " + stickerAngle);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.seek_add_one);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.seek_minus_one);
        // The plus and minus steps stop at the bar's limits.
        textView3.setOnClickListener(view -> {
            if (seekBar.getProgress() < seekBar.getMax()) {
                textView2.setText("Current angle: " + (seekBar.getProgress() + 1));
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        textView4.setOnClickListener(view -> {
            if (seekBar.getProgress() > 0) {
                textView2.setText("Current angle: " + (seekBar.getProgress() - 1));
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int angle, boolean fromUser) {
                // Progress is never negative, so this check is a guard only.
                if (angle < 0) {
                    angle = 0;
                }
                textView2.setText("Current angle: " + String.valueOf(angle));
                // Applied on every change, including plus and minus steps.
                canvasView.setStickerAngle(angle);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when a touch drag ends.
                canvasView.refreshSticker(true);
            }
        });
        dialog.setView(linearLayout);
        dialog.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        dialog.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        dialog.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    /**
     * Edits the selected text item in place: its text, direction and the two flags. Nothing opens
     * when get_selected_Text_info returns null, and a blank entry closes the dialog without
     * changes.
     */
    public void showTextDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.add_text_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);
        EditText editText = (EditText) linearLayout.findViewById(R.id.edit1);
        Button button = (Button) linearLayout.findViewById(R.id.add_content_but);
        CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.italicCheckBox);
        CheckBox checkBox2 = (CheckBox) linearLayout.findViewById(R.id.underlineCheckBox);
        // The item object itself, so changes below reach the canvas list directly.
        TextItem txt = canvasView.get_selected_Text_info();
        // Everything, including show, sits inside this check.
        if (txt != null) {
            editText.setText(txt.text);
            // The boxes start from the item's strike and shadow flags.
            if (txt.strike) {
                checkBox.setChecked(true);
            }
            if (txt.shadow) {
                checkBox2.setChecked(true);
            }
            // Starts at the item's curveEnd, so leaving the radios alone keeps the direction.
            int[] direction = {txt.curveEnd};
            // The dialog closes before the blank check.
            button.setOnClickListener(view -> {
                String txt2 = editText.getText().toString().trim();
                dialog.dismiss();
                // Blank text leaves the item unchanged.
                if (!txt2.equals("")) {
                    if (txt != null) {
                        // Text, direction and both flags are written together, then the canvas
                        // refreshes once.
                        txt.text = txt2;
                        txt.curveEnd = direction[0];
                        if (checkBox.isChecked()) {
                            txt.strike = true;
                        } else {
                            txt.strike = false;
                        }
                        if (checkBox2.isChecked()) {
                            txt.shadow = true;
                        } else {
                            txt.shadow = false;
                        }
                        // refreshText(true) then invalidate, as in the add dialog.
                        canvasView.refreshText(true);
                        canvasView.invalidate();
                    }
                }
            });
            RadioButton radioButton = (RadioButton) linearLayout.findViewById(R.id.radio_rtl);
            RadioButton radioButton2 = (RadioButton) linearLayout.findViewById(R.id.radio_center);
            RadioButton radioButton3 = (RadioButton) linearLayout.findViewById(R.id.radio_ltr);
            // curveStart, curveId and minWidth are the item's own fields, compared with curveEnd
            // to pick the radio button that starts checked.
            if (txt.curveEnd == txt.curveStart) {
                radioButton.setChecked(true);
            } else if (txt.curveEnd == txt.curveId) {
                radioButton2.setChecked(true);
            } else if (txt.curveEnd == txt.minWidth) {
                radioButton3.setChecked(true);
            }
            ((RadioGroup) linearLayout.findViewById(R.id.direction_group)).setOnCheckedChangeListener((radioGroup, checkedId) -> {
                // Buttons sit at child indexes 0, 2 and 4, as in showAddTextItemDialog.
                int indexOfChild = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                if (indexOfChild == 0) {
                    direction[0] = txt.minWidth;
                }
                if (indexOfChild == 2) {
                    direction[0] = txt.curveId;
                }
                if (indexOfChild == 4) {
                    direction[0] = txt.curveStart;
                }
            });
            dialog.setView(linearLayout);

            // Size the dialog relative to the screen
            dialog.getWindow()
                    .setLayout(screenSize.x - 100, screenSize.y / 4);

            dialog.show();
        }
    }

    /**
     * Shadow editor for the selected sticker: prepareStickerShadow runs first, the colour button
     * opens pickStickerShadowColor, the hide button clears the shadow, and each slider applies on
     * release.
     */
    public void showStickerShadowDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.shadow_box, null);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        // Called before the dialog reads stickerShadowColor and the distance and size getters.
        canvasView.prepareStickerShadow();
        TextView textView = (TextView) linearLayout.findViewById(R.id.txt_shadow_dx);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.txt_shadow_size);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seek_shadow_dx);
        SeekBar seekBar2 = (SeekBar) linearLayout.findViewById(R.id.seek_shadow_size);
        ImageButton imageButton2 = (ImageButton) linearLayout.findViewById(R.id.id_butt_shadow_color);
        // The swatch starts on the sticker's current shadow colour.
        imageButton2.setBackgroundColor(canvasView.stickerShadowColor);
        // Hide clears the shadow and refreshes the sticker at once.
        linearLayout.findViewById(R.id.butt_shadow_hide).setOnClickListener(view -> {
            dialog.dismiss();
            canvasView.setStickerShadow(0, 0, 0, EditorCanvas.KEEP_COLOR, false);
            canvasView.refreshSticker(true);
        });
        // The colour callback passes this button so its swatch updates.
        imageButton2.setOnClickListener(view -> pickStickerShadowColor(view, canvasView.stickerShadowColor));
        // The label shows the stored distance even when it is 0 or less.
        int stickerShadowDX = canvasView.getStickerShadowDX();
        textView.setText("Distance: " + stickerShadowDX);
        // The bar falls back to 3 when no distance is set.
        if (stickerShadowDX <= 0) {
            stickerShadowDX = 3;
        }
        seekBar.setProgress(stickerShadowDX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The clamp affects only the label; release reads getProgress() directly.
                if (progress < 1) {
                    progress = 1;
                }

                textView.setText("Distance: " + String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Distance d is sent as (0, d, d + 2, KEEP_COLOR, true), so 5 gives (0, 5, 7,
                // KEEP_COLOR, true). The size bar sends its own group of values instead, so each
                // release applies only one of the two settings.
                canvasView.setStickerShadow(0, seekBar.getProgress(), seekBar.getProgress() + 2, EditorCanvas.KEEP_COLOR, true);
                canvasView.refreshSticker(true);
            }
        });
        // Same handling as distance, with 10 as the fallback.
        int stickerShadowSIZE = canvasView.getStickerShadowSIZE();
        textView2.setText("Size: " + stickerShadowSIZE);
        // The bar falls back to 10 when no size is set.
        if (stickerShadowSIZE <= 0) {
            stickerShadowSIZE = 10;
        }
        seekBar2.setProgress(stickerShadowSIZE);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 1) {
                    progress = 1;
                }
                textView2.setText("Size: " + String.valueOf(progress));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Size s goes out as (s, 0, 0, KEEP_COLOR, true), the counterpart of the distance
                // call.
                canvasView.setStickerShadow(seekBar.getProgress(), 0, 0, EditorCanvas.KEEP_COLOR, true);
                canvasView.refreshSticker(true);
            }
        });
        dialog.setView(linearLayout);
        dialog.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        dialog.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        dialog.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    // Text transparency dialog
    public void showTextTransparencyDialog() {
        // Sets the selected text's alpha from 0 to 255, applied while dragging; isChangingAlpha
        // marks the change and refreshText(true) runs on release.
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) ((TextView) linearLayout.findViewById(R.id.seekbar_title));
        TextView textView2 = linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = linearLayout.findViewById(R.id.seeker);
        // The full alpha range.
        seekBar.setMax(255);
        // The bar opens on the text's current alpha.
        int textAlpha = canvasView.getTextAlpha();
        seekBar.setProgress(textAlpha);
        textView2.setText("Transparency: " + textAlpha);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.seek_add_one);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.seek_minus_one);
        // Steps stop at 255 and 0.
        textView3.setOnClickListener(view -> {
            if (seekBar.getProgress() < 255) {
                textView2.setText("Transparency: " + (seekBar.getProgress() + 1));
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        textView4.setOnClickListener(view -> {
            if (seekBar.getProgress() > 0) {
                textView2.setText("Transparency: " + (seekBar.getProgress() - 1));
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int alpha, boolean fromUser) {
                // The bar's range already keeps the value in 0..255; these checks are a guard.
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                textView2.setText("Transparency: " + String.valueOf(alpha));
                // Set on every change and cleared only in onStopTrackingTouch, which runs for
                // touch drags only.
                canvasView.isChangingAlpha = true;
                // Applied on every change, including plus and minus steps.
                canvasView.setTextAlpha(alpha);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before the refresh that ends the change.
                canvasView.isChangingAlpha = false;
                // The full refresh runs once per drag.
                canvasView.refreshText(true);
            }
        });
        dialog.setView(linearLayout);
        dialog.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        dialog.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        dialog.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    /**
     * The font list applies a tapped font to the selected text item.
     */
    public void showFontList() {
        fontList.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the selected text's scale from 10 to 200, applied while dragging; refreshText(true)
     * runs on release.
     */
    public void showTextSizeDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) linearLayout.findViewById(R.id.seekbar_title);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seeker);
        // Scale runs up to 200.
        seekBar.setMax(200);
        // Clamped into the bar's range before setProgress.
        int selectedTextScale = canvasView.getSelectedTextScale();
        // The opening value can be below 10; the floor applies only once the bar moves.
        if (selectedTextScale < 0) {
            selectedTextScale = 0;
        }
        if (selectedTextScale > 200) {
            selectedTextScale = 200;
        }
        seekBar.setProgress(selectedTextScale);
        textView2.setText("Current size: " + selectedTextScale);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.seek_add_one);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.seek_minus_one);
        textView3.setOnClickListener(view -> {
            if (seekBar.getProgress() < seekBar.getMax()) {
                textView2.setText("Current size: " + (seekBar.getProgress() + 1));
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        textView4.setOnClickListener(view -> {
            if (seekBar.getProgress() > 0) {
                textView2.setText("Current size: " + (seekBar.getProgress() - 1));
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The smallest scale sent is 10, so a text can't shrink to nothing.
                if (progress < 10) {
                    progress = 10;
                }
                textView2.setText("Current size: " + String.valueOf(progress));
                // Applied on every change, including plus and minus steps.
                canvasView.setSelectedTextScale(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when a touch drag ends.
                canvasView.refreshText(true);
            }
        });
        dialog.setView(linearLayout);
        dialog.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        dialog.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        dialog.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    /**
     * Sets the selected text's angle from 0 to 360, applied while dragging; refreshText(true) runs
     * on release.
     */
    public void showTextAngleDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) linearLayout.findViewById(R.id.seekbar_title);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seeker);
        // 0 to 360 as in the sticker angle dialog.
        seekBar.setMax(360);
        int textAngle = canvasView.getTextAngle();
        seekBar.setProgress(textAngle);
        textView2.setText("Current angle: " + textAngle);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.seek_add_one);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.seek_minus_one);
        textView3.setOnClickListener(view -> {
            if (seekBar.getProgress() < seekBar.getMax()) {
                textView2.setText("Current angle: " + (seekBar.getProgress() + 1));
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        textView4.setOnClickListener(view -> {
            if (seekBar.getProgress() > 0) {
                textView2.setText("Current angle: " + (seekBar.getProgress() - 1));
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int angle, boolean fromUser) {
                // Progress is never negative, so this check is a guard only.
                if (angle < 0) {
                    angle = 0;
                }
                textView2.setText("Current angle: " + String.valueOf(angle));
                // Applied on every change, including plus and minus steps.
                canvasView.setTextAngle(angle);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when a touch drag ends.
                canvasView.refreshText(true);
            }
        });
        dialog.setView(linearLayout);
        dialog.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        dialog.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        dialog.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    /**
     * Reads only the layer lists; loadStickers and loadTexts read the other two keys written by
     * saveStash.
     */
    public void loadStash(String str) {
        // The key must match saveStash's: str plus the layer suffix.
        canvasView.layerLists = Stash.getArrayList(str + "Stash_3692", LayerList.class);
    }
    TextView statusText;
    TextView subtitleText;
    TextView hintText;
    TableRow toolRow;
    TextView messageText;
    TextView noteText;
    TextView valueText;
    TextView styleLabel;
    ImageView iconImage;
    ImageView logoImage;
    TextView spacingLabel;
    ImageView thumbImage;
    TableLayout toolTable;
    TableLayout optionTable;
    TextView shadowLabel;
    TableLayout menuTable;
    ListView itemList;
    TextView strokeLabel;
    FrameLayout contentFrame;
    TextView scaleLabel;
    TextView layerLabel;
    TextView counterText;
    /**
     * Background transparency from 0 to 255. showBgImageDialog sets it, a new or removed
     * background resets it to 255, ProjectSaveTask saves it per project and loadBgAlpha restores
     * it.
     */
    int alpha = 255;

    /**
     * Shadow editor for the selected text. Unlike the letter and sticker shadow dialogs, these
     * sliders apply while dragging and only refresh on release. saveState runs first; distance
     * falls back to 5 and size to 6 when the stored value is 0 or less.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public void showTextShadowDialog() {
        final View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.shadow_box, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.PauseDialogAnimation)).create();
        // Runs before the colour and values are read.
        canvasView.saveState();

        final TextView txt_shadow_dx = mView.findViewById(R.id.txt_shadow_dx);
        final TextView txt_shadow_size = mView.findViewById(R.id.txt_shadow_size);
        final SeekBar distanceBar = mView.findViewById(R.id.seek_shadow_dx);
        final SeekBar sizeBar = mView.findViewById(R.id.seek_shadow_size);

        ImageButton colour = mView.findViewById(R.id.id_butt_shadow_color);
        // The swatch starts on the current text shadow colour.
        colour.setBackgroundColor(canvasView.textShadowColor);

        final Button butt_shadow_hide = mView.findViewById(R.id.butt_shadow_hide);
        // Hide dismisses, clears the text shadow and refreshes.
        butt_shadow_hide.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            // Zeros, KEEP_COLOR and false turn the text shadow off.
            canvasView.setTextShadow(0, 0, 0, EditorCanvas.KEEP_COLOR, false);
            // refresh(true) redraws at once rather than waiting for a slider release.
            canvasView.refresh(true);
        });
        // The colour callback passes this button so its swatch updates.
        colour.setOnClickListener(v -> pickTextShadowColor(v, canvasView.textShadowColor));
        // The label shows the stored distance as it is.
        int distance = canvasView.getTextShadowDX();
        txt_shadow_dx.setText("Distance: " + distance);
        // A distance of 0 or less starts the bar at 5.
        distanceBar.setProgress((distance <= 0) ? 5 : distance);
        distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Here the clamp also changes what is sent, so the smallest distance is 1.
                if (i < 1) i = 1;
                txt_shadow_dx.setText("Distance: " + String.valueOf(i));
                // Distance d goes out as (0, d, d + 2, KEEP_COLOR, true) on every change, so 3
                // sends (0, 3, 5).
                canvasView.setTextShadow(0, i, i + 2, EditorCanvas.KEEP_COLOR, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The refresh waits for release; the values were already set while dragging.
                canvasView.refresh(true);
            }
        });
        // The label shows the stored size as it is.
        int size = canvasView.getTextShadowSIZE();
        txt_shadow_size.setText("Size: " + size);
        // A size of 0 or less starts the bar at 6.
        sizeBar.setProgress((size <= 0) ? 6 : size);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i < 1) i = 1;
                txt_shadow_size.setText("Size: " + String.valueOf(i));
                // The size slider sets only the first value; its zeros keep the distance set by
                // the other slider.
                canvasView.setTextShadow(i, 0, 0, EditorCanvas.KEEP_COLOR, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As for distance, only the refresh waits for release.
                canvasView.refresh(true);

            }
        });

        mAlertDialog.setView(mView);

        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);

        mAlertDialog.getWindow().setLayout(screenSize.x - 100, (int) (screenSize.y / 4));
        mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        mAlertDialog.show();
    }

    /**
     * The key is the one ProjectSaveTask writes: the project id plus the alpha suffix.
     */
    public void loadBgAlpha(String id) {
        // No default is passed, so the value for a project saved without it depends on Stash.
        alpha = Stash.getInt(id + "bgImageAlpha_3692");

    }

    /**
     * Adjusts the background's transparency live through the alpha field and can remove the
     * background. The checkbox must be ticked before the delete button removes anything; the
     * button closes the dialog either way.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public void showBgImageDialog() {
        final View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.bg_image_editor, null);
        AlertDialog mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.PauseDialogAnimation)).create();
        mAlertDialog.setIcon(android.R.drawable.btn_star_big_on);
        TextView txt_seeker_title = mView.findViewById(R.id.seekbar_title);
        TextView txt_seek_info = mView.findViewById(R.id.seek_info);
        SeekBar seek_seeker = mView.findViewById(R.id.seeker);

        // Alpha range, the same as the sticker and text transparency bars.
        seek_seeker.setMax(255);
        // Opens on the current alpha, 255 after a new background.
        seek_seeker.setProgress(alpha);
        txt_seek_info.setText("Transparency: " + alpha);

        TextView seek_add_one = (TextView) mView.findViewById(R.id.seek_add_one);
        TextView seek_minus_one = (TextView) mView.findViewById(R.id.seek_minus_one);
        seek_add_one.setOnClickListener(v -> {
            // The bar's listener sets alpha, so the buttons step it by one within 0..255.
            if (alpha < 255) {
                txt_seek_info.setText("Transparency: " + (seek_seeker.getProgress() + 1));
                seek_seeker.setProgress(seek_seeker.getProgress() + 1);
            }
        });
        // Steps stop at 0, as the plus step stops at 255.
        seek_minus_one.setOnClickListener(v -> {
            if (alpha > 0) {
                txt_seek_info.setText("Transparency: " + (seek_seeker.getProgress() - 1));
                seek_seeker.setProgress(seek_seeker.getProgress() - 1);
            }
        });
        seek_seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Values below 1 become 0, so 0 stays 0 and the bar covers 0..255.
                if (i < 1) i = 0;
                if (i > 255) i = 255;

                txt_seek_info.setText("Transparency: " + String.valueOf(i));
                // The canvas reads alpha on its next draw, which the invalidate below requests.
                alpha = i;

                // A redraw on every change shows the new transparency right away.
                canvasView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The checkbox confirms the delete.
        final CheckBox cbx_delete = mView.findViewById(R.id.delete_bg_CheckBox);
        final Button butt_delete = mView.findViewById(R.id.confirm_bg_delete);
        // The button closes the dialog whether or not anything was deleted.
        butt_delete.setOnClickListener(v -> {
            // removes the background image and restores the original background
            if (cbx_delete.isChecked()) {
                // The flag drops before the bitmaps go, so save paths stop writing a background.
                canvasView.hasBackground = false;
                // The canvas bitmap and the application's backgroundBitmap are both recycled before
                // being nulled, so neither keeps the pixel memory.
                canvasView.backgroundBitmap.recycle();
                ((App_pass) activity.getApplication()).backgroundBitmap.recycle();
                // Both references are cleared together after the recycling.
                canvasView.backgroundBitmap = null;
                ((App_pass) activity.getApplication()).backgroundBitmap = null;
                // The redraw is requested before the display backgrounds are restored.
                canvasView.invalidate();
                // Restores both display backgrounds from the canvas's originals.
                canvasView.displayBackground = canvasView.originalBackground;
                canvasView.displayBackgroundAlt = canvasView.originalBackgroundAlt;
                // Alpha goes back to opaque for the next background.
                alpha = 255;
            }
            // Closes in both cases.
            mAlertDialog.dismiss();
        });

        mAlertDialog.setView(mView);
        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
        mAlertDialog.getWindow().setLayout(screenSize.x - 100, (int) (screenSize.y / 4));
        mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        mAlertDialog.show();

    }

    /**
     * Reads the stickers written by saveStash under the same key.
     */
    public void loadStickers(String id) {
        // The list replaces canvasView.stickers outright, so the old list's objects are no longer
        // referenced by the canvas.
        canvasView.stickers = Stash.getArrayList(id + "Stash_mStickers_3692", Sticker.class);
    }

    /**
     * Reads the texts written by saveStash under the same key.
     */
    public void loadTexts(String id) {
        canvasView.texts = Stash.getArrayList(id + "Stash_mTexts_3692", TextItem.class);
    }

    /**
     * Bolds only the label of the current cropTarget and resets the other two. Then it shows
     * layerMenu and hides every panel and list, so switching tabs always starts from a clear
     * screen.
     */
    public void updateTabStyles() {
        if (cropTarget == ColorTarget.NASTEGAR) {
            // getTypeface keeps the current face and adds bold; the others pass null, which falls
            // back to the default face rather than the vazir typeface.
            nastegarLayerSelectText.setTypeface(nastegarLayerSelectText.getTypeface(), Typeface.BOLD);
            // The label of a mode other than the current one becomes normal weight.
            picLayerSelectText.setTypeface(null, Typeface.NORMAL);
            textLayerSelectText.setTypeface(null, Typeface.NORMAL);
        } else if (cropTarget == ColorTarget.PIC) {
            nastegarLayerSelectText.setTypeface(null, Typeface.NORMAL);
            picLayerSelectText.setTypeface(picLayerSelectText.getTypeface(), Typeface.BOLD);
            textLayerSelectText.setTypeface(null, Typeface.NORMAL);
        } else if (cropTarget == ColorTarget.FONT) {
            nastegarLayerSelectText.setTypeface(null, Typeface.NORMAL);
            picLayerSelectText.setTypeface(null, Typeface.NORMAL);
            textLayerSelectText.setTypeface(textLayerSelectText.getTypeface(), Typeface.BOLD);
        }
        // The layer menu opens before the other panels are hidden.
        layerMenu.setVisibility(View.VISIBLE);
        hideSecondMenu();
        hideEditPanels();
        hideExtraList();
        hideProjectList();
        hideStickerEditMenu();
        {
            hideTextEditMenu();
        }
        hideFontList();
        hidePersonalFontsMenu();

    }

    /**
     * Asks for read and write storage together with code 200; only API 23 and later reach it,
     * through needsRuntimePermission.
     */
    @TargetApi(23)
    protected void requestStoragePermissions() {
        // The answer arrives in onRequestPermissionsResult with the same code.
        requestPermissions(
                new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200);
    }

    /**
     * Shows saved projects. Each call builds a new adapter over savedProjects. A tap opens the
     * project only when enabled is false and otherwise shows the not-enabled message; the list
     * hides either way.
     */
    public void showProjectList() {
        // An empty list shows a toast instead of an empty view.
        if (savedProjects.isEmpty()) {
            Toast.makeText(MainActivity.this, "There is no project", Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter gets the live list, so deletions show up at the next opening.
        projectListAdapter = new ProjectListAdapter(savedProjects, getApplicationContext(), MainActivity.this);
        projectListView.setAdapter(projectListAdapter);
        // position indexes savedProjects directly.
        projectListView.setOnItemClickListener((parent, view, position, id) -> {
            // The same object the adapter shows at that row.
            ProjectItem project = savedProjects.get(position);
            // The project name is the key prefix used by saveStash and the directory name used by
            // saveProjectImages.
            if (!((App_pass) activity.getApplication()).enabled) canvasView.openProject(project.getName());
            else {
                showNotEnabledMessage();
            }
            // The list hides whether the project opened or not.
            hideProjectList();
        });
        // Shown after the adapter is set, so it never appears empty.
        projectListView.setVisibility(View.VISIBLE);
        hideEditPanels();
        hideSecondMenu();
        hideExtraList();
    }

    /**
     * Writes the project under the given id: background alpha, stash and images. onSaved(0) fires
     * when they were written, onSaved(1) when an image could not be written or the activity was
     * gone and nothing was written.
     */
    static class ProjectSaveTask extends AsyncTask<String, Integer, String> {
        /**
         * A weak reference, so a running task does not keep a closed activity alive.
         */
        private WeakReference<MainActivity> activityRef;
        /**
         * Set by saveProject before execute; onPostExecute skips it when null.
         */
        private SaveListener listener;

        /**
         * Holds only a weak reference to the activity.
         */
        public ProjectSaveTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * No work before the background step.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and reads the canvas lists the main thread also uses.
         */
        @Override
        protected String doInBackground(String... params) {
            // The project name passed to execute.
            String id = params[0];
            // Fetched once; after this the local keeps the activity alive for the rest of the run.
            MainActivity activity = activityRef.get();
            // A finishing activity gives the empty result, which the listener reports as failure.
            if (activity == null || activity.isFinishing()) {
                return "";
            }
            // Saved first, under the project name plus the alpha suffix that loadBgAlpha reads.
            Stash.put(id + "bgImageAlpha_3692", activity.alpha);
            // beforeSave then clearCache, both before the lists are written.
            activity.canvasView.beforeSave();
            // Runs before the filters are dropped and the stash is written.
            activity.canvasView.clearCache();

            // filters are dropped before the stash is written
            for (int h = 0; h < activity.canvasView.layerLists.size(); h++) {
                // Each layer list holds EditorSettings entries.
                LayerList ll = activity.canvasView.layerLists.get(h);
                // Every entry loses both filters.
                for (int l = 0; l < ll.count(); l++) {
                    EditorSettings es = ll.get(l);
                    es.overlayFilter = null;
                    es.colorFilter = null;
                }
            }
            // Stickers lose their colour filter the same way.
            for (int i = 0; i < activity.canvasView.stickers.size(); i++) {
                activity.canvasView.stickers.get(i).colorFilter = null;
            }
            // Stash is written before the images, so a failing image write still leaves the lists
            // saved.
            activity.saveStash(id);
            // Any non-empty string marks success.
            return activity.saveProjectImages(id) ? "this string is passed to onPostExecute" : "";
        }

        /**
         * Runs on the main thread with the doInBackground result.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A task started without a listener reports nothing.
            if (listener != null) {
                // Empty means failure (1), anything else success (0).
                listener.onSaved(result.isEmpty() ? 1 : 0);
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Must be called before execute for the result to be seen.
         */
        public void setListener(SaveListener listener) {
            this.listener = listener;
        }

        /**
         * onDestroy passes null so a task that has not started finds no activity.
         */
        public void setActivity(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Receives 0 on success and 1 on failure.
         */
        public interface SaveListener {
            void onSaved(Integer p);
        }
    }

    /**
     * Renders the canvas at the chosen size and writes it as PNG to shared storage: from API 29
     * through a MediaStore row under a fixed DCIM folder, earlier as a file in a fixed folder on
     * external storage. Returns a fixed non-empty name on success and an empty string when the
     * activity is gone or writing fails; onPostExecute passes that to the listener.
     */
    static class ImageSaveTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Weak for the same reason as in ProjectSaveTask.
         */
        private WeakReference<MainActivity> activityRef;
        private SaveListener listener;

        public ImageSaveTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and renders from the canvas's current state.
         */
        @Override
        protected String doInBackground(Integer... params) {
            // Fetched once, as in ProjectSaveTask.
            MainActivity activity = activityRef.get();
            // A finishing activity gives the empty result.
            if (activity == null || activity.isFinishing()) {
                return "";
            }
            // Only IOException is caught; other exceptions leave the task uncaught.
            try {
                // file name from the local time of day in milliseconds
                Calendar calendar = Calendar.getInstance();
                // Milliseconds since the epoch in UTC.
                long msec = calendar.getTimeInMillis();
                // Adding the zone and daylight offsets turns the value into local time.
                long value = msec + calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET);
                // Milliseconds since local midnight: 13:00:00.000 gives 46800000, so two exports
                // in the same millisecond of any two days get the same name.
                String s = "Thuluthin" + (value % (24 * 60 * 60 * 1000));

                // params must hold at least five ints in the order saveOutputImage packs them:
                // background choice, 0, colour, width, height. Fewer throws before any file is
                // created.
                int background = params[0];
                // Slot 1 is always 0 from saveOutputImage.
                int unused = params[1];
                int color = params[2];
                int width = params[3];
                int height = params[4];

                // The five values go to renderBitmap unchanged and in the same order.
                Bitmap output_bitmap = activity.canvasView.renderBitmap(background, unused, color, width, height);

                // Set in one of the two branches below, then written and closed in the inner try.
                OutputStream imageOutStream = null;
                // RELATIVE_PATH exists from API 29, so older levels write a file by path instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.MediaColumns.DISPLAY_NAME, s);
                    cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    // The fixed DCIM subfolder; MediaStore places the file there.
                    cv.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Thuluthin");
                    // The row is inserted before any bytes are written.
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                    // The stream writes into the file behind the new row.
                    imageOutStream = resolver.openOutputStream(uri);
                } else {
                    // A fixed folder at the top of external storage.
                    String externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thuluthin";

                    File f = new File(externalDirectory);
                    // The file name is the time-based name with a png extension.
                    File file = new File(f, "" + s + ".png");

                    // mkdirs creates missing parents too.
                    if (!f.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        f.mkdirs();
                    }
                    // An existing file with the same name is overwritten.
                    imageOutStream = new FileOutputStream(file);
                    // The gallery row is added before the PNG bytes below.
                    addImageToGallery(externalDirectory + "/" + s + ".png", activity);
                }
                // The inner try closes the stream whether compress succeeds or throws.
                try {
                    // compress answers a failed write with false
                    if (!output_bitmap.compress(Bitmap.CompressFormat.PNG, 0, imageOutStream))
                        throw new IOException("The image could not be written");
                    // Flush runs only after a successful compress.
                    imageOutStream.flush();
                } finally {
                    // Closed in every case, including a failed compress.
                    imageOutStream.close();
                }
                // Recycled after the stream is closed, freeing the large output bitmap.
                output_bitmap.recycle();
            } catch (IOException e) {
                // The stack trace goes to the log and the empty result reports the failure.
                e.printStackTrace();
                return "";
            }

            // A failed write, like a finished activity, yields "".
            return "Thuluthin";
        }

        /**
         * Runs on the main thread with the doInBackground result.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A task started without a listener reports nothing.
            if (listener != null) {
                // The listener gets the string as returned, empty for any failure.
                listener.onSaved(result);
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Must be called before execute for the result to be seen.
         */
        public void setListener(SaveListener listener) {
            this.listener = listener;
        }

        /**
         * onDestroy passes null so a task that has not started finds no activity.
         */
        public void setActivity(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Receives the fixed name on success and an empty string on failure.
         */
        public interface SaveListener {
            void onSaved(String s);
        }
    }
}
