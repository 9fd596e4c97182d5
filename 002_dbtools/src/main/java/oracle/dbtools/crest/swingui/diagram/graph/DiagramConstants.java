/*
 * Defines the string keys of cell and view attribute maps and static typed accessors for them. The
 * getters tolerate a null map, a missing key or a value of the wrong type by returning a fixed
 * default. The class also copies maps deeply enough for geometry, applies a change map to a target
 * and returns the map that undoes it, builds per-cell attribute maps from views, and renames keys.
 * Applying the returned undo map with applyMap again restores the target. ROUTING_SIMPLE rewrites
 * an edge's point list in place, and the two nested classes give points and rectangles a
 * Serializable type.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.border.Border;

/**
 * Keys and typed accessors of the attribute maps that cells and views carry (bounds, points,
 * colours, line ends ...). Attribute maps are plain maps from key to value.
 */
public class DiagramConstants {

    /**
     * Returned by getFont whenever the map holds no font.
     */
    public static final Font defaultFont = new Font("Dialog", Font.PLAIN, 11); //$NON-NLS-1$

    /**
     * Whether cells may be moved or sized to negative coordinates.
     */
    public static boolean NEGATIVE_ALLOWED = false;

    public static final String BOUNDS = "bounds"; //$NON-NLS-1$
    public static final String POINTS = "points"; //$NON-NLS-1$
    public static final String VALUE = "value"; //$NON-NLS-1$
    public static final String ROUTING = "routing"; //$NON-NLS-1$
    public static final String LINESTYLE = "lineStyle"; //$NON-NLS-1$
    public static final String LINEBEGIN = "lineBegin"; //$NON-NLS-1$
    public static final String LINEEND = "lineEnd"; //$NON-NLS-1$
    public static final String BEGINFILL = "beginFill"; //$NON-NLS-1$
    public static final String ENDFILL = "endFill"; //$NON-NLS-1$
    public static final String BEGINSIZE = "beginSize"; //$NON-NLS-1$
    public static final String ENDSIZE = "endSize"; //$NON-NLS-1$
    public static final String BEGINDASHED = "beginDashed"; //$NON-NLS-1$
    public static final String ENDDASHED = "endDashed"; //$NON-NLS-1$
    public static final String DASHPATTERN = "dashPattern"; //$NON-NLS-1$
    public static final String LINEWIDTH = "linewidth"; //$NON-NLS-1$
    public static final String LINECOLOR = "linecolor"; //$NON-NLS-1$
    public static final String FOREGROUND = "foregroundColor"; //$NON-NLS-1$
    public static final String BACKGROUND = "backgroundColor"; //$NON-NLS-1$
    public static final String FONT = "font"; //$NON-NLS-1$
    public static final String BORDER = "border"; //$NON-NLS-1$
    public static final String BORDERCOLOR = "borderColor"; //$NON-NLS-1$
    public static final String OPAQUE = "opaque"; //$NON-NLS-1$
    public static final String OFFSET = "offset"; //$NON-NLS-1$
    public static final String MOVEABLE = "moveable"; //$NON-NLS-1$
    public static final String SIZEABLE = "sizeable"; //$NON-NLS-1$
    public static final String SIZEABLEAXIS = "sizeableAxis"; //$NON-NLS-1$
    public static final String BENDABLE = "bendable"; //$NON-NLS-1$
    public static final String CONNECTABLE = "connectable"; //$NON-NLS-1$
    public static final String DISCONNECTABLE = "disconnectable"; //$NON-NLS-1$
    public static final String EDITABLE = "editable"; //$NON-NLS-1$
    public static final String AUTOSIZE = "autosize"; //$NON-NLS-1$
    public static final String TRANSFERABLE = "transferable"; //$NON-NLS-1$
    /**
     * Its value is an Object[] of keys that applyMap deletes from the target instead of storing
     * the key itself.
     */
    public static final String REMOVEATTRIBUTES = "removeAttributes"; //$NON-NLS-1$

