package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditorSupport;
import java.beans.VetoableChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.TableChooserModel;
import oracle.dmt.dataminer.controls.TableChooserPane;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Property model for the data source node inspector.
 */
public class DataSourceNodePropertyModel extends AbstractNodePropertyModel {
  /**
   * Each RowIndex constant below takes the next value of this counter, so the order of those
   * declarations fixes the row numbers. After RowIndex is initialized, the counter holds one past
   * COMMENT.
   */
  private static int PROPERTY_START_INDEX = getInitialIndex();

  /**
   * Row numbers of each property row.
   */
  public interface RowIndex {
    /**
     * The rows are numbered in the order the constructor inserts them. For example, if
     * getInitialIndex() returns 0, DATA_SOURCE_TABLE is 0, SQL_EXPRESSION is 4 and COMMENT is 6.
     */
    int DATA_SOURCE_TABLE          = PROPERTY_START_INDEX++;
    int DATA_SOURCE_TABLE_CONTENTS = PROPERTY_START_INDEX++;
    int DATA_SOURCE_TABLE_ALIAS_CHANGED   = PROPERTY_START_INDEX++;
    int CACHE_SETTINGS             = PROPERTY_START_INDEX++;
    int SQL_EXPRESSION             = PROPERTY_START_INDEX++;
    int NAME                       = PROPERTY_START_INDEX++;
    int COMMENT                    = PROPERTY_START_INDEX++;
  }
  
  /**
   * Tells the parent class which row holds the name; it must match the position left after the
   * five data source rows.
   */
  @Override
  protected int getRowIndexforNAME() {
    return RowIndex.NAME;
  }
  
  @Override
  protected int getRowIndexforCOMMENT() {
    return RowIndex.COMMENT;
  }
  
  protected static class Groups {
    public static final PropertyGroupImpl CUSTOM_BUILD = 
        new PropertyGroupImpl(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE"));
  }

  /**
   * Only a single selection is handled. With more than one selected element the constructor
   * returns early and adds no data source rows.
   */
  public DataSourceNodePropertyModel(Context ctx) {
    super(ctx);
    Element[] currentSelection = ctx.getSelection();
    if (currentSelection==null || currentSelection.length!=1) {
      // Do nothing
      return;
    }
    // Context contains data of element inspector (WorkflowNodeInspectorElement).
    // First selection, see above
    WorkflowNodeInspectorElement elumnt = (WorkflowNodeInspectorElement)currentSelection[0].getData();
    // The node name is the initial value of every data source row.
    NodeType ntype = elumnt.getNode().getData();
    List<Property> rows = getRows();
    
    Property logicalTableName = new Property("dataSourceTable", 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS"),
        ntype.getName(), 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS_DESCRIPTION"), 
        Groups.CUSTOM_BUILD);
    // List.add(int, E) inserts and shifts later rows. The list must already hold exactly
    // DATA_SOURCE_TABLE rows, and the rows below must be added in ascending index order, or the
    // positions stop matching RowIndex or the call throws.
    rows.add(RowIndex.DATA_SOURCE_TABLE, logicalTableName);

    Property dataSourceAttributes = new Property("dataSourceTableContentChanged", 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS_CONTENT"),
        ntype.getName(), 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS_CONTENT_DESCRIPTION"), 
        Groups.CUSTOM_BUILD);
    rows.add(RowIndex.DATA_SOURCE_TABLE_CONTENTS, dataSourceAttributes);

    Property dataSourceTableAlias = new Property("dataSourceTableAliasChange", 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS_CONTENT_ALIAS"),
        ntype.getName(), 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS_CONTENT_DESCRIPTION"), 
        Groups.CUSTOM_BUILD);
    rows.add(RowIndex.DATA_SOURCE_TABLE_ALIAS_CHANGED, dataSourceTableAlias);

    Property cacheSettings = new Property("CACHE_SETTINGS", 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
        ntype.getName(), 
        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"), 
        Groups.CUSTOM_BUILD);
    rows.add(RowIndex.CACHE_SETTINGS, cacheSettings);

    Property predicateBuild = new Property("SQL_EXPRESSION", 
        PropertyLrb.get("PI_SQL_EXPRESSION"), 
        ntype.getName(),
        PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"),
        Groups.CUSTOM_BUILD);
    rows.add(RowIndex.SQL_EXPRESSION, predicateBuild);

    // Added after the data source rows so that those rows keep their RowIndex positions.
    addCommonProperties(ntype, rows);
  }

