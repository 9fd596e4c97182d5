package oracle.dbtools.spatial.mapviewer;

import java.awt.Color;

/**
 * One map query of the list, shown with a check box: checked queries are drawn on the map. The
 * query is also kept in the query cache under its title until the item is removed.
 */
public class CheckQueryListItem {
    private String queryTitle;
    private String queryText;
    private Color lineColor;
    private Color fillColor;
    private String annotatedColumn;
    private int layerNumber;
    private boolean selected = false;

    public CheckQueryListItem(String queryTitle, String queryText, Color lineColor, Color fillColor,
                              String annotatedColumn, int layerNumber) {
        this.queryTitle = queryTitle;
        this.queryText = queryText;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        // Stored as "" for null. The cache below still gets the value as passed, which may be
        // null.
        this.annotatedColumn = annotatedColumn == null ? "" : annotatedColumn;
        this.layerNumber = layerNumber;
        // Building an item registers its query in the cache as a side effect; remove() takes it
        // out again.
        QueryListCache.getInstance().addQuery(queryTitle, queryText, lineColor, fillColor, annotatedColumn, layerNumber);
    }

    public String getQueryTitle() {
        return queryTitle;
    }

    public String getQuery() {
        return queryText;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public String getAnnotatedColumn() {
        return annotatedColumn;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    public void setLayerNumber(int layerNumber) {
        this.layerNumber = layerNumber;
        // The cache entry gets the new number too, so both agree. This is skipped when the query
        // has left the cache.
        QueryObject qo = QueryListCache.getInstance().getQuery(queryTitle);
        if (qo != null)
            qo.setLayerNumber(layerNumber);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This is the check box state, which marks the query as drawn, not the list's own selection.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * An item whose query has left the cache (it was removed) can no longer be edited.
     */
    public boolean isGrayedOut() {
        return !QueryListCache.getInstance().containsKey(queryTitle);
    }

    public void remove() {
        QueryListCache.getInstance().removeQuery(queryTitle);
    }

    /**
     * The title is what the renderer shows.
     */
    public String toString() {
        return queryTitle;
    }
}
