/*
 * A generic holder for a mutable list of TextItem objects. The type parameter T is not used by the
 * field.
 */
package app.ir.adoos.thuluthin;

import java.util.ArrayList;

public class TextList<T> {
    public ArrayList<TextItem> texts = new ArrayList<>();
}
