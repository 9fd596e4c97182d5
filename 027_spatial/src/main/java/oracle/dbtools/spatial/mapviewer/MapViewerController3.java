package oracle.dbtools.spatial.mapviewer;

import oracle.dbtools.spatial.SpatialDockable;
import oracle.ide.docking.DockStation;
import oracle.ide.layout.ViewId;
import oracle.spatial.geometry.JGeometry;

/**
 * Hands geometries from outside the map viewer (e.g. a result grid's cell) to the map view.
 */
public class MapViewerController3 {
    private static MapViewerController3 instance = null;

    private MapViewerController3() {
    }

    public static synchronized MapViewerController3 getInstance() {
        if (instance == null)
            instance = new MapViewerController3();
        return instance;
    }

    /**
     * Shows the map view and highlights the geometry on the map's current layers.
     */
    public void processNonMapviewerGeometry(JGeometry geom) {
        // The view's id is VIEW_TYPE and VIEW_ID joined by a dot.
        SpatialDockable view = (SpatialDockable) DockStation.getDockStation().findDockable(
            new ViewId(SpatialDockable.VIEW_TYPE + "." + SpatialDockable.VIEW_ID));
        // When no view has that id, nothing is shown, but the geometry is still handed to the map
        // panel below.
        if (view != null) {
            view.getGUI();
            view.show();
        }
        MapViewerPanel3.getInstance().highLightExternalGeometryInMap(geom);
    }
}
