package oracle.dbtools.spatial.mapviewer;

/**
 * The layers last queried for the map, kept so the image panel can find the geometry under the
 * mouse without querying again.
 */
public class MapGeometryCache {
    private static MapGeometryCache instance = null;
    private MapGeometry[] mapCache = new MapGeometry[0];

    private MapGeometryCache() {
    }

    public static synchronized MapGeometryCache getInstance() {
        if (instance == null)
            instance = new MapGeometryCache();
        return instance;
    }

    public MapGeometry[] getMapCache() {
        return mapCache;
    }

    public void setMapCache(MapGeometry[] mapCache) {
        // A null array is stored as an empty one, so getMapCache never returns null and callers
        // can loop over it directly.
        this.mapCache = mapCache == null ? new MapGeometry[0] : mapCache;
    }

    /**
     * The lowest layer number among the cached layers, or 0 when none is cached.
     */
    public int getLowestVisibleLayer() {
        int lowest = Integer.MAX_VALUE;
        for (MapGeometry mg : mapCache)
            lowest = Math.min(lowest, mg.getLayerNumber());
        // The scan starts at MAX_VALUE, so an empty cache would return that; it reports 0 instead.
        return mapCache.length == 0 ? 0 : lowest;
    }
}
