/*
 * Static helpers that scale c by a ratio of a and b.
 */
package app.proportion;

public class Proportions {

    public static float inverseProportion(float a, float b, float c){
        // Example: a=2, b=4, c=3 gives 6; a=0 yields infinity or NaN, not an exception.
        return b/a * c;
    }

    public static float directProportion(float a, float b, float c){
        return a/b * c;
    }

}
