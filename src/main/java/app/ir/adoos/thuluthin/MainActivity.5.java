package app.ir.adoos.thuluthin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;

import billing.inapp.core.api.client.PurchaseProcessor;
import java.util.ArrayList;
import java.util.Random;

/**
 * Screen for composing text, stickers and a background on a PaintCanvas. It also receives purchase
 * callbacks, and activity results it does not handle itself go to the billing processor.
 */
public class MainActivity extends AppCompatActivity implements PurchaseProcessor.PurchaseHandler {

    // ---- Properties

    public boolean isSaving = false;
    Point screenSize;
    ImageView brushImage;
    public Typeface typeface;
    Paint paint = new Paint();
    int alpha = 255;
    PaintCanvas canvasView;
    FrameLayout bottomPanel;

    FrameLayout menu1Container;
    FrameLayout menu2Container;

    ImageView backgroundImage;

    boolean borderHighlighted;
    ArrayList<SavedProject> savedProjects = new ArrayList<>();

    private PurchaseProcessor billingProcessor;

    ImageView addNewFontTextEditImage;
    ImageView deleteImage;
    TextView gridText;
    TextView brightnessLabel;
    TextView editBgImageText;
    TextView contrastLabel;
    TextView blurLabel;
    TextView filterLabel;
    TextView bottomLabel;
    TextView savedProjectsLabel;
    TextView cropLabel;
    TextView flipLabel2;
    TextView borderLabel;
    TableLayout bottomTable;
    ListView extraListView;
    TextView colorBoxText;
    TextView copyLettersText;
    TextView addShadowText;

    TextView changeColorText;
    TextView selectionLabel;


    // Target of the next UCrop result
    public enum ColorTarget {NASTEGAR, PIC, FONT}

    ColorTarget cropTarget = ColorTarget.NASTEGAR;


    TextView flipLabel;
    TextView rotateLabel;
    TextView sizeLabel;
    TextView opacityLabel;
    TextView colorLabel;
    TextView titleLabel;
    TextView statusLabel;
    TextView hintLabel;


    public void showAddTextDialog2() {
        final View formElementsView = LayoutInflater.from(this).inflate(R.layout.add_text_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.customDialogAnimation)).create();
        dialog.setIcon(android.R.drawable.ic_input_add);
        final EditText e1 = formElementsView.findViewById(R.id.edit1);
        Button button = formElementsView.findViewById(R.id.add_content_but);
        final CheckBox checkBoxItalic = formElementsView.findViewById(R.id.italicCheckBox);
        final CheckBox checkBoxUnderline = formElementsView.findViewById(R.id.underlineCheckBox);
        // Text direction: 300 left, 301 center, 302 right
        final int[] i = {302};
        button.setOnClickListener(view -> {
            String line = e1.getText().toString().trim();
            dialog.dismiss();
            if (!line.equals("")) {
                TextItem textItem2 = new TextItem();
                textItem2.text = line;
                // The index is taken before the add, so it equals the item's position in textItems
                // once added. selectedTextIndex relies on that.
                textItem2.fontIndex = canvasView.textItems.size();
                textItem2.size = 40;
                textItem2.gravity = 0;
                float width = 0.0f;
                Rect bounds = new Rect();
                // The text size must be set before measuring. Each line is measured on its own,
                // and width keeps the widest one.
                paint.setTextSize(textItem2.size);
                String[] split = textItem2.text.split("\n");
                for (String str : split) {
                    paint.getTextBounds(str, 0, str.length(), bounds);
                    float textWidth = paint.measureText(str);
                    if (width < textWidth) width = textWidth;
                }

                // Example for 302: with a 1000-pixel canvas and a widest line of 300, posX is 1000
                // - 300 - 50 = 650. For 301 the same numbers give 1000/4 - 150 = 100.
                if (i[0] == 302) textItem2.posX = canvasView.get_width() - width - 50.0f;
                if (i[0] == 301) textItem2.posX = (canvasView.get_width() / 4) - (width / 2.0f);
                if (i[0] == 300) textItem2.posX = 50.0f;
                // Random.nextInt needs a positive bound, so the canvas must be at least 4 pixels
                // high or this throws. posY falls in [80, height/4 + 79].
                textItem2.posY = new Random().nextInt(canvasView.get_height() / 4) + 80;
                if (checkBoxItalic.isChecked()) {
                    textItem2.strike = true;
                }
                if (checkBoxUnderline.isChecked()) {
                    textItem2.shadow = true;
                }

                // The chosen direction code is kept on the item in curveEnd.
                textItem2.curveEnd = i[0];
                canvasView.textItems.add(textItem2);
                canvasView.selectedTextIndex = textItem2.fontIndex;
                canvasView.refreshTexts(true);
                canvasView.invalidate();
            }
        });

