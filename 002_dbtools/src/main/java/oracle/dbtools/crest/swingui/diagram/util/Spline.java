package oracle.dbtools.crest.swingui.diagram.util;

import java.util.Arrays;

/**
 * Cubic spline function.
 */
public class Spline {

    /**
     * On interval i, y = coefA + coefB*d + coefC*d^2 + coefD*d^3, where d = x - xx[i].
     */
    private double[] xx;
    private double[] yy;
    private double[] coefA; // y
    private double[] coefB; // x
    private double[] coefC; // x^2
    private double[] coefD; // x^3

    /**
     * Creates a new spline object with two given arrays containing x - and
     * corresponding y-coordinates of points, through which the spline will have
     * to go.
     * 
     * @param xx
     *            x-coordinates of points to fit in
     * @param yy
     *            a doubles array with corresponding y-coordinates (the array
     *            must have the same length as the previous array)
     */
    public Spline(double[] xx, double[] yy) {
        setValues(xx, yy);
    }

    /**
     * The method substitutes values in the Spline object. As in the
     * constructor, the arrays should contain x- and y-coordinates of points to
     * fit in.
     * @param newXX         x-coordinates of points to fit in
     * @param newYY         a doubles array with corresponding y-coordinates (the array must have the same length as the previous array)
     */
    public void setValues(double[] newXX, double[] newYY) {
    	// The arrays are kept by reference, so a caller changing them later alters lookups without
    	// any recalculation. xx must be strictly increasing for the binary search and the interval
    	// widths.
    	this.xx = newXX;
    	this.yy = newYY;
        // With zero or one point no coefficients exist; getValue handles those sizes itself.
        if (xx.length > 1) {
            calculateCoefficients();
        }
    }

    /**
     * Calculates values corresponding to chosen x-coordinates.
     * 
     * @param x
     *            x value
     * @return double y value
     */
    public double getValue(double x) {
        if (xx.length == 0) {// no values
            return Double.NaN;
        }
        if (xx.length == 1) {// there is only one point
            if (xx[0] == x) {
                return yy[0];
            } else {
                return Double.NaN;
            }
        }
        // A miss returns -(insertion point) - 1.
        int i = Arrays.binarySearch(xx, x);
        if (i > 0) { // the given point is one of those to intersect
            return yy[i];
        }
        // Example: xx={0,1,2} and x=1.5 give a search result of -3, so i=1, the interval starting
        // at xx[1].
        i = -(i + 1) - 1; // find the range where the given point lies
        // Below the first x the first y is returned instead of extrapolating.
        if (i < 0) { // the given point lies left of the given range
            return yy[0];
        }
        // now we can calculate the value
        return coefA[i] + coefB[i] * (x - xx[i]) + coefC[i]
                * Math.pow((x - xx[i]), 2) + coefD[i]
                * Math.pow((x - xx[i]), 3);
    }

    public double getDx(double x) {
        if (xx.length == 0 || xx.length == 1) {// there is no derivative
            return 0; // return value instead of NaN
        }
        int i = Arrays.binarySearch(xx, x);
        if (i < 0) { // the given point is not one those to intersect
            i = -(i + 1) - 1; // find the range where the given point lies
        }
        return coefB[i] + 2 * coefC[i] * (x - xx[i]) + 3 * coefD[i]
                * Math.pow((x - xx[i]), 2);
    }

    /**
     * Calculates the coefficients of the cubic polynomials for each interval.
     */
    private void calculateCoefficients() {
        int arrayLength = yy.length;

        coefA = new double[arrayLength];
        coefB = new double[arrayLength];
        coefC = new double[arrayLength];
        coefD = new double[arrayLength];

        // If the array contains only 2 points we can get a spline of a degree
        // no higher then 1
        if (arrayLength == 2) {
            // Two points give a straight line: coefC and coefD stay 0.
            coefA[0] = yy[0];
            coefB[0] = yy[1] - yy[0];
            return;
        }

        // h[i] is the width of interval i and must be positive.
        double[] h = new double[arrayLength - 1];

        for (int i = 0; i < (arrayLength - 1); i++) {
            coefA[i] = yy[i];
            h[i] = (xx[i + 1] - xx[i]);
        }
        coefA[arrayLength - 1] = yy[arrayLength - 1];

        // Calculate coefC
        // Solve the matrix

        double[][] m = new double[arrayLength - 2][arrayLength - 2];
        double[] b = new double[arrayLength - 2];

        for (int i = 0; i < (arrayLength - 2); i++) {
            // The right-hand side is three times the change in slope across interior point i+1.
            b[i] = 3 * ((yy[i + 2] - yy[i + 1]) / h[i + 1] - (yy[i + 1] - yy[i])
                    / h[i]);
            m[i][i] = 2 * (h[i] + h[i + 1]);
            if (i > 0) {
                m[i][i - 1] = h[i];
            }
            if (i < (arrayLength - 3)) {
                m[i][i + 1] = h[i + 1];
            }
        }
        solve(m, b);
        for (int i = 0; i < arrayLength - 2; i++) {
            coefC[i + 1] = b[i];
        }

        for (int i = 0; i < (arrayLength - 2); i++) {

            coefB[i] = ((coefA[i + 1] - coefA[i]) / h[i]) - (2 * coefC[i]
                    + coefC[i + 1]) / 3 * h[i];
            coefD[i] = (coefC[i + 1] - coefC[i]) / (3 * h[i]);
        }
        coefB[arrayLength - 2] = ((coefA[arrayLength - 1] - coefA[arrayLength - 2]) / h[arrayLength - 2])
                - (2 * coefC[arrayLength - 2] + coefC[arrayLength - 1])
                / 3 * h[arrayLength - 2];
        coefD[arrayLength - 2] = (coefC[arrayLength - 1] - coefC[arrayLength -
                2])
                / (3 * h[arrayLength - 2]);
    }

    /**
     * Solves the tridiagonal A(N,N) x = b(N) system with Gaussian reduction.
     * 
     * @param a
     *            the matrix, overwritten during the reduction
     * @param b
     *            the right-hand side, replaced by the solution
     */
    public void solve(double[][] a, double[] b) {
        // This is the tridiagonal elimination without pivoting. It relies on nonzero diagonals,
        // which 2*(h[i]+h[i+1]) gives for positive widths. Both arrays are overwritten, and b ends
        // up holding the solution.
        int n = b.length; // number of unknowns
        int j;

        for (int i = 1; i < n; i++) {
            j = i - 1;
            // The elimination multiplier is kept in the subdiagonal slot.
            a[i][j] = a[i][j] / a[j][j];
            a[i][i] = a[i][i] - a[j][i] * a[i][j];
            b[i] = b[i] - a[i][j] * b[j];
        }

        b[n - 1] = b[n - 1] / a[n - 1][n - 1];

        // Back substitution uses only the superdiagonal, since the subdiagonal has been
        // eliminated.
        for (int i = b.length - 2; i >= 0; i--) {
            b[i] = (b[i] - a[i][i + 1] * b[i + 1]) / a[i][i];
        }
    }
    
}
