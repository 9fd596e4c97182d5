/*
 * Shows the input columns of a create-table workflow node in a property inspector panel, and turns
 * user edits into property changes sent through the proxy model. The constructor builds the
 * layout, loads shared icons and reads the node's column list into _selectedDBColumns, a working
 * list from which a table or view table model is built. The auto checkbox, the edit and remove
 * buttons and cell edits on the alias, key and index columns each build ComplexProperty objects.
 * Each object carries the new value and a copy of the old one. These are passed to
 * _model.setValueAt rather than written into the node directly. updateUI reloads the working list
 * from the node and rebuilds the table model while keeping the selection, scroll position and
 * column widths.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Table panel group for workflow create table node property inspector.
 *
 */
public class CreateTableNodeColumnsGroupPIComponentPanel
  extends PIComponentPanel
{
  /**
   * Column positions for the table variant, which has five columns: name, data type, key, index
   * and alias. The header arrays and the getValueAt branches rely on these positions.
   */
  private static final int COLUMN_COUNT_TABLE = 5;
  private static final int NAME = 0;
  private static final int DATA_TYPE = 1;

  private static final int ISKEY = 2;
  private static final int ISINDEX = 3;
  private static final int ALIAS_TABLE = 4;

  /**
   * The view variant has only three columns, with the alias at 2. That is the same number as
   * ISKEY. getValueAt, setValueAt and isCellEditable all test the alias column before ISKEY, so
   * column 2 of a view is always handled as the alias.
   */
  private static final int COLUMN_COUNT_VIEW = 3;
  private static final int ALIAS_VIEW = 2;

  /**
   * Header labels in the same order as the index constants. setPreferredWidth also measures these
   * strings to size the data type, key and index columns.
   */
  private String[]             _columnNames_table =       new String[]{TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN"),
                                                                       TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN"),
                                                                       TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN"),
                                                                       TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN"),
                                                                       TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN")};
  private String[]             _columnNames_view =        new String[]{TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN"),
                                                                       TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN"),
                                                                       TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN")};
  /**
   * A single table instance for the panel's lifetime. Rebuilds call setModel on it rather than
   * creating a new table, so the scroll pane and control bar stay attached.
   */
  private GenericTable       _jAttributesTable =        new GenericTableTooltip();
  /**
   * The working list of columns shown in the table. It holds the same DBColumnType references as
   * the node's list. initUI and updateUI fill it, the remove button shrinks it before sending a
   * copy to the model, and CustomCellRenderer reads it to choose icons.
   */
  private List<DBColumnType> _selectedDBColumns =       new ArrayList<DBColumnType>();
  private AbstractDataNode   _targetNode;
  private JButton            _removeBtn;
  private JButton            _editBtn;
  /**
   * The three icons are static and are loaded together by the first initRes call, so every panel
   * instance shares them.
   */
  private static Icon        _editIcon;
  private static Icon        _valid_attribue_icon;
  private static Icon        _invalid_attribue_icon;
  private ComponentWithTitlebar<JComponent> jAttributesComponent;
  private JCheckBox jChkBoxAuto;

  /**
   * The table models take a Vector. The new Vector copies the element references, so later changes
   * to the list do not change a model built from it.
   */
  private static Vector<DBColumnType> toVector(List<DBColumnType> list){
     return new Vector<DBColumnType>(list);
  }

  /**
   * The order of calls matters. initComponents creates the checkbox and title-bar container that
   * initRes and initUI use. initUI creates the edit and remove buttons, which its final
   * setWritableControls call enables or disables.
   */
  public CreateTableNodeColumnsGroupPIComponentPanel(PropertyModel model)
  {
    super(model);
    initComponents();
    initRes();
    initUI(model);
  }

  //This method is called from within the constructor to
  //initialize the form.
  private void initComponents() {
    jChkBoxAuto = new JCheckBox();
    jAttributesComponent = new ComponentWithTitlebar();

    // This placeholder text is replaced by the resource string in initRes.
    jChkBoxAuto.setText("Auto Input Columns Selection");

    jAttributesComponent.setMinimumSize(new Dimension(500, 1000));

    // Two overlapping parallel groups are used. The checkbox sits at the top after a 20 px left
    // gap. The attributes container starts 36 px down, so it sits below the checkbox, and it can
    // grow in both directions from its 368 by 207 preferred size.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(20, 20, 20)
        .addComponent(jChkBoxAuto, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(127, Short.MAX_VALUE))
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jAttributesComponent, GroupLayout.PREFERRED_SIZE, 368, Short.MAX_VALUE)
          .addContainerGap()))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jChkBoxAuto)
        .addContainerGap(222, Short.MAX_VALUE))
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGap(36, 36, 36)
          .addComponent(jAttributesComponent, GroupLayout.PREFERRED_SIZE, 207, Short.MAX_VALUE)
          .addContainerGap()))
    );
  }

  public void initRes()
  {
    jChkBoxAuto.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"));
    jChkBoxAuto.setOpaque(false);

    // Only the valid icon is tested, because all three static icons are assigned together in this
    // block.
    if (_valid_attribue_icon == null)
    {
      Class cls = WorkflowEditor.class;
      _invalid_attribue_icon = UIResourceHelper.getImageIcon(cls, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
      _valid_attribue_icon = UIResourceHelper.getImageIcon(cls, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
      _editIcon = InspectorArb.getIcon(24);
    }
  }


  public void initUI(PropertyModel model)
  {
    // initUI casts without a type check, so a model of another type fails here; updateUI checks
    // the type first instead.
    _model = (WorkflowCreateTableNodePropertyProxyModel) model;
    _targetNode = (AbstractDataNode) getTargetNode(_model);

    NodeType data = _targetNode.getData();
    assert data instanceof CreateTableNodeType : "Must be valid instance";
    CreateTableNodeType createTableNodeTyped = (CreateTableNodeType) data;

    // The checkbox starts from the node's auto-spec state. The listener is attached afterwards,
    // and setSelected does not fire ActionEvents, so loading the state never opens the
    // confirmation dialog.
    boolean isAuto = CreateTableNode.isAutoSpec(createTableNodeTyped);
    jChkBoxAuto.setSelected(isAuto);
    jChkBoxAuto.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // isSelected is the new state after the click. Turning auto on needs confirmation, and
          // declining unticks the box and returns before any property is sent. Turning it off is
          // applied without asking.
          boolean isSelected = jChkBoxAuto.isSelected();

          if (isSelected)
          {
            boolean isConfirmed = MessageDialog.confirm(CreateTableNodeColumnsGroupPIComponentPanel.this,
                                        DataDialogsLrb.get("DATA_PROFILE_ALL_COLUMNS_SELECTED"),
                                        DataDialogsLrb.get("DATA_PROFILE_ALL_COLUMNS_SELECTED_CONFIRM"),
                                        null);

            if (!isConfirmed)
            {
              jChkBoxAuto.setSelected(false);

              return;
            }
          }

          // While auto is on, the column list comes from the parent node, so manual editing and
          // removal are switched off.
          _editBtn.setEnabled(!isSelected);
          _removeBtn.setEnabled(!isSelected);

          CreateTableNode node = ((CreateTableNode) CreateTableNodeColumnsGroupPIComponentPanel.this.getTargetNode(_model, CreateTableNodeType.class));
          CreateTableNodeType typed = (CreateTableNodeType) node.getData();

          ComplexProperty cProperty = null;

          // When auto is turned on, the new input-column list is rebuilt from the parent data
          // provider. The node's current list is copied as the old data.
          if (isSelected)
          {
            AbstractNode anode = CreateTableNodeColumnsGroupPIComponentPanel.this.getNode(_model);
            AbstractNode parent = anode.findParentNode();

            DataProvider dp = null;
            // With no parent node, dp stays null and the new input-column list stays empty.
            if (parent != null)
            {
              assert parent instanceof DataProvider: "Node must be instace of Data Provider node!";
              dp = (DataProvider)parent;
            }

            // new value
            DBAttributes dba = new DBAttributes();
            List<DBColumnType> lst = dba.getDBAttribute();
            if (dp != null)
              CreateTableNode.reloadAttributesFromDataProvider(lst, dp);

            cProperty = new ComplexProperty(CreateTableNode.INPUT_COLUMNS, dba);

            // old value
            DBAttributes old = new DBAttributes();
            List<DBColumnType> oldLst = old.getDBAttribute();
            // Either null level leaves the old list empty instead of failing.
            if ((typed.getDBAttributes() != null) && (null != typed.getDBAttributes().getDBAttribute()))
              CreateTableNode.copyDBColumnType(oldLst, typed.getDBAttributes().getDBAttribute());

            cProperty.setOldData(old);
          }

          //
          // Updating...
          //
          List<Property> props = new ArrayList<Property>();

          // The auto-spec property is always sent, with "Yes" or "No" matching the checkbox.
          ComplexProperty cpropAutoSpec = new ComplexProperty("autoSpec", isSelected ? AutoSpecType.fromValue("Yes")
                                           : AutoSpecType.fromValue("No"));
          Property propAutoSpec = new Property(String.valueOf(CreateTableNodePropertyModel.RowIndex.AUTO_SPEC),
                                          null,
                                          cpropAutoSpec,
                                          null,
                                          null);

          props.add(propAutoSpec);

          // The input-column property is sent only when auto is turned on. Turning it off leaves
          // the current column list in place.
          if (cProperty != null)
          {
            Property propInputCols = new Property(String.valueOf(CreateTableNodePropertyModel.RowIndex.INPUT_COLUMNS),
                                                  null,
                                                  cProperty,
                                                  null,
                                                  null);

            props.add(propInputCols);
          }

          // Every column change is sent together with this SQL_EXPRESSION property. Its value is
          // the fixed marker string, and its old data is the node's current expression text.
          ComplexProperty cChanged = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
          String oldSQLExpr = node.getSQLExpression();
          cChanged.setOldData(oldSQLExpr);

          Property propExpr = new Property(String.valueOf(CreateTableNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                          null,
                                          cChanged,
                                          null,
                                          null);

          props.add(propExpr);

          // All properties go in one setValueAt call, under a single label taken from the checkbox
          // resource text.
          _model.setValueAt(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"), node, props);
        }
      });
      
    // Null attributes or an empty list leave the working list empty, so the table starts with no
    // rows.
    DBAttributes attributes = createTableNodeTyped.getDBAttributes();

    if (attributes != null)
    {
      List<DBColumnType> columns = attributes.getDBAttribute();
      if (columns != null && false == columns.isEmpty())
        _selectedDBColumns.addAll(columns);
    }

    // The node's isTable flag chooses the five-column table model or the three-column view model.
    // Both get their own copy of the working list.
    GeneralAttributesTableModel csmodel = createTableNodeTyped.isTable() ? new TableAttributes(toVector(_selectedDBColumns)) :
                                                                           new ViewAttributes(toVector(_selectedDBColumns));

    csmodel.setWritable(isWritable());

    setupItemsTable(csmodel);

    JScrollPane scrollPane = new JScrollPane(_jAttributesTable);

    jAttributesComponent.setComponent(scrollPane);
    jAttributesComponent.setLabel(new JLabel(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE")));

    ControlBar bar = new ControlBar();
    installItemFilterActions(bar);

    jAttributesComponent.setControlBar(bar);

    // The table stretches to fill the scroll pane's height even when it has few rows.
    _jAttributesTable.setFillsViewportHeight(true);

    // This must run after installItemFilterActions, because it reads and sets the two buttons
    // created there.
    setWritableControls();
  }

  /**
   * Looks up the attributes by the node's table name, with null passed as the first argument.
   */
  protected Map<String, AttributeType> getAvailableAttributes(CreateTableNodeType nodeType)
  {
    return getAvailableAttributes(null, nodeType.getTableName());
  }

  private void installItemFilterActions(ControlBar bar)
  {
    // The edit button opens CreateTableAttributesDialog for this node and its parent. The workflow
    // is updated only when the dialog returns true.
    _editBtn = new JButton(_editIcon);

    String text = InspectorArb.getString(25);
    _editBtn.setToolTipText(text);
    AccessibleContext context = _editBtn.getAccessibleContext();
    context.setAccessibleName(InspectorArb.getString(23));

    _editBtn.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            try
            {
              Context editContext = CreateTableNodeColumnsGroupPIComponentPanel.this.getContext(_model);
              CreateTableAttributesDialog createTableDialog = new CreateTableAttributesDialog();
              // If the parent is missing or is not a data node, clicking does nothing. Any
              // exception from the dialog or the update is printed and does not reach Swing.
              AbstractNode parentNode = _targetNode.findParentNode();
              if (parentNode != null && parentNode instanceof AbstractDataNode)
              {
                AbstractDataNode dataNode = (AbstractDataNode) parentNode;
                boolean bOK = createTableDialog.invoke(editContext, (CreateTableNode) _targetNode, dataNode);
                if (bOK)
                {
                  updateWorkFlow();
                }
              }
            }
            catch (Exception ex)
            {
              ex.printStackTrace();
            }
          }
        });
    bar.add(_editBtn);

    _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));

    _removeBtn.setToolTipText(TablePIPropertyLrb.get("PI_CREATE_TABLE_COLUMNS_DELETE_TOOLTIP"));
    _removeBtn.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Model indices are needed because the table is sorted, so view row numbers can differ
          // from positions in the model's data vector.
          int[] rows = _jAttributesTable.getSelectedRowsInModel();

          if (rows.length > 0)
          {
            GeneralAttributesTableModel model = (GeneralAttributesTableModel) _jAttributesTable.getModel();

            for (int i = 0; i < rows.length; i++)
            {
              // Rows are matched back to DBColumnType objects and removed from the working list by
              // reference or equality. Objects not in the list are skipped.
              DBColumnType col = (DBColumnType) model.getDataVector().get(rows[i]);

              if (_selectedDBColumns.contains(col))
                _selectedDBColumns.remove(col);
            }

            // The reduced working list is copied into a fresh DBAttributes as the new value. The
            // node's current list is copied as the old value.
            DBAttributes dbAttributes = new DBAttributes();
            List<DBColumnType> dbAttList = dbAttributes.getDBAttribute();
            CreateTableNode.copyDBColumnType(dbAttList, _selectedDBColumns);

            ComplexProperty prop = new ComplexProperty(CreateTableNode.INPUT_COLUMNS, dbAttributes);
            CreateTableNode node = ((CreateTableNode) CreateTableNodeColumnsGroupPIComponentPanel.this.getTargetNode(_model, CreateTableNodeType.class));
            CreateTableNodeType nodeType = (CreateTableNodeType) node.getData();

            DBAttributes oldDbAttributes = new DBAttributes();
            List<DBColumnType> oldDbAttList = oldDbAttributes.getDBAttribute();

            // Either null level leaves the old list empty.
            if ((nodeType.getDBAttributes() != null) && (null != nodeType.getDBAttributes().getDBAttribute()))
              CreateTableNode.copyDBColumnType(oldDbAttList, nodeType.getDBAttributes().getDBAttribute());

            prop.setOldData(oldDbAttributes);

            List<Property> props = new ArrayList<Property>();
            Property propColumns = new Property(String.valueOf(CreateTableNodePropertyModel.RowIndex.INPUT_COLUMNS), null,
                                            prop, null, null);

            props.add(propColumns);

            ComplexProperty cChanged = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
            String oldSQLExpr = node.getSQLExpression();

            cChanged.setOldData(oldSQLExpr);

            Property propExpr = new Property(String.valueOf(CreateTableNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                            null,
                                            cChanged,
                                            null,
                                            null);

            props.add(propExpr);

            // Both the column list and the SQL regeneration marker are sent in one call, under the
            // remove-columns label.
            _model.setValueAt(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_REMOVE_COLUMNS"), node, props);

          }
        }

      });

    bar.add(_removeBtn);

  }


  public void updateUI(PropertyModel model)
  {
    // Models of any other type are ignored and the panel keeps its current contents.
    if (false == (model instanceof WorkflowCreateTableNodePropertyProxyModel))
      return;

    _model = (WorkflowCreateTableNodePropertyProxyModel) model;
    _targetNode = (AbstractDataNode) getTargetNode(_model);

    NodeType data = _targetNode.getData();
    assert data instanceof CreateTableNodeType : "Must be valid instance";
    CreateTableNodeType createTableNodeTyped = (CreateTableNodeType) data;

    boolean isAuto = CreateTableNode.isAutoSpec(createTableNodeTyped);
    // setSelected fires no ActionEvent, so refreshing from the node does not open the auto
    // confirmation dialog.
    jChkBoxAuto.setSelected(isAuto);

    // The working list is cleared and refilled from the node, so rows removed or changed elsewhere
    // are picked up here.
    _selectedDBColumns.clear();

    DBAttributes attributes = createTableNodeTyped.getDBAttributes();

    if (attributes != null)
    {
      List<DBColumnType> columns = attributes.getDBAttribute();
      if (columns != null && false == columns.isEmpty())
        _selectedDBColumns.addAll(columns);
    }

    // Rebuilds the table model with the current table or view shape, keeping selection, scroll and
    // widths where possible.
    updateTable(createTableNodeTyped.isTable());

    setWritableControls();
  }

  /**
   * This runs last in initUI and updateUI. It sets the edit and remove buttons from writability
   * together with the auto-spec state.
   */
  private void setWritableControls()
  {
    boolean bWritable = isWritable();
    jChkBoxAuto.setEnabled(bWritable);
    _editBtn.setEnabled(bWritable && !jChkBoxAuto.isSelected());
    _removeBtn.setEnabled(bWritable && !jChkBoxAuto.isSelected());
  }

  /*
     * Update items table
     */
  private void updateTable(boolean isTable)
  {
    // Selection, the visible rectangle and column widths are captured before setupItemsTable swaps
    // the model, and reapplied afterwards.
    int[] selRows = _jAttributesTable.getSelectedRowsInModel();

    Map<String, DBColumnType> selItemMap = null;

    //store all rows to be selected
    if (selRows != null && selRows.length > 0)
    {
      GeneralAttributesTableModel model = (GeneralAttributesTableModel) _jAttributesTable.getModel();

      // Selected rows are remembered by column name, not by index, because the new model may order
      // or contain rows differently.
      selItemMap = new HashMap<String, DBColumnType>(selRows.length);

      for (int i = 0; i < selRows.length; i++)
      {
        DBColumnType col = (DBColumnType) model.getDataVector().get(selRows[i]);
        selItemMap.put(col.getName(), col);
      }
    }

    //Save the viewport rect
    Rectangle viewRect = _jAttributesTable.getVisibleRect();

    //Save width
    int[] widthsArray = null;

    TableColumnModel columnModel = _jAttributesTable.getColumnModel();

    int columnCount = columnModel.getColumnCount();
    widthsArray = new int[columnCount];

    for (int i = 0; i < columnCount; ++i)
    {
      widthsArray[i] = columnModel.getColumn(i).getPreferredWidth();
    }

    // The new model is built from the freshly loaded working list.
    GeneralAttributesTableModel model = isTable ? new TableAttributes(toVector(_selectedDBColumns)) :
                                                  new ViewAttributes(toVector(_selectedDBColumns));
    setupItemsTable(model);

    //Restore the selected entries
    if (selItemMap != null)
    {
      // Every row whose name was selected before is selected again. For example, if A and C were
      // selected and the new rows are A, B and C, model rows 0 and 2 are reselected.
      Vector newSelRows = new Vector();
      Vector itemsVector = model.getDataVector();

      for (int i = 0; i < itemsVector.size(); i++)
      {
        String sItemName = ((DBColumnType) itemsVector.get(i)).getName();
        if (null != selItemMap.get(sItemName))
        {
          newSelRows.add(Integer.valueOf(i));
        }
      }

      if (!newSelRows.isEmpty())
      {
        Integer[] newSelRowArray = (Integer[]) newSelRows.toArray(new Integer[newSelRows.size()]);
        int[] newSelRowArray1 = new int[newSelRowArray.length];

        for (int i = 0; i < newSelRowArray.length; i++)
        {
          newSelRowArray1[i] = newSelRowArray[i].intValue();
        }

        _jAttributesTable.setSelectedRowsInModel(newSelRowArray1);
      }
    }

    //Restore the viewport rect
    _jAttributesTable.scrollRectToVisible(viewRect);

    TableColumnModel newModel = _jAttributesTable.getColumnModel();

    //verify if Table Model was changed
    int newColumnCount = newModel.getColumnCount();

    // Widths are restored only when the column count is unchanged. Switching between table (5) and
    // view (3) keeps the new model's widths, because the saved array would not line up.
    if (columnCount == newColumnCount)
    {
      for (int i = 0; i < newColumnCount; ++i)
      {
        newModel.getColumn(i).setPreferredWidth(widthsArray[i]);
      }
    }
  }

  /**
   * Setup the Java Table with values
   * @param itemsModel
   */
  private void setupItemsTable(GeneralAttributesTableModel itemsModel)
  {
    // setupItemsTable runs on every rebuild. Besides the model, it reapplies sorting by the name
    // column, the selection listener, the icon renderer on column 0 and the name editor on the
    // alias column.
    _jAttributesTable.setModel(itemsModel);

    _jAttributesTable.setSorted(true);
    _jAttributesTable.setSortColumn(NAME, true);

    //Intall listener to process select action
    _jAttributesTable.getSelectionModel().addListSelectionListener(new SelectedItemSelectionHandler());
    _jAttributesTable.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());

    DBObjectNameEditor objectNameEditor = new DBObjectNameEditor();
    // The alias column index comes from the model, so the editor lands on column 4 for tables and
    // column 2 for views.
    _jAttributesTable.getColumnModel().getColumn(itemsModel.getAliasColumn()).setCellEditor(objectNameEditor);
  }

  /*
     * Set the preferred width of the Java items table
     */
  private void setPreferredWidth(GeneralAttributesTableModel itemsModel)
  {
    // Name width is the pixel width of the longest name plus OFFSET plus the icon width. For
    // example, a longest name measuring 80 px with a 16 px icon gives 101, and the alias column
    // gets 85. The data type, key and index columns are sized from their header text.
    TableColumnModel colModel = _jAttributesTable.getColumnModel();

    TableColumn column;

    final int OFFSET = 5;
    column = colModel.getColumn(NAME);

    DefaultTableCellRenderer defaultRenderer = (DefaultTableCellRenderer) column.getCellRenderer();
    FontMetrics fontmetrics = defaultRenderer.getFontMetrics(defaultRenderer.getFont());

    int oldWidth;
    oldWidth = fontmetrics.stringWidth(itemsModel.getMaxString().toString()) + OFFSET;
    // the alias column gets the width of the longest name
    int nameWidth = oldWidth;

    column.setPreferredWidth(oldWidth + _valid_attribue_icon.getIconWidth());

    oldWidth = fontmetrics.stringWidth(_columnNames_table[DATA_TYPE]) + OFFSET;
    colModel.getColumn(DATA_TYPE).setPreferredWidth(oldWidth);

    if (isTable())
    {
      oldWidth = fontmetrics.stringWidth(_columnNames_table[ISKEY]) + OFFSET;
      colModel.getColumn(ISKEY).setPreferredWidth(oldWidth);

      oldWidth = fontmetrics.stringWidth(_columnNames_table[ISINDEX]) + OFFSET;
      colModel.getColumn(ISINDEX).setPreferredWidth(oldWidth);

      colModel.getColumn(ALIAS_TABLE).setPreferredWidth(nameWidth);
    }
    else
    {
      colModel.getColumn(ALIAS_VIEW).setPreferredWidth(nameWidth);
    }

    // Only the last column takes up extra width when the table is resized.
    _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
  }

  /**
   * Get the target node as a data node
   * @param propMdl
   * @return The target data node.  Null for all other node types.
   */
  private AbstractDataNode getNode(PropertyModel propMdl)
  {
    // Returns null when there is no target node or it is not a data node.
    AbstractDataNode node = null;
    Node n = getTargetNode(propMdl);

    if (n != null)
    {
      if (n instanceof AbstractDataNode)
        node = (AbstractDataNode) n;
    }

    return node;
  }

  private boolean isTable()
  {
    // Reads the node's current data on each call. getValueAt and isCellEditable call it per cell,
    // so they always follow the node's present table or view setting.
    CreateTableNode createTableNode = (CreateTableNode) getTargetNode(_model, CreateTableNodeType.class);

    CreateTableNodeType createTableNodeTyped = (CreateTableNodeType) createTableNode.getData();
    return createTableNodeTyped.isTable();
  }

  /**
   * Base class for the model for items table
   *
   */
  private abstract class GeneralAttributesTableModel
    extends GenericBaseTableModel
  {
    /**
     * The model keeps its own Vector copy of the rows, so removing from it does not change the
     * panel's working list.
     */
    protected Vector<DBColumnType> _srcData;
    private boolean _writable = true;

    protected abstract int getAliasColumn();

    GeneralAttributesTableModel(Vector<DBColumnType> srcData)
    {
      _srcData = new Vector<DBColumnType>(srcData.size());
      _srcData.addAll(srcData);
      // The base row count is set to match, although getRowCount below always reports _srcData's
      // size.
      this.setRowCount(_srcData.size());
    }

    /**
     * Returns the name with the most characters; the first one wins on ties, and "" is returned
     * when there are no rows. setPreferredWidth measures it to size the name and alias columns.
     */
    public String getMaxString()
    {
      String maxStr = "";
      for (int i = 0; i < _srcData.size(); i++)
      {
        String item = _srcData.get(i).getName();
        if (item.length() > maxStr.length())
          maxStr = item;
      }
      return maxStr;
    }

    public int getRowCount()
    {
      return _srcData != null ? _srcData.size() : 0;
    }

    public void setWritable(boolean writeble)
    {
      // Always writable.
      _writable = true;
    }

    /**
     * Returns the live vector. Callers index it with model row numbers from the table.
     */
    public Vector<DBColumnType> getDataVector()
    {
      return _srcData;
    }

    /*
     * Clear the row data from the table
     */
    public void clearRows()
    {
      _srcData.clear();
      this.setRowCount(0);
      this.fireTableDataChanged();
    }

    /**
     * Cell edits never change _srcData directly. Each edit builds a changed copy and an unchanged
     * copy of the matching node column and sends them to the proxy model.
     */
    public void setValueAt(Object value, int row, int col)
    {

      CreateTableNode node = (CreateTableNode) CreateTableNodeColumnsGroupPIComponentPanel.this.getTargetNode(_model, CreateTableNodeType.class);

      if (node == null)
        return;

      // Only the alias, key and index columns accept values; edits to any other column are
      // dropped.
      if (col != getAliasColumn() && col != ISINDEX && col != ISKEY)
        return;

      AttributeType selItem = _srcData.get(row);

      
      CreateTableNodeType nodeTyped = (CreateTableNodeType) node.getData();
      
      // The node's own column list is searched, rather than using the row object, so the copies
      // come from the node's current data.
      List<DBColumnType> dbcolAttr = nodeTyped.getDBAttributes().getDBAttribute();

      if (col == getAliasColumn())
      {
        //validation
        Vector srcData = new Vector();
        // Validation compares the alias against every row except the one being edited, so keeping
        // a row's own name does not count as a duplicate.
        srcData.addAll(_srcData);
        srcData.remove(selItem);

        String sAlias = null;
        String sOldAlias = selItem.getAlias();
        String sOldName = selItem.getName();
        if (value != null)
          sAlias = ((String) value).trim();

        // If the new alias is double-quoted, the old alias is put through addDoubleQuotes so the
        // two are compared in the same form.
        if (sOldAlias != null)
        {
          if (StringUtils.isDoubleQuotedString(sAlias))
            sOldAlias = StringUtils.addDoubleQuotes(sOldAlias);
        }

        // A non-empty unquoted alias is upper-cased, so "cust_id" becomes "CUST_ID". An alias
        // equal to the old one ends the edit. The validator can reject the new alias, and then
        // nothing is sent.
        if (sAlias.length() != 0)
        {
          //If there is quotes just skip
          if (!StringUtils.isDoubleQuotedString(sAlias))
            sAlias = sAlias.toUpperCase();

          if (sOldAlias != null && sOldAlias.compareTo(sAlias) == 0)
            return;

          //Validate for duplicates and different cases
          if (false == AttributeNameValidator.validateAttributeName(sAlias,
                                                                    srcData,
                                                                    CreateTableNodeColumnsGroupPIComponentPanel.this.
                                                                        getContext(_model),
                                                                    true))
          {
            return;
          }
        }
        else if (sOldAlias != null && sOldAlias.length() != 0)
        {
          // When the alias is cleared, the column's own name is validated against the other rows
          // instead. A rejected name ends the edit.
          if (false == AttributeNameValidator.validateAttributeName(sOldName,
                                                                    srcData,
                                                                    CreateTableNodeColumnsGroupPIComponentPanel.this.
                                                                        getContext(_model),
                                                                    true))
          {
            return;
          }
        }

        // Repeats the equality check for the path where the new alias is empty.
        if (sOldAlias != null && sOldAlias.compareTo(sAlias) == 0)
          return;

        // Update table
        sAlias = StringUtils.trimDoubleQuotes(sAlias);

        DBColumnType column1 = null;
        DBColumnType column2 = null;
        for (DBColumnType dbColumnType : dbcolAttr)
        {
          // Columns are matched on both name and data type. The loop stops at the first match, and
          // nothing is sent if none matches.
          if (dbColumnType.getName().equals(selItem.getName()) && dbColumnType.getDataType().equals(selItem.getDataType()))
          {
            column1 = (DBColumnType)MetaDataHelper.copyMetadataObject(dbColumnType);
            column2 = (DBColumnType)MetaDataHelper.copyMetadataObject(dbColumnType);

            column1.setAlias(sAlias);
            break;
          }
        }

        if (column1 != null)
        {
          // column1 carries the new alias and column2 is an unchanged copy kept as old data. They
          // are sent with the alias-changed row index.
          ComplexProperty ctProperty = new ComplexProperty("attrTableAliasChange", column1);
          ctProperty.setOldData(column2);
          
          CreateTableNodeColumnsGroupPIComponentPanel.this._model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS_CONTENT_ALIAS"), 
                                                                             node,
                                                                             ctProperty,
                                                                             CreateTableNodePropertyModel.RowIndex.ATTR_ALIAS_CHANGED);
        }
        
      }
      else if (col == ISKEY) //ISKEY 
      {
        DBColumnType column1 = null;
        DBColumnType column2 = null;
        
        // This loop has no break, so if several node columns match on name and type, the copies
        // come from the last one.
        for (DBColumnType dbColumnType : dbcolAttr)
        {
          if (dbColumnType.getName().equals(selItem.getName()) && dbColumnType.getDataType().equals(selItem.getDataType()))
          {
            column1 = (DBColumnType)MetaDataHelper.copyMetadataObject(dbColumnType);
            column2 = (DBColumnType)MetaDataHelper.copyMetadataObject(dbColumnType);

            // A Boolean true value stores "Yes"; any other value stores "No".
            column1.setKey(value.equals(Boolean.valueOf(true)) ? "Yes" : "No");            
          }
        }

        if (column1 != null)
        {
          ComplexProperty ctProperty = new ComplexProperty("attrKey", column1);
          ctProperty.setOldData(column2);
          
          CreateTableNodeColumnsGroupPIComponentPanel.this._model.setValueAt(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN_CHANGED"), 
                                                                             node,
                                                                             ctProperty,
                                                                             CreateTableNodePropertyModel.RowIndex.ATTR_KEY);
        }
      }
      else if (col == ISINDEX) 
      {
        DBColumnType column1 = null;
        DBColumnType column2 = null;
        
        for (DBColumnType dbColumnType : dbcolAttr)
        {
          if (dbColumnType.getName().equals(selItem.getName()) && dbColumnType.getDataType().equals(selItem.getDataType()))
          {
            column1 = (DBColumnType)MetaDataHelper.copyMetadataObject(dbColumnType);
            column2 = (DBColumnType)MetaDataHelper.copyMetadataObject(dbColumnType);

            // Same rule as the key column: Boolean true gives "Yes", anything else "No".
            column1.setIndex(value.equals(Boolean.valueOf(true)) ? "Yes" : "No");            
          }
        }

        if (column1 != null)
        {
          ComplexProperty ctProperty = new ComplexProperty("attrIndex", column1);
          ctProperty.setOldData(column2);
          
          CreateTableNodeColumnsGroupPIComponentPanel.this._model.setValueAt(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN_CHANGED"), 
                                                                             node,
                                                                             ctProperty,
                                                                             CreateTableNodePropertyModel.RowIndex.ATTR_INDEX);
        }
      }
      
    }

    public Object getValueAt(int row, int col)
    {
      assert (col >= 0 && col < getColumnCount()) : "column out of bounds!";

      // An empty model returns "" for every cell. getColumnClass relies on this when there are no
      // rows.
      if ((_srcData.isEmpty()))
      {
        return "";
      }

      DBColumnType selItem = _srcData.get(row);   
      Object value = null;
      
      if (col == NAME)
      {
        value = (selItem.getName());
      }
      else if (col == getAliasColumn())
      {
        value = (selItem.getAlias());        
      }
      else if (col == DATA_TYPE)
      {
        value = (selItem.getDataType());        
      }
      else if (col == ISINDEX)
      {
        // Key and index are shown as Booleans only for a table whose column has a value. Views and
        // missing values show "".
        boolean isTable = CreateTableNodeColumnsGroupPIComponentPanel.this.isTable();        

        String sIndex = selItem.getIndex();

        if (sIndex != null && isTable)
          value = sIndex.equals("Yes");
        else
          value = "";
      }
      else if (col == ISKEY)
      {
        boolean isTable = CreateTableNodeColumnsGroupPIComponentPanel.this.isTable();
        
        String sKey = selItem.getKey();

        if (sKey != null && isTable)
          value = sKey.equals("Yes");
        else
          value = "";
      }
      else
      {
        assert false : "Out of bounds column when accessing items";
      }

      // A missing name, alias or data type is shown as an empty string.
      if (null == value)
        return "";

      return value;
    }

    public Class getColumnClass(int columnIndex)
    {
      // The class of every column is taken from row 0, so all rows are treated as having the same
      // type. With no rows the class is String, because getValueAt returns "".
      return getValueAt(0, columnIndex).getClass();
    }

    /**
     * Delete a list of selected rows
     * @param selRows
     */
    public void removeSelectedRows(int[] selRows)
    {

      // The row objects are collected first and removed together. Removing by index one at a time
      // would shift the later indices. removeAll also removes any equal duplicates.
      Vector vItemsPos = new Vector();
      AttributeType delItem = null;

      for (int i = 0; i < selRows.length; i++)
      {
        delItem = (DBColumnType) _srcData.elementAt(selRows[i]);
        vItemsPos.add(delItem);
      }

      _srcData.removeAll(vItemsPos);

      this.setRowCount(_srcData.size());
      this.fireTableDataChanged();
    }

    public TableModel getModel()
    {
      return this;
    }


    /**
     * The alias is editable whenever the model is writable. Key and index are editable only when
     * auto is off, the data type can be a table key, the model is writable and the node is a
     * table.
     */
    public boolean isCellEditable(int row, int column)
    {
      //Alias column must be always editable
      if (column == getAliasColumn())
        return _writable;
      //Constraints can be only edited for tables
      else if (column == ISINDEX || column == ISKEY)
      {
        // Auto mode locks the key and index cells, since those columns come from the parent.
        if (CreateTableNodeColumnsGroupPIComponentPanel.this.jChkBoxAuto.isSelected())
          return false;
        
        AttributeType selItem = _srcData.get(row);
        
        if (!DatabaseMetadataUtils.isTypeSupportedAsTableKey(selItem.getDataType()))
          return false;

        if (_writable)
        {
          return CreateTableNodeColumnsGroupPIComponentPanel.this.isTable();
        }
        return false;
      }
      else
      {
        return false;
      }
    }
  }

  /**
   * Model for table's items (create table node)
   *
   */
  private class TableAttributes
    extends GeneralAttributesTableModel
  {
    /**
     * The superclass constructor copies the rows first, then this constructor sets the five table
     * headers and the column count.
     */
    TableAttributes(Vector<DBColumnType> srcData)
    {
      super(srcData);
      setColumnIdentifiers(_columnNames_table);
      this.setColumnCount(COLUMN_COUNT_TABLE);
    }

    protected int getAliasColumn()
    {
      return ALIAS_TABLE;
    }
  }

  /**
   * Model for views's items (create view node)
   *
   */
  private class ViewAttributes
    extends GeneralAttributesTableModel
  {
    /**
     * Same as the table model, but with the three view headers and the alias at column 2.
     */
    ViewAttributes(Vector<DBColumnType> srcData)
    {
      super(srcData);
      setColumnIdentifiers(_columnNames_view);
      this.setColumnCount(COLUMN_COUNT_VIEW);
    }

    protected int getAliasColumn()
    {
      return ALIAS_VIEW;
    }
  }

  /**
   * Custom cell renderer used to render the images of the first table column
   */
  private class CustomCellRenderer
    extends DefaultTableCellRenderer
  {
    /**
     * A name shows the valid icon only if some column in the working list has the same name and
     * VALID status; otherwise it shows the invalid icon.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object val,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {

      //Get children component
      Component ch = super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
      {
        //Set the icon
        int img_type = 0;//0-invalid 1-valid

        for (Iterator iter = _selectedDBColumns.iterator(); iter.hasNext(); )
        {
          AttributeType item = (DBColumnType) iter.next();
          if (item.getName().equals(val.toString()) && 0 == item.getStatus().compareTo(AttributeStatus.VALID))
          {
            img_type = 1;
            break;
          }
        }

        if (img_type == 1)
          setIcon(_valid_attribue_icon);
        else
          setIcon(_invalid_attribue_icon);
      }

      return ch;

    }
  }

  class SelectedItemSelectionHandler
    implements ListSelectionListener
  {
    /**
     * Remove is enabled only while auto is off and at least one row is selected.
     */
    public void valueChanged(ListSelectionEvent lse)
    {
      ListSelectionModel selModel = (ListSelectionModel) lse.getSource();
      _removeBtn.setEnabled(!jChkBoxAuto.isSelected() && !selModel.isSelectionEmpty());
    }
  }

}
