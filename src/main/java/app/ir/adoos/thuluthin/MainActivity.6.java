package app.ir.adoos.thuluthin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import d.b.a.a.a.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Main editor screen. Every control here is wired in onCreate, and most actions come as a text
 * label and a row or image pair whose handlers are identical, so a change to one must be copied to
 * its twin. Also registered as the c_2.c_3 callback passed to c_2 below.
 */
public class MainActivity extends AppCompatActivity implements c_2.c_3 {

	/**
	 * Static, so it is shared by every instance of this activity. It is recomputed on each
	 * onCreate from the same device fields, so it comes out the same each time on one device.
	 */
	private static String deviceId;
	TextView picLayerSelectText;
	TableRow nastegarLayerSelectRow;
	TextView addStickerLayerText;
	TableRow picLayerSelectRow;
	TextView editStickerLayerText;
	TableRow textLayerSelectRow;
	ListView projectListView;
	TextView resizeStickerEditText;
	TableRow editTextEditRow;
	TextView rotateStickerEditText;
	TableRow selectFontTextEditRow;
	private c_2 billingProcessor;
	TextView alphaStickerEditText;
	TableRow resizeTextEditRow;
	TextView shadowStickerEditText;
	TableRow rotateTextEditRow;
	private TextView premiumStatusText;
	TextView copyStickerEditText;
	TableRow colorTextEditRow;
	private Button buyButton;
	TextView deleteStickerEditText;
	TableRow shadowTextEditRow;
	TextView textLayerSelectText;
	TableRow copyTextEditRow;
	TextView changeLayerImageLayerText;
	TableRow alphaTextEditRow;
	TextView changeLayerTextLayerText;
	TableRow deleteTextEditRow;
	TextView addTextLayerText;
	TableRow colorBoxRow;
	TextView editTextLayerText;
	TableRow colorBoxTextEditRow;
	TextView editTextEditText;
	TableRow stickerColorTextEditRow;
	TextView selectFontTextEditText;
	TableRow stickerColorBoxTextEditRow;
	TextView resizeTextEditText;
	ImageView addStickerLayerImage;
	TextView rotateTextEditText;
	ImageView editStickerLayerImage;
	TextView colorTextEditText;
	ImageView changeLayerImageLayerImage;
	TextView shadowTextEditText;
	ImageView resizeStickerEditImage;
	TextView copyTextEditText;
	ImageView rotateStickerEditImage;
	TextView alphaTextEditText;
	ImageView alphaStickerEditImage;
	TextView deleteTextEditText;
	ImageView shadowStickerEditImage;
	TextView colorBoxText;
	ImageView copyStickerEditImage;
	TextView colorBoxTextEditText;
	ImageView deleteStickerEditImage;
	TextView stickerColorTextEditText;
	ImageView changeLayerTextLayerImage;
	TextView stickerColorBoxTextEditText;
	ImageView addTextLayerImage;
	private Context appContext;
	TextView myFontLayerText;
	ImageView editTextLayerImage;
	TextView addNewFontTextEditText;
	ImageView myFontLayerImage;
	TextView personalFont1Text;
	ImageView addNewFontTextEditImage;
	TextView personalFont2Text;
	ImageView moveTextEditImage;
	TextView personalFont3Text;
	ImageView moveStickerEditImage;
	EditorCanvas canvasView;
	TextView personalFont4Text;
	ImageView moveEditImage;
	int selectedIndex;
	TextView personalFont5Text;
	TableLayout nastegarToolbar;
	TextView moveTextEditText;
	TableLayout picLayerToolbar;
	TextView moveStickerEditText;
	TableLayout textLayerToolbar;
	TextView gridText;
	TextView moveEditText;
	TextView premiumText;
	TableRow gridRow;
	public Typeface typeface;
	TextView selectAllText;
	TableRow premiumRow;
	ListView extraListView;
	TextView deleteSelectedWordsText;
	TableRow selectAllRow;
	ListView fontList;
	TextView editSelectedWordsText;
	TableRow deleteSelectedWordsRow;
	Point screenSize;
	TextView changeSelectedTextSizeText;
	TableRow editSelectedWordsRow;
	TextView changeColorText;
	TableRow changeSelectedTextSizeRow;
	FrameLayout menu1Container;
	TextView copyLettersText;
	TableRow changeColorRow;
	FrameLayout menu2Container;
	TextView saveDefaultText;
	TableRow copyLettersRow;
	FrameLayout menu3Container;
	TextView saveProjectText;
	TableRow saveDefaultRow;
	FrameLayout layerMenu;
	TextView openProjectText;
	TableRow saveProjectRow;
	FrameLayout personalFontsMenu;
	TextView editBgImageText;
	TableRow openProjectRow;
	FrameLayout stickerEditMenu;
	TextView changersText;
	TableRow editBgImageRow;
	FrameLayout textEditMenu;
	TextView tutorialText;
	TableRow changersRow;
	TextView changeLayerText;
	TextView addShadowText;
	TableRow tutorialRow;
	ImageView changeLayerImage;
	TextView nastegarLayerSelectText;
	TableRow addShadowRow;
	Activity activity;
	/**
	 * Read by the save handlers to refuse a second save dialog while one is running. It is public
	 * so it can be set from outside this class.
	 */
	public boolean isSaving = false;
	/**
	 * Grid flag. It is restored from "can_ShowGrid" at startup and written back under that key on
	 * every toggle.
	 */
	boolean editing = false;
	Paint paint = new Paint();
	ArrayList<ProjectItem> savedProjects = new ArrayList<>();
	ArrayList<Integer> savedColors = new ArrayList<>();
	/**
	 * Which layer's toolbar was last chosen. Only the three layer-select handlers change it, and
	 * each sets exactly one of the values below.
	 */
	ColorTarget cropTarget = ColorTarget.NASTEGAR;
	/**
	 * Only ever incremented by the gift star. It is reset only when the activity is recreated.
	 */
	private int giftTapCount = 0;

