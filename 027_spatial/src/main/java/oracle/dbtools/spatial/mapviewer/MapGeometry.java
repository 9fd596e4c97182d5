package oracle.dbtools.spatial.mapviewer;

import java.awt.Color;
import java.util.Arrays;

import oracle.spatial.geometry.JGeometry;

/**
 * One map layer: the geometries one query returned, drawn with its line and fill colours, the
 * column whose values label them, and the layer's place in the list.
 */
public class MapGeometry {
    private String query;
    private Color lineColor;
    private Color fillColor;
    private AnnotatedGeometry[] geometries;
    private String annotationColumn = "";
    private int layerNumber;

    public MapGeometry(String query, Color lineColor, Color fillColor, AnnotatedGeometry[] geometries) {
        // No label column and layer number 0.
        this(query, lineColor, fillColor, geometries, "", 0);
    }

    public MapGeometry(String query, Color lineColor, Color fillColor, AnnotatedGeometry[] geometries,
                       String annotationColumn, int layerNumber) {
        this.query = query;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        // Never null: null becomes an empty array, and the annotation column becomes "".
        this.geometries = geometries == null ? new AnnotatedGeometry[0] : geometries;
        this.annotationColumn = annotationColumn == null ? "" : annotationColumn;
        this.layerNumber = layerNumber;
    }

    public String getQuery() {
        return query;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public AnnotatedGeometry[] getGeometries() {
        return geometries;
    }

    public String getAnnotationColumn() {
        return annotationColumn;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    /**
     * True when one of this layer's geometries is among the geometries of the given layers (same
     * type and points), so it can be highlighted on that map.
     */
    public boolean contains(MapGeometry[] layers) {
        // Stops at the first match. Without a match it compares every pair, e.g. 100 geometries
        // against 1000 is 100,000 checks.
        for (AnnotatedGeometry mine : geometries) {
            for (MapGeometry layer : layers) {
                for (AnnotatedGeometry other : layer.getGeometries()) {
                    if (same(mine.getGeometry(), other.getGeometry()))
                        return true;
                }
            }
        }
        return false;
    }

    private static boolean same(JGeometry a, JGeometry b) {
        // Type, point count and bounding box only, not each vertex. Two closed triangles
        // (0,0),(2,0),(0,2) and (0,0),(2,2),(2,0) share type, 4 points and box 0,0,2,2, so they
        // count as the same. A null geometry never matches.
        return a != null && b != null && a.getType() == b.getType() && a.getNumPoints() == b.getNumPoints()
            && Arrays.equals(a.getMBR(), b.getMBR());
    }
}
