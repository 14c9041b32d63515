/*
 * Holds resources shared across the whole process: typefaces read from the asset fonts folder, and
 * one integer-keyed bitmap cache. In this file the font fields are assigned only inside
 * loadResources, and the cache is filled only there. Until loadResources runs, those fields are
 * null and the cache is empty. loadResources puts the symbol drawables under keys 1685 to 1799 and
 * the toolbar and handle icons under keys 3000 to 3017. Other classes read these values through
 * the public fields. screenSize, enabled, scale and backgroundBitmap are also kept here as shared
 * process-wide values.
 */
package app.ir.adoos.thuluthin;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;

import app.image.ImageLoader;

import java.util.HashMap;

public class App_pass extends Application {

    /**
     * Loads every font and fills the cache in one synchronous pass, so a caller waits for every
     * file to be read. Typeface.createFromAsset throws a RuntimeException when an asset path
     * cannot be turned into a typeface, which stops this method at that line. A second call builds
     * new Typeface objects and replaces each cache entry under the same key, because HashMap.put
     * overwrites the old value.
     */
    public void loadResources() {
        fontAavazir = Typeface.createFromAsset(getAssets(), "fonts/aavazir.ttf");
        fontArabic = Typeface.createFromAsset(getAssets(), "fonts/arabic.ttf");
        fontArshia = Typeface.createFromAsset(getAssets(), "fonts/arshia.ttf");
        fontBadr = Typeface.createFromAsset(getAssets(), "fonts/badr.ttf");
        fontDavat = Typeface.createFromAsset(getAssets(), "fonts/davat.ttf");
        fontElham = Typeface.createFromAsset(getAssets(), "fonts/elham.ttf");
        fontFantezy = Typeface.createFromAsset(getAssets(), "fonts/fantezy.ttf");
        fontFarnaz = Typeface.createFromAsset(getAssets(), "fonts/farnaz.ttf");
        fontFerdosi = Typeface.createFromAsset(getAssets(), "fonts/ferdosi.ttf");
        fontHoma = Typeface.createFromAsset(getAssets(), "fonts/homa.ttf");
        fontIrannastaligh = Typeface.createFromAsset(getAssets(), "fonts/irannastaligh.ttf");
        fontJadid = Typeface.createFromAsset(getAssets(), "fonts/jadid.ttf");
        fontKamran = Typeface.createFromAsset(getAssets(), "fonts/kamran.ttf");
        fontKoodak = Typeface.createFromAsset(getAssets(), "fonts/koodak.ttf");
        fontKufidroid = Typeface.createFromAsset(getAssets(), "fonts/kufidroid.ttf");
        fontLalezar = Typeface.createFromAsset(getAssets(), "fonts/lalezar.ttf");
        fontLotus = Typeface.createFromAsset(getAssets(), "fonts/lotus.ttf");
        fontMajid = Typeface.createFromAsset(getAssets(), "fonts/majid.ttf");
        fontMitra = Typeface.createFromAsset(getAssets(), "fonts/mitra.ttf");
        fontNabi = Typeface.createFromAsset(getAssets(), "fonts/nabi.ttf");
        fontNasim = Typeface.createFromAsset(getAssets(), "fonts/nasim.ttf");
        fontNazanin = Typeface.createFromAsset(getAssets(), "fonts/nazanin.ttf");
        fontRoya = Typeface.createFromAsset(getAssets(), "fonts/roya.ttf");
        fontSina = Typeface.createFromAsset(getAssets(), "fonts/sina.ttf");
        fontTabassom = Typeface.createFromAsset(getAssets(), "fonts/tabassom.ttf");
        fontTawfigh = Typeface.createFromAsset(getAssets(), "fonts/tawfigh.ttf");
        fontTitr = Typeface.createFromAsset(getAssets(), "fonts/titr.ttf");
        fontTrafic = Typeface.createFromAsset(getAssets(), "fonts/trafic.ttf");
        fontYaghut = Typeface.createFromAsset(getAssets(), "fonts/yaghut.ttf");
        fontYekan = Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");
        fontZar = Typeface.createFromAsset(getAssets(), "fonts/zar.ttf");
        fontZengAnton = Typeface.createFromAsset(getAssets(), "fonts/zeng_anton.ttf");
        fontZengCaveat = Typeface.createFromAsset(getAssets(), "fonts/zeng_caveat.ttf");
        fontZengChilanka = Typeface.createFromAsset(getAssets(), "fonts/zeng_chilanka.ttf");
        fontZengDancingScript = Typeface.createFromAsset(getAssets(), "fonts/zeng_dancingscript.ttf");
        fontZengIndieFlower = Typeface.createFromAsset(getAssets(), "fonts/zeng_indieflower.ttf");
        fontZengLobster = Typeface.createFromAsset(getAssets(), "fonts/zeng_lobster.ttf");
        fontZengOpenSansCondensed = Typeface.createFromAsset(getAssets(), "fonts/zeng_opensanscondensed.ttf");
        fontZengPacifico = Typeface.createFromAsset(getAssets(), "fonts/zeng_pacifico.ttf");
        fontZengRowdies = Typeface.createFromAsset(getAssets(), "fonts/zeng_rowdies.ttf");
        fontEsfehan = Typeface.createFromAsset(getAssets(), "fonts/esfehan.ttf");

        // inSampleSize 1 decodes every icon at full resolution with no downsampling. The same
        // options object is reused by each decodeResource call below, but the symbol loop does not
        // use it, since it goes through ImageLoader.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // scale is reset to 1.0 each time resources are loaded, whatever value it held before.
        scale = 1.0f;
        // The bound of 115 matches symbolIds exactly: 80 symb entries plus 5 dot groups of 7
        // entries gives 80 + 35 = 115. If entries are added to the array, the loop skips the
        // extras. If entries are removed, symbolIds[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 115; i++) {
            Bitmap symbolBitmap = ImageLoader.load(getResources(), symbolIds[i]).getBitmap();
            // The key is 1685 plus the array index. For example, i = 0 gives symb_01 at 1685, i =
            // 79 gives symb_80 at 1764, and i = 80 gives z_2dot_01 at 1765. The dot groups then
            // fill 1765-1771, 1772-1778, 1779-1785, 1786-1792 and 1793-1799, so reordering
            // symbolIds changes which bitmap each key returns.
            bitmapCache.put(1685 + i, symbolBitmap);
        }
        // Icons take fixed keys from 3000 upward, one key per drawable, with pos at 3000.
        // decodeResource returns null for a resource it cannot decode, and HashMap stores that
        // null as the value.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pos, options);
        bitmapCache.put(3000, bitmap);

