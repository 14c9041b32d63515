package app.ir.adoos.thuluthin;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;

import d.b.a.a.a.c_2;
import d.b.a.a.a.h_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The activity listens to billing events through c_2.c_3 and drives the editor canvas (canvasView)
 * and its tool panels.
 */
public class MainActivity extends AppCompatActivity implements c_2.c_3
{

    /**
     * Selects which tool mode is active; each update*ModeUi method returns at once unless
     * cropTarget holds its own value.
     */
    public enum ColorTarget {
        NASTEGAR,PIC,FONT
    }

    private static Toolbox appSettings;
    private static String storedText;
    TextView addShadowText;
    TableRow editTextEditRow;
    TextView flipLabel;
    TableRow picLayerSelectRow;
    TextView opacityLabel;
    TableRow nastegarLayerSelectRow;
    ListView colorList;
    TextView footerText;
    TableRow changersRow;
    TextView editStickerText;
    TableRow editBgImageRow;
    private c_2 billingProcessor;
    TextView alphaStickerEditText;
    TableRow copyLettersRow;
    TextView sizeLabel;
    TableRow copyLettersPRow;
    private TextView premiumStatusText;
    TextView colorLabel;
    TableRow selectionTableRow;
    private Button buyButton;
    TextView rotateLabel;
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
    TextView colorHexLabel;
    TableRow shadowOffsetXRow;
    TextView alignLabel;
    TableRow shadowOffsetYRow;
    TextView alignLabel2;
    ImageView addStickerLayerImage;
    TextView fontLabel;
    ImageView editStickerLayerImage;
    TextView colorTextEditText;
    ImageView backgroundImage;
    TextView textOptionLabel;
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
    TextView stickerFlipLabel;
    ImageView addNewFontTextEditImage;
    TextView stickerCopyLabel;
    ImageView copyStickerEditImage;
    private Context appContext;
    TextView textOutlineWidth;
    ImageView deleteStickerEditImage;
    private ImageSaveTask imageTask;
    TextView addNewFontTextEditText;
    ImageView deleteImage;
    private ProjectLoadTask saveTask;
    TextView textShadowWidth;
    ImageView saveBgImage;
    TextView textShadowAlpha;
    ImageView saveStickerImage;
    TextView textShadowXRay;
    ImageView brushImage2;
    PaintCanvas canvasView;
    TextView textShadowYRay;
    ImageView imageHandler;
    int selectedIndex;
    TextView saveBgImageText;
    TableLayout bottomTable;
    TextView indexLabel;
    TableLayout topTable;
    TextView stickerShadowLabel;
    TableLayout layerTextToolbarTable;
    TextView addStickerLayerText;
    TextView saveStickerText;
    boolean editing;
    TextView editStickerLayerText;
    TableRow rowLayout;
    public Typeface typeface;
    TextView backupLabel;
    TableRow rowCanvas;
    ListView extraListView;
    TextView contrastLabel;
    TableRow addShadowRow;
    ListView fontList;
    TextView brightnessLabel;
    TableRow resizeTextEditRow;
    Point screenSize;
    TextView borderLabel;
    TableRow rotateTextEditRow;
    TextView blurLabel;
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
    FrameLayout emptyFrame;
    TextView cropLabel;
    TableRow colorTextEditRow;
    FrameLayout fontPanel;
    TextView brushLabel;
    TableRow copyTextEditRow;
    FrameLayout stickerPanel;
    TextView shadowHintLabel;
    TableRow changeColorRow;
    FrameLayout nastegarPanel;
    TextView deleteSelectedWordsText;
    TableRow openProjectRow;
    TextView modeLabel;
    TextView textShadowR;
    TableRow changeSelectedTextSizeRow;
    ImageView giftImage;
    TextView textShadowG;
    TableRow selectAllRow;
    Activity activity;
    public boolean isSaving=false;
    boolean loading = false;
    Paint paint= new Paint();
    int alpha=255;
    private boolean initialized = false;
    ArrayList<SavedProject> savedProjects = new  ArrayList<SavedProject>();
    ArrayList<Integer> savedColors = new  ArrayList<Integer>();
    ColorTarget cropTarget = ColorTarget.NASTEGAR;
    private h_2 currentTask = null;
    private int giftTapCount = 0;