  /**
   * Called when updating data in the table.  Returns the requested value.
   *
   * @param rowIndex the row whose value is to be looked up
   * @param columnIndex the index of the column
   * @return the objec value at the requested location in the table
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    Property p = (Property) getRows().get(rowIndex);
    Object[] columnMapping = getColumnMapping();
    // A column outside the mapping gives a null mapping and falls through to DOES_NOT_EXIST.
    Object mapping = columnIndex >= 0 && columnIndex < columnMapping.length ? columnMapping[columnIndex] : null;
    // COLUMN_ID and COLUMN_NAME both yield the property id, and both value columns yield p.value.
    Object value;
    // Out of bounds check
    if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 ||
        columnIndex >= columnMapping.length)
      value =
          PropertyModel.DOES_NOT_EXIST;
    else if (mapping == PropertyModel.COLUMN_ID)
      value =
          p.id;
    else if (mapping == PropertyModel.COLUMN_GROUP)
      value =
          p.group;
    else if (mapping == PropertyModel.COLUMN_DISPLAY_NAME)
      value =
          p.displayName;
    else if (mapping == PropertyModel.COLUMN_DISPLAY_VALUE)
      value =
          p.value;
    else if (mapping == PropertyModel.COLUMN_DESCRIPTION)
      value =
          p.description;
    else if (mapping == PropertyModel.COLUMN_NAME)
      value =
          p.id;
    else if (mapping == PropertyModel.COLUMN_VALUE)
      value =
          p.value;
    else if (mapping == PropertyModel.COLUMN_EDITOR_FACTORY_2)
      value =
          new PropertyEditorFactory2(p, getContext());
    else if (mapping == PropertyModel.COLUMN_IS_WRITABLE)
      value =
          Boolean.valueOf(isCellEditable(rowIndex, columnIndex));
    else if (mapping == PropertyModel.COLUMN_IS_HIDDEN)
      value =
          Boolean.FALSE;
    else if (mapping == IdePropertyModel.COLUMN_HELP) {
      // Help topic id shown for this inspector.
      value =
          "datasource_node_pi";
    } else
      value =
          PropertyModel.DOES_NOT_EXIST;
    return value;
  }


    /**
     * Stores the value of the data source rows in the property row and
     * updates the node; other rows are handled by the parent implementation.
     *
     * @param value value to assign to cell
     * @param rowIndex row of cell
     * @param columnIndex column of cell
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // columnIndex must lie within the column mapping; it is not range-checked here.
        Object mapping = getColumnMapping()[columnIndex];
        List<Property> rows = getRows();

        // For the five data source rows a write on COLUMN_ID must carry a ComplexProperty. Its
        // data becomes the row value and the node is updated through the inspector element. All
        // other rows and columns go to the parent.
        if (mapping == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement elumnt = _workflowNodeInspectorElement;
            if (rowIndex == RowIndex.DATA_SOURCE_TABLE_CONTENTS ||
                rowIndex == RowIndex.DATA_SOURCE_TABLE ||
                rowIndex == RowIndex.DATA_SOURCE_TABLE_ALIAS_CHANGED ||
                rowIndex == RowIndex.SQL_EXPRESSION ||
                rowIndex == RowIndex.CACHE_SETTINGS) {
                ComplexProperty cp = (ComplexProperty)value;
                Property p = rows.get(rowIndex);
                p.value = cp.getData();
                elumnt.updateNode(cp);
            } else {
                super.setValueAt(value, rowIndex, columnIndex);
            }
        } else {
            super.setValueAt(value, rowIndex, columnIndex);
        }
    }

  /**
   * Provides a specialized editor for the table property.
   */
  class DataSourcePropertyEditor extends PropertyEditorSupport {

