/*
 * Gives the package access to its resource bundle: one eagerly built instance, bound to the bundle
 * name and this class's loader, serves strings, formatted messages, images, icons and integers
 * through static methods.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ModelNodesLrb extends MessagesBase {

    /**
     * Keys passed to getString or format; each key is the same as its constant's name.
     */
    public static final String LOADING_TITLE = "LOADING_TITLE";
    public static final String LOADING_VIEWER_MSG = "LOADING_VIEWER_MSG";

    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.navigator.modelnodes.ModelNodesLrb";

    private static final ModelNodesLrb INSTANCE = new ModelNodesLrb();

    private ModelNodesLrb() {
        super(BUNDLE_NAME, ModelNodesLrb.class.getClassLoader());
    }

    public static String getString(String stringID) {
        return INSTANCE.getStringImpl(stringID);
    }

    /**
     * Short alias that delegates to getString.
     */
    public static String get(String stringID) {
        return getString(stringID);
    }

    public static Image getImage(String imageID) {
        return INSTANCE.getImageImpl(imageID);
    }

    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String iconID) {
        return INSTANCE.getIconImpl(iconID);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
