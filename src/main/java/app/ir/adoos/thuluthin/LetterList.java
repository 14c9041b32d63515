/*
 * A generic holder for a mutable list of LayerList objects. The type parameter T is not used by
 * the field.
 */
package app.ir.adoos.thuluthin;

import java.util.ArrayList;

public class LetterList<T> {
    public ArrayList<LayerList> letters = new ArrayList<>();
}
