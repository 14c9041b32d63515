// Stand-in for the colour picker library's wheel settings; only the wheel type enum the app names.
package com.flask.colorpicker;

public class ColorPickerView {

    /** Wheel type; the stand-in picker draws its swatches round. */
    public enum WHEEL_TYPE {
        /**
         * Only FLOWER exists here; the library also offers CIRCLE.
         */
        FLOWER
    }
}
