/*
 * Holds the options for fetching item sets: a name filter, a result type, a fetch size, a list of
 * sort specifications, and two limits (top-N by support and number of items), each with its own
 * on/off flag. Both constructors install the same two default sort specifications. getSortString
 * joins the getSortSQLString text of each specification that is switched on. The other values are
 * plain settings for the caller to read.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Iterator;
import java.util.Vector;

public class ItemSetFilterSetting {

  /**
   * Integer codes for setResultType; the default constructor uses NAME_SUBNAME (2).
   */
  public static class RESULT_TYPE {

    public static final int NAME = 1;
    public static final int NAME_SUBNAME = 2;
    public static final int NAME_SUBNAME_VALUE = 3;
  }

  private String _nameFilter;
  private int _resultType;

  /**
   * Each limit value is paired with a flag, so the value stays stored while its flag is off.
   */
  private boolean _useTopNBySupport;
  private Integer _topNBySupport;
  private int _fetchSize;
  private Integer _numberOfItems;
  private boolean _useNumberOfItems;
  private Vector<SortSpec> _sortSpecs;

  /**
   * Defaults are fetch size 1000, top-N 1000 but switched off, number of items 1 and switched on,
   * and sorting by FULL_NAME ascending then ATTRIBUTE_VALUE descending, with both sorts in use.
   * The name filter starts as null.
   */
  public ItemSetFilterSetting() throws Exception {
    this._fetchSize = 1000;
    this._resultType = RESULT_TYPE.NAME_SUBNAME;
    this._topNBySupport = new Integer(1000);
    this._numberOfItems = new Integer(1);
    this._useTopNBySupport = false;
    this._useNumberOfItems = true;
    this._sortSpecs = new Vector();
    _sortSpecs.add(new SortSpec("FULL_NAME", SortSpec.SORT_ASCENDING,
                                true));
    _sortSpecs.add(new SortSpec("ATTRIBUTE_VALUE",
                                SortSpec.SORT_DECENDING, true));

  }

  /**
   * Sets every limit explicitly but still installs the same two default sort specifications. The
   * name filter is left null.
   */
  public ItemSetFilterSetting(int fetchsize, int resultType,
                              int topNBySupport,
                              boolean useTopNBySupport,
                              int numberOfItems, boolean useNumberOfItems) throws
    Exception {
    this._fetchSize = fetchsize;
    this._resultType = resultType;
    this._topNBySupport = new Integer(topNBySupport);
    this._numberOfItems = new Integer(numberOfItems);
    this._useTopNBySupport = useTopNBySupport;
    this._useNumberOfItems = useNumberOfItems;
    this._sortSpecs = new Vector();
    _sortSpecs.add(new SortSpec("FULL_NAME", SortSpec.SORT_ASCENDING,
                                true));
    _sortSpecs.add(new SortSpec("ATTRIBUTE_VALUE",
                                SortSpec.SORT_DECENDING, true));

  }

  public void setNameFilter(String _nameFilter) {
    this._nameFilter = _nameFilter;
  }

  public String getNameFilter() {
    return _nameFilter;
  }

  public void setResultType(int resultType) {
    this._resultType = resultType;
  }

  public int getResultType() {
    return _resultType;
  }


  /**
   * These accessors are named TopN but read and write the top-N-by-support flag.
   */
  public void setUseTopN(boolean _useTopN) {
    this._useTopNBySupport = _useTopN;
  }

  public boolean isUseTopN() {
    return _useTopNBySupport;
  }

  public void setTopNBySupport(Integer topNBySupport) {
    this._topNBySupport = topNBySupport;
  }

  public Integer getTopNBySupport() {
    return _topNBySupport;
  }

  public void setFetchSize(int fetchSize) {
    this._fetchSize = fetchSize;
  }

  public int getFetchSize() {
    return _fetchSize;
  }

  public void setNumberOfItems(Integer numberOfItems) {
    this._numberOfItems = numberOfItems;
  }

  public Integer getNumberOfItems() {
    return _numberOfItems;
  }

  public void setUseNumberOfItems(boolean _useChooseItem) {
    this._useNumberOfItems = _useChooseItem;
  }

  public boolean isUseNumberOfItems() {
    return _useNumberOfItems;
  }

  public Vector<SortSpec> getSortSpecification() {
    return _sortSpecs;
  }

  /**
   * Stores the caller's vector itself, so later changes to that vector change this setting's sort
   * order too.
   */
  public void setSortSpecification(Vector<SortSpec> sortSpecs) {
    _sortSpecs = sortSpecs;
  }

  /**
   * Keeps only the specifications whose isUseIt() is true, in their original order.
   */
  private Vector<SortSpec> getIsUsedSortSpecItems() {
    Iterator<SortSpec> itSpecs = _sortSpecs.iterator();
    java.util.Vector<SortSpec> vec = new java.util.Vector();
    SortSpec sortSpec = null;
    while (itSpecs.hasNext()) {
      sortSpec = itSpecs.next();
      if (sortSpec.isUseIt()) {
        vec.add(sortSpec);
      }
    }
    return vec;
  }

  /**
   * Puts a comma after every enabled specification except the last, which gets a trailing space
   * instead. With two enabled specifications the text is the first SQL string, a comma, the second
   * SQL string, then a space; with none enabled the result is an empty string.
   */
  public String getSortString() {
    Iterator<SortSpec> itSpecs = getIsUsedSortSpecItems().iterator();
    SortSpec sortSpec = null;
    StringBuffer sb = new StringBuffer();
    while (itSpecs.hasNext()) {
      sortSpec = itSpecs.next();
      if (itSpecs.hasNext()) {
        sb.append(sortSpec.getSortSQLString() + ",");
      } else {
        sb.append(sortSpec.getSortSQLString() + " ");
      }
    }
    return sb.toString();
  }

}
