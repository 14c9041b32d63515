package app.ir.adoos.thuluthin;
import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import d.b.a.a.a.c_2;
import d.b.a.a.a.h_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Main editor screen. It opens the shadow, color, text, delete and export dialogs for canvasView,
 * and it takes the c_2.c_3 callbacks a() and b().
 */
public class MainActivity extends AppCompatActivity
        implements c_2.c_3 {
    public Typeface typeface;
    public boolean isSaving = false;
    Point screenSize;
    EditorCanvas canvasView;
    ImageView deleteImage, previewImage;
    ImageView brushImage;
    ImageView backgroundImage;
    TextView filterLabel;
    TextView captionText, colorHexLabel, headerText, addShadowText, alignLabel, gridText, footerText;
    ListView extraListView;
    TextView bottomLabel, addTextLayerText, positionLabel;
    TextView extraLabel, opacityLabel;
    FrameLayout bottomPanel;
    FrameLayout toolPanel;
    FrameLayout nastegarPanel;
    TableLayout bottomTable;
    TableRow rowLayout;
    boolean editing = false;
    Paint paint = new Paint();
    int alpha = 255;
    int selectedIndex;
    // set while one export size field updates the other, so the other's watcher skips once
    private boolean updatingSize = false;
    private c_2 billingProcessor;
    private h_2 currentTask = null;
    private TextView premiumStatusText;
    private Button buyButton;
    private static String deviceId;
    ArrayList<ProjectItem> savedProjects = new ArrayList<>();

    ArrayList<Integer> savedColors = new ArrayList<>();
    private Context appContext;

    public void showShadowDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.shadow_box, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        canvasView.prepareShadow();
        final TextView label1, label2;
        final ImageButton butt1;
        final SeekBar mytxt1, mytxt2;

        label1 = (TextView) textEntryView.findViewById(R.id.txt_shadow_dx);
        label2 = (TextView) textEntryView.findViewById(R.id.txt_shadow_size);
        mytxt1 = (SeekBar) textEntryView.findViewById(R.id.seek_shadow_dx);
        mytxt2 = (SeekBar) textEntryView.findViewById(R.id.seek_shadow_size);
        butt1 = (ImageButton) textEntryView.findViewById(R.id.id_butt_shadow_color);
        butt1.setBackgroundColor(canvasView.shadowColor);
        Button undoButt = (Button) textEntryView.findViewById(R.id.butt_shadow_hide);

        undoButt.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    canvasView.setShadow(0, 0, 0, -27, false);
                });
        butt1.setOnClickListener(
                v -> {
                    pickViewColor(v, canvasView.shadowColor);
                    canvasView.needsRedraw = true;
                    canvasView.invalidate();
                });
        label1.setText("Distance: " + canvasView.shadowDistance);
        // When no distance is set yet, the seek bar starts at 3, while the label above still shows
        // the stored value.
        mytxt1.setProgress(canvasView.shadowDistance > 0 ? canvasView.shadowDistance : 3);
        mytxt1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int prog, boolean bln) {
                // This clamp changes only the label text. onStopTrackingTouch reads
                // sb.getProgress() directly.
                if (prog < 1) {
                    prog = 1;
                }
                label1.setText("Distance: " + String.valueOf(prog));
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // The shadow is applied only when the thumb is released, not on every step. The
                // third argument is the distance plus 2, so 5 gives 7.
                canvasView.setShadow(0, sb.getProgress(), sb.getProgress() + 2, -27, true);
                canvasView.needsRedraw = true;
                canvasView.invalidate();
                canvasView.applyShadow(true);
            }
        });
        label2.setText("Size: " + canvasView.shadowSize);
        // When no size is set yet, the seek bar starts at 10.
        mytxt2.setProgress(canvasView.shadowSize > 0 ? canvasView.shadowSize : 10);
        mytxt2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int prog, boolean bln) {
                if (prog < 1) {
                    prog = 1;
                }
                label2.setText("Size: " + String.valueOf(prog));
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                canvasView.setShadow(sb.getProgress(), 0, 0, -27, true);
                canvasView.needsRedraw = true;
                canvasView.invalidate();
                canvasView.applyShadow(true);
            }
        });
        dialog.setView(textEntryView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog spans the screen width less 100 px and a quarter of the screen height. On a
        // 1080x1920 screen that is 980x480.
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    public void hideToolPanel() {
        toolPanel.setVisibility(View.GONE);
    }

    public void showColorPicker() {
        // -16777216 is the int value of opaque black (Color.BLACK). It is swapped for -1, opaque
        // white, before it seeds the picker.
        selectedIndex = canvasView.getTextColor();
        if (selectedIndex == -16777216)
            selectedIndex = -1;


        d.c.a.k.b_2 colorPickerDialogBuilder = d.c.a.k.b_2.m(this);

        colorPickerDialogBuilder.k("Select Color");
        colorPickerDialogBuilder.g(selectedIndex);

        colorPickerDialogBuilder.l(d.c.a.c_2.c_3.FLOWER);
        colorPickerDialogBuilder.c(12);

        colorPickerDialogBuilder.j("Select",
                new d.c.a.k.a() {
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        canvasView.setTextColor(selectedColor);
                        canvasView.applyTextColor(true);
                        // Every confirmed color is appended, so repeats are kept. The whole list
                        // is stored again on each pick.
                        savedColors.add(selectedColor);
                        d.d.a.a.h("Stash_saved_color_box_list", savedColors);
                    }
                });
        colorPickerDialogBuilder.i("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        colorPickerDialogBuilder.b().show();
    }

    public void hideSidePanel() {
        nastegarPanel.setVisibility(View.GONE);

    }

    public void showAddTextDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.my_custom_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);

        final EditText editText = (EditText) textEntryView.findViewById(R.id.edit1);
        CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.canWarpCheckBox);
        boolean cw = d.d.a.a.c("canWeWrap", true);
        int pbr = d.d.a.a.e("getPrvSizeRadioButton", 1);


        checkBox.setChecked(cw);
        Button dialogBut = (Button) textEntryView.findViewById(R.id.add_content_but);
        TextView info = (TextView) textEntryView.findViewById(R.id.add_content_info);
        TextView infoLabel2 = (TextView) textEntryView.findViewById(R.id.add_txt_info);
        RadioGroup selectedTextSize = textEntryView.findViewById(R.id.id_textSize_radioGroup);
        RadioButton butTinzText = textEntryView.findViewById(R.id.id_tiny_text);
        RadioButton butAveregeText = textEntryView.findViewById(R.id.id_averege_text);
        RadioButton butLargeText = textEntryView.findViewById(R.id.id_large_text);
        infoLabel2.setTypeface(typeface);
        dialogBut.setTypeface(typeface);
        // Stored size choices 0, 1 and 2 check tiny, average and large. Any other value leaves the
        // group as the layout defines it.
        if (pbr == 0)
            selectedTextSize.check(R.id.id_tiny_text);
        else if (pbr == 1)
            selectedTextSize.check(R.id.id_averege_text);
        else if (pbr == 2) {
            selectedTextSize.check(R.id.id_large_text);
        }

        final int[] size = {1};
        dialogBut.setOnClickListener(
                v -> {
                    // The size is the checked button's position in the group, so the layout order
                    // of the three buttons defines the value passed to addText.
                    size[0] = selectedTextSize.indexOfChild(selectedTextSize.findViewById(selectedTextSize.getCheckedRadioButtonId()));
                    boolean wrap = checkBox.isChecked();
                    d.d.a.a.i("canWeWrap", wrap);
                    d.d.a.a.g("getPrvSizeRadioButton", size[0]);
                    // Leading and trailing spaces are trimmed, and the dialog closes before the
                    // text is added.
                    String txt = editText.getText().toString().trim();
                    dialog.dismiss();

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
        try {
            // First decode with inJustDecodeBounds=true to
            // check dimensions
            final BitmapFactory.Options options =
                    new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each pass opens a new stream because the first decode reads the stream through. The
            // first pass fills only the size fields of options.
            BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(uri),
                    null, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(
                    options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(uri),
                    null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the uri can't be opened.
        return null;
    }

    public void showNotEnabledMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This tool is not enabled in the pre-purchase version!")
                .setCancelable(false)
                .setNegativeButton("Ok", (dialog, id) -> dialog.cancel());

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void deleteProject(final int item, final String title) {
        // A negative index shows no dialog.
        if (item > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Delete Project?")
                    .setCancelable(false)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // delete the project's files
                            File dir = MainActivity.this.getDir(title + "_3692", Context.MODE_PRIVATE);
                            String[] children;

                            if (dir.isDirectory()) {
                                children = dir.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }
                            dir = MainActivity.this.getDir(title + "_3692Stickers", Context.MODE_PRIVATE);
                            if (dir.isDirectory()) {
                                children = dir.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }

                            // The entry is removed by position. item must still be its index in
                            // savedProjects when the user confirms.
                            savedProjects.remove(item);
                            d.d.a.a.h("Stash_saved_projects_list_3692", savedProjects);
                            // If the deleted project is the one on the canvas, the canvas is
                            // marked as having no open project.
                            if (title.equals(canvasView.projectName)) {
                                canvasView.isProjectOpen = false;
                            }
                            hideTextList();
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

    public void showSaveOptionsDialog() {
        final EditText thisWidth, thisHeight;
        final TextView memoAlertText;
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.save_options, null);

        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);


        ImageButton pickColorSaveButton = textEntryView.findViewById(R.id.id_butt_bg_color);
        int bgColorToSave = d.d.a.a.e("bg_color_to_save", Color.WHITE);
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
        // The stored background choice defaults to 2. Values 0, 1 and 2 select image, none and
        // color, in the same child order that indexOfChild reads back on save.
        int[] witchRdb = {d.d.a.a.e("witch_save_bg_selected", 2), 2};

        if (witchRdb[0] == 0)
            rdbBgImage.setChecked(true);
        else if (witchRdb[0] == 1) {
            rdbBgNone.setChecked(true);
        } else if (witchRdb[0] == 2) {
            rdbBgColor.setChecked(true);
        }
        // With no background image, the image option is disabled. A stored choice of image or none
        // falls back to none, and color stays color.
        if (canvasView.hasBackground == false && witchRdb[0] == 0) {//there is no bg
            rdbBgImage.setEnabled(false);
            rdbBgNone.setChecked(true);
        }
        if (canvasView.hasBackground == false && witchRdb[0] == 1) {//there is no bg
            rdbBgImage.setEnabled(false);
            rdbBgNone.setChecked(true);
        }
        if (canvasView.hasBackground == false && witchRdb[0] == 2) {//there is no bg
            rdbBgImage.setEnabled(false);
            rdbBgColor.setChecked(true);
        }
        thisWidth = textEntryView.findViewById(R.id.new_Export_width);
        thisHeight = textEntryView.findViewById(R.id.new_Export_height);
        thisWidth.setInputType(InputType.TYPE_CLASS_NUMBER);
        thisHeight.setInputType(InputType.TYPE_CLASS_NUMBER);

        double origWidth = canvasView.canvasWidth;
        // The (int) cast applies to origWidth before the multiply, so the fraction is dropped
        // first. For example, a width of 400.7 gives 400 * 3 = 1200, not 1202.
        int newWidth1 = (int) origWidth * 3;
        // The default height keeps the canvas aspect ratio. On a 400x600 canvas, width 1200 gives
        // 1200 * 600 / 400 = 1800.
        int newHeight1 = (int) ((newWidth1 * canvasView.canvasHeight) / canvasView.canvasWidth);
        thisWidth.setText(String.valueOf(newWidth1));
        thisHeight.setText(String.valueOf(newHeight1));
        memoAlertText = textEntryView.findViewById(R.id.txt_memory_alert);

        // The sizes are held in one-element arrays so the watchers and click listeners below can
        // change them. The export uses the last values stored here.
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
                // Each watcher writes the other field. Setting updatingSize just before that write
                // makes the other watcher skip exactly one change and clear the flag, so the two
                // fields don't keep recomputing each other.
                if (!updatingSize) {
                    String input = thisWidth.getText().toString();
                    if (input.length() > 0) {
                        newWidth[0] = Integer.parseInt(input);
                        // Typing a width derives the height from the canvas ratio. On a 400x600
                        // canvas, a width of 1000 gives height 1500.
                        newHeight[0] = (int) ((newWidth[0] * canvasView.canvasHeight) / canvasView.canvasWidth);
                        updatingSize = true;
                        thisHeight.setText(String.valueOf(newHeight[0]));
                    } else {
                        // Clearing the field resets both fields to 1 rather than leaving an empty
                        // size.
                        thisWidth.setText(String.valueOf(1));
                        thisHeight.setText(String.valueOf(1));
                    }

                } else {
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
                if (!updatingSize) {
                    String input = thisHeight.getText().toString();
                    if (input.length() > 0) {
                        newHeight[0] = Integer.parseInt(input);
                        // This is the reverse of the width watcher. On a 400x600 canvas, a height
                        // of 1500 gives width 1000.
                        newWidth[0] = (int) ((newHeight[0] * canvasView.canvasWidth) / canvasView.canvasHeight);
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
                    // The saved choice is the button's position inside radioGroup. Reordering the
                    // buttons in the layout changes what the stored number means.
                    witchRdb[0] = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
                    d.d.a.a.g("witch_save_bg_selected", witchRdb[0]);
                    int color2Save = d.d.a.a.e("bg_color_to_save", Color.WHITE);

                    saveOutputImage(witchRdb[0], 0, color2Save, newWidth[0], newHeight[0]);
                    dialog.dismiss();
                });
        RadioGroup radioGroupBg = (RadioGroup) textEntryView.findViewById(R.id.export_x_group);
        radioGroupBg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Export presets 0 to 4 set the width to 1x, 3x, 4x, 6x or 7x the canvas width.
                // Only 4x and above show the memory note. Writing both fields also fires their
                // watchers.
                int Selected = group.indexOfChild(group.findViewById(checkedId));
                if (Selected == 0) {
                    newWidth[0] = (int) (1 * canvasView.canvasWidth);
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.GONE);
                }
                if (Selected == 1) {
                    // The cast binds to canvasWidth before the multiply. For example, 400.7
                    // becomes 400 * 3 = 1200.
                    newWidth[0] = (int) canvasView.canvasWidth * 3;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.GONE);
                }
                if (Selected == 2) {
                    newWidth[0] = (int) canvasView.canvasWidth * 4;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.VISIBLE);
                }
                if (Selected == 3) {
                    newWidth[0] = (int) canvasView.canvasWidth * 6;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.VISIBLE);
                }
                if (Selected == 4) {
                    newWidth[0] = (int) canvasView.canvasWidth * 7;
                    newHeight[0] = (int) (newWidth[0] * canvasView.canvasHeight / canvasView.canvasWidth);
                    thisWidth.setText(String.valueOf(newWidth[0]));
                    thisHeight.setText(String.valueOf(newHeight[0]));
                    memoAlertText.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.setView(textEntryView);
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 3);
        dialog.show();

    }

    public void showTutorialDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.tutorial, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);

        Button button1 = (Button) textEntryView.findViewById(R.id.id_tutorial_path);

        button1.setOnClickListener(
                v -> {
                    Uri uriUrl = Uri.parse("https://www.youtube.com/watch?v=ZAgk5NDaoLo");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                    dialog.dismiss();
                });

        dialog.setView(textEntryView);
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 3);
        dialog.show();

    }

    public void clearCanvas() {
        canvasView.clearAll();
    }

    // billing initialized
    @Override
    public void a() {
        Log.d("MainActivity", "onBillingInitialized: ");
        currentTask = billingProcessor.q("com.example.premium");
        // Support is read once, when this callback runs. The buy button only logs when it is
        // false.
        final boolean isSubsUpdateSupported = billingProcessor.w();
        billingProcessor.A();
        buyButton.setOnClickListener(v -> {
            if (isSubsUpdateSupported) {
                billingProcessor.C(MainActivity.this, "com.example.premium");
            } else {
                Log.d("MainActivity", "onBillingInitialized: Subscription updated is not supported");
            }

        });

        // On premium, the setting is written to the database once. Clearing enabled makes later
        // callbacks skip the write.
        if (isPremium()) {
            premiumStatusText.setText("This is Thuluthin Premium!");
            buyButton.setVisibility(View.GONE);
            if (((App_pass) getApplication()).enabled) {
                ArchDatabaseHelper db = new ArchDatabaseHelper(getApplicationContext(), true);
                db.insertSetting("Premium", deviceId);
                db.close();
                ((App_pass) getApplication()).enabled = false;
            }
        } else {
            // Without premium, the buy button is shown only while enabled is set. Otherwise its
            // visibility is left as it was.
            if (((App_pass) getApplication()).enabled) {
                buyButton.setVisibility(View.VISIBLE);
            }
        }

    }

    // purchase history restored
    @Override
    public void b() {
        Log.d("MainActivity", "onPurchaseHistoryRestored: ");
    }

}
