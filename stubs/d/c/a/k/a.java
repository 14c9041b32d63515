// Stand-in for the colour picker library's "colour chosen" listener.
package d.c.a.k;

import android.content.DialogInterface;

public interface a {

    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