        ((RadioGroup) formElementsView.findViewById(R.id.direction_group)).setOnCheckedChangeListener((radioGroup, i2) -> {
            int indexOfChild = radioGroup.indexOfChild(radioGroup.findViewById(i2));
            if (indexOfChild == 0) {
                i[0] = 300;
            }
            if (indexOfChild == 2) {
                i[0] = 301;
            }
            if (indexOfChild == 4) {
                i[0] = 302;
            }
        });

        dialog.setView(formElementsView);
        // The dialog is sized from the screen: 100 pixels narrower than its width and a quarter of
        // its height.
        dialog.getWindow().setLayout(screenSize.x - 100, screenSize.y / 4);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Request 101 returns a picked image, which then goes to the cropper. The crop result
            // comes back later under UCrop.REQUEST_CROP.
            if (requestCode == 101) {
                Uri uri = data.getData();
                if (uri != null) {
                    startCrop(uri);
                } else {
                    Toast.makeText(MainActivity.this, "There was a problem importing the photo", Toast.LENGTH_SHORT).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }

            // Which of the two crop branches runs depends on cropTarget, which is set before the
            // crop starts. NASTEGAR replaces the background, and PIC adds a sticker.
            if (requestCode == UCrop.REQUEST_CROP && cropTarget == ColorTarget.NASTEGAR) {

                Uri imageUri = UCrop.getOutput(data);
                try {
                    ((App_pass) getApplication()).defaultBitmap = decodeSampledBitmap(imageUri, canvasView.get_width(), canvasView.get_height());
                    double width = ((App_pass) getApplication()).defaultBitmap.getWidth();
                    double height = ((App_pass) getApplication()).defaultBitmap.getHeight();
                    double canvasWidth = canvasView.get_width();
                    double canvasHeight = canvasView.get_height();
                    double x = width / (double) canvasView.get_width();
                    double y = height / (double) canvasView.get_height();

                    // Scale to the canvas width or height, keeping the aspect ratio
                    if ((x >= 1.0d && y >= 1.0d) || (x < 1.0d && y < 1.0d)) {
                        if (width >= height) {
                            height = height * canvasWidth / width;
                            width = canvasWidth;
                        } else if (width < height) {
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

                    ((App_pass) getApplication()).defaultBitmap = Bitmap.createScaledBitmap(((App_pass) getApplication()).defaultBitmap, (int) width, (int) height, false);
                    // The canvas keeps the untruncated double size, which can differ from the
                    // bitmap's int size by under a pixel.
                    canvasView.bitmapWidth = width;
                    canvasView.bitmapHeight = height;
                    // A new background starts fully opaque.
                    alpha = 255;
                    if (((App_pass) getApplication()).defaultBitmap == null) {
                        Toast.makeText(getApplicationContext(), "The image cannot be displayed", Toast.LENGTH_LONG).show();
                    } else {
                        canvasView.setBackgroundBitmap(((App_pass) getApplication()).defaultBitmap);
                    }
                } catch (Exception unused) {
                    Toast.makeText(MainActivity.this, "There was a problem importing the photo", Toast.LENGTH_SHORT).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == UCrop.REQUEST_CROP && cropTarget == ColorTarget.PIC) {
                Uri output = UCrop.getOutput(data);
                try {
                    Bitmap decode = decodeSampledBitmap(output, canvasView.get_width(), canvasView.get_height());
                    double width = decode.getWidth();
                    double height = decode.getHeight();
                    double canvasWidth = canvasView.get_width();
                    double canvasHeight = canvasView.get_height();
                    double x = width / (double) canvasView.get_width();
                    double y = height / (double) canvasView.get_height();

                    // Scale to the canvas width or height, keeping the aspect ratio
                    if ((x >= 1.0d && y >= 1.0d) || (x < 1.0d && y < 1.0d)) {
                        if (width >= height) {
                            height = height * canvasWidth / width;
                            width = canvasWidth;
                        } else if (width < height) {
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

                    StickerItem stickerItem = new StickerItem();
                    stickerItem.bitmap = Bitmap.createScaledBitmap(decode, (int) width, (int) height, false);
                    // The index is taken before the add, so it equals the sticker's position in
                    // the list and matches selectedStickerIndex.
                    stickerItem.fontIndex = canvasView.stickers.size();
                    // Like the text placement, nextInt needs a positive bound, so this needs a
                    // canvas at least 2 pixels wide and 2 pixels high.
                    stickerItem.posX = new Random().nextInt(canvasView.get_width() / 2) + 5;
                    stickerItem.posY = new Random().nextInt(canvasView.get_height() / 2) + 40;
                    stickerItem.scale = (float) width;
                    stickerItem.rotation = (float) height;
                    stickerItem.height = 255;
                    stickerItem.alpha = 0.33f;
                    canvasView.stickers.add(stickerItem);
                    canvasView.selectedStickerIndex = stickerItem.fontIndex;
                    canvasView.refreshStickers(true);
                    canvasView.invalidate();
                } catch (Exception unused) {
                    Toast.makeText(this, "There was a problem importing the photo", Toast.LENGTH_SHORT).show();
                }

                super.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 96) {
                super.onActivityResult(requestCode, resultCode, data);
                UCrop.getError(data);
            } else {
                // Any other request code goes to the billing processor first. super only sees the
                // result when billing does not claim it.
                if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // This sits outside the RESULT_OK block because a failed crop returns this result code
        // instead of RESULT_OK.
        if (resultCode == 96) {
            showCropError(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while a save is running, so the save is not cut off.
        if (isSaving) {
            Toast.makeText(this, "Please wait for the save operation to finish", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog closes only through its two buttons.
        builder.setMessage("Are you leaving?").setCancelable(false).setPositiveButton("yes", (dialogInterface, i) -> finish()).setNegativeButton("no", (dialogInterface, i) -> dialogInterface.cancel());
        builder.create().show();
    }

    public void onClick_add_pic(View view) {
        pickBackgroundImage();

        hideStickerList();
        hideEditPanels();
        hideMenuPanel();
        hideTextList();
        hideOptionsPanel();
        hideToolPanel();

    }

    public void onClick_img_extras(View view) {
        extraListView.setVisibility(View.VISIBLE);
        hideEditPanels();
        hideMenuPanel();
        hideTextList();
        hideOptionsPanel();
        hideToolPanel();
    }


    public void onClick_img_help(View view) {

        hideMenuPanel();

        // startActivity throws if no app can open a web link.
        Uri uri = Uri.parse("https://help.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    public void onClick_img_more1(View view) {

        // Handles are hidden while the menu is open.
        canvasView.showHandles = false;
        // Each label is colored by what the current selection allows. Blue means the action
        // applies, and gray means it does not.
        if (canvasView.isBackgroundSelected()) {
            filterLabel.setTextColor(Color.BLUE);
        } else {
            filterLabel.setTextColor(Color.GRAY);
        }

        if (canvasView.isStickerSelected()) {
            brightnessLabel.setTextColor(Color.BLUE);
        } else {
            brightnessLabel.setTextColor(Color.GRAY);
        }


        if (canvasView.isStickerSelected() || canvasView.isTextSelected()) {
            selectionLabel.setTextColor(Color.BLUE);
        } else {
            selectionLabel.setTextColor(Color.GRAY);
        }


        if (canvasView.isStickerSelected() || canvasView.isTextSelected()) {
            changeColorText.setTextColor(Color.BLUE);
        } else {
            changeColorText.setTextColor(Color.GRAY);
        }

        if (canvasView.isStickerSelected() || canvasView.isTextSelected()) {
            colorBoxText.setTextColor(Color.BLUE);
        } else {
            colorBoxText.setTextColor(Color.GRAY);
        }


        if (canvasView.isStickerSelected()) {
            blurLabel.setTextColor(Color.BLUE);
        } else {
            blurLabel.setTextColor(Color.GRAY);
        }

        if (canvasView.isStickerSelected()) {
            contrastLabel.setTextColor(Color.BLUE);
        } else {
            contrastLabel.setTextColor(Color.GRAY);
        }

        if (canvasView.isStickerSelected()) {
            copyLettersText.setTextColor(Color.BLUE);
        } else {
            copyLettersText.setTextColor(Color.GRAY);
        }

        if (canvasView.backgroundBitmap != null) {
            editBgImageText.setTextColor(Color.BLUE);
        } else {
            editBgImageText.setTextColor(Color.GRAY);
        }


        if (canvasView.isLayerSelected()) {
            cropLabel.setTextColor(Color.BLUE);
        } else {
            cropLabel.setTextColor(Color.GRAY);
        }

        if (canvasView.isLayerSelected()) {
            flipLabel2.setTextColor(Color.BLUE);
        } else {
            flipLabel2.setTextColor(Color.GRAY);
        }

        // A null or empty project list both gray out the saved projects label.
        if (savedProjects != null && !savedProjects.isEmpty()) {
            savedProjectsLabel.setTextColor(Color.BLUE);
        } else {
            savedProjectsLabel.setTextColor(Color.GRAY);
        }



        // The grid option does not depend on the selection, so it is always blue.
        gridText.setTextColor(Color.BLUE);


        // While the border is highlighted, red takes precedence over the selection-based color.
        if (borderHighlighted) {
            borderLabel.setTextColor(Color.RED);
        } else {
            if (canvasView.isBackgroundSelected()) {
                borderLabel.setTextColor(Color.BLUE);
            } else {
                borderLabel.setTextColor(Color.GRAY);
            }
        }


        if (canvasView.isStickerSelected()) {
            addShadowText.setTextColor(Color.BLUE);
        } else {
            addShadowText.setTextColor(Color.GRAY);
        }

        // The menu is shown first, then the other panels are hidden, so only this menu and the
        // bottom panel stay visible.
        menu1Container.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);

        hideMenuPanel();
        hideOptionsPanel();
        hideStickerList();
        hideTextList();
    }

    @SuppressLint("SetTextI18n")
    public void onClick_img_more2(View view) {
        // The bottom label text changes only when enabled is false. Otherwise it keeps its current
        // text.
        if (!((App_pass) getApplication()).enabled) {
            bottomLabel.setText("Info");
        }
        menu2Container.setVisibility(View.VISIBLE);
        hideEditPanels();
        hideStickerList();
        hideTextList();
        hideOptionsPanel();
        hideToolPanel();
    }

    public void onClick_img_mypic(View view) {
        doNothing();
        hideEditPanels();

    }

    public void onClick_img_text_butt(View view) {
        showAddTextDialog();


        hideStickerList();
        hideEditPanels();
        hideMenuPanel();
        hideTextList();
        hideOptionsPanel();


    }

    public void onClick_unlock_letters(View view) {
        hideEditPanels();
        clearCanvas();

    }

}
