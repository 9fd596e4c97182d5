/*
 * Shows a row filter node's output columns in a three-column table of name, alias and data type,
 * where only the alias can be edited. When a property model is present, the panel works on a deep
 * copy of the node's output columns and sends each accepted alias change back through that model.
 * Without one, it edits the parent editor's own output-column object directly. AttrsTableModel
 * reads its rows live from that object and checks each new alias before storing it, while the
 * renderer marks each name with a valid or invalid icon. updatePI points the panel at a newly
 * selected node and rebuilds the table.
 */
package oracle.dmt.dataminer.workflow.dialog.rowFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowPIComponent;
import oracle.dmt.dataminer.workflow.inspect.rowFilter.RowFilterNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.rowFilter.RowFilterPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.rowFilter.WorkflowRowFilterNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterOutputColumnsType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

public class OutputColumnPanel extends AbstractDialogPanel
{
  /**
   * Null when the panel shares the parent's output columns; in that case setValueAt skips
   * updateNode, so an edit changes only the shared object and the dirty flag.
   */
  private WorkflowRowFilterNodePropertyProxyModel _propertyModel;
  private RowFilterEditorPanel _parent;
  /**
   * Either a deep copy of the node's output columns or the parent's own object, chosen in init;
   * the table model and the renderer both index into its attribute list, which is why updatePI
   * calls initUI after replacing it.
   */
  private RowFilterOutputColumnsType  _outputColumns;
  private AttrsTableModel      _models;
  private NiceTableWithToolbar _tableWithToolbar;
  
  /**
   * _error_icon is loaded once and shared by all instances, while the two attribute icons are
   * loaded again on every initRes call.
   */
  private static Icon _error_icon;
  private static Icon _validAttrIcon;
  private static Icon _invalidAttrIcon;
  /**
   * Set true once setValueAt accepts an alias, and reset to false whenever init or updatePI loads
   * columns.
   */
  private boolean _dirty;
  /**
   * Built over the same columns object as _outputColumns, or taken from the parent together with
   * it, so both refer to the same set of columns.
   */
  private RowFilterNode.RowFilterOutputColumnNameGenerator _outputColumnNameGenerator;

  /**
   * Inspector path: the context and node come from the property model's current selection, and
   * propModel must be a WorkflowRowFilterNodePropertyProxyModel because init casts it.
   */
  public OutputColumnPanel(PropertyModel propModel)
  {
    // The context and node are only known after the property model is read, so the base class gets
    // nulls and _context and _data are set just below.
    super(null, null);

    assert propModel != null : "PropertyModel for row filter node is null.";

    _context = getContext(propModel);
    _data = getTargetNode(propModel);
    this.setMinimumSize(new Dimension(200, 400));
    init((RowFilterNode)_data, propModel);
  }

  /**
   * Dialog path: the parent's model decides in init whether this panel copies the node's columns
   * or shares the parent's.
   */
  public OutputColumnPanel(Context context, RowFilterNode rowFilterNode,
                           RowFilterEditorPanel parent)
  {
    super(context, rowFilterNode);

    assert context != null : "Context must not be null.";
    assert rowFilterNode != null : "Join node must not be null.";
    assert rowFilterNode instanceof RowFilterNode : "Must be an instance of join node.";
        
    _parent = parent;
    PropertyModel propModel = parent.getModel();
    init(rowFilterNode, propModel);
  }

