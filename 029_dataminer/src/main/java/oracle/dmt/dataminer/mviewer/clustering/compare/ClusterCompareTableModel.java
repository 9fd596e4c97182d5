/*
 * Backs a table that compares two clusters attribute by attribute, where each row holds an
 * attribute's name, rank, divergence, distribution graph and both clusters' centroids. Rows come
 * in through a constructor as a Vector or a List, are kept in _data in display order, and are
 * indexed by full attribute name for lookup. getValueAt maps a column index to a row getter,
 * formats centroid text to the preferred numeric precision and shows null as an empty string.
 * getFilteredStatistics walks the rows with a substring matcher and wraps the matches in a new
 * model for the same cluster pair.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.clustering.ClusterLrb;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.config.Preferences;
import oracle.javatools.ui.search.SearchMatcher;

public class ClusterCompareTableModel extends GenericBaseTableModel {
  /**
   * Six localized headers filled by the static block in column-index order; the two centroid
   * headers come from one key and differ only by the cluster numbers the data constructors append.
   */
  static Vector<String> _colNames = new Vector<String>();
  public static final int _COLUMN_NAME =0,
    _COLUMN_RANK =1,
    _COLUMN_DIVERGENCE =2,
    _COLUMN_DISTRIBUTION =3,
    _COLUMN_CENTROID1 =4,
    _COLUMN_CENTROID2 =5;
  private Vector<CompareClustersModelRow> _data =
    new Vector<CompareClustersModelRow>(); // data stored in row-major arrangement
  /**
   * Index from full attribute name to row, rebuilt whenever data is set; if two rows share a name,
   * the one put last wins.
   */
  private Hashtable<String, CompareClustersModelRow> _attributeNameToRowMap =
    new Hashtable<String, CompareClustersModelRow>();
  /**
   * Set in the static block, which runs before any instance exists, so the instance field
   * _modelViewerPrefenceSettings can read it during construction.
   */
  private static Preferences _p;
  private Integer cluster1;
  private Integer cluster2;

  public ClusterCompareTableModel(Vector<CompareClustersModelRow> data, Integer cluster1,
                                  Integer cluster2) {
    super();
    
    this.cluster1 = cluster1;
    this.cluster2 = cluster2;
    String[] tempColNames = _colNames.toArray(new String[_colNames.size()]);
    // With cluster1 = 3 the header becomes the centroid header followed by "(3)"; a null cluster
    // leaves the header blank.
    tempColNames[4] =
        (cluster1 != null) ? tempColNames[4] + "(" + cluster1.toString() + ")" : "";
    tempColNames[5] =
        (cluster2 != null) ? tempColNames[5] + "(" + cluster2.toString() + ")" : "";
    this.setColumnIdentifiers(tempColNames);
    
    // The model adopts the given Vector itself, so the caller's vector and this table share one
    // row list.
    this.setDataVector(data);

    this.setColumnCount(tempColNames.length);  
    }

  public ClusterCompareTableModel(List<CompareClustersModelRow> data, Integer cluster1,
                                  Integer cluster2) {
    super();
    
    this.cluster1 = cluster1;
    this.cluster2 = cluster2;
    String[] tempColNames = _colNames.toArray(new String[_colNames.size()]);
    tempColNames[4] =
        (cluster1 != null) ? tempColNames[4] + "(" + cluster1.toString() + ")" : "";
    tempColNames[5] =
        (cluster2 != null) ? tempColNames[5] + "(" + cluster2.toString() + ")" : "";
    this.setColumnIdentifiers(tempColNames);
    
    // Appends to the empty _data made by the field initializer, so the model holds its own vector
    // rather than the caller's list.
    this.setDataList(data);

    this.setColumnCount(tempColNames.length);
    }

    public ClusterCompareTableModel() {
        super();
        this.setColumnIdentifiers(_colNames);
        // A single placeholder row carrying the loading text, shown until a model with real data
        // replaces this one.
        addDataItem(new CompareClustersModelRow(ClusterLrb.get("DETAIL_CLUSTER_EDITOR_LOADING")));
        this.setRowCount(getDataSize());
        this.setColumnCount(_colNames.size());
    }

    static {
        _colNames.add(CompareClustersLrb.get("DETAIL_TABLE_COLUMN_NAME"));
      _colNames.add(CompareClustersLrb.get("DETAIL_TABLE_COLUMN_RANK"));
       _colNames.add(CompareClustersLrb.get("DETAIL_TABLE_COLUMN_DIVERGENCE"));
      _colNames.add(CompareClustersLrb.get("DETAIL_TABLE_COLUMN_DISTRIBUTION"));
      _colNames.add(CompareClustersLrb.get("DETAIL_TABLE_COLUMN_CENTROID"));
      _colNames.add(CompareClustersLrb.get("DETAIL_TABLE_COLUMN_CENTROID"));
      _p = Preferences.getPreferences();
    }

    private void addDataItem(CompareClustersModelRow item) {
        this._data.add(item);
    }

    /**
     * Detaches the graph model and both histograms from every row before dropping the rows, then
     * empties the name index so lookups cannot return rows that are gone.
     */
    public void clear() {
        for (CompareClustersModelRow modelRow : _data) {
            modelRow.setGraphDataModel(null);
            modelRow.setFirstClusterHistogram(null);
            modelRow.setSecondClusterHistogram(null);
        }
        _data.clear();
        _attributeNameToRowMap.clear();        
    }


    private int getDataSize() {
        return this._data.size();
    }

    /**
     * Get the model row that corresponds to the attributeName provided
     * @param attributeName
     * @return null if the attributeName parameter does not correspond to an entry in theTable Model
     */
    public CompareClustersModelRow getClusterDetailRow(String attributeName) {
        return _attributeNameToRowMap.get(attributeName);
    }

    public void setDataVector(Vector<CompareClustersModelRow> data) {
        
        // Replaces the rows with the caller's vector, updates the row count, then rebuilds the
        // name index from scratch.
        _data = data;
        this.setRowCount(_data.size());
        _attributeNameToRowMap.clear();
        for (CompareClustersModelRow row : data) {
            _attributeNameToRowMap.put(row.getFullAttributeName(), row);
            };
    }

    public void setDataList(List<CompareClustersModelRow> data) {
        // Unlike setDataVector this appends, and the index below is rebuilt only from the new
        // list, so rows that were already present cannot be found by name.
        _data.addAll(data);
        this.setRowCount(_data.size());
        _attributeNameToRowMap.clear();
        for (CompareClustersModelRow row : data) {
            _attributeNameToRowMap.put(row.getFullAttributeName(), row);
            }
        
    }
    @Override
    public Object getValueAt(int row, int column) {
        assert column >= 0 && column < getColumnCount() : "column out of bounds!";
        assert row >=0 && row < getRowCount() : "row out of bounds!";

        CompareClustersModelRow currentRow = _data.get(row);
        Object dataToRet = null;
        switch (column) {
            case _COLUMN_NAME:
                dataToRet = currentRow.getFullAttributeName();
                break;
          case _COLUMN_RANK:
              dataToRet = currentRow.getRank();
                break;
            case _COLUMN_DIVERGENCE:
                dataToRet = currentRow.getDivergence();
                break;
            case _COLUMN_DISTRIBUTION:
            dataToRet = currentRow.getGraphDataModel();
                break;
          case _COLUMN_CENTROID1:
            dataToRet = getCentroid(currentRow.getCentroid1());
                break;
          case _COLUMN_CENTROID2:
            dataToRet = getCentroid(currentRow.getCentroid2());
                break;   
            default:
                assert false : "Out of bounds column when accessing cluster details";
                break;
        }
      // A missing value, such as a null centroid, is shown as an empty cell instead of null.
      if(dataToRet == null) {
      return "";  
      }
      
        return dataToRet;
    }

  /**
   * Holds the numeric precision used by getCentroid, read from the shared preferences.
   */
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
    ModelViewerPreferenceSettings.getInstance(_p);

  /*
 * Function: getCentroid
 * Outputs centroid string in proper format
 * Inputs: centroid - raw centroid value
 * String formattedCentroid is initialized to non-formatted centroid
 * If centroid can be parsed as a Double, it is formatted to the preferred precision,
 * otherwise the raw value is returned
 */
  private String getCentroid(String centroid) {
    String formattedCentroid = centroid;
    try {
      Number d;
      // Uses the default-locale NumberFormat; null or non-numeric text makes parse throw, and the
      // catch below keeps the raw value.
      NumberFormat formatter = NumberFormat.getInstance();
      d = formatter.parse(centroid);

      // parse returns a Long for whole-number text such as "3", so the cast throws and "3" is kept
      // as is; "2.5" parses to a Double and is formatted to the preferred precision.
      formattedCentroid =
          NumericFormat.format(((Double)d).doubleValue(), true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel()) + "";
    } catch (Exception e) {
      // not a numeric centroid, keep the raw value
    }
    return formattedCentroid;
  }
  
  @Override
  public Comparator getColumnSortComparator(int column) {
    Comparator c = null;
    switch (column) {
      case _COLUMN_NAME:
        c = super.getColumnSortComparator(column);
        break;
      // Rank and divergence sort by numeric value, so 10 comes after 9 rather than before it as
      // text would.
      case _COLUMN_RANK:
        c = NumberComparator.getComparator();
        break;
      case _COLUMN_DIVERGENCE:
        c = NumberComparator.getComparator();
        break;
      case _COLUMN_DISTRIBUTION:
        c = super.getColumnSortComparator(column);
        break;
      default:
        c = super.getColumnSortComparator(column);
        break;
    }
    return c;
  }
  
  /**
   * Return a ClusterCompareTableModel that contains all the datarows that meet the specified
   * criteria
   * @param illegalInput - substring to filter on; an empty string matches all rows
   * @param currentTableFilterCategory - integer identifying the category
   * @return ClusterCompareTableModel containing all matching rows
   * @throws Exception
   */
  public ClusterCompareTableModel getFilteredStatistics(String illegalInput,
                                                        int currentTableFilterCategory) throws Exception {
    SearchMatcher sm = SearchMatcher.getSubstringMatcher(illegalInput, true);
    Vector subVector;

    try {
      // collect matching rows
      Vector rows = this.getDataVector();

      subVector = new Vector();
      Iterator iterator = rows.iterator();

      // An empty filter string keeps every row without consulting the matcher.
      boolean showAll = (illegalInput.length() > 0) ? false : true;

      boolean needsToBeShown;
      while (iterator.hasNext()) {
        CompareClustersModelRow row = (CompareClustersModelRow)iterator.next();

        if (showAll) {
          needsToBeShown = true;
        } else {

          String attributeName = null;

          // Category 0 filters on the full attribute name and category 1 on the rank as text.
          switch (currentTableFilterCategory) {
            case 0:
              attributeName = row.getFullAttributeName();
              break;
            case 1:
              attributeName = row.getRank().toString();
              break;

            default:
              assert (false) : "Invalid table filter category.";
              // Reached only when assertions are disabled; then it falls back to the row's name.
              attributeName = row.getName();
              break;
          }


          // Turns a null field into an empty string so the matcher always gets text.
          if (attributeName == null) {
            attributeName = "";
          }
          needsToBeShown = (sm.matches(attributeName)) ? true : false;
        }

        if (needsToBeShown) {
          subVector.add(row);
        }

      }
    } catch (Exception e) {
      throw e;
    }

    // The new model is built with the Vector constructor, so it keeps subVector itself and keeps
    // the same cluster numbers in its centroid headers.
    ClusterCompareTableModel subModel = new ClusterCompareTableModel(subVector, cluster1, cluster2);


    return subModel;
  }
  @Override
  public Vector<CompareClustersModelRow> getDataVector() {
    // Returns the live backing vector, not a copy; getFilteredStatistics iterates over it
    // directly.
    return this._data;
  }
}
