package app.ir.adoos.thuluthin;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import d.b.a.a.a.c_2;
import d.b.a.a.a.h_2;
import d.f.a.a.a.o;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements c_2.c_3 {
    public enum ColorTarget {NASTEGAR, PIC, FONT}
    
    TextView filterLabel;
    TextView contrastLabel;
    Point screenSize;
    FrameLayout nastegarPanel;
    Activity activity;
    int selectedIndex;
    TableLayout bottomTable;
    TextView gridText;
    TextView bottomLabel;
    public boolean isSaving = false;
    boolean editing = false;
    TextView editTextLayerText;
    EditorCanvas canvasView;
    Paint paint = new Paint();
    int alpha = 255;
    ArrayList<Integer> savedColors = new ArrayList<>();
    ColorTarget cropTarget = ColorTarget.NASTEGAR;
    private Context appContext;
    private TextView premiumStatusText;
    private Button buyButton;
    private static String deviceId;
    
    
    public void button_select_save_color(View view) {
        int savedColor = d.d.a.a.e("bg_color_to_save", Color.WHITE);
        d.c.a.k.b_2 builder = d.c.a.k.b_2.m(this);
        builder.k("Select Color");
        builder.g(savedColor);
        builder.l(d.c.a.c_2.c_3.FLOWER);
        builder.c(12);
        builder.j("Select", new d.c.a.k.a() {
            @Override
            public void a(DialogInterface di, int i, Integer[] allSelectedColors) {
                view.setBackgroundColor(i);
                d.d.a.a.g("bg_color_to_save", i);
                savedColors.add(i);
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
    
    @Override
    public void c(String productId, h_2 details) {
        Log.d("MainActivity", "onProductPurchased: ");
        this.showToast("Thank you very much for your purchase.");
        if (((App_pass)this.getApplication()).enabled) {
            ArchDatabaseHelper dbHelper = new ArchDatabaseHelper(getApplicationContext(), true);
            dbHelper.insertSetting("Premium", deviceId);
            dbHelper.close();
            ((App_pass)this.getApplication()).enabled = false;
            premiumStatusText.setText("This is Thuluthin Premium!");
            buyButton.setVisibility(View.GONE);
        }
    }
    
    public void applySettings(CheckBox chkShadow, CheckBox chkStroke, EditText fontSize, AlertDialog dlg, double result, int text_color, int stroke_width, int stroke_color, int shadow_radius, int shadow_color, View view) {
        boolean shadow = chkShadow.isChecked();
        boolean stroke = chkStroke.isChecked();
        String size = fontSize.getText().toString().trim();
        dlg.dismiss();
        canvasView.setEditing(false);
        canvasView.addText(size, true, result);
        if (shadow) {
            canvasView.setTextColor(text_color, false);
        }
        if (stroke) {
            if (stroke_width > 0 && stroke_color > 0) {
                canvasView.setTextEffect(stroke_color, stroke_width, shadow_radius, shadow_color, true);
            }
        }
        canvasView.redrawText(true);
    }
    
    @Override
    public void d(int errorCode, Throwable errorInfo) {
        Log.d("MainActivity", "onBillingError: ");
    }
    
    public void doNothing() {}
    
    public void chooseCustomFont(View view,String filename){
        o filePickerDialog = new o(this);
        filePickerDialog.s("");
        filePickerDialog.q((s, file) -> {
            String txt = "";
            String ext = file.getName().lastIndexOf(".") != -1 ? file.getName().substring(file.getName().lastIndexOf(".") + 1) : "";
            if (ext.equals("ttf")) {
                File DIR = getDir("CustomFontDIR", MODE_PRIVATE);
                if (!DIR.exists()) {
                    DIR.mkdir();
                }
                File aimFile1 = new File(DIR, filename);
                String aimPath1 = aimFile1.getPath();
                copyFile(s, aimPath1);
                View parent =  (View) view.getParent();
                if(parent != null) {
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
                txt = "Personal font added";
            } else {
                txt = "Only ttf fonts";
            }
            Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
        });
        filePickerDialog.r(dialog -> {
            Log.d("CANCEL", "CANCEL");
            dialog.cancel();
        });
        filePickerDialog.b();
        filePickerDialog.n();
    }
    
    public void checkLicense(){
        // pseudo device id built from the lengths of the build properties
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String serial = Build.getRadioVersion();
        String id = new UUID(m_szDevIDShort.hashCode(), serial != null ? serial.hashCode() : 0).toString();
        ArchDatabaseHelper dbHelper = new ArchDatabaseHelper(this, true);
        Cursor cursor = dbHelper.querySetting(id);
        dbHelper.close();
        if (cursor != null) {
            ((App_pass)this.getApplication()).enabled = false;
        } else {
            ((App_pass)this.getApplication()).enabled = true;
        }
    }
    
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
        int count = 1;
        int saved_color_num = savedColors.size();
        // newest saved colors first
        for (int el = saved_color_num - 1; el >= 0; el--) {
            Integer color = savedColors.get(el);
            if (count == 1) {
                colorButton1.setBackgroundColor(color);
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
            count++;
        }
        colorButton1.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton1.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton1.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton1.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton2.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton2.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton2.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton2.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton3.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton3.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton3.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton3.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton4.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton4.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton4.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton4.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton5.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton5.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton5.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton5.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton6.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton6.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton6.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton6.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton7.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton7.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton7.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton7.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton8.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton8.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton8.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton8.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton9.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton9.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton9.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton9.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton10.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton10.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton10.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton10.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton11.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton11.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton11.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton11.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        colorButton12.setOnClickListener(v -> {
            if (cropTarget == ColorTarget.NASTEGAR && (canvasView.isTextSelected() || canvasView.isTextEditing())) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton12.getBackground();
                int i = drawable.getColor();
                canvasView.setTextColor(i, true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.FONT && canvasView.selectedFontIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton12.getBackground();
                int i = drawable.getColor();
                canvasView.setFontColor(i);
                canvasView.redrawFont(true);
                dlg.dismiss();
            } else if (cropTarget == ColorTarget.PIC && canvasView.selectedPictureIndex > -1) {
                ColorDrawable drawable = (ColorDrawable) (ColorDrawable) colorButton12.getBackground();
                int i = drawable.getColor();
                canvasView.setPictureColor(i);
                canvasView.redrawPicture(true);
                dlg.dismiss();
            }
        });
        dlg.setView(view);
        dlg.getWindow().setLayout(screenSize.x - 30, screenSize.y / 4);
        dlg.show();
    }
}
