/*
 * Holds one column filter: the model column index, a name, the filter clause and the typed text,
 * with an enabled flag that only code in this package can change. The two shared list items stand
 * for the "all" and "(null)" choices.
 */
package oracle.dbtools.raptor.controls.grid;

public class RaptorGridFilter {
    public static final FilteringJListItem _ALL_ =
        new FilteringJListItem(oracle.dbtools.db.Messages.getString("TablePanel.2"));

    public static final FilteringJListItem _NULL_ =
        new FilteringJListItem("(null)");


    private int _columnModelIndex = -1;

    private String _filterName;

    private String _filterClause;

    private boolean _enabled = true;
    private String _filterText;


    public int getColumnModelIndex() {
        return _columnModelIndex;
    }

    public String getFilterName() {
        return _filterName;
    }

    public String getFilterClause() {
        return _filterClause;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    void setEnabled(boolean enabled) {
        this._enabled = enabled;
    }

    public String getFilterText() {
        return _filterText;
    }
    
    /**
     * Prefixes a localized label to the part of the clause after its first "=", e.g. "ENAME =
     * 'KING'" gives " 'KING'"; a clause with no "=" or ending in "=" is shown whole.
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.getString("RaptorGridFilter.1"));
        if(_filterClause.indexOf("=") == -1 || (_filterClause.indexOf("=") + 1) >= _filterClause.length()) { 
         sb.append(_filterClause);
        } else {
          sb.append(_filterClause.substring (_filterClause.indexOf("=") + 1));
          }
        return sb.toString();
    }
    public RaptorGridFilter(int columnModelIndex, String filterName,
                         String filterClause, String filterText) {
        super();
        this._columnModelIndex = columnModelIndex;
        this._filterName = filterName;
        this._filterClause = filterClause;
        this._filterText = filterText;
        
    }

   
}
