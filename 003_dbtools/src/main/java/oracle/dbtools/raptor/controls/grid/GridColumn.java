package oracle.dbtools.raptor.controls.grid;

/**
 * One column of a grid model. The original name is the one the source gave; an alias replaces it
 * where names must be unique. Columns order by their sort precedence, unsorted ones last.
 */
public class GridColumn implements Comparable<GridColumn> {

    private final String _original;
    private String _alias;
    private boolean _skipped;
    private boolean _hidden = false;
    private boolean _sortable = true;
    private GridColumnSortParameter _sortParameter;
    private GridColumnHighlightParameter _highlightParameter;

    /**
     * @param name the column name
     * @param skipped true for a column the grid does not show at all (e.g. a link column)
     */
    public GridColumn(String name, boolean skipped) {
        _original = name;
        // Skipped and hidden are separate flags; a column can be either, both or neither.
        _skipped = skipped;
    }

    public String getOriginal() {
        return _original;
    }

    public String getAlias() {
        return _alias;
    }

    /**
     * Null clears the alias, and getName falls back to the original name.
     */
    public void setAlias(String alias) {
        _alias = alias;
    }

    /**
     * @return the alias, or the original name when there is none
     */
    public String getName() {
        return _alias != null ? _alias : _original;
    }

    public boolean isSkipped() {
        return _skipped;
    }

    public void setSkipped(boolean skipped) {
        _skipped = skipped;
    }

    public boolean isHidden() {
        return _hidden;
    }

    public void setHidden(boolean hidden) {
        _hidden = hidden;
    }

    public boolean isSortable() {
        return _sortable;
    }

    public void setSortable(boolean sortable) {
        _sortable = sortable;
    }

    public GridColumnSortParameter getSortParameter() {
        return _sortParameter;
    }

    /**
     * @param sortParameter the sort, or null to take the column out of the sort
     */
    public void setSortParameter(GridColumnSortParameter sortParameter) {
        _sortParameter = sortParameter;
    }

    public GridColumnHighlightParameter getHighlightParameter() {
        return _highlightParameter;
    }

    public void setHighlightParameter(GridColumnHighlightParameter highlightParameter) {
        _highlightParameter = highlightParameter;
    }

    /**
     * Two unsorted columns, or two with the same precedence, compare as 0; the order between them
     * is then left to the sort algorithm. equals stays identity.
     */
    @Override
    public int compareTo(GridColumn other) {
        // An unsorted column counts as Integer.MAX_VALUE, so it sorts after every sorted one.
        int order = _sortParameter != null ? _sortParameter.getSortOrder() : Integer.MAX_VALUE;
        int otherOrder = other._sortParameter != null ? other._sortParameter.getSortOrder() : Integer.MAX_VALUE;
        // Integer.compare rather than subtraction: MAX_VALUE minus a negative order would overflow
        // and flip the result.
        return Integer.compare(order, otherOrder);
    }

    @Override
    public String toString() {
        return getName();
    }
}
