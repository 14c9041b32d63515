/*
 * A generic holder for a mutable list of Sticker objects. The type parameter T is not used by the
 * field.
 */
package app.ir.adoos.thuluthin;

import java.util.ArrayList;

public class StickerList<T> {
    public ArrayList<Sticker> stickers = new ArrayList<>();
}