    /**
    * Initializes the editor.
    * @param value the property to be edited.
    */
    public DataSourcePropertyEditor(final Object value) {
      super(value);
    }

    /**
      * Returns the custom editor, which is a table chooser.
      * @return the custom editor, a table chooser.
      */
    public Component getCustomEditor() {
      // The value given to the constructor must be a PropertyEditorFactory2, or this cast fails.
      return new CustomEditor((PropertyEditorFactory2)getSource());
    }

    /**
    * Indicates that this editor supports custom editors.
    * @return true.
    */
    public boolean supportsCustomEditor() {
      return true;
    }
  }

  /**
  * Implements a custom editor for table chooser.
  */
  class CustomEditor extends JPanel implements VetoableChangeListener {
    private PropertyEditorFactory2 source;
    private TableChooserPane chooser;
    /**
      * Creates an instance of the custom editor.
      * @param source the property editor that is editing the property.
      *  This custom editor uses the source to keep the property value.
    */
    public CustomEditor (final PropertyEditorFactory2 source) {
      super();
      this.source=source;
      // The chooser uses this model's context, so it lists tables from that context's connection.
      chooser=new TableChooserPane(getContext());
      chooser.initUI();
      add(chooser);
    }

    /**
    * Processes the event fired by the table chooser.
    * @param evt the property change event.
    */
    public void vetoableChange(final PropertyChangeEvent evt)
      {
      // Only the "closed" event is handled; other events pass without effect or veto.
      if(evt.getPropertyName().equals("closed")) {
        TableChooserModel.TableRow tr =chooser.getModel().getRow(chooser.getSelectedRow()); //because of single-selection model
        // The columns are null if loading failed, and that null is then stored in the value.
        HashMap<String, AttributeType> catched_columns = 
            getTableColumns(tr.getSchema(), tr.getTableName());
        AbstractDataNode.TablePropertyValue tpv = 
            new AbstractDataNode.TablePropertyValue(tr.getSchema(), 
                                                    tr.getTableName(), 
                                                    catched_columns);
        // The source keeps the property value, so the chosen table reaches the property through
        // it.
        source.setValue(tpv);
      }
    }  
        
    /**
     * Returns the columns of schema.table keyed by column name, or null when loading raised a
     * ProgressException.
     */
    private HashMap<String, AttributeType> getTableColumns(final String schema, final String table) {
      HashMap<String, AttributeType> catched_columns = null;
class Loader extends ProgressRunnable
  {
  private boolean _canceled;
  private HashMap<String, AttributeType> _columns =
      new HashMap<String, AttributeType>();

  public HashMap<String, AttributeType> getColumns()
    {
    return _columns;
    }

  protected Object doWork() throws Exception
    {
    // Each row of the details holds the column name at index 0 and the data type at index 1.
    Vector<Vector<String>> data = (Vector)DatabaseMetadataUtils.getColumnDetails(Connections.getSharedConnection(DataSourceNodePropertyModel.this.getContext()),
                                                  schema, table);
    for (Vector<String> item : data) {
      AttributeType attrMetaData = new AttributeType();
      attrMetaData.setName(item.get(0));
      attrMetaData.setDataType(item.get(1));
      // Keyed by name, so a repeated column name keeps only the last row.
      _columns.put(attrMetaData.getName(), attrMetaData);
    }
    return Boolean.TRUE;
    }

  /**
   * Nothing happens here because the caller reads getColumns() after start returns.
   */
  protected void finish(Object result)
    {
    }

  protected void doCancel()
    {
    super.doCancel();
    _canceled = true;
    }

  public boolean isCanceled()
    {
    return _canceled;
    }
  }

Loader loader = new Loader();
      loader.setTitle(GroupLrb.get("RETRIEVING_AVAILABLE_TABLES"));
      loader.setMessage(GroupLrb.get("RETRIEVING_AVAILABLE_TABLES_DETAILS"));
      try {
        loader.start(true);
        // The map is read right after start returns, so it must be filled by then.
        catched_columns = loader.getColumns();
      } catch (ProgressException e) {
        // On failure the error is shown and the method returns null.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, "Application Error", 
                      "Error getting table details", null);
      }
      
      return catched_columns;
    }
  }
}
