package oracle.dbtools.raptor.controls.grid;

/**
 * How one grid column takes part in the sort: its precedence (1 sorts first), its direction and where
 * nulls go. The text forms are those of an ORDER BY clause, e.g. "DESC NULLS LAST".
 */
public class GridColumnSortParameter {

    public enum SortDir {
        ASCENDING,
        DESCENDING;

        @Override
        public String toString() {
            return this == ASCENDING ? "ASC" : "DESC"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public enum NullsOption {
        NONE(""), //$NON-NLS-1$
        FIRST("NULLS FIRST"), //$NON-NLS-1$
        LAST("NULLS LAST"); //$NON-NLS-1$

        private final String _clause;

        private NullsOption(String clause) {
            _clause = clause;
        }

        @Override
        public String toString() {
            return _clause;
        }
    }

    private int _sortOrder;
    private SortDir _sortDir;
    private NullsOption _nullsOption;

    public GridColumnSortParameter(int sortOrder, SortDir sortDir, NullsOption nullsOption) {
        _sortOrder = sortOrder;
        _sortDir = sortDir;
        _nullsOption = nullsOption;
    }

    /**
     * A copy, so that a sort can be restored after it was changed.
     */
    public GridColumnSortParameter(GridColumnSortParameter other) {
        this(other._sortOrder, other._sortDir, other._nullsOption);
    }

    public int getSortOrder() {
        return _sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        _sortOrder = sortOrder;
    }

    public SortDir getSortDir() {
        return _sortDir;
    }

    public void setSortDir(SortDir sortDir) {
        _sortDir = sortDir;
    }

    public NullsOption getNullsOption() {
        return _nullsOption;
    }

    public void setNullsOption(NullsOption nullsOption) {
        _nullsOption = nullsOption;
    }
}
