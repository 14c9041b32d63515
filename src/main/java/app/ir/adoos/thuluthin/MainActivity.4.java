package app.ir.adoos.thuluthin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import d.b.a.a.a.c_2;

import java.io.File;
import java.util.ArrayList;

/**
 * This is the editor screen. It holds the canvas and the dialogs that adjust its elements.
 */
public class MainActivity extends AppCompatActivity implements c_2.c_3 {
    /**
     * This selects which element the move dialog acts on: the nastegar, the picture or the
     * selected text.
     */
    public enum ColorTarget { NASTEGAR, PIC, FONT }

    Activity activity;
    public Typeface typeface;

    Point screenSize;

    boolean editing = false;

    // UI
    FrameLayout nastegarPanel;
    FrameLayout emptyFrame;
    FrameLayout bottomPanel;
    TableLayout topTable, bottomTable;
    EditorCanvas canvasView;

    Paint paint = new Paint();
    int selectedIndex;
    boolean overlayEnabled;


    private Context appContext;
    int alpha = 255;

    ArrayList<Integer> savedColors = new ArrayList<>();

    FrameLayout fontPanel;
    TextView fontLabel1, fontLabel2, fontLabel3, fontLabel4, fontLabel5;
    ImageView addNewFontTextEditImage;
    ImageView editTextLayerImage;

    TextView addStickerLayerText;
    TextView hintLabel;
    TextView captionText;
    TextView gridText, copyLettersText, addShadowText, changeColorText;
    TextView rotateLabel, hint2Label, flipLabel, flipLabel2;
    TextView opacityLabel;
    TextView sizeLabel;
    TextView colorLabel;
    TextView contrastLabel, alignLabel, filterLabel, blurLabel;
    TextView bottomLabel;
    TextView titleText, infoText;

    /**
     * The move dialog acts on the nastegar until this is changed.
     */
    ColorTarget cropTarget = ColorTarget.NASTEGAR;

    public void showFontPanel() {
        // Only the text target refreshes the five font slot labels. Other targets reuse whatever
        // the labels last showed.
        if (cropTarget == ColorTarget.FONT) {

            File tempDir1 = this.getDir("CustomFontDIR", Context.MODE_PRIVATE);
            File tempDir2 = new File(tempDir1, "customfont1.ttf");
            // Every label is reset to gray first. A label turns blue only when its font file
            // exists and a text item is selected, where index -1 means none.
            fontLabel1.setTextColor(Color.GRAY);
            fontLabel3.setTextColor(Color.GRAY);
            fontLabel4.setTextColor(Color.GRAY);
            fontLabel5.setTextColor(Color.GRAY);
            fontLabel2.setTextColor(Color.GRAY);

            // Slot N is the file customfontN.ttf in the private CustomFontDIR directory. These
            // names must match the ones passed to chooseCustomFont.
            if (tempDir2.exists()) {
                if(canvasView.selectedTextIndex >-1) fontLabel1.setTextColor(Color.BLUE);
                fontLabel1.setText("Personal font 1");
            } else {
                fontLabel1.setText("No fonts added yet");
            }
            tempDir2 = new File(tempDir1, "customfont2.ttf");
            if (tempDir2.exists()) {
                if(canvasView.selectedTextIndex > -1)fontLabel2.setTextColor(Color.BLUE);
                fontLabel2.setText("Personal font 2");
            } else {
                fontLabel2.setText("No fonts added yet");
            }
            tempDir2 = new File(tempDir1, "customfont3.ttf");
            if (tempDir2.exists()) {
                if(canvasView.selectedTextIndex > -1)fontLabel3.setTextColor(Color.BLUE);
                fontLabel3.setText("Personal font 3");
            } else {
                fontLabel3.setText("No fonts added yet");
            }
            tempDir2 = new File(tempDir1, "customfont4.ttf");
            if (tempDir2.exists()) {
                if(canvasView.selectedTextIndex > -1)fontLabel4.setTextColor(Color.BLUE);
                fontLabel4.setText("Personal font 4");
            } else {
                fontLabel4.setText("No fonts added yet");
            }
            tempDir2 = new File(tempDir1, "customfont5.ttf");
            if (tempDir2.exists()) {
                if(canvasView.selectedTextIndex>-1)fontLabel5.setTextColor(Color.BLUE);
                fontLabel5.setText("Personal font 5");
            } else {
                fontLabel5.setText("No fonts added yet");
            }

            fontLabel1.setTypeface(((App_pass) activity.getApplication()).fontCustom1);
            fontLabel2.setTypeface(((App_pass) activity.getApplication()).fontCustom2);
            fontLabel3.setTypeface(((App_pass) activity.getApplication()).fontCustom3);
            fontLabel4.setTypeface(((App_pass) activity.getApplication()).fontCustom4);
            fontLabel5.setTypeface(((App_pass) activity.getApplication()).fontCustom5);
        }
        // The font panel replaces both the empty frame and the nastegar panel. The font list is
        // collapsed each time the panel opens.
        fontPanel.setVisibility(View.VISIBLE);
        emptyFrame.setVisibility(View.GONE);
        nastegarPanel.setVisibility(View.GONE);

        hideFontList();
    }

