/*
 * For each interior point B of a polyline, with neighbours A and C, computes two integer control
 * points and stores them at indices 2i and 2i+1. The first lies behind B on the line through B
 * parallel to BC, offset by half of BA's projection onto BC. The second is the midpoint of BC.
 */
package oracle.dbtools.crest.swingui.diagram.util;

import java.awt.Point;
import java.awt.geom.Point2D;

public class Bezier {
    private static final float AP = 0.5f;
    private Point2D[] bPoints;

    public Bezier(Point2D[] controlPoints) {
        int length = controlPoints.length;
        if (length < 3) {
            // With fewer than three input points the loop below never runs, so the array holds a
            // single null entry.
            bPoints = new Point[1]; // just keeps it not null
        } else {
            bPoints = new Point[2 * (length - 2)];
        }
        for (int i = 0; i < length - 2; i++) {
            Point2D A = (Point2D) controlPoints[i];
            Point2D B = (Point2D) controlPoints[i + 1];
            Point2D C = (Point2D) controlPoints[i + 2];
            // vector BA = A-B
            Point2D.Double BA = new Point2D.Double(A.getX() - B.getX(), A.getY()
                    - B.getY());
            // vector BC = C-B
            Point2D.Double BC = new Point2D.Double(C.getX() - B.getX(), C.getY()
                    - B.getY());

            // Normalize ( u = BC / |BC| )
            double len = Math.sqrt(BC.getX() * BC.getX() + BC.getY() * BC.getY());
            BC.setLocation(BC.getX() / len, BC.getY() / len);
            // x = |BA . u|
            double uBAx = BA.getX() * BC.getX() + BA.getY() * BC.getY();
            // Taking the absolute value keeps B1 behind B along u, or at B, whatever the angle at
            // B.
            uBAx = (uBAx < 0) ? -uBAx : uBAx;
            Point2D.Float point = new Point2D.Float();
            // projection of BA onto u
            point.setLocation((uBAx) * BC.getX(), (uBAx) * BC.getY());

            // Example: A=(0,0), B=(10,0), C=(20,10) gives u≈(0.707,0.707) and |BA·u|≈7.07, so the
            // projection is (5,5) and B1=(7.5,-2.5).
            Point2D.Double B1 = new Point2D.Double(B.getX() - AP
                    * point.getX(), B.getY() - AP * point.getY());

            // The int casts truncate toward zero, so (7.5,-2.5) is stored as (7,-2).
            bPoints[2 * i] = new Point((int) B1.getX(), (int) B1.getY());
            
            BC.setLocation(-BC.getX(), -BC.getY());
            // vector CB = B-C
            Point2D.Double CB = new Point2D.Double(B.getX() - C.getX(), B.getY()
                    - C.getY());
            // x = |CB . u|
            double uCBx = CB.getX() * BC.getX() + CB.getY() * BC.getY();
            uCBx = (uCBx < 0) ? -uCBx : uCBx;

            // projection of CB onto the reversed u
            point.setLocation((uCBx) * BC.getX(), (uCBx) * BC.getY());
            // B2 = B - AP * projection
            Point2D.Double B2 = new Point2D.Double(B.getX() - AP
                    * point.getX(), B.getY() - AP * point.getY());
            // CB is parallel to the reversed u, so the projection is CB itself and B2 works out to
            // the midpoint of BC.
            bPoints[2 * i + 1] = new Point((int) B2.getX(), (int) B2.getY());
        }
    }
    
    public Point2D[] getPoints() {
        return bPoints;
    }
    
    public int getPointCount() {
        return bPoints.length;
    }
    
    public Point2D getPoint(int aIndex) {
        return bPoints[aIndex];
    }
}
