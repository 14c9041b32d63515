package app.ir.adoos.thuluthin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import d.b.a.a.a.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements c_2.c_3 {

    public Typeface typeface;
    private Context appContext;
    private static Toolbox appSettings;
    PaintCanvas canvasView;

    TextView headerText;
    TextView captionText;
    ListView colorList;
    TextView infoText;
    TextView statusText;
    TextView titleText;
    TextView subtitleText;
    TextView flipLabel;
    TextView hintText;
    TableRow toolRow;
    TextView messageText;
    TextView noteText;
    TextView valueText;
    TextView sizeLabel;
    TextView colorLabel;
    TextView fontLabel;
    ImageView previewImage;
    TextView styleLabel;
    ImageView iconImage;
    TextView alignLabel;
    ImageView logoImage;
    TextView spacingLabel;
    ImageView thumbImage;
    TableLayout toolTable;
    TextView opacityLabel;
    TableLayout optionTable;
    TextView shadowLabel;
    TableLayout menuTable;
    ListView itemList;
    TextView strokeLabel;
    TextView rotateLabel;
    FrameLayout contentFrame;
    TextView scaleLabel;
    FrameLayout emptyFrame;
    TextView layerLabel;
    TextView footerText;
    TextView counterText;
    ImageView backgroundImage;
    TextView labelZa;

    Point screenSize;
    Activity activity;
    public boolean isSaving = false;
    Paint paint = new Paint();
    /**
     * Background image alpha in 0..255. It is loaded per project and reset to 255 when the
     * background is removed.
     */
    int alpha = 255;
    ArrayList<SavedProject> savedProjects = new ArrayList<>();

    /**
     * The NASTEGAR tab is the one selected at start.
     */
    ColorTarget cropTarget = ColorTarget.NASTEGAR;

    public enum ColorTarget {

        NASTEGAR, PIC, FONT
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    public void showShadowDialog3() {
        final View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.shadow_box, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.PauseDialogAnimation)).create();
        // The canvas state is saved before any slider can change the shadow.
        canvasView.saveState();

        final ImageButton seek_shadow_dx = mView.findViewById(R.id.id_butt_shadow_color);
        final TextView txt_shadow_dx = mView.findViewById(R.id.txt_shadow_dx);
        final TextView txt_shadow_size = mView.findViewById(R.id.txt_shadow_size);
        final SeekBar seek_dx = mView.findViewById(R.id.seek_shadow_dx);
        final SeekBar seek_sz = mView.findViewById(R.id.seek_shadow_size);

        ImageButton colour = mView.findViewById(R.id.id_butt_shadow_color);
        colour.setBackgroundColor(canvasView.textShadowColor);

        final Button butt_shadow_hide = mView.findViewById(R.id.butt_shadow_hide);
        butt_shadow_hide.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            // Hiding passes zeros and false instead of the true used by both sliders.
            canvasView.setTextShadow(0, 0, 0, -27, false);
            canvasView.refresh(true);
        });
        colour.setOnClickListener(v -> pickTextColor(v, canvasView.textShadowColor));
        int pos = canvasView.getTextShadowDX();
        txt_shadow_dx.setText("Distance: " + pos);
        // When no shadow is set the bar starts at 5 and size starts at 6, while the labels show
        // the stored value, which may be 0.
        seek_dx.setProgress((pos <= 0) ? 5 : pos);
        seek_dx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Distance never drops below 1, even when the bar is at 0.
                if (i < 1) i = 1;
                txt_shadow_dx.setText("Distance: " + String.valueOf(i));
                // Distance i is passed as both i and i + 2. For example, 4 gives 4 and 6.
                canvasView.setTextShadow(0, i, i + 2, -27, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging only updates the shadow values. The full refresh happens once, on
                // release.
                canvasView.refresh(true);
            }
        });
        int sz = canvasView.getTextShadowSIZE();
        txt_shadow_size.setText("Size: " + sz);
        seek_sz.setProgress((sz <= 0) ? 6 : sz);
        seek_sz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i < 1) i = 1;
                txt_shadow_size.setText("Size: " + String.valueOf(i));
                // The size slider sets only the first value and zeroes the other two, so the
                // distance set by the other slider is replaced.
                canvasView.setTextShadow(i, 0, 0, -27, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canvasView.refresh(true);

            }
        });

        mAlertDialog.setView(mView);

        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);

        // The dialog is 100 px narrower than the screen and a quarter of its height. For example,
        // 1080x2340 gives 980x585.
        mAlertDialog.getWindow().setLayout(screenSize.x - 100, (int) (screenSize.y / 4));
        mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        mAlertDialog.show();
    }

    public void loadBgAlpha(String id) {
        // Every per-project value is keyed by the project id plus a fixed suffix, here and in
        // loadStickers and loadTexts.
        alpha = d.d.a.a.d(id + "bgImageAlpha_3692");

    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    public void showBgImageDialog() {
        final View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.bg_image_editor, null);
        AlertDialog mAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.PauseDialogAnimation)).create();
        mAlertDialog.setIcon(android.R.drawable.btn_star_big_on);
        TextView txt_seeker_title = mView.findViewById(R.id.seekbar_title);
        TextView txt_seek_info = mView.findViewById(R.id.seek_info);
        SeekBar seek_seeker = mView.findViewById(R.id.seeker);

        seek_seeker.setMax(255);
        seek_seeker.setProgress(alpha);
        txt_seek_info.setText("Transparency: " + alpha);

        TextView seek_add_one = (TextView) mView.findViewById(R.id.seek_add_one);
        TextView seek_minus_one = (TextView) mView.findViewById(R.id.seek_minus_one);
        seek_add_one.setOnClickListener(v -> {
            // The +1 button stops at 253, so only the slider reaches 254 and 255.
            if (alpha < 253) {
                txt_seek_info.setText("Transparency: " + (seek_seeker.getProgress() + 1));
                seek_seeker.setProgress(seek_seeker.getProgress() + 1);
                alpha++;
            }
        });
        seek_minus_one.setOnClickListener(v -> {
            if (alpha > 0) {
                txt_seek_info.setText("Transparency: " + (seek_seeker.getProgress() - 1));
                seek_seeker.setProgress(seek_seeker.getProgress() - 1);
                alpha--;
            }
        });
        seek_seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Keeps alpha within 0..255, the range of a paint alpha.
                if (i < 1) i = 0;
                if (i > 255) i = 255;

                txt_seek_info.setText("Transparency: " + String.valueOf(i));
                alpha = i;

                canvasView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final CheckBox cbx_delete = mView.findViewById(R.id.delete_bg_CheckBox);
        final Button butt_delete = mView.findViewById(R.id.confirm_bg_delete);
        butt_delete.setOnClickListener(v -> {
            // removes the background image and restores the original background
            if (cbx_delete.isChecked()) {
                canvasView.hasBackground = false;
                // The canvas bitmap and the application's defaultBitmap are both recycled before
                // being nulled, so neither keeps the pixel memory.
                canvasView.backgroundBitmap.recycle();
                ((App_pass) activity.getApplication()).defaultBitmap.recycle();
                canvasView.backgroundBitmap = null;
                ((App_pass) activity.getApplication()).defaultBitmap = null;
                canvasView.invalidate();
                canvasView.displayBackground = canvasView.originalBackground;
                canvasView.displayBackgroundAlt = canvasView.originalBackgroundAlt;
                // Resetting to 255 means the next background image starts fully opaque.
                alpha = 255;
            }
            mAlertDialog.dismiss();
        });

        mAlertDialog.setView(mView);
        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
        mAlertDialog.getWindow().setLayout(screenSize.x - 100, (int) (screenSize.y / 4));
        mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        mAlertDialog.show();

    }

    public void loadStickers(String id) {
        canvasView.stickers = d.d.a.a.b(id + "Stash_mStickers_3692", StickerItem.class);
    }

    public void loadTexts(String id) {
        canvasView.texts = d.d.a.a.b(id + "Stash_mTexts_3692", TextItem.class);
    }

    /**
     * Bolds only the label of the current cropTarget and resets the other two. Then it shows
     * emptyFrame and hides every panel and list, so switching tabs always starts from a clear
     * screen.
     */
    public void updateTabStyles() {
        if (cropTarget == ColorTarget.NASTEGAR) {
            labelZa.setTypeface(labelZa.getTypeface(), Typeface.BOLD);
            headerText.setTypeface(null, Typeface.NORMAL);
            flipLabel.setTypeface(null, Typeface.NORMAL);
        } else if (cropTarget == ColorTarget.PIC) {
            labelZa.setTypeface(null, Typeface.NORMAL);
            headerText.setTypeface(headerText.getTypeface(), Typeface.BOLD);
            flipLabel.setTypeface(null, Typeface.NORMAL);
        } else if (cropTarget == ColorTarget.FONT) {
            labelZa.setTypeface(null, Typeface.NORMAL);
            headerText.setTypeface(null, Typeface.NORMAL);
            flipLabel.setTypeface(flipLabel.getTypeface(), Typeface.BOLD);
        }
        emptyFrame.setVisibility(View.VISIBLE);
        hidePanelR1();
        hideEditPanels();
        hideStickerList();
        hideTextList();
        hideToolPanel();
        {
            hideSidePanel();
        }
        hideFontList();
        hidePanelU1();

    }

    @TargetApi(23)
    protected void requestStoragePermissions() {
        // Request code 200 is what identifies this request in the permission result callback.
        requestPermissions(
                new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200);
    }

    public void showProjectList() {
        // With no saved projects the list is never shown. Only a toast appears.
        if (savedProjects.isEmpty()) {
            Toast.makeText(MainActivity.this, "There is no project", Toast.LENGTH_SHORT).show();
            return;
        }
        appSettings = new Toolbox(savedProjects, getApplicationContext(), MainActivity.this);
        colorList.setAdapter(appSettings);
        colorList.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes savedProjects directly, so the adapter must list them in the
            // same order.
            SavedProject project = savedProjects.get(position);
            if (!((App_pass) activity.getApplication()).enabled) canvasView.openProject(project.getName());
            else {
                showNotEnabledMessage();
            }
            hideTextList();
        });
        colorList.setVisibility(View.VISIBLE);
        hideEditPanels();
        hidePanelR1();
        hideStickerList();
    }

    /**
     * Despite the name, this task writes the project under the given id: background alpha, stash
     * and images. onLoaded(0) fires even when the activity was gone and nothing was written.
     */
    static class ProjectLoadTask extends AsyncTask<String, Integer, String> {
        private WeakReference<MainActivity> activityRef;
        private LoadListener listener;

        public ProjectLoadTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            MainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return "";
            }
            // Uses the same key that loadBgAlpha reads, so a reopened project restores its
            // transparency.
            d.d.a.a.g(id + "bgImageAlpha_3692", activity.alpha);
            activity.canvasView.beforeSave();
            activity.canvasView.clearCache();

            // filters are dropped before the stash is written
            for (int h = 0; h < activity.canvasView.layerLists.size(); h++) {
                LayerList ll = activity.canvasView.layerLists.get(h);
                for (int l = 0; l < ll.count(); l++) {
                    EditorSettings es = ll.get(l);
                    es.overlayFilter = null;
                    es.colorFilter = null;
                }
            }
            for (int i = 0; i < activity.canvasView.stickerList.size(); i++) {
                activity.canvasView.stickerList.get(i).colorFilter = null;
            }
            activity.saveStash(id);
            activity.saveProjectImages(id);

            return "this string is passed to onPostExecute";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (listener != null) {
                listener.onLoaded(0);
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        public void setListener(LoadListener listener) {
            this.listener = listener;
        }

        public interface LoadListener {
            void onLoaded(Integer p);
        }
    }

    /**
     * Renders the canvas to a bitmap off the UI thread and stores it as a PNG. The WeakReference
     * lets a finished activity be collected while the task runs.
     */
    static class ImageSaveTask extends AsyncTask<Integer, Integer, String> {
        private WeakReference<MainActivity> activityRef;
        private SaveListener listener;

        public ImageSaveTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            MainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return "";
            }
            try {
                // file name from the local time of day in milliseconds
                Calendar calendar = Calendar.getInstance();
                long msec = calendar.getTimeInMillis();
                // getTimeInMillis is UTC epoch time. Adding the zone and daylight offsets turns it
                // into local wall-clock time before the modulo.
                long value = msec + calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET);
                // Keeps only the milliseconds since local midnight, so the name holds the time of
                // day but not the date. For example, 13:05:00.250 local gives 47100250 and the
                // name "Thuluthin47100250".
                String s = "Thuluthin" + (value % (24 * 60 * 60 * 1000));

                // params must hold at least five ints in the order width, height, quality, dpi,
                // vid. Fewer throws before any file is created.
                int w = params[0];
                int h = params[1];
                int qua = params[2];
                int dpi = params[3];
                int vid = params[4];

                Bitmap output_bitmap = activity.canvasView.renderBitmap(w, h, qua, dpi, vid);

                OutputStream imageOutStream = null;
                // From Android Q the image goes through MediaStore into DCIM/Thuluthin, because
                // RELATIVE_PATH exists only there. Older versions write straight to external
                // storage, which relies on the permissions asked for in requestStoragePermissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.MediaColumns.DISPLAY_NAME, s);
                    cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    cv.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Thuluthin");
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                    imageOutStream = resolver.openOutputStream(uri);
                } else {
                    String externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thuluthin";

                    File f = new File(externalDirectory);
                    File file = new File(f, "" + s + ".png");

                    if (!f.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        f.mkdirs();
                    }
                    imageOutStream = new FileOutputStream(file);
                    addImageToGallery(externalDirectory + "/" + s + ".png", activity);
                }
                // PNG is lossless, so Bitmap.compress ignores the quality value 0 here.
                output_bitmap.compress(Bitmap.CompressFormat.PNG, 0, imageOutStream);
                imageOutStream.flush();
                imageOutStream.close();
                output_bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The same result is returned whether or not the IOException branch ran. Only a
            // finished activity yields "".
            return "Thuluthin";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onSaved(result);
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        public void setListener(SaveListener listener) {
            this.listener = listener;
        }

        public interface SaveListener {
            void onSaved(String s);
        }
    }
}
