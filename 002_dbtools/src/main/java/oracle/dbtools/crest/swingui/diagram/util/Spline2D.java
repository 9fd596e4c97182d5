/*
 * Fits a smooth 2-D path through the given points with two cubic Splines, one for x and one for y,
 * over a shared parameter t. init sets each t to the running straight-line distance from the first
 * point divided by the total, so t goes from 0 to 1. getPoint and the derivative getters evaluate
 * both splines at such a t.
 */
package oracle.dbtools.crest.swingui.diagram.util;

import java.awt.geom.Point2D;

import oracle.dbtools.crest.swingui.diagram.Messages;

public class Spline2D {
    
    private Spline splineX;
    private Spline splineY;    
    private double[] t;
    private double length;

    public Spline2D(Point2D[] data) {
        double[] x = new double[data.length];
        double[] y = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            x[i] = data[i].getX();
            y[i] = data[i].getY();
        }        
        init(x, y);
    }
    
    public Spline2D(double[] x, double[] y) {       
        init(x, y);
    }

    private void init(double[] x, double[] y) {
        if (x.length != y.length) {
            throw new IllegalArgumentException(Messages
                    .getString("Spline2D.ArraysMustHaveTheSameLength")); //$NON-NLS-1$
        }
        t = new double[x.length];
        for (int i = 0; i < t.length; i++) {
            if (i == 0) {
                t[0] = 0;
            } else {
                double dX = x[i] - x[i - 1];
                double dY = y[i] - y[i - 1];
                t[i] = Math.sqrt(dX * dX + dY * dY);
                length += t[i];
                // Example: points (0,0), (3,4), (3,10) give segments 5 and 6, so t is 0, 5, 11 and
                // length is 11. After the division below, t becomes 0, about 0.45, 1.
                t[i] += t[i - 1];
            }
        }
        for (int i = 0; i < t.length; i++) {
            t[i] = t[i]/ length;
        }
        splineX = new Spline(t, x);
        splineY = new Spline(t, y);        
    }
    
    public double[] getPoint(double value) {
        double[] result = new double[2];
        result[0] = splineX.getValue(value);
        result[1] = splineY.getValue(value);
        return result;
    }
    
    /**
     * Slope of x with respect to t, not to distance along the curve.
     */
    public double getDx(double value) {
        return splineX.getDx(value);
    }
    
    public double getDy(double value) {
        return splineY.getDx(value);
    }
    
    public double getLength() {
        return length;
    }

}