  private void init(RowFilterNode rowFilterNode, PropertyModel propModel)
  {
    _propertyModel = (WorkflowRowFilterNodePropertyProxyModel) propModel;
    _dirty = false;
    
    // With a property model, the panel edits a deep copy and leaves the node's own columns
    // untouched until updateNode submits them; without one, it uses the parent's object and name
    // generator.
    if (_propertyModel != null)
    {
      _outputColumns = (RowFilterOutputColumnsType)MetaDataHelper.copyMetadataObject(((RowFilterNodeType)rowFilterNode.getData()).getOutputColumns());
      _outputColumnNameGenerator = 
        new RowFilterNode.RowFilterOutputColumnNameGenerator(_outputColumns);
    }
    else
    {
      _outputColumns = _parent.getOutputColumns();
      _outputColumnNameGenerator = _parent.getOutputColumnNameGenerator();
    }

    // The order matters: initComponents creates columnComponentWithTitlebar, which initUI passes
    // to the table, and initRes loads the icons the renderer draws.
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Submits the whole edited copy as one ComplexProperty under the output-columns row index, with
   * the node's current output columns as the old data, so the property model gets both the before
   * and after values plus a change description.
   */
  private void updateNode()
  {
    RowFilterNode rowFilterNode = (RowFilterNode)getData();
    RowFilterNodeType rowFilterNodeType =
      (RowFilterNodeType)rowFilterNode.getData();

    ComplexProperty cp =
      new ComplexProperty("RowFilterAttributes",
                          _outputColumns);
    cp.setOldData(rowFilterNodeType.getOutputColumns());

    List<Property> propsToSet = new ArrayList<Property>();
    propsToSet.add(new Property(String.valueOf(RowFilterNodePropertyModel.RowIndex.ROWFILTER_OUTPUT_COLUMNS),
                                null, cp,
                                null, null));

    String description = RowFilterPIPropertyLrb.get("PI_ROW_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED");
    _propertyModel.setValueAt(description, getData(), propsToSet);
  }
  
  @Override
  public void initRes()
  {
    Class iconClass = WorkflowPIComponent.class;
    if (_error_icon == null)
      _error_icon =
          UIResourceHelper.getImageIcon(iconClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
    
    iconClass = WorkflowEditor.class;
    _invalidAttrIcon = UIResourceHelper.getImageIcon(iconClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
    _validAttrIcon = UIResourceHelper.getImageIcon(iconClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
  }
  
  @Override
  public void initUI()
  {
    // initUI also runs from updatePI, so each call builds a new table model and table over
    // whatever _outputColumns holds at that moment.
    _models = new AttrsTableModel(this, _outputColumns, _context);
    ControlBar formControlBar = new ControlBar();
    
    _tableWithToolbar = 
        new NiceTableWithToolbar(columnComponentWithTitlebar, formControlBar,
                                 AttrsTableModel._columnNames, _models);

    _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("ROWFILTER_DATA_TABLE_TITLE")));
        
    _tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
          public void valueChanged(ListSelectionEvent e)
          {
            // Skips the intermediate events of a selection that is still being dragged and reacts
            // once it settles.
            if (e.getValueIsAdjusting())
              return;

            handleModelSelectionChanged();
          }
        });

    // Column 0 (ATTR_NAME) gets the status-icon renderer and column 1 (ATTR_ALIAS) gets the
    // database object name editor, in the order given by _columnNames.
    _tableWithToolbar.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());

    TableColumn aliasColumn = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(1);
    aliasColumn.setCellEditor(new DBObjectNameEditor());

