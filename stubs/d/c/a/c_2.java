// Stand-in for the colour picker library's wheel settings; only the wheel type enum the app names.
package d.c.a;

public class c_2 {

    /** Wheel type. The stand-in picker draws FLOWER swatches round and CIRCLE swatches square. */
    public enum c_3 {
        FLOWER,
        CIRCLE
    }
}
