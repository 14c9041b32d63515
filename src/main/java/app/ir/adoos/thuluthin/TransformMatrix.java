/*
 * Serializable scale, skew and translation values kept as doubles for both axes.
 */
package app.ir.adoos.thuluthin;

import java.io.Serializable;

public class TransformMatrix implements Serializable {
    public double scaleX;
    public double scaleY;
    public double skewX;
    public double skewY;
    public double translateX;
    public double translateY;

}