    enableControls();
  }

  private void enableControls()
  {
  }  

  private void handleModelSelectionChanged()
  {
    enableControls();
  }

  /**
   * Takes the first selected inspector element and returns without changing anything if it has no
   * node. Otherwise it replaces the model, context and node, loads a fresh copy of the columns
   * with a new name generator, and rebuilds the table.
   */
  public void updatePI(PropertyModel propModel)
  {
    WorkflowRowFilterNodePropertyProxyModel model =
      (WorkflowRowFilterNodePropertyProxyModel)propModel;
    Context propertyModelContext = model.getSelectionContext();

    WorkflowNodeInspectorElement element =
      (WorkflowNodeInspectorElement)propertyModelContext.getSelection()[0].getData();
    RowFilterNode node = (RowFilterNode)element.getNode();
    if (node == null)
      return;
    
    // update the property model
    _propertyModel = (WorkflowRowFilterNodePropertyProxyModel)propModel;
        
    // update the context
    _context = propertyModelContext;
        
    // update the data
    _data = node;
    
    _dirty = false;
    _outputColumns = (RowFilterOutputColumnsType)MetaDataHelper.copyMetadataObject(((RowFilterNodeType)node.getData()).getOutputColumns());
    _outputColumnNameGenerator = 
      new RowFilterNode.RowFilterOutputColumnNameGenerator(_outputColumns);

    //update the tables
    initUI();
  }

  /**
   * Returns null for a null model or a model of another type; otherwise it returns the model's
   * selection context.
   */
  private Context getContext(PropertyModel propModel)
  {
    if (propModel == null)
      return null;

    if (!(propModel instanceof WorkflowRowFilterNodePropertyProxyModel))
      return null;

    WorkflowRowFilterNodePropertyProxyModel model =
      (WorkflowRowFilterNodePropertyProxyModel)propModel;
    Context context = model.getSelectionContext();

    return context;
  }  

  /**
   * Reads the first selected inspector element and returns its node only when that node's data is
   * a RowFilterNodeType; every other case returns null.
   */
  private RowFilterNode getTargetNode(PropertyModel propModel)
  {
    if (propModel == null)
      return null;

    if (!(propModel instanceof WorkflowRowFilterNodePropertyProxyModel))
      return null;

    WorkflowRowFilterNodePropertyProxyModel model =
      (WorkflowRowFilterNodePropertyProxyModel)propModel;
    Context context = model.getSelectionContext();

    WorkflowNodeInspectorElement element =
      (WorkflowNodeInspectorElement)context.getSelection()[0].getData();

    if (element.getNode().getData() instanceof RowFilterNodeType)
      return (RowFilterNode)element.getNode();
    else
      return null;
  }

  /**
  * Creates the components of the form and lays them out.
  */
  private void initComponents() {
    columnTransparentPanel = new TransparentPanel();
    columnComponentWithTitlebar = new ComponentWithTitlebar();

    columnTransparentPanel.setName("columnTransparentPanel"); // NOI18N

    columnComponentWithTitlebar.setAutoscrolls(true);
    columnComponentWithTitlebar.setMinimumSize(new Dimension(500, 1000));
    columnComponentWithTitlebar.setName("columnComponentWithTitlebar"); // NOI18N

    // The titlebar component fills the inner panel in both directions, starting at 788 by 329
    // pixels and free to grow without limit.
    GroupLayout layout = new GroupLayout(columnTransparentPanel);
    columnTransparentPanel.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(columnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(columnComponentWithTitlebar, GroupLayout.PREFERRED_SIZE, 329, Short.MAX_VALUE)
    );

    // The inner panel sits inside this panel with container gaps at the sides and bottom and a
    // fixed 32-pixel gap above it.
    GroupLayout layout1 = new GroupLayout(this);
    this.setLayout(layout1);
    layout1.setHorizontalGroup(
      layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout1.createSequentialGroup()
      .addContainerGap()
      .addComponent(columnTransparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addContainerGap())
    );
    layout1.setVerticalGroup(
      layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout1.createSequentialGroup()
      .addGap(32, 32, 32)
      .addComponent(columnTransparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addContainerGap())
    );
  }
    
  private ComponentWithTitlebar<JComponent> columnComponentWithTitlebar;
  private TransparentPanel columnTransparentPanel;
    
  public boolean isDirty()
  {
    return _dirty;
  }
  
  public void setDirty(boolean dirty)
  {
    _dirty = dirty;
  }
  
  public RowFilterOutputColumnsType getOutputColumns()
  {
    return _outputColumns;
  }

  public WorkflowRowFilterNodePropertyProxyModel getPropertyModel()
  {
    return _propertyModel;
  }

  /**
   * Replaces only the reference; a table model that already exists keeps reading the object it was
   * built with.
   */
  public void setOutputColumns(RowFilterOutputColumnsType outputColumns)
  {
    _outputColumns = outputColumns;
  }

  /**
   * Adds an icon to the name cell based on the row's attribute status: VALID gets the valid icon
   * and any other status gets the invalid one.
   */
  private class CustomCellRenderer extends DefaultTableCellRenderer
  {

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int col)
    {
      Component component =
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                            row, col);

      // The view row is first mapped to its model row, so the icon matches the attribute actually
      // shown even when the view order differs from the model order.
      int modelRowIndex = 
        _tableWithToolbar.convertRowToModelIndex(row);
      AttributeType attributeType =
                  (AttributeType)_outputColumns.getAttribute().get(modelRowIndex);
      if (attributeType.getStatus() == AttributeStatus.VALID)
      {
        this.setIcon(_validAttrIcon);
      }
      else
      {
        this.setIcon(_invalidAttrIcon);
      }
      return component;
    }
  }

  /**
   * Table model that reads rows straight from the attribute list of _srcData, so row counts and
   * cell values follow that list rather than stored cell data.
   */
  private static class AttrsTableModel extends
    GenericBaseTableModel
  {
    /**
     * The header order must match the ATTR_NAME, ATTR_ALIAS and DATA_TYPE indices below.
     */
    public static String[] _columnNames =
    { DialogsLrb.get("ROWFILTER_ATTR_NAME"), DialogsLrb.get("ROWFILTER_ATTR_ALIAS"), 
      DialogsLrb.get("ROWFILTER_DATA_TYPE")};
    public static final int ATTR_NAME = 0;
    public static final int ATTR_ALIAS = 1;
    public static final int DATA_TYPE = 2;
    public static final int COLUMN_COUNT = 3;
    private OutputColumnPanel _parent;
    private RowFilterOutputColumnsType _srcData;
    private Context _context;

    public AttrsTableModel(OutputColumnPanel parent, RowFilterOutputColumnsType srcData, Context context)
    {
      super();
      _parent = parent;
      _srcData = srcData;
      _context = context;
      setColumnIdentifiers(_columnNames);
      // Sets the base model's row count to the size of the attribute list, or 0 when srcData is
      // null.
      this.setRowCount(getRowCount());
      setColumnCount(COLUMN_COUNT);
    }

    public int getRowCount()
    {
      return _srcData != null ? _srcData.getAttribute().size() :
             0;
    }

    public boolean isCellEditable(int row, int column)
    {
      // Only the alias column is editable, and only while the panel is writable.
      if (column == ATTR_ALIAS)
        return _parent.isWritable();
      else
        return false;      
    }

    public Object getValueAt(int row, int column)
    {
      assert row >= 0 && row < getRowCount() : "row out of bounds!";
      assert column >= 0 && column < getColumnCount() : "column out of bounds";

      AttributeType attributeType =
        (AttributeType)_srcData.getAttribute().get(row);
      String returnValue = null;
      switch (column)
      {
      case ATTR_NAME:
        {
          returnValue = attributeType.getName();
          break;
        }
      case ATTR_ALIAS:
        {
          returnValue = attributeType.getAlias();
          break;
        }
      case DATA_TYPE:
        {
          returnValue = attributeType.getDataType();
          break;
        }
      default:
        {
          assert false : "Out of bounds column";
        }
      }
      return returnValue;
    }

    /**
     * Checks and stores a new alias for one row and ignores every other column. For example,
     * typing ' cust_id ' is trimmed and upper-cased to CUST_ID, checked against the other
     * attributes, and stored. A double-quoted entry keeps its case and is stored with the quotes
     * removed.
     */
    public void setValueAt(Object value, int row, int column)
    {
      Vector<AttributeType> uniqueColumnNames = null;

      if (column != ATTR_ALIAS)
      {
        return;
      }

      AttributeType att = (AttributeType)_srcData.getAttribute().get(row);
      // The edited attribute is left out of the comparison list, so its own current name is never
      // reported as a duplicate of itself.
      uniqueColumnNames = new Vector<AttributeType>();
      uniqueColumnNames.addAll(_srcData.getAttribute());
      uniqueColumnNames.remove(att);

      String newName = null;
      String oldName = att.getAlias();
      String attributeName = att.getName();

      if (value != null)
        newName = ((String)value).trim();

      // Stored aliases have no quotes, so the old alias is quoted before comparing with a quoted
      // entry; entering the same alias again then returns without marking the panel dirty.
      if (oldName != null && StringUtils.isDoubleQuotedString(newName))
        oldName = StringUtils.addDoubleQuotes(oldName);

      if (oldName != null && oldName.compareTo(newName) == 0)
      {
        return;
      }

      if (newName.length() != 0)
      {
        // Unquoted names are upper-cased before validation, so abc and ABC count as the same
        // alias.
        if (!StringUtils.isDoubleQuotedString(newName))
          newName = newName.toUpperCase();

        if (!AttributeNameValidator.validateAttributeName(newName,
                                                          uniqueColumnNames,
                                                          _context,
                                                          true))
        {
          return;
        }
      }
      else
      {
        //if the alias is empty just validate the attribute name
        if (oldName != null && oldName.length() != 0)
        {
          // Clearing an alias that had a value requires the attribute's own name to pass
          // validation against the other attributes; an alias that was already empty is cleared
          // without this check.
          if (!AttributeNameValidator.validateAttributeName(attributeName,
                                                            uniqueColumnNames,
                                                            _context,
                                                            true))
          {
            return;
          }
        }
      }

      String aliasToSet;
      // An empty entry is stored as a null alias; anything else is stored with its surrounding
      // double quotes stripped.
      if (newName != null && newName.length() == 0)
        aliasToSet = null;
      else
        aliasToSet = StringUtils.trimDoubleQuotes(newName);
      att.setAlias(aliasToSet);
      
      ((OutputColumnPanel)_parent).setDirty(true);

      // Only the copying mode has a property model, so only there is the change sent to the node
      // right away; in the shared mode the edit stays in the parent's object.
      if (((OutputColumnPanel) _parent).getPropertyModel() != null)
        ((OutputColumnPanel)_parent).updateNode();
    }

    /**
     * Notify this model of the content for the table.
     *
     * @param srcData the content for the table
     */

    public void setSrcData(RowFilterOutputColumnsType srcData)
    {
      // Switches the backing list and resizes the base model to its attribute count, or 0 for
      // null.
      _srcData = srcData;
      setRowCount(_srcData != null ? _srcData.getAttribute().size() :
             0);
    }
    
  }

  private class CustomCellEditor extends DefaultCellEditor
  {

    private String _alias;

    public CustomCellEditor()
    {
      super(new JTextField());
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column)
    {
      if (value != null)
        _alias = value.toString();

      return super.getTableCellEditorComponent(table, value, isSelected, row,
                                               column);
    }

    public boolean stopCellEditing()
    {
      String aliasString = (String)getCellEditorValue();

      if (aliasString.length() > 30)
      {
        MessageDialog.error(Ide.getMainWindow(),
                            DialogsLrb.get("ROWFILTER_DATA_ALIAS_TOO_LONG"),
                            DialogsLrb.get("ERROR_TITLE"),
                            null);
        return false;
      }
      
      if (aliasString.length() > 0)
      {        
        if (_alias != null)
          _outputColumnNameGenerator.removeUniqueName(_alias);
            
        if (_outputColumnNameGenerator.doesNameExist(aliasString))
        {
          MessageDialog.error(Ide.getMainWindow(),
                              DialogsLrb.get("ROWFILTER_DATA_ALIAS_DUPLICATE"),
                              DialogsLrb.get("ERROR_TITLE"),
                              null);          
          return false;
        }
        else
          _outputColumnNameGenerator.addUniqueName(aliasString);
      }

      return super.stopCellEditing();
    }
  }
}
