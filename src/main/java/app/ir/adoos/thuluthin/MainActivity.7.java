package app.ir.adoos.thuluthin;
import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import d.b.a.a.a.c_2;

/**
 * Hosts the editor canvas and the dialogs that edit the selected text or sticker. Each dialog
 * pushes changes to canvasView as they happen and refreshes when the user lets go.
 */
public class MainActivity extends AppCompatActivity
        implements c_2.c_3 {

    TextView copyLettersText;
    TextView addStickerLayerText;
    private c_2 billingProcessor;
    TextView changeLayerText;
    private ImageSaveTask imageTask;
    private ProjectLoadTask saveTask;
    ImageView addNewFontTextEditImage;
    EditorCanvas canvasView;
    ImageView backgroundImage;
    int selectedIndex;
    TableLayout indexTable;
    TextView changeColorText;
    TableLayout workTable;
    TextView charactersLabel;
    public Typeface typeface;
    ListView fontList;
    Point screenSize;
    TextView cropLabel;
    TextView brightnessLabel;
    TextView borderLabel;
    TextView headerText;
    FrameLayout bottomPanel;
    TextView addShadowText;
    TextView indexLabel;
    TextView writingSizeLabel;
    TextView radiusLabel;
    TextView flipLabel;
    public boolean isSaving = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_adoos, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // billingProcessor may still be null here, so it is checked before F() is called.
        if (this.billingProcessor != null) {
            this.billingProcessor.F();
        }
        super.onDestroy();
        // Clearing the activity reference on any live task leaves no task pointing at this
        // destroyed activity.
        if (this.imageTask != null) this.imageTask.setActivity(null);
        if (this.saveTask != null) this.saveTask.setActivity(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The settings item is hidden every time the menu is prepared; returning true keeps the
        // menu shown.
        menu.findItem(R.id.action_settings)
                .setVisible(false);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // 200 must match the request code used when storage permission was asked for. The results
        // array is empty if the request was interrupted, and 0 means granted. Only the first
        // result is checked, and a denial shows nothing.
        if (i == 200) {
            if (iArr.length > 0 && iArr[0] == 0) {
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
     * Edits the selected sticker's angle, applying each bar change to the canvas at once.
     */
    public void showStickerAngleDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        create.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) linearLayout.findViewById(R.id.seekbar_title);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seeker);
        // With a max of 360, both 0 and 360 can be selected.
        seekBar.setMax(360);
        int stickerAngle = this.canvasView.getStickerAngle();
        seekBar.setProgress(stickerAngle);
        textView2.setText("Current angle: " + stickerAngle);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.seek_add_one);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.seek_minus_one);
        textView3.setOnClickListener(view -> {
            textView2.setText("Current angle: " + (seekBar.getProgress() + 1));
            seekBar.setProgress(seekBar.getProgress() + 1);
        });
        textView4.setOnClickListener(view -> {
            textView2.setText("Current angle: " + (seekBar.getProgress() - 1));
            seekBar.setProgress(seekBar.getProgress() - 1);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int angle, boolean fromUser) {
                if (angle < 0) {
                    angle = 0;
                }
                textView2.setText("Current angle: " + String.valueOf(angle));
                canvasView.setStickerAngle(angle);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging only updates the angle; the full sticker redraw happens once, on
                // release.
                canvasView.refreshSticker(true);
            }
        });
        create.setView(linearLayout);
        // screenSize must be set before any of these dialogs opens. On a 1080 x 1920 screen the
        // dialog is 980 x 480.
        create.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        create.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        create.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        create.show();
    }

    /**
     * Opens only when a text item is selected; with no selection it returns without showing
     * anything. The italic box reads and writes txt.strike, and the underline box reads and writes
     * txt.shadow.
     */
    public void showTextDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.add_text_dialog, null);
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        create.setIcon(android.R.drawable.ic_input_add);
        EditText editText = (EditText) linearLayout.findViewById(R.id.edit1);
        Button button = (Button) linearLayout.findViewById(R.id.add_content_but);
        CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.italicCheckBox);
        CheckBox checkBox2 = (CheckBox) linearLayout.findViewById(R.id.underlineCheckBox);
        TextItem txt = canvasView.get_selected_Text_info();
        if (txt != null) {
            editText.setText(txt.text);
            if (txt.strike) {
                checkBox.setChecked(true);
            }
            if (txt.shadow) {
                checkBox2.setChecked(true);
            }
            // A one-element array lets the lambdas change the chosen direction. It starts at the
            // current curveEnd, so pressing the button without touching the radios keeps the
            // direction unchanged.
            int[] aux = {txt.curveEnd};
            button.setOnClickListener(view -> {
                // Input is trimmed; blank input closes the dialog and leaves the item unchanged.
                String txt2 = editText.getText().toString().trim();
                create.dismiss();
                if (!txt2.equals("")) {
                    if (txt != null) {
                        txt.text = txt2;
                        txt.curveEnd = aux[0];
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
                        canvasView.refreshText(true);
                        canvasView.invalidate();
                    }
                }
            });
            RadioButton radioButton = (RadioButton) linearLayout.findViewById(R.id.radio_rtl);
            RadioButton radioButton2 = (RadioButton) linearLayout.findViewById(R.id.radio_center);
            RadioButton radioButton3 = (RadioButton) linearLayout.findViewById(R.id.radio_ltr);
            // The radio to preselect is whichever of curveStart, curveId or minWidth equals
            // curveEnd; if none matches, no radio starts checked.
            if (txt.curveEnd == txt.curveStart) {
                radioButton.setChecked(true);
            } else if (txt.curveEnd == txt.curveId) {
                radioButton2.setChecked(true);
            } else if (txt.curveEnd == txt.minWidth) {
                radioButton3.setChecked(true);
            }
            ((RadioGroup) linearLayout.findViewById(R.id.direction_group)).setOnCheckedChangeListener((radioGroup, i) -> {
                // indexOfChild counts every child of the group, not only radio buttons, so 0, 2
                // and 4 assume other views sit between the three buttons; adding or removing a
                // view in that group's layout shifts these indices.
                int indexOfChild = radioGroup.indexOfChild(radioGroup.findViewById(i));
                if (indexOfChild == 0) {
                    aux[0] = txt.minWidth;
                }
                if (indexOfChild == 2) {
                    aux[0] = txt.curveId;
                }
                if (indexOfChild == 4) {
                    aux[0] = txt.curveStart;
                }
            });
            create.setView(linearLayout);

            // Size the dialog relative to the screen
            create.getWindow()
                    .setLayout(screenSize.x - 100, screenSize.y / 4);

            create.show();
        }
    }

    /**
     * Edits the selected sticker's shadow distance, size and color, and can also turn the shadow
     * off.
     */
    public void showShadowDialog2() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.shadow_box, null);
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        // Runs before the shadow color and current distance and size are read below.
        canvasView.prepareStickerShadow();
        ImageButton imageButton = (ImageButton) linearLayout.findViewById(R.id.id_butt_shadow_color);
        TextView textView = (TextView) linearLayout.findViewById(R.id.txt_shadow_dx);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.txt_shadow_size);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seek_shadow_dx);
        SeekBar seekBar2 = (SeekBar) linearLayout.findViewById(R.id.seek_shadow_size);
        ImageButton imageButton2 = (ImageButton) linearLayout.findViewById(R.id.id_butt_shadow_color);
        imageButton2.setBackgroundColor(canvasView.stickerShadowColor);
        linearLayout.findViewById(R.id.butt_shadow_hide).setOnClickListener(view -> {
            create.dismiss();
            // Hiding sends zeros with the flag off, then redraws once.
            canvasView.setStickerShadow(0, 0, 0, -27, false);
            canvasView.refreshSticker(true);
        });
        imageButton2.setOnClickListener(view -> pickOutlineColor(view, canvasView.stickerShadowColor));
        int stickerShadowDX = canvasView.getStickerShadowDX();
        textView.setText("Distance: " + stickerShadowDX);
        // With no shadow yet the bar starts at 3, while the label still shows the stored value.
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
                // The floor of 1 applies to the label only; the value sent on release is the raw
                // bar position.
                if (progress < 1) {
                    progress = 1;
                }

                textView.setText("Distance: " + String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Distance d is sent as (0, d, d + 2, -27, true), so 5 gives (0, 5, 7, -27, true).
                // The size bar sends its own group of values instead, so each release applies only
                // one of the two settings.
                canvasView.setStickerShadow(0, seekBar.getProgress(), seekBar.getProgress() + 2, -27, true);
                canvasView.refreshSticker(true);
            }
        });
        int stickerShadowSIZE = canvasView.getStickerShadowSIZE();
        textView2.setText("Size: " + stickerShadowSIZE);
        // With no shadow yet the bar starts at 10, while the label still shows the stored value.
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
                canvasView.setStickerShadow(seekBar.getProgress(), 0, 0, -27, true);
                canvasView.refreshSticker(true);
            }
        });
        create.setView(linearLayout);
        create.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        create.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        create.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        create.show();
    }

    // Text transparency dialog
    public void showTransparencyDialog2() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        create.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) ((TextView) linearLayout.findViewById(R.id.seekbar_title));
        TextView textView2 = linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = linearLayout.findViewById(R.id.seeker);
        // Alpha runs from 0 to 255, and the +1 and -1 buttons stop at those ends.
        seekBar.setMax(255);
        int textAlpha = canvasView.getTextAlpha();
        seekBar.setProgress(textAlpha);
        textView2.setText("Transparency: " + textAlpha);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.seek_add_one);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.seek_minus_one);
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
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                textView2.setText("Transparency: " + String.valueOf(alpha));
                // The flag stays true for the whole drag and is cleared on release before the
                // final refreshText.
                canvasView.isChangingAlpha = true;
                canvasView.setTextAlpha(alpha);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canvasView.isChangingAlpha = false;
                canvasView.refreshText(true);
            }
        });
        create.setView(linearLayout);
        create.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        create.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        create.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        create.show();
    }

    public void showOptionList() {
        fontList.setVisibility(View.VISIBLE);
    }

    /**
     * Edits the selected text's scale, applying each bar change to the canvas at once.
     */
    public void showTextSizeDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        create.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) linearLayout.findViewById(R.id.seekbar_title);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seeker);
        seekBar.setMax(200);
        int selectedTextScale = canvasView.getSelectedTextScale();
        // The stored scale is clamped into the bar's 0..200 range so the label shows the same
        // value the bar does.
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
            textView2.setText("Current size: " + (seekBar.getProgress() + 1));
            seekBar.setProgress(seekBar.getProgress() + 1);
        });
        textView4.setOnClickListener(view -> {
            textView2.setText("Current size: " + (seekBar.getProgress() - 1));
            seekBar.setProgress(seekBar.getProgress() - 1);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The canvas never gets a scale below 10, so bar positions 0 to 9 all apply 10.
                if (progress < 10) {
                    progress = 10;
                }
                textView2.setText("Current size: " + String.valueOf(progress));
                canvasView.setSelectedTextScale(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The full text redraw happens once, on release, rather than on every step of the
                // drag.
                canvasView.refreshText(true);
            }
        });
        create.setView(linearLayout);
        create.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        create.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        create.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        create.show();
    }

    /**
     * Edits the selected text's angle in the same way as the sticker angle dialog.
     */
    public void showTextAngleDialog() {
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.costum_seekbar, null);
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.PauseDialogAnimation)).create();
        create.setIcon(android.R.drawable.btn_star_big_on);
        TextView textView = (TextView) linearLayout.findViewById(R.id.seekbar_title);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.seek_info);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seeker);
        seekBar.setMax(360);
        int textAngle = canvasView.getTextAngle();
        seekBar.setProgress(textAngle);
        textView2.setText("Current angle: " + textAngle);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.seek_add_one);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.seek_minus_one);
        textView3.setOnClickListener(view -> {
            textView2.setText("Current angle: " + (seekBar.getProgress() + 1));
            seekBar.setProgress(seekBar.getProgress() + 1);
        });
        textView4.setOnClickListener(view -> {
            textView2.setText("Current angle: " + (seekBar.getProgress() - 1));
            seekBar.setProgress(seekBar.getProgress() - 1);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int angle, boolean fromUser) {
                if (angle < 0) {
                    angle = 0;
                }
                textView2.setText("Current angle: " + String.valueOf(angle));
                canvasView.setTextAngle(angle);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The full text redraw happens once, on release, rather than on every step of the
                // drag.
                canvasView.refreshText(true);
            }
        });
        create.setView(linearLayout);
        create.getWindow()
                .setGravity(Gravity.BOTTOM);

        // Size the dialog relative to the screen
        create.getWindow()
                .setLayout(screenSize.x - 100, screenSize.y / 4);

        // Add animation
        create.getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        create.show();
    }

    /**
     * The string passed on is str with "Stash_3692" appended, so "p1" gives "p1Stash_3692". The
     * result replaces the canvas layer list as a whole.
     */
    public void loadStash(String str) {
        canvasView.layers = (LayerList) d.d.a.a.b(str + "Stash_3692", LayerList.class);
    }
}