        Bitmap mover = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_arrow_mover, options);
        bitmapCache.put(3001, mover);
        Bitmap zoom = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom, options);
        bitmapCache.put(3002, zoom);
        Bitmap zoom_active = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom_active, options);
        bitmapCache.put(3003, zoom_active);

        Bitmap undo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_undo, options);
        bitmapCache.put(3004, undo);

        Bitmap redo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_redo, options);
        bitmapCache.put(3005, redo);

        Bitmap zoom_fit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom_fit, options);
        bitmapCache.put(3006, zoom_fit);

        Bitmap select_stuff = BitmapFactory.decodeResource(getResources(), R.drawable.ic_select_stuff, options);
        bitmapCache.put(3007, select_stuff);

        Bitmap move_stuff = BitmapFactory.decodeResource(getResources(), R.drawable.ic_move_stuff, options);
        bitmapCache.put(3008, move_stuff);

        Bitmap change_letter = BitmapFactory.decodeResource(getResources(), R.drawable.ic_change_letter, options);
        bitmapCache.put(3009, change_letter);

        Bitmap select_next_letter = BitmapFactory.decodeResource(getResources(), R.drawable.ic_select_next_letter, options);
        bitmapCache.put(3010, select_next_letter);

        Bitmap save = BitmapFactory.decodeResource(getResources(), R.drawable.ic_save, options);
        bitmapCache.put(3011, save);

        Bitmap right = BitmapFactory.decodeResource(getResources(), R.drawable.ic_right, options);
        bitmapCache.put(3012, right);

        Bitmap left = BitmapFactory.decodeResource(getResources(), R.drawable.ic_left, options);
        bitmapCache.put(3013, left);

        Bitmap lock = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock, options);
        bitmapCache.put(3014, lock);

        Bitmap unlock = BitmapFactory.decodeResource(getResources(), R.drawable.ic_unlock, options);
        bitmapCache.put(3015, unlock);

        Bitmap delete_stuff = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_stuff, options);
        bitmapCache.put(3016, delete_stuff);

        // 3017 is the highest key assigned here. A further icon added after it without overwriting
        // an entry would take 3018.
        Bitmap change_keshide = BitmapFactory.decodeResource(getResources(), R.drawable.ic_change_keshide, options);
        bitmapCache.put(3017, change_keshide);

    }

    /**
     * The font fields are public and mutable, so any holder of this Application can replace a
     * typeface after loading.
     */
    public Typeface fontAavazir;
    public Typeface fontArabic;
    public Typeface fontArshia;
    public Typeface fontBadr;
    public Typeface fontDavat;
    public Typeface fontElham;
    public Typeface fontFantezy;
    public Typeface fontFarnaz;

    /**
     * backgroundBitmap is never assigned in this file, so it stays null unless other code sets it.
     */
    public Bitmap backgroundBitmap;

    public Typeface fontFerdosi;
    public Typeface fontHoma;
    public Typeface fontIrannastaligh;
    public Typeface fontJadid;
    public Typeface fontKamran;
    public Typeface fontKoodak;
    public Typeface fontKufidroid;
    public Typeface fontLalezar;
    public Typeface fontLotus;
    public Typeface fontMajid;
    public Typeface fontMitra;
    public Typeface fontNabi;
    public Typeface fontNasim;
    public Typeface fontNazanin;
    public Typeface fontRoya;
    public Typeface fontSina;
    public Typeface fontTabassom;
    public Typeface fontTawfigh;
    public Typeface fontTitr;
    public Typeface fontTrafic;
    public Typeface fontYaghut;
    public Typeface fontYekan;
    public Typeface fontZar;
    public Typeface fontZengAnton;
    public Typeface fontZengCaveat;
    public Typeface fontZengChilanka;
    public Typeface fontZengDancingScript;
    public Typeface fontZengIndieFlower;
    public Typeface fontZengLobster;
    public Typeface fontZengOpenSansCondensed;
    public Typeface fontZengPacifico;
    public Typeface fontZengRowdies;
    public Typeface fontEsfehan;

    /**
     * The five custom font slots are not filled by loadResources and stay null until assigned
     * elsewhere.
     */
    public Typeface customFont1;
    public Typeface customFont2;
    public Typeface customFont3;
    public Typeface customFont4;
    public Typeface customFont5;

    /**
     * The default of 480 by 800 is the value readers see until something overwrites it.
     */
    public Point screenSize = new Point(480, 800);

    public boolean enabled = true;

    /**
     * The cache holds two key ranges, 1685-1799 for symbols and 3000-3017 for icons. HashMap is
     * not synchronized, so writes made from several threads at once need outside coordination.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    /**
     * The float literal 0.7f is widened to double, so the stored value is the float nearest to 0.7
     * (about 0.69999999) rather than exactly 0.7.
     */
    public double defaultScale = 0.7f;
    /**
     * loadResources sets this back to 1.0.
     */
    public double scale = 1.0f;

    /**
     * The position of each entry fixes its cache key (1685 + index). The 80 symb drawables come
     * first, followed by the five dot groups in the order shown.
     */
    public int[] symbolIds = {
            R.drawable.symb_01,
            R.drawable.symb_02,
            R.drawable.symb_03,
            R.drawable.symb_04,
            R.drawable.symb_05,
            R.drawable.symb_06,
            R.drawable.symb_07,
            R.drawable.symb_08,
            R.drawable.symb_09,
            R.drawable.symb_10,
            R.drawable.symb_11,
            R.drawable.symb_12,
            R.drawable.symb_13,
            R.drawable.symb_14,
            R.drawable.symb_15,
            R.drawable.symb_16,
            R.drawable.symb_17,
            R.drawable.symb_18,
            R.drawable.symb_19,
            R.drawable.symb_20,
            R.drawable.symb_21,
            R.drawable.symb_22,
            R.drawable.symb_23,
            R.drawable.symb_24,
            R.drawable.symb_25,
            R.drawable.symb_26,
            R.drawable.symb_27,
            R.drawable.symb_28,
            R.drawable.symb_29,
            R.drawable.symb_30,
            R.drawable.symb_31,
            R.drawable.symb_32,
            R.drawable.symb_33,
            R.drawable.symb_34,
            R.drawable.symb_35,
            R.drawable.symb_36,
            R.drawable.symb_37,
            R.drawable.symb_38,
            R.drawable.symb_39,
            R.drawable.symb_40,
            R.drawable.symb_41,
            R.drawable.symb_42,
            R.drawable.symb_43,
            R.drawable.symb_44,
            R.drawable.symb_45,
            R.drawable.symb_46,
            R.drawable.symb_47,
            R.drawable.symb_48,
            R.drawable.symb_49,
            R.drawable.symb_50,
            R.drawable.symb_51,
            R.drawable.symb_52,
            R.drawable.symb_53,
            R.drawable.symb_54,
            R.drawable.symb_55,
            R.drawable.symb_56,
            R.drawable.symb_57,
            R.drawable.symb_58,
            R.drawable.symb_59,
            R.drawable.symb_60,
            R.drawable.symb_61,
            R.drawable.symb_62,
            R.drawable.symb_63,
            R.drawable.symb_64,
            R.drawable.symb_65,
            R.drawable.symb_66,
            R.drawable.symb_67,
            R.drawable.symb_68,
            R.drawable.symb_69,
            R.drawable.symb_70,
            R.drawable.symb_71,
            R.drawable.symb_72,
            R.drawable.symb_73,
            R.drawable.symb_74,
            R.drawable.symb_75,
            R.drawable.symb_76,
            R.drawable.symb_77,
            R.drawable.symb_78,
            R.drawable.symb_79,
            R.drawable.symb_80,

            R.drawable.z_2dot_01,
            R.drawable.z_2dot_02,
            R.drawable.z_2dot_03,
            R.drawable.z_2dot_04,
            R.drawable.z_2dot_05,
            R.drawable.z_2dot_06,
            R.drawable.z_2dot_07,

            R.drawable.z_2dotvert_01,
            R.drawable.z_2dotvert_02,
            R.drawable.z_2dotvert_03,
            R.drawable.z_2dotvert_04,
            R.drawable.z_2dotvert_05,
            R.drawable.z_2dotvert_06,
            R.drawable.z_2dotvert_07,

            R.drawable.z_3dotdown_01,
            R.drawable.z_3dotdown_02,
            R.drawable.z_3dotdown_03,
            R.drawable.z_3dotdown_04,
            R.drawable.z_3dotdown_05,
            R.drawable.z_3dotdown_06,
            R.drawable.z_3dotdown_07,

            R.drawable.z_3dotup_01,
            R.drawable.z_3dotup_02,
            R.drawable.z_3dotup_03,
            R.drawable.z_3dotup_04,
            R.drawable.z_3dotup_05,
            R.drawable.z_3dotup_06,
            R.drawable.z_3dotup_07,

            R.drawable.z_dot_01,
            R.drawable.z_dot_02,
            R.drawable.z_dot_03,
            R.drawable.z_dot_04,
            R.drawable.z_dot_05,
            R.drawable.z_dot_06,
            R.drawable.z_dot_07,


    };

}
