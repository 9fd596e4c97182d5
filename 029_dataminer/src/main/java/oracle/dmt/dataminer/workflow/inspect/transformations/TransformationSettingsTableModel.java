/*
 * Backs the transformation settings grid. It filters a vector of source and output attributes by
 * search text into its own row list, and shows five columns: name, data type, source columns,
 * transform and the output flag. Values come from the attributes and from the
 * TransformedAttributes mappings, and only the output flag can be edited. Profile statistics are
 * kept in a map keyed by name, filled by the public constructor or by addDataItem, and helpers
 * read mode, average, median, standard deviation, minimum and maximum from it. clearRows empties
 * both the rows and the statistics.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformationStatisticsState;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformationTypes;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Table model for the transformation settings table
 **/
public class TransformationSettingsTableModel extends GenericBaseTableModel
{
  /**
   * Values for the filterType constructor argument. Any other value filters on the column name,
   * like FILTER_COLUMN_NAME.
   */
  public static final int FILTER_COLUMN_NAME = 0;
  public static final int FILTER_XFORM_NAME = 1;
  public static final int FILTER_SOURCE_COLUMN_NAME = 2;

  /**
   * Headers for the five shown columns, in index order COLUMN through OUTPUT. They are resolved
   * once, when this class is initialized.
   */
  private static String[] _columnNames = { TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_COLUMN"),
                                           TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_TYPE"),
                                           TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_SOURCE_COLUMN"), 
                                           TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_TRANSFORM"), 
                                           TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_OUTPUT") };

  // This model operates in two modes: read-write and read-only.  It decides
  // whether the Output column can be edited.
  private boolean _writable           = true;

  /**
   * Running counter. Each constant below takes its current value and then increments it, so COLUMN
   * through OUTPUT are 0 to 4 and HISTOGRAM through KURTOSIS are 5 to 16.
   */
  protected static int _COL_INDEX     = 0;

  public static final int COLUMN                                           = _COL_INDEX++;
  public static final int TYPE                                             = _COL_INDEX++;
  public static final int SOURCE_COLUMN                                    = _COL_INDEX++;
  public static final int TRANSFORM                                        = _COL_INDEX++;
  public static final int OUTPUT                                           = _COL_INDEX++;
  
  /**
   * Statistic column indexes follow OUTPUT. The column count set in the constructor is five, so
   * these indexes lie beyond the columns this model shows.
   */
  public static final int HISTOGRAM                                        = _COL_INDEX++;
  public static final int PERCENT_NULL                                     = _COL_INDEX++;
  public static final int DISTINCT                                         = _COL_INDEX++;
  public static final int MODE                                             = _COL_INDEX++;
  public static final int AVG                                              = _COL_INDEX++;
  public static final int MEDIAN                                           = _COL_INDEX++;
  public static final int MIN                                              = _COL_INDEX++;
  public static final int MAX                                              = _COL_INDEX++;
  public static final int STD                                              = _COL_INDEX++;
  public static final int VAR                                              = _COL_INDEX++;
  public static final int SKEWNESS                                         = _COL_INDEX++;
  public static final int KURTOSIS                                         = _COL_INDEX++;

  // Data vector for the table component.  
  protected Vector<TransformationSourceAttribute> _srcData;
  /**
   * Output-to-source mappings read by the TYPE and SOURCE_COLUMN cells. It may be null, and both
   * cells check for that.
   */
  protected TransformedAttributes _transformedAttributes;
  
  public void setFailedStatus()
  {
  }

  public String getColumnName(int col)
  {
    return _columnNames[col];
  }

  /**
   * A map containing DataProfileStatisticsData items.  This is used to find in constant time the DataProfileStatisticsData
   * item with a given column name.  It is used to get the statistics data corresponding to a model attribute
   * quickly.
   */
  protected HashMap<String, DataProfileStatisticsData> _dataMap = new HashMap<String, DataProfileStatisticsData>();

  /**
   * Stores the item under its own name, so a later item with the same name replaces the earlier
   * one. Every lookup goes through getQuotedName, so an item is only found when its stored name
   * equals the quoted form of the attribute name.
   */
  public void addDataItem(DataProfileStatisticsData dataItem)
  {
    _dataMap.put(dataItem.getName(), dataItem);
  }
  
  public void setWritable(boolean bVal) 
  {
    _writable = bVal;
  }
  

  /**
   * Builds the row list from srcData, keeping only the attributes that pass the filter. The
   * caller's vector is read and left unchanged.
   */
  private TransformationSettingsTableModel(TransformedAttributes transformedAttributes, Vector<TransformationSourceAttribute> srcData, String searchText, int filterType)
  {
    _transformedAttributes = transformedAttributes;
    _srcData = new Vector<TransformationSourceAttribute>();
    // True when there is no search text. In that case every attribute becomes a row, whatever
    // filterType is.
    boolean isFiltered = (searchText == null || searchText.length() <= 0);
    String name = "";
    String sourceColumnName = "";
    String xform = "";

    SearchMatcher matcher = SearchMatcher.getSubstringMatcher(searchText, true);
    
    // Computes the three filterable strings for each attribute. Only output attributes carry a
    // transform name and a source column, and plain source attributes get empty strings for both.
    for (TransformationSourceAttribute attribute : srcData)
    {
      name = attribute.getName();
      if (attribute instanceof TransformationOutputAttribute)
      {
        TransformationOutputAttribute tOutputAttribute = (TransformationOutputAttribute)attribute;
        xform = TransformationTypes.xformToString(tOutputAttribute.getTransformationElementType());
        MapTransformedSource mapSource = AttributeTypeHelper.findMapTransformedSource(transformedAttributes, name);
        List<String> sourceColumns = mapSource.getStringCollectionNames().getValue();
        // Only the first mapped source name takes part in filtering. For example, sources [A, B]
        // are filtered as "A", while the SOURCE_COLUMN cell shows "A,B".
        sourceColumnName = (sourceColumns.isEmpty() ? "" : sourceColumns.get(0));
      }
      else
      {
        xform = "";
        sourceColumnName = "";
      }

      //Do not filter the results if the filter string is empty
      boolean matches = false;
      if (isFiltered)
      {
        matches = true;
      }
      else
      {
        String query = "";
        switch (filterType)
        {
        case FILTER_COLUMN_NAME:
          query = (String)name;
          break;

        case FILTER_XFORM_NAME:
          query = xform;
          break;
          
        case FILTER_SOURCE_COLUMN_NAME:
          query = sourceColumnName;
          break;

        //Default to filtering on the column name
        default:
          query = (String)name;
          break;
        }

        //Filter on columns
        if (query == null)
        {
          matches = false;
        }
        else if ( matcher.matches(query))
        {
          matches = true;
        }
      }
      
      if (matches)
      {
        _srcData.add(attribute);
      }
    }

    // The row count follows the filtered list, and identifiers and column count come from the five
    // headers.
    setRowCount(_srcData.size());
    setColumnIdentifiers(getColumnNames());
    setColumnCount(getColumnNames().length);
  }

  /**
   * Filters first, then loads statistics for every given item, including items whose attribute was
   * filtered out. A null list leaves the statistics map empty.
   */
  public TransformationSettingsTableModel(TransformedAttributes transformedAttributes, Vector<TransformationSourceAttribute> srcData, List<DataProfileStatisticsData> items, 
                   String searchText, int filterType)
  {
    this(transformedAttributes, srcData, searchText, filterType);
    if (items == null)
    {
      return;
    }
    Iterator iter = items.iterator();
    while (iter.hasNext()) 
    {
      addDataItem((DataProfileStatisticsData)iter.next());
    }
  }

  /**
   * Leaves _srcData and _transformedAttributes null, and getRowCount returns 0 in that state.
   */
  public TransformationSettingsTableModel()
  {
    super();
  }

  protected String[] getColumnNames()
  {
    return _columnNames;
  }

  /**
   * Check the column values from all rows and find the one that has the
   * longest String value.
   * @param columnIndex
   * @return
   */
  public String getMaxString(int columnIndex)
  {
    Object obj = null;
    String maxstr = "";
    // Compares the text form of each row's value and keeps the first longest. For example, "ID",
    // "NAME", "CITY" gives "NAME", because the equally long "CITY" does not replace it.
    for (int i = 0; i < _srcData.size(); i++)
    {
      obj = this.getValueAt(i, columnIndex);

      //Compare string representations of both objects
      if ((obj != null) && obj.toString().length() > maxstr.length())
      {
        maxstr = obj.toString();
      }
    }
    return maxstr;
  }

  public int getRowCount()
  {
    // Returns 0 while _srcData is null, as after the no-argument constructor.
    return (_srcData != null) ? _srcData.size() : 0;
  }
  
  public Vector<TransformationSourceAttribute> getDataVector()
  {
    // Returns the live row list, not a copy.
    return _srcData;
  }
  
  public int getRow(String name)
  {
    // Linear search by exact, case-sensitive name. Returns -1 when no row has that name.
    for (int i = 0; i < _srcData.size(); i++)
    {
      TransformationSourceAttribute sourceAttr = _srcData.get(i);
      if (sourceAttr.getName().equals(name))
      {
        return i;
      }
    }
    return -1;
  }

  public void clearRows()
  {
    // Statistics are dropped as well, so addDataItem has to be called again after the rows are
    // refilled.
    _dataMap.clear();
    _srcData.clear();
    setRowCount(0);
    fireTableDataChanged();
  }

  public Object getValueAt(int row, int col)
  {
    // An empty table or a row past the end gives "" instead of throwing. getColumnClass relies on
    // this when it asks for row 0.
    if (_srcData.isEmpty())
    {
      return "";
    }

    if (row >= _srcData.size())
    {
      return "";
    }
    
    TransformationSourceAttribute sourceAttribute = _srcData.get(row);
    TransformationOutputAttribute outputAttribute = null;
    Object object = null;
    if (sourceAttribute instanceof TransformationOutputAttribute)
    {
      outputAttribute = (TransformationOutputAttribute)sourceAttribute;
    }

    if (col == COLUMN)
    {
      object = sourceAttribute.getName();
    }
    else if (col == TYPE)
    {
      object = sourceAttribute.getDataType();
      // For an output attribute, the type comes from the mapping whose key has the same name. The
      // loop does not stop at the first match, so the last matching entry wins.
      if (outputAttribute != null && _transformedAttributes != null)
      {
        List<MapTransformedSource> oList = _transformedAttributes.getMapTransformedSourceType();
        if (oList != null && !oList.isEmpty())
        {
          for (MapTransformedSource mapSource : oList)
          {
            TransformationOutputAttribute attribute = mapSource.getKey();
            if (attribute.getName().equals(outputAttribute.getName()))
            {
              object = attribute.getDataType();
            }
          }
        }
      }
    }
    else if (col == TRANSFORM)
    {
      if (outputAttribute != null)
      {
        object = TransformationTypes.xformToString(outputAttribute.getTransformationElementType());
      }
    }
    else if (col == SOURCE_COLUMN)
    {
      if (outputAttribute != null && _transformedAttributes != null)
      {
        List<MapTransformedSource> oList = _transformedAttributes.getMapTransformedSourceType();
        if (oList != null && !oList.isEmpty())
        {
          for (MapTransformedSource mapSource : oList)
          {
            TransformationOutputAttribute attribute = mapSource.getKey();
            if (attribute.getName().equals(outputAttribute.getName()))
            {
              // Custom transforms show a fixed custom-expression label instead of their source
              // names.
              if (TransformationTypes.isCustomXform(attribute.getTransformationElementType()))
              {
                object = TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION();
              }
              else
              {
                StringCollection stringCollection = mapSource.getStringCollectionNames();
                if (stringCollection != null)
                {
                  List<String> list = stringCollection.getValue();
                  if (list != null && !list.isEmpty())
                  {
                    // Joins all source names with commas and no spaces. For example, [AGE, INCOME]
                    // becomes "AGE,INCOME".
                    StringBuilder out = new StringBuilder();
                    for (String name : list)
                    {
                      if (out.length() > 0)
                      {
                        out.append(",");
                      }
                      out.append(name);
                    }
                    object = out.toString();
                  }
                }
              }
              // Only the first matching source is used
              break;
            }
          }
        }
      }
    }
    else if (col == OUTPUT)
    {
      // Boolean output flag read from the attribute. It is changed only through setValueAt.
      object = sourceAttribute.isIsOutput();
    }
    else
      assert (false) : "Out of bounds column when accessing items";

    // return the object; if null; return blank instead
    return (object == null) ? "" : object;
  }

  public Class getColumnClass(int col)
  {
    // OUTPUT reports ImageIcon.class even though its values are Boolean. Every other column
    // reports the class of row 0's value, which is String.class on an empty table because
    // getValueAt returns "".
    if (col == OUTPUT)
    {
      return ImageIcon.class;
    }
    else
    {
      // The class of the value in the first row
      return getValueAt(0, col).getClass();
    }
  }

  /**
   * Remove an array of rows.
   *
   * @param rows
   *            The array of rows to be removed.
   */
  public void removeSelectedRows(int[] rows)
  {
    // Vector containing the attributes to remove
    Vector itemsOperatedUpon = new Vector();

    // Store the corresponding attributes using the indices
    for (int i = 0; i < rows.length; i++)
    {
      // Collects the attributes first and then removes them as objects, so the given indexes stay
      // valid throughout. Removing rows {1, 3} one at a time by index would shift the old row 3 to
      // index 2 after the first removal.
      itemsOperatedUpon.add((TransformationSourceAttribute)_srcData.elementAt(rows[i]));
    }

    // And remove the selected items from the list of records
    _srcData.removeAll(itemsOperatedUpon);

    // Resize the table model
    setRowCount(_srcData.size());
    // Notifies listeners after the row count is updated, so views repaint with the new size.
    this.fireTableDataChanged();
  }

  /**
   * return the table model
   *
   * @return model reference to the table model
   */
  public TableModel getModel()
  {
    // The model is its own TableModel, so this returns this object.
    return this;
  }

  public void setValueAt(Object newValue, int row, int col)
  {
    // Only the OUTPUT column stores a value, and newValue must be a Boolean there. Writes to any
    // other column are ignored.
    if (col == OUTPUT)
    {
      Boolean isOutput = (Boolean)newValue;
      _srcData.get(row).setIsOutput(isOutput);
    }
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // The output flag is editable only while the model is writable. Every other cell is read-only.
    if (columnIndex == OUTPUT)
    {
      return _writable;
    }
    else
    {
      return false;
    }
  }

  public DataProfileStatisticsData getDataProfileStatisticsData(int index)
  {
    // Returns null when there are no rows. With rows present, an out-of-range index throws from
    // Vector.get.
    if (_srcData.isEmpty())
    {
      return null;
    }
    return getDataProfileStatisticsData(_srcData.get(index).getName());
  }

  /**
   * Returns the DataProfileStatisticsData for the attribute with the given name.
   * @param attributeName
   * @return
   */
  public DataProfileStatisticsData getDataProfileStatisticsData(String attributeName)
  {
    // Looks the attribute up by its quoted name. Returns null when no statistics were added for
    // it.
    DataProfileStatisticsData data = _dataMap.get(TransformationStatisticsState.getQuotedName(attributeName));
    return data;
  }
  
  public Object getMissingValuesReplacementValue(TransformationSourceAttribute attr)
  {
    DataProfileStatisticsData data = _dataMap.get(TransformationStatisticsState.getQuotedName(attr.getName()));
    if (data != null)
    {
      // Character types return the mode, numeric types return the average, and DATE or
      // timestamp-derived types also return the average. Any other type, or missing statistics,
      // gives null.
      if (data.getDataType().equals("VARCHAR2") || data.getDataType().equals("NVARCHAR2") || data.getDataType().equals("CHAR") ||
          data.getDataType().equals("NCHAR"))
      {
        return data.getMode();
      }
      else if (data.getDataType().equals("NUMBER") || data.getDataType().equals("BINARY_DOUBLE") || data.getDataType().equals("BINARY_FLOAT"))
      {
        return data.getAvg();
      }
      else if (data.getDataType().equals("DATE") || DatabaseMetadataUtils.isTimestampDerived(data.getDataType()))
      {
        return data.getAvg();
      }
    }

    return null;
  }

  public Double getStd(TransformationSourceAttribute attr)
  {
    // Uses the same quoted-name lookup as the other helpers. Returns null when the attribute has
    // no statistics.
    DataProfileStatisticsData data = _dataMap.get(TransformationStatisticsState.getQuotedName(attr.getName()));
    if (data != null)
    {
      return data.getStd();
    }
    else
    {
      return null;
    }
  }

  public Object getAvg(TransformationSourceAttribute attr)
  {
    DataProfileStatisticsData data = _dataMap.get(TransformationStatisticsState.getQuotedName(attr.getName()));
    if (data != null)
    {
      return data.getAvg();
    }
    else
    {
      return null;
    }
  }

  public Object getMedian(TransformationSourceAttribute attr)
  {
    // Returns the stored median, or null when the attribute has no statistics.
    DataProfileStatisticsData data = _dataMap.get(TransformationStatisticsState.getQuotedName(attr.getName()));
    if (data != null)
    {
      return data.getMedian();
    }
    else
    {
      return null;
    }
  }

  public Double getMin(String name)
  {
    Double result = null; 
    DataProfileStatisticsData data = _dataMap.get(TransformationStatisticsState.getQuotedName(name));
    if (data != null)
    {
      try
      {
        // Any exception while converting the minimum to a Double gives null. Callers therefore get
        // null both when statistics are missing and when the minimum does not convert.
        result = Double.valueOf(data.getMin());
      }
      catch(Exception e)
      {
        result = null;
      }
    }
    return result;
  }

  public Double getMax(String name)
  {
    Double result = null; 
    DataProfileStatisticsData data = _dataMap.get(TransformationStatisticsState.getQuotedName(name));
    if (data != null)
    {
      try
      {
        // Converts the maximum the same way as getMin, with null on any conversion exception.
        result = Double.valueOf(data.getMax());
      }
      catch(Exception e)
      {
        result = null;
      }
    }
    return result;
  }

}