	public enum ColorTarget { NASTEGAR, PIC, FONT }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Locks the screen to portrait, so the screen size copied below matches the layout the
		// canvas is built for.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appContext = MainActivity.this;
		activity = this;
		projectListView = findViewById(R.id.project_listView);
		((App_pass)getApplication()).loadResources();
		checkLicense();
		d.d.a.a.f(this);
		// These key strings identify the stored lists. Any code that writes the lists must use the
		// same keys, or the lists loaded here will not include that data.
		savedProjects = d.d.a.a.b("Stash_saved_projects_list_3692", ProjectItem.class);
		savedColors = d.d.a.a.b("Stash_saved_color_box_list", Integer.class);
		// Keeps the saved colour box near the last 12 entries by dropping the oldest from the
		// front. Trimming starts only above 13. For example, 14 colours lose 2 and leave 12, while
		// exactly 13 are kept.
		int desiredSize = 12;
		if (savedColors.size() > desiredSize + 1) {
			int itemsToRemove = savedColors.size() - desiredSize;
			for (int i = 0; i < itemsToRemove; i++) savedColors.remove(0);
		}
		RelativeLayout Viewcontainer = (RelativeLayout) findViewById(R.id.viewcontainer);
		// A new Point is filled field by field, so this activity's copy is separate from the
		// application's Point object.
		screenSize = new Point(0, 0);
		screenSize.x = ((App_pass)getApplication()).screenSize.x;
		screenSize.y = ((App_pass) getApplication()).screenSize.y;
		// The canvas gets the application context for its resources and this activity for
		// callbacks. It is added only if the container exists in the inflated layout.
		canvasView = new EditorCanvas(this.getApplicationContext(),this);
		if (Viewcontainer != null) Viewcontainer.addView(canvasView);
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


