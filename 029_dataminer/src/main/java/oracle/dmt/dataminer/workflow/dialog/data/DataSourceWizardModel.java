/*
 * Holds the wizard state for one data source node: the chosen table, the available and selected
 * column lists, the cancelled flag and the table-selection page to close. Pages read and change
 * the lists through getters and setters. loadDefaultSelectedColumns splits the available list into
 * supported columns, which it selects, and leftovers. getSelectedColumnsHash turns the selection
 * into the name-keyed map that DataSourceWizard.commit stores on the node. close does nothing
 * until setTableSelectionStep has registered a page.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Component;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.controls.TableChooserModel;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.wizard.WizardModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Context;

/**
 * The model for the data source wizard. Stores all user configurable
 * properties of a data source node.
 * 
 */
public class DataSourceWizardModel extends WizardModel {
  /**
   * The field is volatile, so a cancel written on one thread is seen by readers on other threads.
   */
  private volatile boolean     _wizardIsCancelled;
  private Context              _context;
  private Component            _parent;

  protected ArrayList<AttributeType> _availableColumns = new ArrayList<AttributeType>();
  protected ArrayList<AttributeType> _selectedColumns = new ArrayList<AttributeType>();

  private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);

  private AbstractDataNode _node;

  /**
   * The value is null until a table is chosen; DataSourceWizard.commit dereferences it.
   */
  protected TableChooserModel.TableRow _selectedTable = null;
  private TableChooserAndViewerPane _tableSelectionStep = null;
  protected boolean                  tableExists  = true;


  public DataSourceWizardModel(Component parent, Context context, AbstractDataNode node) {
    this._context = context;
    this._parent = parent;
    this._node = node;
  }

  public void setWizardCancelled(boolean val)
  {
    boolean old = _wizardIsCancelled;
    _wizardIsCancelled = val;
    // PropertyChangeSupport fires only when the old and new values differ, so setting the same
    // value twice notifies once.
    _changeSupport.firePropertyChange ("wizardCancelled", old, val);
  }

  public void setTableSelectionStep(TableChooserAndViewerPane tableSelectionStep) {
    _tableSelectionStep = tableSelectionStep;
  }

  @Override
  public Context getContext() {
    return _context;
  }

  public AbstractDataNode getNode() {
    return _node;
  }

  public Component getParent() {
    return _parent;
  }

  public void setSelectedTable(TableChooserModel.TableRow t) {
    _selectedTable = t;
  }

  public TableChooserModel.TableRow getSelectedTable() {
    return _selectedTable;
  }

  public List<AttributeType> getSelectedColumns()   {
    return _selectedColumns;
  }

  public void close() {
    if (_tableSelectionStep != null) {
      try {
        // Errors while closing are printed and swallowed, so the wizard's commit or cancel goes
        // on.
        _tableSelectionStep.close();        
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * The given list is stored, not copied, so loadDefaultSelectedColumns later clears the caller's
   * list object in place.
   */
  public void setSelectedColumns(ArrayList<AttributeType> al)  {
    _selectedColumns = al;
  }

  public List<AttributeType> getAvailableColumns() {
    return _availableColumns;
  }

  public void setAvailableColumns(ArrayList<AttributeType> al) {
    _availableColumns = al;
  }

  /**
   * For example, if the available columns are A and B and only A's data type is supported, the
   * selection becomes [A], B is marked INVALID, and the available list ends as [B].
   */
  public void loadDefaultSelectedColumns() {
    _selectedColumns.clear();
    Iterator allAttrs = _availableColumns.iterator();
    while(allAttrs.hasNext()) {
      AttributeType attr = (AttributeType)allAttrs.next();
      if(DatabaseMetadataUtils.isDataTypeSupported (attr.getDataType ())) {
        _selectedColumns.add(attr);
      } else {
        attr.setStatus(AttributeStatus.INVALID);
      }
    }

    removeSelectedAttrs(_availableColumns, _selectedColumns);
  }

  /**
   * An available column is removed only when a selected column has the same name and the same data
   * type; a column with the same name but a different type stays available.
   */
  protected void removeSelectedAttrs(List<AttributeType> availCols, List<AttributeType> selCols) {
    Map<String, AttributeType> selectedColsMap = new HashMap<String, AttributeType> ();
    for(AttributeType attr : selCols) {
      selectedColsMap.put (attr.getName (), attr);
    }

    for (Iterator<AttributeType> it = availCols.iterator(); it.hasNext();) {
      AttributeType attr = it.next();
      AttributeType selColAtt = selectedColsMap.get (attr.getName ());
      if(selColAtt != null && selColAtt.getName ().equals (attr.getName ())
         && selColAtt.getDataType ().equals (attr.getDataType ())) {
      it.remove ();
      }
    }
  }

  /**
   * If two selected columns share a name, the later one replaces the earlier one in the map.
   */
  public HashMap<String, AttributeType> getSelectedColumnsHash()  {
    HashMap<String, AttributeType> hash = new HashMap<String, AttributeType> ();
    for (AttributeType attr : _selectedColumns) {
      hash.put (attr.getName (), attr);
    }
    return hash;
  }

  /**
   * @return the tableExists
   */
  public boolean isTableExists() {
    return tableExists;
  }

  /**
   * @param tableExists the tableExists to set
   */
  public void setTableExists(boolean tableExists) {
    // DataSourceWizard.initWizardModel sets this right after constructing the model.
    this.tableExists = tableExists;
  }

}