    public void saveStash(String where) {
        // Each call writes three entries whose keys start with where. For where "undo" the keys
        // are undoStash_3692, undoStash_mStickers_3692 and undoStash_mTexts_3692, so different
        // prefixes keep separate stashes.
        d.d.a.a.h(where + "Stash_3692", canvasView.items);
        d.d.a.a.h(where + "Stash_mStickers_3692", canvasView.stickers);
        d.d.a.a.h(where + "Stash_mTexts_3692", canvasView.texts);
    }
    public void showMoveDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.move_box, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();

        // A one-element array lets the lambdas and the text watcher share one mutable step. The
        // default step is 5.
        final int[] delta = new int[]{5};
        ImageView upImg = v.findViewById(R.id.img_move_up);
        ImageView downImg = v.findViewById(R.id.img_move_down);
        ImageView leftImg = v.findViewById(R.id.img_move_left);
        ImageView rightImg = v.findViewById(R.id.img_move_right);
        EditText editDelta = v.findViewById(R.id.edit_delta_mover);
        editDelta.setText(String.valueOf(delta[0]));
        upImg.setOnClickListener(v1 -> {
            // For the other element types, up, down, left and right are passed as codes 3, 4, 1
            // and 2.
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
        editDelta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String a = editDelta.getText().toString();
                // Empty text keeps the previous step, so clearing the field does not reset the
                // move distance.
                if (a.length() > 0) delta[0] = Integer.parseInt(a);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        // This needs screenSize to be set before the call. The height is a quarter of the screen,
        // and the width leaves 100 px of margin.
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }
    public void showSizeDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dlg.setIcon(android.R.drawable.btn_star_big_on);

        TextView txtTitle = v.findViewById(R.id.seekbar_title);
        TextView txtSize = v.findViewById(R.id.seek_info);
        txtTitle.setTypeface(typeface);
        txtSize.setTypeface(typeface);
        SeekBar seekBar = v.findViewById(R.id.seeker);
        seekBar.setMax(100);
        double baseSize = canvasView.getNastegarBaseSize();
        // The seekbar position is the base size divided into 0.01 steps and clamped to 0..100. For
        // a base of 0.25 the bar starts at 25.
        int originalProgress = (int)Math.round((baseSize/0.01f));
        if (originalProgress < 0) originalProgress = 0;
        if (originalProgress > 100) originalProgress = 100;
        seekBar.setProgress(originalProgress);


        // This is set directly because the listener is attached only further down, so the
        // setProgress above does not reach the canvas. With a base of 0.25 and progress 25 this
        // gives 0.5, shown as 500.
        canvasView.nastegarSize = baseSize+(0.01f*originalProgress);

        txtSize.setText("Current size: " + Math.round(1000*canvasView.nastegarSize));
        TextView txtPlusOne = v.findViewById(R.id.seek_add_one);
        TextView txtMinusOne = v.findViewById(R.id.seek_minus_one);
        txtPlusOne.setOnClickListener(v1 -> {
            txtSize.setText("Current size: " + Math.round(1000*(baseSize+(0.01f*(seekBar.getProgress()+1)))));
            seekBar.setProgress(seekBar.getProgress()+1);
        });
        txtMinusOne.setOnClickListener(v1 -> {
            txtSize.setText("Current size: " + Math.round(1000*(baseSize+(0.01f*(seekBar.getProgress()-1)))));
            seekBar.setProgress(seekBar.getProgress()-1);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is treated as 1, so the size set on the canvas is never below base
                // plus 0.01.
                if(progress < 1) progress = 1;
                txtSize.setText("Current size: " + String.valueOf(Math.round(1000*(baseSize+(0.01f*(progress))))));
                canvasView.setNastegarSize(baseSize+(0.01f * ((float) progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Each drag is bracketed by beginNastegarResize and endNastegarResize(true), with
                // the size updates in between.
                canvasView.beginNastegarResize();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canvasView.endNastegarResize(true);
            }
        });
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }
    public void showTransparencyDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);

        AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        dlg.setIcon(android.R.drawable.btn_star_big_on);

        TextView txtTitle = v.findViewById(R.id.seekbar_title);
        TextView txtSize = v.findViewById(R.id.seek_info);
        txtTitle.setTypeface(typeface);
        txtSize.setTypeface(typeface);
        SeekBar seekBar = v.findViewById(R.id.seeker);
        seekBar.setMax(255);
        // The bar range 0..255 matches the alpha value directly, so no conversion is applied.
        int originalProgress = canvasView.getStickerAlpha();
        seekBar.setProgress(originalProgress);

        txtSize.setText("Transparency: " + originalProgress);
        TextView txtPlusOne = v.findViewById(R.id.seek_add_one);
        TextView txtMinusOne = v.findViewById(R.id.seek_minus_one);
        txtPlusOne.setOnClickListener(v1 -> {
            // The buttons stop at the 0 and 255 ends, so the label never shows a value the bar
            // cannot hold.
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
                if (progress < 0)
                    progress = 0;
                if (progress > 255)
                    progress = 255;
                txtSize.setText("Transparency: " + String.valueOf(progress));
                canvasView.setStickerAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag commits the change. Intermediate values go through
                // setStickerAlpha alone.
                canvasView.endStickerChange(true);
            }
        });
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }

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

        txtLabel1.setTypeface(((App_pass) activity.getApplication()).fontCustom1);
        txtLabel2.setTypeface(((App_pass) activity.getApplication()).fontCustom2);
        txtLabel3.setTypeface(((App_pass) activity.getApplication()).fontCustom3);
        txtLabel4.setTypeface(((App_pass) activity.getApplication()).fontCustom4);
        txtLabel5.setTypeface(((App_pass) activity.getApplication()).fontCustom5);
        File tempDir1 = this.getDir("CustomFontDIR", Context.MODE_PRIVATE);
        // A slot shows blue when its file already exists, and gray when it is empty.
        File tempDir2 = new File(tempDir1, "customfont1.ttf");
        if (tempDir2.exists()) {
            txtLabel1.setText("1 Personal font added");
            txtLabel1.setTextColor(Color.BLUE);
        } else {
            txtLabel1.setText("No fonts added yet");
            txtLabel1.setTextColor(Color.GRAY);
        }
        tempDir2 = new File(tempDir1, "customfont2.ttf");
        if (tempDir2.exists()) {
            txtLabel2.setText("2 Personal font added");
            txtLabel2.setTextColor(Color.BLUE);
        } else {
            txtLabel2.setText("No fonts added yet");
            txtLabel2.setTextColor(Color.GRAY);
        }
        tempDir2 = new File(tempDir1, "customfont3.ttf");
        if (tempDir2.exists()) {
            txtLabel3.setText("3 Personal font added");
            txtLabel3.setTextColor(Color.BLUE);
        } else {
            txtLabel3.setText("No fonts added yet");
            txtLabel3.setTextColor(Color.GRAY);
        }
        tempDir2 = new File(tempDir1, "customfont4.ttf");
        if (tempDir2.exists()) {
            txtLabel4.setText("4 Personal font added");
            txtLabel4.setTextColor(Color.BLUE);
        } else {
            txtLabel4.setText("No fonts added yet");
            txtLabel4.setTextColor(Color.GRAY);
        }
        tempDir2 = new File(tempDir1, "customfont5.ttf");
        if (tempDir2.exists()) {
            txtLabel5.setText("5 Personal font added");
            txtLabel5.setTextColor(Color.BLUE);
        } else {
            txtLabel5.setText("No fonts added yet");
            txtLabel5.setTextColor(Color.GRAY);
        }

        // The text and the image of a row both target the same slot file.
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
        // This dialog is wider than the others, screen width minus 30 instead of minus 100. Its
        // height is a quarter of the screen.
        dlg.getWindow().setLayout(screenSize.x - 30, screenSize.y / 4);
        dlg.show();
    }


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
        // A scale of 1.0 maps to progress 100, and 0.5 maps to 50. Larger scales are clamped to
        // 100, so the bar cannot show them.
        int originalProgress = Math.round(canvasView.getStickerScale() * 100.0f);
        if (originalProgress < 0) originalProgress = 0;
        if (originalProgress > 100) originalProgress = 100;
        seekBar.setProgress(originalProgress);

        txtSize.setText("Current size: " + Math.round(originalProgress));
        TextView txtPlusOne = v.findViewById(R.id.seek_add_one);
        TextView txtMinusOne = v.findViewById(R.id.seek_minus_one);
        txtPlusOne.setOnClickListener(v1 -> {
            // The label is written before setProgress. The listener then rewrites it whenever the
            // progress really changes.
            txtSize.setText("Current size: " + (seekBar.getProgress()+1));
            seekBar.setProgress(seekBar.getProgress()+1);
        });
        txtMinusOne.setOnClickListener(v1 -> {
            txtSize.setText("Current size: " + (seekBar.getProgress()-1));
            seekBar.setProgress(seekBar.getProgress()-1);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1 before it reaches the canvas, so the minimum scale
                // passed is 1.
                if(progress < 1) progress = 1;
                txtSize.setText("Current size: " + String.valueOf(progress));
                // The integer progress, 1..100, is passed rather than the float scale read at open
                // time.
                canvasView.setStickerScale(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canvasView.endStickerChange(true);
            }
        });
        dlg.setView(v);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dlg.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dlg.show();
    }
    public void toggleOverlay() {
        overlayEnabled = !overlayEnabled;
        // The canvas is invalidated so the next draw sees the flipped flag. All side panels and
        // lists are then closed.
        canvasView.invalidate();
        hideStickerList();
        hideEditPanels();
        hidePanelR1();
        hideTextList();
        hidePanelT1();
        hideToolPanel();
    }
    public void showColorPicker2() {
        // selectedIndex holds a color value here, not a list position.
        selectedIndex = canvasView.getStickerColor();
        // a black sticker starts the picker on white
        if (selectedIndex == Color.BLACK) selectedIndex = Color.WHITE;
        d.c.a.k.b_2 builder = d.c.a.k.b_2.m(this);
        builder.k("Select Color");
        builder.g(selectedIndex);
        builder.l(d.c.a.c_2.c_3.FLOWER);
        builder.c(12);
        builder.j("Select", new d.c.a.k.a() {
            @Override
            public void a(DialogInterface dialog, int which, Integer[] allSelectedColors) {
                // The second callback argument is used as the chosen color.
                canvasView.setStickerColor(which);
                // Every confirmed pick is appended, including repeats. The whole list is stored
                // again under one fixed key.
                savedColors.add(which);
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



}
