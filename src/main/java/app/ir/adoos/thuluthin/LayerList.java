/*
 * Serializable ordered list of per-layer EditorSettings, backed by an ArrayList; get throws for
 * indexes outside 0 to count minus 1.
 */
package app.ir.adoos.thuluthin;

import java.io.Serializable;
import java.util.ArrayList;

public class LayerList implements Serializable{

public ArrayList<EditorSettings> items = new ArrayList<>();

public void add(EditorSettings settings) {
	items.add(settings);
	}

public int count () {
	return items.size();
 	}

public EditorSettings get (int p) {
	return items.get(p);
	}

}