    /**
     * Simple routing: an edge between two cells gets a bend in the middle so that it runs
     * horizontally and vertically; a self reference gets a loop on the right.
     */
    public static final Edge.Routing ROUTING_SIMPLE = new Edge.Routing() {
        public void route(EdgeView edge, List points) {
            // Fewer than two points, or a missing end point in the view, leaves the list
            // untouched.
            if (points == null || points.size() < 2)
                return;
            // The end coordinates come from the view, while the first and last list elements are
            // kept as they are, so the ends themselves are not replaced.
            Point2D from = edge.getPoint(0);
            Point2D to = edge.getPoint(points.size() - 1);
            if (from == null || to == null)
                return;
            Object first = points.get(0);
            Object last = points.get(points.size() - 1);
            // Every inner point is discarded, so routing replaces any bends the user set.
            points.clear();
            points.add(first);
            // A self reference gets three bends around the parent view's bounds: above its centre,
            // above and past its right side, and level with its centre on that side.
            if (edge.isSelfReference() && edge.getSource().getParentView() != null) {
                Rectangle2D r = edge.getSource().getParentView().getBounds();
                double x = r.getMaxX() + 20;
                points.add(createPoint(r.getCenterX(), r.getMinY() - 20));
                points.add(createPoint(x, r.getMinY() - 20));
                points.add(createPoint(x, r.getCenterY()));
            } else if (from.getX() != to.getX() && from.getY() != to.getY()) {
                double mx = (from.getX() + to.getX()) / 2;
                points.add(createPoint(mx, from.getY()));
                points.add(createPoint(mx, to.getY()));
            }
            points.add(last);
        }
    };

    public static Map createMap() {
        return new Hashtable();
    }

    public static Point2D createPoint() {
        return new SerializablePoint2D();
    }

    /**
     * A null point maps to null rather than to a new origin point.
     */
    public static Point2D createPoint(Point2D p) {
        if (p != null)
            return createPoint(p.getX(), p.getY());
        return null;
    }

    public static Point2D createPoint(double x, double y) {
        return new SerializablePoint2D(x, y);
    }

    public static Rectangle2D createRect() {
        return createRect(0, 0, 0, 0);
    }

    /**
     * A null rectangle maps to null, as in createPoint.
     */
    public static Rectangle2D createRect(Rectangle2D r) {
        if (r != null)
            return createRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        return null;
    }

    public static Rectangle2D createRect(double x, double y, double w, double h) {
        return new SerializableRectangle2D(x, y, w, h);
    }

