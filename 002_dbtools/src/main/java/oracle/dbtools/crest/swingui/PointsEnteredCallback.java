/*
 * Callback that receives a selected rectangle, a single point or an array of points, and supplies
 * a target component.
 */
package oracle.dbtools.crest.swingui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

public interface PointsEnteredCallback {
   public void rectangleSelected(Rectangle rectangle);
   public void pointSelected(Point aPoint);
   public void pointsSelected(Point[] selectedPoints);
   public Component getTargetCoordinateSpace();
}