    /**
     * Copies in 1024-byte chunks. Only the first `read` bytes are written each time, because the
     * last chunk is usually partial.
     */
    private void copyFile(String inputFile, String outputFile) {
        try {
            InputStream in = new FileInputStream(inputFile);
            OutputStream out = new FileOutputStream(outputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            Log.i("FONT","COPYEDDDDDDDDDDDDDDDD to " + outputFile);
            out.flush();
            out.close();

        }

        catch (FileNotFoundException fnfe1) {
            Log.e("FONT", fnfe1.getMessage());
        }
        catch (Exception e) {
            Log.e("FONT", e.getMessage());
        }



    }
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showCropError(Intent data) {
        final Throwable cropError = UCrop.getError(data);
        Toast toast;
        if (cropError != null) {
            toast = Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, "There was a problem importing the photo", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * The crop result always goes to the same cache file, CROPPED_IMAGE.png, so each crop
     * overwrites the previous one.
     */
    private void startCrop(Uri sourceFileUri) {
        UCrop uCrop = UCrop.of(sourceFileUri, Uri.fromFile(new File(this.getCacheDir(), "CROPPED_IMAGE.png")))
                .withMaxResultSize(this.canvasView.get_width(), this.canvasView.get_height());
        UCrop.Options options = new UCrop.Options();
        // PNG keeps transparency in the cropped image.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);

        uCrop.start(this);
    }

    /**
     * True only when a task exists and its f field is non-null.
     */
    private boolean isCurrentTaskActive() {
        return currentTask != null && currentTask.f != null;

    }

    private void pickBackgroundImage() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 101 must match the code the result handler checks.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Background"), 101);
    }

    private void pickStickerImage() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // This uses the same request code, 101, as pickBackgroundImage, so both results arrive
        // under one code.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select a sticker "), 101);
    }
    /**
     * This only adds a MediaStore row that points at filePath through the DATA column; the file
     * must already exist there. The MIME type is always recorded as PNG, and DATE_TAKEN is the
     * current time in milliseconds.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Opens the colour picker for the view colour. On Select, the colour is applied to the canvas,
     * painted on the given view and added to savedColors.
     */
    public void pickViewColor(final View view, int color) {

        selectedIndex=color;
        // -16777216 is opaque black (0xFF000000). It is replaced with -1, opaque white
        // (0xFFFFFFFF), as the picker's starting colour.
        if(selectedIndex==-16777216){
            selectedIndex=-1;
        }
        d.c.a.k.b_2 builder =d.c.a.k.b_2.m(this);
        builder.k("Select Color");
        builder.g(selectedIndex);
        builder.l(d.c.a.c_2.c_3.FLOWER);
        builder.c(12);
        builder.j("Select", new d.c.a.k.a() {
            @Override
            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                canvasView.applyViewColor(0,0,0,selectedColor,true);

                view.setBackgroundColor(selectedColor);
                // Every pick is appended, duplicates included, so the list grows with each
                // selection. The whole list is then passed along with its key.
                savedColors.add(selectedColor);

                d.d.a.a.h("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.i("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.b().show();




    }

    /**
     * A sticker index of -1 means no sticker is selected. The sticker tools turn blue when one is
     * selected and gray otherwise, and the sticker panel replaces the empty frame.
     */
    public void updatePicModeUi() {
        if (cropTarget != ColorTarget.PIC)
            return;
        if (canvasView.selectedStickerIndex>-1) {
            footerText.setTextColor(Color.BLUE);
        }else{
            footerText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            editStickerText.setTextColor(Color.BLUE);
        }else{
            editStickerText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            alphaStickerEditText.setTextColor(Color.BLUE);
        }else{
            alphaStickerEditText.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            stickerShadowLabel.setTextColor(Color.BLUE);
        }else{
            stickerShadowLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            sizeLabel.setTextColor(Color.BLUE);
        }else{
            sizeLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            stickerFlipLabel.setTextColor(Color.BLUE);
        }else{
            stickerFlipLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            stickerCopyLabel.setTextColor(Color.BLUE);
        }else{
            stickerCopyLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            colorLabel.setTextColor(Color.BLUE);
        }else{
            colorLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedStickerIndex>-1) {
            rotateLabel.setTextColor(Color.BLUE);
        }else{
            rotateLabel.setTextColor(Color.GRAY);
        }
        stickerPanel.setVisibility(View.VISIBLE);
        emptyFrame.setVisibility(View.GONE);
    }
    /**
     * Same flow as pickViewColor, but the colour goes to the outline.
     */
    public void pickOutlineColor(final View view, int color) {

        selectedIndex=color;
        if(selectedIndex==-16777216){
            selectedIndex=-1;
        }
        d.c.a.k.b_2 builder =d.c.a.k.b_2.m(this);
        builder.k("Select Color");
        builder.g(selectedIndex);
        builder.l(d.c.a.c_2.c_3.FLOWER);
        builder.c(12);
        builder.j("Select", new d.c.a.k.a() {
            @Override
            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                canvasView.applyOutlineColor(0,0,0,selectedColor,true);

                view.setBackgroundColor(selectedColor);
                savedColors.add(selectedColor);

                d.d.a.a.h("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.i("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.b().show();




    }
    /**
     * Text tools turn blue only when a text item is selected (index above -1). "Add new font" is
     * always blue, because it does not need a selection.
     */
    public void updateFontModeUi() {
        if (cropTarget != ColorTarget.FONT)
            return;
        if (canvasView.selectedTextIndex>-1) {
            colorHexLabel.setTextColor(Color.BLUE);
        }else{
            colorHexLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            alignLabel.setTextColor(Color.BLUE);
        }else{
            alignLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            alignLabel2.setTextColor(Color.BLUE);
        }else{
            alignLabel2.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            indexLabel.setTextColor(Color.BLUE);
        }else{
            indexLabel.setTextColor(Color.GRAY);
        }
        if (canvasView.selectedTextIndex>-1) {
            fontLabel.setTextColor(Color.BLUE);
        }else{
            fontLabel.setTextColor(Color.GRAY);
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
            textOptionLabel.setTextColor(Color.BLUE);
        }else{
            textOptionLabel.setTextColor(Color.GRAY);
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
        addNewFontTextEditText.setTextColor(Color.BLUE);
        nastegarPanel.setVisibility(View.VISIBLE);
        emptyFrame.setVisibility(View.GONE);
        fontPanel.setVisibility(View.GONE);
        hideFontList();
        hideFontPanel();
    }

    /**
     * Same flow as pickViewColor, but the colour goes to the text.
     */
    public void pickTextColor(final View view, int color) {

        selectedIndex=color;
        if(selectedIndex==-16777216){
            selectedIndex=-1;
        }
        d.c.a.k.b_2 builder =d.c.a.k.b_2.m(this);
        builder.k("Select Color");
        builder.g(selectedIndex);
        builder.l(d.c.a.c_2.c_3.FLOWER);
        builder.c(12);
        builder.j("Select", new d.c.a.k.a() {
            @Override
            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                canvasView.applyTextColor(0,0,0,selectedColor,true);

                view.setBackgroundColor(selectedColor);
                savedColors.add(selectedColor);

                d.d.a.a.h("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.i("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.b().show();




    }
    public void saveLastColor(int color){
        d.d.a.a.g("last_color_selected", color);
    }

    /**
     * The options must already hold the source size in outWidth and outHeight. If the image is no
     * larger than requested, the result stays 1.
     */
    public int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                // Example: a 4000x3000 source with a 1000x750 target gives halves of 2000 and
                // 1500. At 1, both halves exceed the target, so the size doubles to 2. At 2,
                // 1500/2 = 750 is not above 750, so the loop stops, returns 2 and the image
                // decodes at 2000x1500.
                inSampleSize *= 2;
            }
        }
        Log.d("test-thuluthin", "inSampleSize--------------   " +String.valueOf(inSampleSize)+"**"+String.valueOf(width)+"**"+String.valueOf(reqWidth));
        return inSampleSize;
    }

    /**
     * isSaving blocks a second save while one is running. It is cleared only in the listener, so
     * the flag stays set until that callback runs.
     */
    public void saveProject(String name){

        if(!isSaving){

            isSaving=true;


            // Selections are cleared and the flags are set before invalidate(), so the next draw
            // already sees them.
            canvasView.selectedTextIndex =-1;
            canvasView.selectedStickerIndex=-1;

            canvasView.saveRequested =true;
            canvasView.layersLocked=true;
            canvasView.redrawAll =true;
            canvasView.projectName =name;
            canvasView.invalidate();

            saveTask=new ProjectLoadTask(this);

            saveTask.setListener(new ProjectLoadTask.LoadListener() {
                @Override
                public void onLoaded(Integer l) {
                    isSaving=false;
                    Toast.makeText(appContext, "Project saved", Toast.LENGTH_SHORT).show();
                }
            });
            saveTask.execute(name);
        }


    }
    public void hideFontList(){
        fontList.setVisibility(View.GONE);
    }
    /**
     * Files are named by project: the background goes to "<name>_3692/<name>.png", and stickers go
     * to "<name>_3692Stickers/<i>.png", where i is the sticker's position. Loading must therefore
     * keep the same order.
     */
    public void saveProjectImages(String name){

        FileOutputStream file;
        if (canvasView.hasBackground == true) { // save background
            if (((App_pass)activity.getApplication()).defaultBitmap != null) {
                File prof = getDir(name + "_3692", 0);

                if (!prof.exists())

                    prof.mkdir();

                File out1 = new File(prof, name + ".png");

                try {
                    file = new FileOutputStream(out1);

                    ((App_pass)activity.getApplication()).defaultBitmap.compress(Bitmap.CompressFormat.PNG, 100, file);

                    file.close();
                } catch (Exception e) {
                }
            }
        }
        if(canvasView.stickers.size()>0){

            for (int i = 0; i < canvasView.stickers.size(); i++) { // save stickers

                StickerItem item=canvasView.stickers.get(i);

                File prof2 = getDir(name + "_3692"+ "Stickers", 0);

                if (!prof2.exists())

                    prof2.mkdir();

                File out2 = new File(prof2, i + ".png");

                try {
                    file = new FileOutputStream(out2);

                    item.bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);

                    file.close();
                } catch (Exception e) {
                }

                // The preview bitmap is written only for visible stickers, as "<i>shadow_bmp.png"
                // next to the sticker file.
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
    }
    public void hideFontPanel(){
        fontPanel.setVisibility(View.GONE);
    }
    public void saveOutputImage(int l ,int ru ,int rd ,int lu , int ld){
        // A non-zero result for WRITE_EXTERNAL_STORAGE means nothing is saved on this call. After
        // permission is granted, the user has to start the save again.
        if (c.f.d.a.a(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            // Permission is not granted
            if (needsRuntimePermission()) {
                requestStoragePermissions();
            }
        }else {

            if (!isSaving) {
                // The order l, ru, rd, lu, ld is positional and must match how ImageSaveTask reads
                // the array.
                Integer[] ii = new Integer[5];
                ii[0]=l;
                ii[1]=ru;
                ii[2]=rd;
                ii[3]=lu;
                ii[4]=ld;
                // Set before the task starts, so repeated taps cannot start a second save; cleared
                // only in onSaved.
                isSaving=true;

                imageTask=new  ImageSaveTask(this);

                imageTask.setListener(new ImageSaveTask.SaveListener() {
                    @Override
                    public void onSaved(String output) {
                        isSaving=false;
                        Toast.makeText(appContext, "The output file was saved", Toast.LENGTH_SHORT).show();
                    }
                });
                imageTask.execute(ii);

            }


        }
    }
    public void hideStickerList(){
        extraListView.setVisibility(View.GONE);
    }
    protected boolean needsRuntimePermission() {
        // Runtime permission requests apply from API 23, the first level above LOLLIPOP_MR1 (22).
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    public void hideEmptyFrame(){
        emptyFrame.setVisibility(View.GONE);
    }
    /**
     * Starts from the canvas's current colour and, on Select, makes the chosen colour current.
     * Opaque black is replaced with white, as in pickViewColor.
     */
    public void pickDefaultColor() {

        selectedIndex=canvasView.getCurrentColor();
        if(selectedIndex==-16777216){
            selectedIndex=-1;
        }
        d.c.a.k.b_2 builder =d.c.a.k.b_2.m(this);
        builder.k("Select Color");
        builder.g(selectedIndex);
        builder.l(d.c.a.c_2.c_3.FLOWER);
        builder.c(12);
        builder.j("Select", new d.c.a.k.a() {
            @Override
            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                canvasView.setCurrentColor(selectedColor,true);

                savedColors.add(selectedColor);

                d.d.a.a.h("Stash_saved_color_box_list", savedColors);
            }
        });
        builder.i("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.b().show();




    }
    public void hideEditPanels(){
        menu1Container.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }
    /**
     * screenSize must be set before this is called, because the dialog is sized from it: screen
     * width minus 100 px by a quarter of the screen height.
     */
    public void showEditWordDialog(String txt,double srt,int w,int c,int p,int a,int j){

        LayoutInflater in = LayoutInflater.from(this);
        View view1=in.inflate(R.layout.edit_word_dialog, null);




        final AlertDialog alertDialog = new AlertDialog.Builder(
                new android.view.ContextThemeWrapper(this, R.style.customDialogAnimation)

        ).create();
        alertDialog.setIcon(android.R.drawable.ic_input_add);

        Button newFontButton;

        final EditText editText1 =  view1.findViewById(R.id.edit1);
        editText1.setText(txt);

        final CheckBox colorChangeCheckBox=view1.findViewById(R.id.ColorChangeCheckBox);
        final CheckBox shadowChangeCheckBox=view1.findViewById(R.id.shadowChangeCheckBox);

        TextView botInfo=view1.findViewById(R.id.add_txt_info);

        botInfo.setTypeface(typeface);

        newFontButton = view1.findViewById(R.id.add_content_but);

        newFontButton.setTypeface(typeface);


        // The arguments go in the order srt, w, p, c, a, j, with p before c unlike this method's
        // parameters. That order must match the WordDialogListener constructor.
        newFontButton.setOnClickListener(new WordDialogListener(this,
                colorChangeCheckBox,shadowChangeCheckBox,editText1,alertDialog,srt,w,p,c,a,j));

        alertDialog.setView(view1);

        alertDialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);

        alertDialog.show();

    }
    public void hideSecondMenu(){
        menu2Container.setVisibility(View.GONE);
    }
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

            // The name is trimmed before it is checked, so a name made only of spaces counts as
            // empty.
            String bb=editText1.getText().toString().trim();

            boolean textEmpty=bb.equals("");
            boolean textIncluded=false;
            for (int i = 0; i < savedProjects.size(); i++){

                // Names are compared exactly, so names differing only in letter case count as
                // different projects.
                textIncluded=textIncluded || savedProjects.get(i).getName().equals(bb);

            }
            // The dialog closes whether or not the name is accepted; a rejected name only gets a
            // toast.
            alertDialog.dismiss();
            if(textEmpty==false && textIncluded==false){

                saveProject(bb);

                // The project is added to the list only after saveProject has started, and the
                // updated list is then passed with its key.
                savedProjects.add(new  SavedProject(bb));

                d.d.a.a.h("Stash_saved_projects_list_3692", savedProjects);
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
    public void hideTextList(){
        // The colour list is hidden only if it is currently shown.
        if(colorList.isShown()) {
            colorList.setVisibility(View.GONE);
        }
    }
}
