package oracle.dbtools.raptor.controls.display;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The display styles, each with the class that shows it and the panel that edits its settings, in
 * the order they were registered. Table is there from the start; addins add their own.
 */
public class DisplayRegistry {

    /**
     * Insertion order is kept so that a position in getNLSStyles maps back to its style in
     * getStyleType.
     */
    private static final Map<String, Entry> s_displays = new LinkedHashMap<String, Entry>();

    static {
        // Registered when the class loads, so the fallback in createDisplay finds an entry.
        registerDisplay(DisplayConstants.REPORT_STYLES.TABLE.getStyle(), DisplayResultTable.class, null, true, true);
    }

    private DisplayRegistry() {
    }

    /**
     * @param style the style's name, as display models name it
     * @param display the DisplayAdapter that shows it
     * @param detail the IDisplayDetail panel that edits its settings, or null
     * @param allowChildren whether a display of the style may have displays under it
     * @param enableRefresh whether the display may refresh itself on a timer
     */
    public static synchronized void registerDisplay(String style, Class<?> display, Class<?> detail, boolean allowChildren, boolean enableRefresh) {
        // Registering a style again replaces its entry but keeps its place in the order.
        s_displays.put(style, new Entry(display, detail, allowChildren, enableRefresh));
    }

    /**
     * @return a new display of the style, of Table for a style not registered, or null
     */
    public static synchronized DisplayAdapter createDisplay(String style) {
        // A null or unknown style falls back to Table.
        Entry entry = style != null ? s_displays.get(style) : null;
        if (entry == null) {
            entry = s_displays.get(DisplayConstants.REPORT_STYLES.TABLE.getStyle());
        }
        // The class needs a no-argument constructor; any failure is logged and gives null.
        return (DisplayAdapter)newInstance(entry._display);
    }

    public static synchronized boolean hasDetails(String style) {
        // An unknown or null style gives false here and in allowChildren and isEnableRefresh.
        Entry entry = s_displays.get(style);
        return entry != null && entry._detail != null;
    }

    /**
     * @return a new panel for the style's settings, or null when it has none
     */
    public static synchronized IDisplayDetail getDetailPanel(String style) {
        Entry entry = s_displays.get(style);
        return entry != null && entry._detail != null ? (IDisplayDetail)newInstance(entry._detail) : null;
    }

    public static synchronized boolean allowChildren(String style) {
        Entry entry = s_displays.get(style);
        return entry != null && entry._allowChildren;
    }

    public static synchronized boolean isEnableRefresh(String style) {
        Entry entry = s_displays.get(style);
        return entry != null && entry._enableRefresh;
    }

    /**
     * @return the styles' names as shown, in registration order
     */
    public static synchronized ArrayList<String> getNLSStyles() {
        ArrayList<String> ret = new ArrayList<String>();
        for (String style : s_displays.keySet()) {
            ret.add(getNLSStyle(style));
        }
        return ret;
    }

    /**
     * @return the style's name as shown
     */
    public static String getNLSStyle(String style) {
        // Reads only the enum, not the map, so it needs no lock; a style without an enum entry is
        // shown by its own name.
        for (DisplayConstants.REPORT_STYLES reportStyle : DisplayConstants.REPORT_STYLES.values()) {
            if (reportStyle.getStyle().equals(style)) {
                return reportStyle.getNLSName();
            }
        }
        return style;
    }

    /**
     * @param index a position in the list getNLSStyles gives
     * @return the style there, or null
     */
    public static synchronized String getStyleType(int index) {
        // Out of range gives null rather than an exception.
        if (index < 0 || index >= s_displays.size()) {
            return null;
        }
        // A fresh copy of the keys on each call; the order matches getNLSStyles.
        return new ArrayList<String>(s_displays.keySet()).get(index);
    }

    private static Object newInstance(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.getLogger(DisplayRegistry.class.getName()).log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    private static class Entry {
        private final Class<?> _display;
        private final Class<?> _detail;
        private final boolean _allowChildren;
        private final boolean _enableRefresh;

        private Entry(Class<?> display, Class<?> detail, boolean allowChildren, boolean enableRefresh) {
            _display = display;
            _detail = detail;
            _allowChildren = allowChildren;
            _enableRefresh = enableRefresh;
        }
    }
}