    /**
     * Copies the map; rectangles, points and lists of points in it are copied as well, so the
     * copy can be changed without touching the original.
     */
    public static Map cloneMap(Map map) {
        // A null map yields an empty map, never null.
        Map result = createMap();
        if (map == null)
            return result;
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            // Only rectangles, points and the points inside lists are copied. Other values such as
            // colours, fonts, borders and dash arrays stay shared with the source map.
            if (value instanceof Rectangle2D)
                value = createRect((Rectangle2D) value);
            else if (value instanceof Point2D)
                value = createPoint((Point2D) value);
            else if (value instanceof List) {
                List copy = new ArrayList();
                for (Iterator i = ((List) value).iterator(); i.hasNext();) {
                    Object o = i.next();
                    // List elements that are not points are shared, not copied.
                    copy.add(o instanceof Point2D ? createPoint((Point2D) o) : o);
                }
                value = copy;
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    /**
     * Applies change to target: the keys named by the removeAttributes entry are removed, every
     * other entry is put. Returns the map that undoes the change.
     */
    public static Map applyMap(Map change, Map target) {
        // The undo map collects old values for every key that is overwritten or removed, and under
        // removeAttributes the keys that were not there before.
        Map undo = createMap();
        if (change == null || target == null)
            return undo;
        // Removals are done before the puts, so a key that is both removed and set ends up holding
        // the new value.
        Object[] remove = getRemoveAttributes(change);
        if (remove != null) {
            List undone = new ArrayList();
            for (int i = 0; i < remove.length; i++) {
                // A key that was absent has nothing to restore, so it goes into the undo map's
                // remove list.
                Object old = target.remove(remove[i]);
                if (old != null)
                    undo.put(remove[i], old);
                else
                    undone.add(remove[i]);
            }
            if (!undone.isEmpty())
                setRemoveAttributes(undo, undone.toArray());
        }
        Iterator it = change.entrySet().iterator();
        List added = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // The remove list is an instruction and is never stored in the target.
            if (REMOVEATTRIBUTES.equals(entry.getKey()))
                continue;
            Object old = target.put(entry.getKey(), entry.getValue());
            if (old != null)
                undo.put(entry.getKey(), old);
            else
                added.add(entry.getKey());
        }
        // Keys that are new to the target must be removed on undo. Example: target {a=1}, change
        // {a=2, b=3, removeAttributes=[c]} gives undo {a=1, removeAttributes=[b, c]}. Applying
        // that undo to {a=2, b=3} removes b and puts a=1 back.
        if (!added.isEmpty()) {
            // Merges with the keys recorded during the removal step so that neither list
            // overwrites the other.
            Object[] before = getRemoveAttributes(undo);
            if (before != null)
                added.addAll(java.util.Arrays.asList(before));
            setRemoveAttributes(undo, added.toArray());
        }
        return undo;
    }

    /**
     * Returns a map from each view's cell to a copy of the view's attributes, with the entries of
     * extra (may be null) added to each.
     */
    public static Map createAttributes(CellView[] views, Map extra) {
        // Keys are cells. If two views share a cell, the later view's map replaces the earlier
        // one.
        Map result = new Hashtable();
        if (views != null)
            for (int i = 0; i < views.length; i++) {
                if (views[i] == null)
                    continue;
                Map attrs = cloneMap(views[i].getAttributes());
                // Entries of extra are put after the copy, so they override the view's own values
                // for the same keys.
                if (extra != null)
                    attrs.putAll(extra);
                result.put(views[i].getCell(), attrs);
            }
        return result;
    }

    /**
     * Returns a copy of map whose keys are replaced by their values in keyMap (keys that keyMap
     * does not hold are kept).
     */
    public static Map replaceKeys(Map keyMap, Map map) {
        // keyMap must not be null, since get is called on it for every entry.
        Map result = new Hashtable();
        if (map == null)
            return result;
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = keyMap.get(entry.getKey());
            // If two keys map to the same new key, the entry iterated last wins.
            result.put((key != null) ? key : entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Returns def when the map is null, the key is missing or the value is not a Boolean. An
     * Integer stored under a flag key therefore reads as the default.
     */
    private static boolean bool(Map map, String key, boolean def) {
        Object value = (map != null) ? map.get(key) : null;
        return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : def;
    }

    /**
     * Accepts any Number and truncates it with intValue, so a stored 2.7 reads as 2.
     */
    private static int integer(Map map, String key, int def) {
        Object value = (map != null) ? map.get(key) : null;
        return (value instanceof Number) ? ((Number) value).intValue() : def;
    }

    private static Object get(Map map, String key) {
        return (map != null) ? map.get(key) : null;
    }

    public static void setBounds(Map map, Rectangle2D bounds) {
        // Stores a copy, so later changes to the caller's rectangle do not move the cell.
        map.put(BOUNDS, createRect(bounds));
    }

    public static Rectangle2D getBounds(Map map) {
        return (Rectangle2D) get(map, BOUNDS);
    }

    public static void setPoints(Map map, List points) {
        // Unlike setBounds, the list is stored as given, so the caller and the map share it.
        map.put(POINTS, points);
    }

    public static List getPoints(Map map) {
        return (List) get(map, POINTS);
    }

    public static void setValue(Map map, Object value) {
        map.put(VALUE, value);
    }

    public static Object getValue(Map map) {
        return get(map, VALUE);
    }

    public static void setRouting(Map map, Edge.Routing routing) {
        map.put(ROUTING, routing);
    }

    public static Edge.Routing getRouting(Map map) {
        return (Edge.Routing) get(map, ROUTING);
    }

    public static void setLineStyle(Map map, int style) {
        map.put(LINESTYLE, Integer.valueOf(style));
    }

    public static int getLineStyle(Map map) {
        return integer(map, LINESTYLE, 0);
    }

    public static void setLineBegin(Map map, int style) {
        map.put(LINEBEGIN, Integer.valueOf(style));
    }

    public static int getLineBegin(Map map) {
        return integer(map, LINEBEGIN, 0);
    }

    public static void setLineEnd(Map map, int style) {
        map.put(LINEEND, Integer.valueOf(style));
    }

    public static int getLineEnd(Map map) {
        return integer(map, LINEEND, 0);
    }

    public static void setBeginFill(Map map, boolean fill) {
        map.put(BEGINFILL, Boolean.valueOf(fill));
    }

    public static boolean isBeginFill(Map map) {
        return bool(map, BEGINFILL, false);
    }

    public static void setEndFill(Map map, boolean fill) {
        map.put(ENDFILL, Boolean.valueOf(fill));
    }

    public static boolean isEndFill(Map map) {
        return bool(map, ENDFILL, false);
    }

    public static void setBeginSize(Map map, int size) {
        map.put(BEGINSIZE, Integer.valueOf(size));
    }

    public static int getBeginSize(Map map) {
        return integer(map, BEGINSIZE, 8);
    }

    public static void setEndSize(Map map, int size) {
        map.put(ENDSIZE, Integer.valueOf(size));
    }

    public static int getEndSize(Map map) {
        return integer(map, ENDSIZE, 8);
    }

    public static void setBeginDashed(Map map, boolean dashed) {
        map.put(BEGINDASHED, Boolean.valueOf(dashed));
    }

    public static boolean isBeginDashed(Map map) {
        return bool(map, BEGINDASHED, false);
    }

    public static void setEndDashed(Map map, boolean dashed) {
        map.put(ENDDASHED, Boolean.valueOf(dashed));
    }

    public static boolean isEndDashed(Map map) {
        return bool(map, ENDDASHED, false);
    }

    public static void setDashPattern(Map map, float[] pattern) {
        map.put(DASHPATTERN, pattern);
    }

    public static float[] getDashPattern(Map map) {
        return (float[]) get(map, DASHPATTERN);
    }

    public static void setLineWidth(Map map, float width) {
        map.put(LINEWIDTH, Float.valueOf(width));
    }

    public static float getLineWidth(Map map) {
        Object value = get(map, LINEWIDTH);
        // Defaults to a width of 1 when no number is stored.
        return (value instanceof Number) ? ((Number) value).floatValue() : 1;
    }

    public static void setLineColor(Map map, Color color) {
        map.put(LINECOLOR, color);
    }

    public static Color getLineColor(Map map) {
        return (Color) get(map, LINECOLOR);
    }

    public static void setForeground(Map map, Color color) {
        map.put(FOREGROUND, color);
    }

    public static Color getForeground(Map map) {
        return (Color) get(map, FOREGROUND);
    }

    public static void setBackground(Map map, Color color) {
        map.put(BACKGROUND, color);
    }

    public static Color getBackground(Map map) {
        return (Color) get(map, BACKGROUND);
    }

    public static void setFont(Map map, Font font) {
        map.put(FONT, font);
    }

    public static Font getFont(Map map) {
        Font font = (Font) get(map, FONT);
        return (font != null) ? font : defaultFont;
    }

    public static void setBorder(Map map, Border border) {
        map.put(BORDER, border);
    }

    public static Border getBorder(Map map) {
        return (Border) get(map, BORDER);
    }

    public static void setBorderColor(Map map, Color color) {
        map.put(BORDERCOLOR, color);
    }

    public static Color getBorderColor(Map map) {
        return (Color) get(map, BORDERCOLOR);
    }

    public static void setOpaque(Map map, boolean opaque) {
        map.put(OPAQUE, Boolean.valueOf(opaque));
    }

    public static boolean isOpaque(Map map) {
        return bool(map, OPAQUE, false);
    }

    public static void setOffset(Map map, Point2D offset) {
        map.put(OFFSET, offset);
    }

    public static Point2D getOffset(Map map) {
        return (Point2D) get(map, OFFSET);
    }

    public static void setMoveable(Map map, boolean flag) {
        map.put(MOVEABLE, Boolean.valueOf(flag));
    }

    public static boolean isMoveable(Map map) {
        // Moveable, sizeable, bendable, connectable, disconnectable, editable and transferable
        // default to true when unset. Opaque, autosize and the fill and dash flags default to
        // false.
        return bool(map, MOVEABLE, true);
    }

    public static void setSizeable(Map map, boolean flag) {
        map.put(SIZEABLE, Boolean.valueOf(flag));
    }

    public static boolean isSizeable(Map map) {
        return bool(map, SIZEABLE, true);
    }

    /**
     * 1 sizes horizontally only, 2 vertically only, anything else both ways.
     */
    public static int getSizeableAxis(Map map) {
        return integer(map, SIZEABLEAXIS, 0);
    }

    public static boolean isBendable(Map map) {
        return bool(map, BENDABLE, true);
    }

    public static boolean isConnectable(Map map) {
        return bool(map, CONNECTABLE, true);
    }

    public static void setDisconnectable(Map map, boolean flag) {
        map.put(DISCONNECTABLE, Boolean.valueOf(flag));
    }

    public static boolean isDisconnectable(Map map) {
        return bool(map, DISCONNECTABLE, true);
    }

    public static boolean isEditable(Map map) {
        return bool(map, EDITABLE, true);
    }

    public static boolean isAutoSize(Map map) {
        return bool(map, AUTOSIZE, false);
    }

    public static void setTransferable(Map map, boolean flag) {
        map.put(TRANSFERABLE, Boolean.valueOf(flag));
    }

    public static boolean isTransferable(Map map) {
        return bool(map, TRANSFERABLE, true);
    }

    public static void setRemoveAttributes(Map map, Object[] keys) {
        map.put(REMOVEATTRIBUTES, keys);
    }

    public static Object[] getRemoveAttributes(Map map) {
        return (Object[]) get(map, REMOVEATTRIBUTES);
    }

    /**
     * A point that serializes (Point2D.Double does not).
     */
    public static class SerializablePoint2D extends Point2D.Double implements Serializable {
        public SerializablePoint2D() {
            super();
        }

        public SerializablePoint2D(double x, double y) {
            super(x, y);
        }
    }

    /**
     * A rectangle that serializes (Rectangle2D.Double does not).
     */
    public static class SerializableRectangle2D extends Rectangle2D.Double implements Serializable {
        public SerializableRectangle2D() {
            super();
        }

        public SerializableRectangle2D(double x, double y, double w, double h) {
            super(x, y, w, h);
        }

    }
}
