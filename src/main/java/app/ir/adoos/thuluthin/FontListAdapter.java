/*
 * Supplies rows for a list of font names, each row showing its name drawn in that font. The array
 * given to the constructor goes both to ArrayAdapter, which sets the row count, and to a field
 * that getView indexes. For each position getView inflates a row and sets the text. It then
 * compares the name against a chain of prefixes and applies the first matching Typeface, read from
 * fields of the App_pass application object.
 */
package app.ir.adoos.thuluthin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FontListAdapter extends ArrayAdapter<String>{

private final Context context;
/**
 * The same array passed to super, so any position the list asks for is within its bounds.
 */
private final String[] FontNames; 

public FontListAdapter(Context context, String[] FontNames) {
	// ArrayAdapter takes its count from this array, so getView is only asked for positions 0 to
	// length minus 1.
	super(context, R.layout.fontlistrowlayout, FontNames);
	this.context = context;
	this.FontNames = FontNames;
	}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	// Inflater comes from the stored context; its application context is also the source of the
	// typefaces below.
	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// Inflates a new row for every call; passing parent with attachToRoot false lets layout params
	// resolve against the list without adding the row to it.
	View rowView = inflater.inflate(R.layout.fontlistrowlayout, parent, false);
	// The row layout must contain a TextView with id font_name, or the cast and setText fail.
	TextView textView = (TextView) rowView.findViewById(R.id.font_name);
	// The typeface chain below uses startsWith, so a name may carry extra text after its prefix.
	// The first prefix that matches wins, which makes their order matter. Each branch casts the
	// application context to App_pass, which throws ClassCastException if the application is
	// another class.
	textView.setText(FontNames[position]);
		// Each row is rendered in the typeface it names
		if(FontNames[position].startsWith("وزیر")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontAavazir);}
		else if(FontNames[position].startsWith("فونت نبی")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontNabi);}
		else if(FontNames[position].startsWith("فونت لاله زار")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontLalezar);}
		else if(FontNames[position].startsWith("فونت عربی")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontArabic);}
		else if(FontNames[position].startsWith("فونت عرشیا")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontArshia);}
		else if(FontNames[position].startsWith("فونت بدر")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontBadr);}
		else if(FontNames[position].startsWith("فونت دوات")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontDavat);}
		else if(FontNames[position].startsWith("فونت الهام")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontElham);}
		else if(FontNames[position].startsWith("فونت فانتزی")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontFantezy);}
		else if(FontNames[position].startsWith("فونت فرناز")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontFarnaz);}
		else if(FontNames[position].startsWith("فونت فردوسی")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontFerdosi);}
		else if(FontNames[position].startsWith("فونت هما")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontHoma);}
		else if(FontNames[position].startsWith("فونت ایران نستعلیق")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontIrannastaligh);}
		else if(FontNames[position].startsWith("فونت جدید")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontJadid);}
		else if(FontNames[position].startsWith("فونت کامران")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontKamran);}
		else if(FontNames[position].startsWith("فونت کودک")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontKoodak);}
		else if(FontNames[position].startsWith("فونت کوفی")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontKufidroid);}
		else if(FontNames[position].startsWith("فونت لوتوس")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontLotus);}
		else if(FontNames[position].startsWith("فونت مجید")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontMajid);}
		else if(FontNames[position].startsWith("فونت میترا")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontMitra);}
		else if(FontNames[position].startsWith("فونت نسیم")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontNasim);}
		else if(FontNames[position].startsWith("فونت نازنین")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontNazanin);}
		else if(FontNames[position].startsWith("فونت رویا")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontRoya);}
		else if(FontNames[position].startsWith("فونت سینا")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontSina);}
		else if(FontNames[position].startsWith("فونت تبسم")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontTabassom);}
		else if(FontNames[position].startsWith("فونت توفیق")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontTawfigh);}
		else if(FontNames[position].startsWith("فونت تیتر")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontTitr);}
		else if(FontNames[position].startsWith("فونت ترافیک")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontTrafic);}
		else if(FontNames[position].startsWith("فونت یاقوت")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontYaghut);}
		else if(FontNames[position].startsWith("فونت یکان")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontYekan);}
		else if(FontNames[position].startsWith("فونت زر")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZar);}
		else if(FontNames[position].startsWith("فونت اصفهان")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontEsfehan);}
		else if(FontNames[position].startsWith("English Anton")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengAnton);}
		else if(FontNames[position].startsWith("English Caveat")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengCaveat);}
		else if(FontNames[position].startsWith("English Chilanka")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengChilanka);}
		else if(FontNames[position].startsWith("English DancingScript")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengDancingScript);}
		else if(FontNames[position].startsWith("English Indieflower")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengIndieFlower);}
		else if(FontNames[position].startsWith("English Lobster")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengLobster);}
		else if(FontNames[position].startsWith("English Opensanscondensed")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengOpenSansCondensed);}
		else if(FontNames[position].startsWith("English Pacifico")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengPacifico);}
		else if(FontNames[position].startsWith("English Rowdies")) {textView.setTypeface(((App_pass) context.getApplicationContext()).fontZengRowdies);}

	// A name matching none of the prefixes keeps the typeface set in the row layout.
	return rowView;
	}

}
