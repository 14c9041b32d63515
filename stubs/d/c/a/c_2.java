// Stand-in for the colour picker library's wheel settings; only the wheel type enum the app names.
package d.c.a;

public class c_2 {

    /** Wheel type; the stand-in picker draws its swatches round. */
    public enum c_3 {
        FLOWER
    }
}
