/*
 * Backs a two-column Swing table that pairs each output column name with the source column it
 * comes from, and lets only the output-name column be edited. Subclasses fill the shared lists and
 * map in populateColumns or populateFilteredColumns, which the constructors call before building
 * the row vectors, so those hooks run while subclass fields still hold their default values.
 * _outColumns gives the row order and count, _outSrcMap maps an output name to its source, and
 * setValueAt rejects empty or non-unique names before handing a valid one to replaceName.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Base table model mapping output column names to their source columns.
 */
public abstract class AbstractAttributesTableModel 
  extends GenericBaseTableModel
{
  /**
   * Column index of the source name; the index of the editable output-name column comes from
   * getNewName instead.
   */
  static final int SOURCE_COLUMN_NAME = 0;
  
  /**
   * Filter kinds passed to populateFilteredColumns; each subclass decides which name each kind is
   * matched against.
   */
  public static final int FILTER_SOURCE_NAME = 0;
  public static final int FILTER_ORIGINAL_NAME = 1;
  public static final int FILTER_NEW_NAME = 2;
  
  /**
   * Returns the column index that holds the editable output name.
   */
  abstract protected int getNewName();
  protected abstract Vector getColumnNames();
  
  protected abstract void replaceName(String newName, int row);
  protected abstract void populateColumns();
  protected ApplyTransformWizardModel _model;
  /**
   * Keyed by output name, valued by source name, so an entry must be moved whenever an output name
   * changes.
   */
  protected Map<String,String> _outSrcMap = new HashMap<String, String>();
  /**
   * _srcColumns and _outColumns are parallel lists indexed by row.
   */
  protected List<String> _srcColumns = new ArrayList<String>();
  protected List<String> _outColumns = new ArrayList<String>();
  

  AbstractAttributesTableModel(ApplyTransformWizardModel model) {
    super();
    _model = model;

    // Must run before the row count and data vector are set, because both read _outColumns.
    populateColumns();

    setRowCount(_outColumns.size());
    setDataVector(fillDataVector(), getColumnNames());
    setColumnCount(getColumnNames().size());
  }

  AbstractAttributesTableModel(ApplyTransformWizardModel model, String filter, int filterType) throws Exception {
    super();
    _model = model;

    populateFilteredColumns(filter, filterType);

    setRowCount(_outColumns.size());
    setDataVector(fillDataVector(), getColumnNames());
    setColumnCount(getColumnNames().size());
  }

  List<String> getOutputColumns() {
    return _outColumns;
  }

  /**
   * Initializing the table data in the constructor.
   * @return List of vectors representing table rows.
   */
  Vector fillDataVector()
  {
    // Builds one [source, output] row per output name in _outColumns order; an output name with no
    // map entry gives a null source cell.
    Vector dataVector = new Vector();
    for (String outputName : _outColumns)
    {
        String inputName = _outSrcMap.get(outputName);

        Vector sourceRow = new Vector();
        sourceRow.add(inputName);
        sourceRow.add(outputName);

        dataVector.add(sourceRow);
    }
    
    return dataVector;
  }
    
  @Override
  public int getRowCount() {
    // _outColumns is still null while the superclass constructor runs, before this class's field
    // initializers, so any row count asked for then is zero.
    if (_outColumns != null)
      return _outColumns.size();
    return 0;
  }

  /**
   * Empties the lists and the map together so that rows, sources and mappings stay aligned, then
   * tells listeners.
   */
  public void clearRows() {
    _outColumns.clear();
    _srcColumns.clear();
    _outSrcMap.clear();
    setRowCount(0);
    fireTableDataChanged();
  }

  @Override
  public Object getValueAt(int row, int col) {
    assert col >= 0 && col < getColumnCount(): "column out of bounds!";
    assert row >= 0 && row < getRowCount(): "row out of bounds!";
    
    // With assertions enabled, the row bounds check above fails first on an empty table.
    if (_outColumns.isEmpty())
    	return "";

    String outColName = _outColumns.get(row);
    Object ret = null;

    if (col == SOURCE_COLUMN_NAME)
      ret = _outSrcMap.get(outColName);
    else if (col == getNewName())
      ret = outColName;
    else
      assert false: "Out of bounds column when accessing items";

    // Missing values come back as an empty string, so cells never hold null.
    return ret != null ? ret : "";
  }

  @Override
  public void setValueAt(Object value, int row, int col) {
    assert col >= 0 && col < getColumnCount(): "column out of bounds!";
    assert row >= 0 && row < getRowCount(): "row out of bounds!";

    // Only the output-name column is written; edits to any other column are ignored.
    if (col == getNewName()) {
      if (value == null || value.toString().isEmpty()) {
        // Display error message
        MessageDialog.error(Ide.getMainWindow(),
                            XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_INVALID_NAME"),
                            XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                            null);
        return;
      }
      
      // Uniqueness is checked against the whole wizard model, not just this table.
      if (!_model.isUniqueTransformationOutputName(value.toString())) {
        // Display error message
        MessageDialog.error(Ide.getMainWindow(),
                            XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_DUPLICATE_NAME"),
                            XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                            null);
        return;
      }
      
      replaceName(value.toString(), row);
    }
  }
  
  public String getInputColumnName(String originalName) {
    return _outSrcMap.get(originalName);
  }
  
  @Override
  public Class getColumnClass(int col) {
    // Every cell is a String or "", so this yields String.class; with no rows and assertions
    // enabled, the row 0 bounds check fails.
    return getValueAt(0, col).getClass();
  }

  public TableModel getModel() {
    return this;
  }
  
  @Override
  public boolean isCellEditable(int row, int col) {
    return col == getNewName();
  }

  abstract protected void populateFilteredColumns(String filter, int filterType) throws Exception;
}
