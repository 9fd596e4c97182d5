package oracle.dbtools.spatial.mapviewer;

import oracle.spatial.geometry.JGeometry;

/**
 * A geometry read from a map query's row, with the row's other values as "NAME=value" texts.
 */
public class AnnotatedGeometry {
    private JGeometry geometry;
    private String[] annotations;

    public AnnotatedGeometry(JGeometry geometry) {
        this(geometry, new String[0]);
    }

    public AnnotatedGeometry(JGeometry geometry, String[] annotations) {
        this.geometry = geometry;
        // annotations is never null, and a null list becomes empty; the geometry itself may be
        // null.
        this.annotations = annotations == null ? new String[0] : annotations;
    }

    public JGeometry getGeometry() {
        return geometry;
    }

    public String[] getAnnotations() {
        return annotations;
    }
}