		// A tapped list position is passed straight to set_selected_Text_type. The order of
		// fontStrList therefore fixes the type number of each font: 0 is the first entry and 40
		// the last English font. Reordering or inserting names changes which font every stored
		// index points to.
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
		FontListAdapter fontAdapter = new FontListAdapter(this, fontStrList);
		fontList.setAdapter(fontAdapter);
		fontList.setOnItemClickListener((adapterView, view1, i, l) -> {
			canvasView.set_selected_Text_type(i);
			canvasView.refreshSelectedText(true);
		});
		// فونت‌های شخصی کاربر، در نبود فایل فونت وزیر جایگزین می‌شود
		File fontDir = getDir("CustomFontDIR", Context.MODE_PRIVATE);
		File fontm1 = new File(fontDir, "customfont1.ttf");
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

		// Custom fonts use type numbers 101 to 105, which stay clear of the 0 to 40 list
		// positions. The file is checked again at tap time, and a text layer must be selected.
		// Otherwise the tap does nothing and the personal fonts menu stays open.
		personalFont1Text.setOnClickListener(view -> {
			if (fontm1.exists() && canvasView.selectedTextIndex > -1) {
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
		// Marks no item as selected before any list is built.
		selectedIndex = -1;
		List<Map<String, String>> data = new ArrayList<>();
		// Builds exactly 115 rows from symbolIds[0..114]. symbolIds must have at least 115
		// entries, or this loop throws. Each value is stored as its decimal string.
		for (int i = 0; i < 115; i++) {
			HashMap<String, String> item = new HashMap<>();
			item.put("letter", Integer.toString(((App_pass)getApplication()).symbolIds[i]));
			data.add(item);
		}
		// SimpleAdapter binds one key per target id. Since `to` holds a single id, only "letter"
		// is shown, and "txt" and "cur" are never bound.
		String[] from = {"letter", "txt", "cur"};
		int[] to = {R.id.letter};
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), data, R.layout.listview_layout, from, to);
		extraListView = findViewById(R.id.extralist);
		projectListView = findViewById(R.id.project_listView);
		if (extraListView != null) {
			extraListView.setAdapter(adapter);
		}
		extraListView.setOnItemClickListener((adapterView, view, i, l) -> {
			// Inserts a symbol only while the list is actually on screen. The list is hidden in
			// either case.
			if (extraListView.isShown())
				canvasView.insertSymbol(i);
			hideStickerList();
		});
		// Select all, and each action below that works on a selection, does nothing when there is
		// nothing to act on. The edit panels then stay open too.
		selectAllText.setOnClickListener(view -> {
			if (canvasView.hasLetters()) {
				canvasView.selectAll();
				hideEditPanels();
			}
		});
		selectAllRow.setOnClickListener(view -> {
			if (canvasView.hasLetters()) {
				canvasView.selectAll();
				hideEditPanels();
			}
		});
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
		editBgImageText.setOnClickListener(view ->{
			if(canvasView.hasBackgroundImage) {
				showBgImageDialog();
				hideEditPanels();
			}
		});
		editBgImageRow.setOnClickListener(view ->{
			if(canvasView.hasBackgroundImage) {
				showBgImageDialog();
				hideEditPanels();
			}
		});
		// With no export frame set, the export size falls back to the full canvas size. This
		// happens before canSave is asked, so canSave sees the fallback values.
		saveDefaultRow.setOnClickListener(view -> {
			if (canvasView.exportFrame == null) {
				canvasView.exportWidth = canvasView.canvasWidth;
				canvasView.exportHeight = canvasView.canvasHeight;
			}
			if (canvasView.canSave()) {
				// While a save is running, only a toast is shown, but the edit panels still close.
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
		// Unlike the default save, project save does not reset the export size.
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
		openProjectRow.setOnClickListener(view -> {
			// The project list opens only when at least one saved project was loaded. The null
			// check also covers the load giving no list at all.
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
		// Here, and in the shadow handlers, the panels close even when the action was skipped.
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
		tutorialText.setOnClickListener(view -> {
			showTutorialDialog();
			hideSideMenu();
		});
		tutorialRow.setOnClickListener(view ->{
			showTutorialDialog();
			hideSideMenu();
		});
		addShadowText.setOnClickListener(view ->{
			if(canvasView.hasSelection()){
				showShadowDialog();
				} hideEditPanels(); });
		addShadowRow.setOnClickListener(view ->{
			if(canvasView.hasSelection()){
				showShadowDialog();
			} hideEditPanels(); });
		changeLayerImage.setOnClickListener(view -> updateTabStyles());
		changeLayerText.setOnClickListener(view -> updateTabStyles());
		changeLayerImageLayerImage.setOnClickListener(view -> updateTabStyles());
		changeLayerImageLayerText.setOnClickListener(view -> updateTabStyles());
		changeLayerTextLayerImage.setOnClickListener(view -> updateTabStyles());
		changeLayerTextLayerText.setOnClickListener(view -> updateTabStyles());
		// Nastegar layer: its toolbar becomes the only visible one, and all letter, sticker and
		// text selections are cleared. Unlike the picture and text layers, scaleFactor is left as
		// it is here.
		nastegarLayerSelectText.setOnClickListener(view ->{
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
		// Picture layer: resets scaleFactor to 1 and clears every selection before redrawing, so
		// the toolbar never starts with a stale selection.
		picLayerSelectText.setOnClickListener(view ->{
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
		// Closes every other menu and list, so only the image picker flow remains open.
		addStickerLayerText.setOnClickListener(view -> {
			pickStickerImage();
			hideEditPanels();
			hideSideMenu();
			hideStickerList();
			hideTextList();
			hideLayerMenu();
			hideStickerEditMenu();
		});
		addStickerLayerImage.setOnClickListener(view -> {
			pickStickerImage();
			hideEditPanels();
			hideSideMenu();
			hideStickerList();
			hideTextList();
			hideLayerMenu();
			hideStickerEditMenu();
		});
		editStickerLayerText.setOnClickListener(view ->{
			updatePicModeUi();
		});
		editStickerLayerImage.setOnClickListener(view ->{
			updatePicModeUi();
		});
		// Sticker edit actions apply only when a sticker is selected (index above -1). The sticker
		// edit menu closes in either case.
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
				showTransparencyDialog();
			hideStickerEditMenu();
		});
		alphaStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showTransparencyDialog();
			hideStickerEditMenu();
		});
		stickerColorTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showColorPicker2();
			hideStickerEditMenu();
		});
		stickerColorTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showColorPicker2();
			hideStickerEditMenu();
		});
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
				showShadowDialog2();
			}
			hideStickerEditMenu();
		});
		shadowStickerEditImage.setOnClickListener(view -> {
			if (canvasView.selectedStickerIndex > -1)
				showShadowDialog2();
			hideStickerEditMenu();
		});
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
		// Text layer: same reset as the picture layer, including scaleFactor = 1.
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
		// Hides the layer and text edit menus directly instead of through the hide helpers.
		addTextLayerText.setOnClickListener(view -> {
			showAddTextDialog2();
			layerMenu.setVisibility(View.GONE);
			textEditMenu.setVisibility(View.GONE);
			hideFontList();
			hidePersonalFontsMenu();
		});
		addTextLayerImage.setOnClickListener(view -> {
			showAddTextDialog2();
			layerMenu.setVisibility(View.GONE);
			textEditMenu.setVisibility(View.GONE);
			hideFontList();
			hidePersonalFontsMenu();
		});
		myFontLayerText.setOnClickListener(view -> showFontPanel());
		myFontLayerImage.setOnClickListener(view -> showFontPanel());
		editTextLayerText.setOnClickListener(view -> showTextDialog());
		editTextLayerImage.setOnClickListener(view -> showTextDialog());
		// Text edit actions apply only when a text layer is selected (index above -1). The text
		// edit menu closes in either case.
		editTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showEditTextDialog();
			hideTextEditMenu();
		});
		editTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showEditTextDialog();
			hideTextEditMenu();
		});
		selectFontTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showOptionList();
			hideTextEditMenu();
		});
		selectFontTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showOptionList();
			hideTextEditMenu();
		});
		addNewFontTextEditText.setOnClickListener(view -> {
			showAddFontDialog();
			hideTextEditMenu();
		});
		addNewFontTextEditImage.setOnClickListener(view -> {
			showAddFontDialog();
			hideTextEditMenu();
		});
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
		alphaTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTransparencyDialog2();
			hideTextEditMenu();
		});
		alphaTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showTransparencyDialog2();
			hideTextEditMenu();
		});
		shadowTextEditText.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showShadowDialog3();
			hideTextEditMenu();
		});
		shadowTextEditRow.setOnClickListener(view -> {
			if (canvasView.selectedTextIndex > -1)
				showShadowDialog3();
			hideTextEditMenu();
		});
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
		premiumStatusText = findViewById(R.id.txt_sms_title);
		RelativeLayout premiumPage = findViewById(R.id.premium_page);
		RelativeLayout toolbarLayer = findViewById(R.id.bottom_toolbar_layer);
		ImageView closePremiumPageButton = findViewById(R.id.close_buy_page);
		// Opening the premium page hides the bottom toolbar. Closing it restores the toolbar, so
		// the two are never both visible through these handlers.
		premiumText.setOnClickListener(view ->{
			premiumPage.setVisibility(View.VISIBLE);
			toolbarLayer.setVisibility(View.GONE);
			hideSideMenu();
		});
		premiumRow.setOnClickListener(view ->{
			premiumPage.setVisibility(View.VISIBLE);
			toolbarLayer.setVisibility(View.GONE);
			hideSideMenu();
		});
		closePremiumPageButton.setOnClickListener(v -> {
			premiumPage.setVisibility(View.GONE);
			toolbarLayer.setVisibility(View.VISIBLE);
		});
		// A false enabled flag shows the premium message and hides the buy button. Here false, not
		// true, means the premium state.
		if (!((App_pass)getApplication()).enabled) {
			premiumStatusText.setText("This is Thuluthin Premium!");
			buyButton.setVisibility(View.GONE);
		}
		// تولید شناسه یکتا برای دستگاه
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		String serial = Build.getRadioVersion();
		// Each int hashCode is widened to a long for the UUID halves. A null radio version uses 0
		// for the low half, so the result is still a valid UUID string.
		deviceId = new UUID(m_szDevIDShort.hashCode(), serial == null ? 0 : serial.hashCode()).toString();
		// Built after deviceId is set, with the license string resource and this activity as the
		// c_3 callback. u() is called right after construction.
		billingProcessor = new c_2(this, getResources().getString(R.string.play_store_license), MainActivity.this);
		billingProcessor.u();
		// شمارش ضربه‌ها روی ستاره هدیه
		ImageView gift1 = findViewById(R.id.star_gift);
		TextView giftText = findViewById(R.id.gift_info);
		// Only counts taps. Nothing in this method reads the count or touches giftText.
		gift1.setOnClickListener(view -> {
			giftTapCount++;
		});
		// فعال‌سازی/غیرفعال‌سازی گرید
		if (d.d.a.a.c("can_ShowGrid", false)) {
			editing = true;
			canvasView.invalidate();
		}
		gridRow.setOnClickListener(view -> {
			// Flips the grid flag, redraws, and stores the new value under the same key that is
			// read at startup. Both grid controls must keep that key in sync.
			editing = !editing;
			canvasView.invalidate();
			hideEditPanels();
			d.d.a.a.i("can_ShowGrid", editing);
		});
		gridText.setOnClickListener(view -> {
			editing = !editing;
			canvasView.invalidate();
			hideEditPanels();
			d.d.a.a.i("can_ShowGrid", editing);
		});
	}

}
