/*
 * Gives the graphical editor static access to its localized resources. Each public constant is a
 * lookup key whose string equals its own name. The static methods hand that key to one shared
 * instance built on the bundle named by BUNDLE_NAME. Callers pass a constant such as
 * GRAPHICALEDITOR_ZOOM_IN_BUTTON_LABEL to getString, format or getIcon, and the inherited
 * MessagesBase methods do the actual lookup.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * <p>
 * Arb for Graphical Editor.
 * 
 */
public class GraphicalEditorArb extends MessagesBase {
    /**
     * Keys for toolbar button tooltips, labels and names. Only the string value is looked up, so
     * renaming a constant keeps the key, but changing its string changes which entry is read.
     */
    public final static String   GRAPHICALEDITOR_ROOT_TOOLTIP = "GRAPHICALEDITOR_ROOT_TOOLTIP";
    public final static String   GRAPHICALEDITOR_ZOOM_OUT_BUTTON_LABEL = "GRAPHICALEDITOR_ZOOM_OUT_BUTTON_LABEL";
    public final static String   GRAPHICALEDITOR_ACTION_BUTTON_TOOLTIP = "GRAPHICALEDITOR_ACTION_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_ZOOM_ACTUAL_SIZE_LABEL = "GRAPHICALEDITOR_ZOOM_ACTUAL_SIZE_LABEL";
    public final static String   GRAPHICALEDITOR_ZOOM_OUT_BUTTON_TOOLTIP = "GRAPHICALEDITOR_ZOOM_OUT_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_ZOOM_IN_BUTTON_TOOLTIP = "GRAPHICALEDITOR_ZOOM_IN_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_SELECT_MODE_BUTTON_TOOLTIP = "GRAPHICALEDITOR_SELECT_MODE_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_REFRESH_BUTTON_LABEL = "GRAPHICALEDITOR_REFRESH_BUTTON_LABEL";
    /**
     * This key does not share the GRAPHICALEDITOR_ prefix of the others; as with the rest, its
     * value matches its name exactly.
     */
    public final static String   GRAPH_EDITOR_IMPORT_NODE_EXCEPTION = "GRAPH_EDITOR_IMPORT_NODE_EXCEPTION";
    public final static String   GRAPHICALEDITOR_ZOOM_OUT_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_OUT_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ZOOM_BUTTON_TOOLTIP = "GRAPHICALEDITOR_ZOOM_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_SELECT_MODE_BUTTON_NAME = "GRAPHICALEDITOR_SELECT_MODE_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_REFRESH_BUTTON_NAME = "GRAPHICALEDITOR_REFRESH_BUTTON_NAME";
    /**
     * Keys for the clear-all and clear actions, which pair with the clear controllers in this
     * package.
     */
    public final static String   GRAPHICALEDITOR_ACTION_CLEAR_ALL = "GRAPHICALEDITOR_ACTION_CLEAR_ALL";
    public final static String   GRAPHICALEDITOR_ZOOM_IN_BUTTON_LABEL = "GRAPHICALEDITOR_ZOOM_IN_BUTTON_LABEL";
    /**
     * One name key per fixed zoom step: 25, 50, 75, 100, 150, 200 and 400, plus fit page, width,
     * actual size and zoom to selection.
     */
    public final static String   GRAPHICALEDITOR_ZOOM_200_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_200_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ZOOM_150_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_150_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ZOOM_IN_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_IN_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_PAN_MODE_BUTTON_TOOLTIP = "GRAPHICALEDITOR_PAN_MODE_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_LAYOUT_BUTTON_TOOLTIP = "GRAPHICALEDITOR_LAYOUT_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_READ_ONLY = "GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_READ_ONLY";
    public final static String   GRAPHICALEDITOR_ZOOM_400_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_400_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_TOOLTIP = "GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_LABEL = "GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_LABEL";
    public final static String   GRAPHICALEDITOR_ZOOM_PAGE_LABEL = "GRAPHICALEDITOR_ZOOM_PAGE_LABEL";
    public final static String   GRAPHICALEDITOR_ZOOM_FIT_PAGE_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_FIT_PAGE_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ACTION_CLEAR = "GRAPHICALEDITOR_ACTION_CLEAR";
    public final static String   GRAPHICALEDITOR_ZOOM_100_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_100_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ZOOM_BUTTON_LABEL = "GRAPHICALEDITOR_ZOOM_BUTTON_LABEL";
    public final static String   GRAPHICALEDITOR_ZOOM_75_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_75_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ACTION_BUTTON_LABEL = "GRAPHICALEDITOR_ACTION_BUTTON_LABEL";
    public final static String   GRAPHICALEDITOR_REFRESH_BUTTON_TOOLTIP = "GRAPHICALEDITOR_REFRESH_BUTTON_TOOLTIP";
    public final static String   GRAPHICALEDITOR_ZOOM_50_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_50_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ACTION_BUTTON_NAME = "GRAPHICALEDITOR_ACTION_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_SELECT_MODE_BUTTON_LABEL = "GRAPHICALEDITOR_SELECT_MODE_BUTTON_LABEL";
    public final static String   GRAPHICALEDITOR_PAN_MODE_BUTTON_NAME = "GRAPHICALEDITOR_PAN_MODE_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ZOOM_WIDTH_LABEL = "GRAPHICALEDITOR_ZOOM_WIDTH_LABEL";
    public final static String   GRAPHICALEDITOR_ACTION_OPEN = "GRAPHICALEDITOR_ACTION_OPEN";
    public final static String   GRAPHICALEDITOR_PAN_MODE_BUTTON_LABEL = "GRAPHICALEDITOR_PAN_MODE_BUTTON_LABEL";
    public final static String   GRAPHICALEDITOR_LAYOUT_BUTTON_LABEL = "GRAPHICALEDITOR_LAYOUT_BUTTON_LABEL";
    public final static String   GRAPHICALEDITOR_ZOOM_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE = "GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE";
    public final static String   GRAPHICALEDITOR_CONFIRM_TITLE = "GRAPHICALEDITOR_CONFIRM_TITLE";
    public final static String   GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_LAYOUT_BUTTON_NAME = "GRAPHICALEDITOR_LAYOUT_BUTTON_NAME";
    public final static String   GRAPHICALEDITOR_ZOOM_25_BUTTON_NAME = "GRAPHICALEDITOR_ZOOM_25_BUTTON_NAME";
  
    /**
     * Fully qualified bundle name, identical to this class's own name. It is passed to the
     * superclass together with this class's loader, so the lookup uses the loader that loaded this
     * class.
     */
    private static final String BUNDLE_NAME =
        "oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorArb";
    /**
     * Created eagerly when the class loads. Every static method delegates to it, so the private
     * constructor runs exactly once.
     */
    private static final GraphicalEditorArb INSTANCE = new GraphicalEditorArb();

    /**
     * Private so that INSTANCE is the only object of this class.
     */
    private GraphicalEditorArb() {
        super(BUNDLE_NAME, GraphicalEditorArb.class.getClassLoader());
    }

    public static String getString(String key) {
        // Delegates to the inherited implementation using the shared instance.
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Alias of getString that returns the same result for the same key.
     */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Image lookup by key, delegated to the inherited implementation.
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * The varargs are passed on as a single array, together with the key, to formatImpl.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * Icon lookup by key through the shared instance.
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Integer lookup by key through the shared instance.
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
