/*
 * Serves spatial navigator strings, images, icons, integers and formatted messages by key through
 * static methods. Each method delegates to one shared instance created at class initialization.
 * That instance reads from the resource bundle named below, through this class's own class loader.
 */
package oracle.dbtools.spatial.navigator;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class SpatialNavigatorResource extends MessagesBase {

    /**
     * Keys passed to the lookup methods below; each value equals its constant's name, so bundle
     * entries are looked up under these exact names.
     */
    public static final String SPATIAL_MAP_LABEL = "SPATIAL_MAP_LABEL";
    public static final String SPATIAL_STYLE_ICON  = "SPATIAL_STYLE_ICON";
    public static final String SPATIAL_TABLE_FOLDER_ICON ="SPATIAL_TABLE_FOLDER_ICON";
    public static final String SPATIAL_THEME_FOLDER_ICON = "SPATIAL_THEME_FOLDER_ICON";
    public static final String SPATIAL_MAP_FOLDER_ICON = "SPATIAL_MAP_FOLDER_ICON";
    public static final String SPATIAL_THEME_LABEL = "SPATIAL_THEME_LABEL";
    public static final String SPATIAL_STYLE_LABEL = "SPATIAL_STYLE_LABEL";
    public static final String SPATIAL_THEME_ICON = "SPATIAL_THEME_ICON";
    public static final String SPATIAL_STYLE_FOLDER_ICON = "SPATIAL_STYLE_FOLDER_ICON";
    public static final String SPATIAL_MAP_ICON = "SPATIAL_MAP_ICON";
    public static final String SPATIAL_FOLDER_ICON = "SPATIAL_FOLDER_ICON";
    public static final String SpatialFolder = "SpatialFolder";


    /**
     * Equals this class's fully qualified name.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.spatial.navigator.SpatialNavigatorResource"; 

    private static final SpatialNavigatorResource INSTANCE = new SpatialNavigatorResource();

    private SpatialNavigatorResource() {
        // Passes this class's own loader rather than a caller's for finding the bundle.
        super(BUNDLE_NAME, SpatialNavigatorResource.class.getClassLoader());
    }

    public static String getString(final String key) {
        return INSTANCE.getStringImpl(key);

    }

    /**
     * Alias of getString with an identical result.
     */
    public static String get(final String key) {
        return getString(key);

    }

    public static Image getImage(final String key) {
        return INSTANCE.getImageImpl(key);

    }

    /**
     * Calling with no replacement values passes an empty array to formatImpl.
     */
    public static String format(final String key, final Object... replacementValues) {
        return INSTANCE.formatImpl(key, replacementValues);
    }

    public static Icon getIcon(final String key) {
        return INSTANCE.getIconImpl(key);

    }

    public static Integer getInteger(final String key) {
        return INSTANCE.getIntegerImpl(key);

    }
}
