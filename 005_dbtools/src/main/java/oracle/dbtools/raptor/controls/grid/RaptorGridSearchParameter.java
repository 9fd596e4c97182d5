/*
 * Holds one grid search setting (search text, case, whole-cell and prefix options, color,
 * row-highlight flag and an optional column list) and decides whether a grid cell matches it.
 * matches uses the column list and the row-highlight flag to pick which cells of a row to test,
 * then calls _matches, which reads the cell's display text and compares it by whole-text equality,
 * prefix or substring. getMatchCount runs every loaded cell through matches, with row highlighting
 * switched off for the duration. equals and hashCode cover all nine fields, so two parameters with
 * the same settings compare equal, and toString builds a localized summary.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.table.TableColumn;

import oracle.javatools.ui.search.SearchMatcher;

public class RaptorGridSearchParameter {

  protected boolean _persist = false;
  protected boolean _isEnabled = true;
  /**
   * Must be non-null by the time _matches runs, since every comparison branch reads it.
   */
  protected CharSequence _searchString = null;
  protected boolean _ignoreCase = false;
  protected boolean _wholeWord = false;
  protected boolean _startsWith = false;
  protected Color _color = null;
  protected boolean _highlightRow = false;
  /**
   * View (not model) column indexes that limit the search; null or empty means every column. The
   * array is stored as passed in.
   */
  protected int[] _colViewIndexes = null;

  public RaptorGridSearchParameter() { }

  /**
   * Other options keep their defaults: enabled, case-sensitive, substring matching, no color, no
   * row highlight.
   */
  public RaptorGridSearchParameter(CharSequence searchString,
                                   int[] colViewIndexes) {
    super();
    _searchString = searchString;
    _colViewIndexes = colViewIndexes;
  }

  public boolean isEnabled() { return _isEnabled; }

  public void setEnabled(boolean isEnabled) { _isEnabled = isEnabled; }

  public CharSequence getSearchString() { return _searchString; }

  public void setSearchString(CharSequence searchString) {
    _searchString = searchString;
  }

  public boolean isIgnoreCase() { return _ignoreCase; }

  public void setIgnoreCase(boolean ignoreCase) { _ignoreCase = ignoreCase; }

  public boolean isWholeWord() { return _wholeWord; }

  public void setWholeWord(boolean wholeWord) { _wholeWord = wholeWord; }

  public boolean isStartsWith() { return _startsWith; }

  public void setStartsWith(boolean startsWith) { _startsWith = startsWith; }

  public Color getColor() { return _color; }

  public void setColor(Color color) { _color = color; }

  public boolean isPersist() { return _persist; }

  public void setPersist(boolean persist) { _persist = persist; }

  public boolean isHighlightRow() { return _highlightRow; }

  public void setHighlightRow(boolean highlightRow) {
    _highlightRow = highlightRow;
  }

  public int[] getColViewIndexes() { return _colViewIndexes; }

  public void setColViewIndexes(int[] colViewIndexes) {
    _colViewIndexes = colViewIndexes;
  }

  /**
   * Returns false whenever the parameter is disabled; otherwise the column list and the
   * row-highlight flag pick one of four ways to test the cell.
   */
  public boolean matches(RaptorGridTable table, int row, int col) {

    boolean retVal = false;
    
    if (isEnabled()) {

        // if columns are specified then match a column
        if (_colViewIndexes != null && _colViewIndexes.length > 0) {
            
            // With row highlighting, col is ignored: the result is true if any listed column in
            // this row matches, so every cell of that row is reported as matching.
            if (isHighlightRow()) {
                for (int colViewIndex : _colViewIndexes) {
                    if (_matches(table, row, colViewIndex)) {
                        return true;
                    }
                }  
            } else {
                // Without row highlighting, only a col that appears in the list is tested; any
                // other column yields false.
                for (int colViewIndex : _colViewIndexes) {
                    if (colViewIndex == col) {
                        retVal = _matches(table, row, col);
                    }
                }    
            }
            
        }
        // if _colViewIndexes is null or empty then match with any column
        else {
            
            if (isHighlightRow()) {
                int j = 0;
                // Walks the column model and converts each model index to a view index; -1 means
                // the column is not in the view and is skipped. The walk stops at the first
                // matching cell.
                Enumeration tableEnum = table.getColumnModel().getColumns();
                while (tableEnum.hasMoreElements()) {
                    TableColumn tableCol = (TableColumn)tableEnum.nextElement();
                    j = tableCol.getModelIndex();
                    // if column is hidden skip it
                    j = (int)table.convertColumnIndexToView(j);
                    if (j != -1) {
                        retVal = _matches(table,  row, j);
                        
                        if (retVal) {
                            return true;
                        }
                    }
                }

            } else {
                retVal =  _matches(table, row, col);  
            }

        }

    }
      
      return retVal;
    
  }

  private boolean _matches(RaptorGridTable table, int row, int col) {

    // Compares against the text the grid displays, fetched with Integer.MAX_VALUE as the third
    // argument; a null display value never matches.
    String cellValue =
      (String)table.getDisplayValueAt(row, col, Integer.MAX_VALUE);

    if (cellValue == null) {
      return false;
    }

    SearchMatcher matcher = null;
    // Whole word means the entire cell text must equal the search string, and it takes precedence
    // over startsWith. For search "abc", a cell "abc" matches but "abc def" does not; "ABC"
    // matches only with ignoreCase.
    if (isWholeWord()) {
      if (isIgnoreCase()) {
        if (cellValue.intern().equalsIgnoreCase(getSearchString().toString())) {
          return true;
        }
      } else {
        if (cellValue.intern().equals(getSearchString().toString())){
          return true;
        }
      }
    }
    else {
        // For search "abc", a cell "abcd" matches both the prefix and the substring matcher, while
        // "xabc" matches only the substring matcher.
        if (isStartsWith()) {
            matcher =
                    SearchMatcher.getPrefixMatcher(getSearchString(), isIgnoreCase(),
                                                   true);
        } else {
            matcher =
                    SearchMatcher.getSubstringMatcher(getSearchString(), isIgnoreCase());
        }
        CharSequence cellValueCharSeq = cellValue;
        return matcher.matches(cellValueCharSeq.subSequence(0, cellValue.length()));
      }


    return false;
  }

    /**
     * Row highlighting is turned off so each cell counts only for itself: with it on, a row with
     * one hit across 5 columns would add 5. The flag is restored afterwards. Only loaded rows are
     * scanned, and j is used as a view column index.
     */
    public int getMatchCount(RaptorGridTable table) {
    int matchCount = 0;
    boolean holdHighlightRow;
    holdHighlightRow = isHighlightRow();
    setHighlightRow(false);
    for (int i = 0; i < table.getLoadedRowCount(); i++) {
      for (int j = 0; j < table.getColumnCount(); j++) {
        if (matches(table, i, j))
          matchCount++;
      }
    }
    setHighlightRow(holdHighlightRow);
    return matchCount;
  }

  /**
   * Booleans use the 1231/1237 pattern of Boolean.hashCode. Every field hashed here is also
   * compared in equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Arrays.hashCode works on the array contents, matching the content comparison made by
    // Arrays.equals in equals.
    result = prime * result + Arrays.hashCode(_colViewIndexes);
    result = prime * result + ((_color == null) ? 0 : _color.hashCode());
    result = prime * result + (_highlightRow ? 1231 : 1237);
    result = prime * result + (_ignoreCase ? 1231 : 1237);
    result = prime * result + (_isEnabled ? 1231 : 1237);
    result = prime * result + (_persist ? 1231 : 1237);
    result =
            prime * result + ((_searchString == null) ? 0 : _searchString.hashCode());
    result = prime * result + (_startsWith ? 1231 : 1237);
    result = prime * result + (_wholeWord ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class comparison, so an instance of a subclass is never equal to an instance of this
    // class.
    if (getClass() != obj.getClass())
      return false;
    final RaptorGridSearchParameter other = (RaptorGridSearchParameter)obj;
    if (!Arrays.equals(_colViewIndexes, other._colViewIndexes))
      return false;
    if (_color == null) {
      if (other._color != null)
        return false;
    } else if (!_color.equals(other._color))
      return false;
    if (_highlightRow != other._highlightRow)
      return false;
    if (_ignoreCase != other._ignoreCase)
      return false;
    if (_isEnabled != other._isEnabled)
      return false;
    if (_persist != other._persist)
      return false;
    // Uses the search string's own equals, so a String and a StringBuilder holding the same
    // characters are not equal.
    if (_searchString == null) {
      if (other._searchString != null)
        return false;
    } else if (!_searchString.equals(other._searchString))
      return false;
    if (_startsWith != other._startsWith)
      return false;
    if (_wholeWord != other._wholeWord)
      return false;
    return true;
  }

@Override
public String toString() {
    // The summary starts with a localized pattern that has the search string filled in.
    String toString = MessageFormat.format(Messages.getString("RaptorGridSearchParameter.0"), getSearchString()); //$NON-NLS-1$
    StringBuilder buf = new StringBuilder(toString);
    int[] colIndexes = getColViewIndexes();

    if (colIndexes!=null && colIndexes.length>0) {
        // Each index gets a localized prefix and a trailing comma; the final comma is then
        // removed, so {1, 3} gives "<prefix>1,<prefix>3".
        for (int colViewIdx: colIndexes) {
            buf.append(Messages.getString("RaptorGridSearchParameter.2") + colViewIdx + ","); //$NON-NLS-1$ //$NON-NLS-2$
        }
        buf = buf.deleteCharAt(buf.length() -1 );
    } else {
        buf.append(Messages.getString("RaptorGridSearchParameter.4")); //$NON-NLS-1$
    }
    
    // Flag labels follow the colon in a fixed order, with no separator added between them.
    buf.append(": "); //$NON-NLS-1$
    
    if (isHighlightRow()) {
        buf.append(Messages.getString("RaptorGridSearchParameter.6")); //$NON-NLS-1$
    }
    if (isIgnoreCase()) {
        buf.append(Messages.getString("RaptorGridSearchParameter.7")); //$NON-NLS-1$
    }
    if (isWholeWord()) {
        buf.append(Messages.getString("RaptorGridSearchParameter.8")); //$NON-NLS-1$
    }
    if (isStartsWith()) {
        buf.append(Messages.getString("RaptorGridSearchParameter.9")); //$NON-NLS-1$
    }
    return buf.toString();
  }
}
