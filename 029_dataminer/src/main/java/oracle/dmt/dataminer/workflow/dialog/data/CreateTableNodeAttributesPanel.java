/*
 * Swing panel that edits a create-table node: the target name, whether it becomes a table or a
 * view, whether input columns follow the upstream provider automatically, and each column's alias,
 * key and index flags. The constructor copies the upstream attributes, builds and localizes the
 * controls, then initUI loads the node's saved columns as copies into cachedDBAttributesObj and,
 * in auto mode, reconciles them with upstream. Both table models wrap that one cached list
 * directly, so cell edits, the edit dialog, removals and refreshes all change the same objects the
 * table shows. doWork validates the name and pushes the settings through the node's undo filter
 * inside a CommandProcessor transaction.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.TableNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.model.NodeMessagesLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.dmt.javatools.ui.table.table.RolloverTableRenderer;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class CreateTableNodeAttributesPanel extends AbstractDialogPanel implements DataConsumerPanel, ActionListener
{
    /**
     * Upstream attributes copied from the constructor argument; refreshAttributesFromDS takes its
     * column order and membership from this list.
     */
    private Vector<AttributeType> dataProviderAttributes = new Vector<AttributeType>();

    private JButton _removeBtn;
    private JButton _editBtn;
    /**
     * Working column list for the panel. The models hold its list object itself rather than a
     * copy, so anything changed through it is what the table displays and what doWork saves.
     */
    private DBAttributes cachedDBAttributesObj = new DBAttributes();

    /**
     * Name shown when the panel opened, quoted when it is not a valid unquoted name; doWork skips
     * the uniqueness and format checks when the entered name equals it.
     */
    private String _originalTableName;

    /**
     * Shared by all instances; initRes loads the three icons only while the valid icon is still
     * null.
     */
    private static Icon _editIcon;
    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;

    /**
     * Column indexes of the table layout; NAME and DATA_TYPE are also the first two columns of the
     * view layout.
     */
    private static final int COLUMN_COUNT_TABLE = 5;
    private static final int NAME=0;
    private static final int DATA_TYPE=1;
    private static final int ISKEY=2;
    private static final int ISINDEX=3;
    private static final int ALIAS_TABLE=4;

    private static final int COLUMN_COUNT_VIEW = 3;
    /**
     * In the view layout the alias sits at index 2, which equals ISKEY; every model method tests
     * getAliasColumn() before ISKEY, so for views index 2 is always handled as the alias.
     */
    private static final int ALIAS_VIEW = 2;

    /**
     * Header titles; setPreferredWidth also measures entries 1 to 3 of this array to size the
     * type, key and index columns.
     */
    private String[] _columnNames_table =  { TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN"),
                                             TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN"),
                                             TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN"),
                                             TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN"),
                                             TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN") };

    private String[] _columnNames_view = { TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN"),
                                           TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN"),
                                           TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN") };

    /**
     * One table instance for the panel's life; setupItemsTable swaps new models into it when the
     * layout changes.
     */
    private GenericTable _jAttributesTable = new GenericTableTooltipCustom();

    /**
     * Repaints the whole table after an edit, because setting key or index can also change the
     * other flag in the same row.
     */
    class GenericTableTooltipCustom extends GenericTableTooltip
    {
        public void setValueAt(Object aValue, int row, int column) 
        {
            super.setValueAt(aValue, row, column);
            this.repaint();
        }
    }

    /**
     * Order matters: initRes must run before initUI because initUI builds the edit button from
     * _editIcon and sizes the name column from _valid_attribue_icon.
     */
    public CreateTableNodeAttributesPanel(Context context, AbstractNode node, List<AttributeType> attributes )
    {
        super( context, node );
        if (attributes != null)
            dataProviderAttributes.addAll(attributes);
        initComponents();
        initRes(); 
        initUI();
    }
    
    /**
     * Creates the controls and places them with GroupLayout; the English texts set here are
     * replaced by localized ones in initRes, and the attribute table is put into
     * jAttributesComponent later by initUI.
     */
    private void initComponents()
    {

        jAttributesComponent = new ComponentWithTitlebar();
        jLabelName = new JLabel();
        jTextFieldName = new JTextField();
        jLabelType = new JLabel();
        jRadioButtonTable = new JRadioButton();
        jRadioButtonView = new JRadioButton();
        jChkBoxAuto = new JCheckBox();

        jLabelName.setText("Name:");

        jLabelType.setText("Type:");

        jRadioButtonTable.setText("Table");

        jRadioButtonView.setText("View");

        jChkBoxAuto.setText("Auto Input Columns Selection");

        // Horizontally the checkbox and the titled attribute area span the panel; the name label
        // sits beside a column holding the radio row and the name field. Vertically: name row,
        // type row, checkbox, then the attribute area, which grows to fill the height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                                  layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(layout
                                                      .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                      .addGroup(layout.createSequentialGroup().addComponent(jChkBoxAuto,
                                                                                                            GroupLayout.PREFERRED_SIZE,
                                                                                                            287,
                                                                                                            GroupLayout.PREFERRED_SIZE)
                                                                .addContainerGap())
                                                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addGroup(layout.createSequentialGroup().addComponent(jAttributesComponent,
                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                      504,
                                                                                                                      Short.MAX_VALUE)
                                                                          .addContainerGap())
                                                                .addGroup(layout.createSequentialGroup()
                                                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                    .addGroup(layout.createSequentialGroup()
                                                                                              .addComponent(jLabelName)
                                                                                              .addGap(18, 18, 18)
                                                                                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                        .addGroup(layout.createSequentialGroup()
                                                                                                                  .addComponent(jRadioButtonTable)
                                                                                                                  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                                  .addComponent(jRadioButtonView))
                                                                                                        .addComponent(jTextFieldName,
                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                      185,
                                                                                                                      GroupLayout.PREFERRED_SIZE)))
                                                                                    .addGroup(layout.createSequentialGroup()
                                                                                              .addComponent(jLabelType,
                                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                                            141,
                                                                                                            Short.MAX_VALUE)
                                                                                              .addGap(195, 195, 195)))
                                                                          .addGap(180, 180, 180))))));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                          .addContainerGap()
                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(jLabelName)
                                                    .addComponent(jTextFieldName,
                                                                  GroupLayout.PREFERRED_SIZE,
                                                                  GroupLayout.DEFAULT_SIZE,
                                                                  GroupLayout.PREFERRED_SIZE))
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(jLabelType)
                                                    .addComponent(jRadioButtonTable)
                                                    .addComponent(jRadioButtonView))
                                          .addGap(3, 3, 3)
                                          .addComponent(jChkBoxAuto)
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                          .addComponent(jAttributesComponent,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        200,
                                                        Short.MAX_VALUE)
                                          .addContainerGap()));
    }
    
    /**
     * Keeps at most one of the Table and View buttons selected; initUI then selects one from the
     * node's isTable value.
     */
    private ButtonGroup buttonGroup1 = new ButtonGroup();

    
    private JCheckBox jChkBoxAuto;
    private JLabel jLabelName;
    private JLabel jLabelType;
    private JRadioButton jRadioButtonTable;
    private JRadioButton jRadioButtonView;
    private JTextField jTextFieldName;
    private ComponentWithTitlebar<JComponent> jAttributesComponent;
    
    /**
     * Applies localized texts, groups the radio buttons, gives the name field a TextFieldLimit
     * document and loads the shared icons on first use.
     */
    public void initRes()
    {
        jChkBoxAuto.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"));
        jChkBoxAuto.setOpaque(false);

        jLabelName.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_NAME"));
        jLabelType.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TYPE"));
        jRadioButtonTable.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE"));
        jRadioButtonView.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_VIEW"));

        jRadioButtonTable.setOpaque(false);
        jRadioButtonView.setOpaque(false);
        
        buttonGroup1.add(jRadioButtonTable);
        buttonGroup1.add(jRadioButtonView);
        
        jTextFieldName.setDocument(new TextFieldLimit(32));
        
        // The icons are static, so only the first panel loads them and later panels reuse the same
        // objects.
        if(_valid_attribue_icon == null)
        {
            Class clazz = WorkflowEditor.class;
            _invalid_attribue_icon = UIResourceHelper.getImageIcon(clazz, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            _valid_attribue_icon = UIResourceHelper.getImageIcon(clazz, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
            _editIcon = InspectorArb.getIcon(24);
        }
    }

    /**
     * Loads the node's settings into the controls, fills the table and wires the listeners; must
     * run after initComponents and initRes.
     */
    public void initUI()
    {
        CreateTableNodeType ctNodeType;
        boolean bAuto;

        ctNodeType = (CreateTableNodeType)((CreateTableNode)getData()).getData();
        // Auto mode is on only when the auto-spec value compares equal to "Yes"; any other value
        // leaves it off.
        bAuto = (0 == ctNodeType.getAutoSpec().value().compareTo("Yes"));

        jChkBoxAuto.setSelected(bAuto);

        // Turning auto on disables edit and remove, rebuilds the cache from upstream and installs
        // a fresh model for the current layout; turning it off only re-enables the buttons and
        // keeps the current list.
        jChkBoxAuto.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // The selection handler also disables remove while auto is on, so both places keep
                // the button off in auto mode.
                boolean bAuto = jChkBoxAuto.isSelected();
                _editBtn.setEnabled(!bAuto);
                _removeBtn.setEnabled(!bAuto);

                if(bAuto)
                {
                    GeneralAttributesTableModel model;

                    refreshAttributesFromDS();
                    if (jRadioButtonTable.isSelected())
                        model = new TableAttributes(cachedDBAttributesObj.getDBAttribute());
                    else
                        model = new ViewAttributes(cachedDBAttributesObj.getDBAttribute());
                    setupItemsTable(model);
                }

            }
        });
        
        // Seven fields of each saved column are copied, so edits in this panel change the copies
        // and not the node's own column objects.
        DBAttributes newAttributes = ctNodeType.getDBAttributes();
        if(newAttributes != null)
        {
            List<DBColumnType> lst = newAttributes.getDBAttribute();
            if (lst != null && false == lst.isEmpty())
            {
                for(DBColumnType attr:lst)
                {
                    //create a new instance so that it is kept separate
                    //from the PI copy
                    DBColumnType copy = new DBColumnType();
                    copy.setAlias(attr.getAlias());
                    copy.setAnnotation(attr.getAnnotation());
                    copy.setDataType(attr.getDataType());
                    copy.setName(attr.getName());
                    copy.setStatus(attr.getStatus());
                    copy.setKey(attr.getKey());
                    copy.setIndex(attr.getIndex());
                    cachedDBAttributesObj.getDBAttribute().add(copy);
                }
            }
        }

        // In auto mode the saved columns are reconciled with the current upstream attributes
        // before display, keeping saved settings for names still present upstream.
        if (bAuto)
            refreshAttributesFromDS();

        GeneralAttributesTableModel model;

        // The radio buttons are set before setupItemsTable because it picks the alias column from
        // jRadioButtonTable: a view model has three columns, and asking it for column 4 would
        // fail.
        if (ctNodeType.isTable())
            model = new TableAttributes(cachedDBAttributesObj.getDBAttribute());
        else 
            model = new ViewAttributes(cachedDBAttributesObj.getDBAttribute());

        boolean isTable = ctNodeType.isTable();
        jRadioButtonTable.setSelected(isTable);
        jRadioButtonView.setSelected(!isTable);

        setupItemsTable(model);

        JScrollPane attributesPane = new JScrollPane(_jAttributesTable);

        jAttributesComponent.setComponent(attributesPane);
        jAttributesComponent.setLabel(new JLabel(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE")));

        // Creates the edit and remove buttons; they must exist before the enabling calls below.
        ControlBar bar = new ControlBar();
        installItemFilterActions(bar);

        //mask first action event
        _editBtn.setEnabled(!bAuto);
        _removeBtn.setEnabled(!bAuto);

        jAttributesComponent.setControlBar(bar);
        _jAttributesTable.setFillsViewportHeight(true);

        // A saved name that is not a valid unquoted database name is shown quoted, so when doWork
        // compares the entered text (uppercased unless quoted) with it, an untouched name counts
        // as unchanged.
        _originalTableName = ctNodeType.getTableName();
        if (!(StringUtils.isValidNonQuotedDBObjectName(_originalTableName)))
        {
            _originalTableName = StringUtils.addDoubleQuotes(_originalTableName);
        }
        jTextFieldName.setText(_originalTableName);
        // The panel itself handles both radio buttons; they are wired only after the initial
        // selection is set.
        jRadioButtonTable.addActionListener(this);
        jRadioButtonView.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent e)
    {

        // Only the two radio buttons reach this listener; each switch rebuilds the table in the
        // chosen layout.
        if (e.getSource().equals(jRadioButtonTable) || e.getSource().equals(jRadioButtonView))
        {
            boolean bTable = jRadioButtonTable.isSelected();
            reloadAttributes(bTable);
        }
    }

    /**
     * Saves the selected columns by name, builds a model of the other layout over the same cached
     * list, then reselects every row whose name matches. Example: with rows A and C selected, the
     * new model's rows named A and C are selected by their positions in its data vector.
     */
    private void reloadAttributes(boolean bTable)
    {
        // The selected indexes are used against getDataVector, whose order is the order of the
        // cached list.
        int[] sel = _jAttributesTable.getSelectedRowsInModel();
        Map<String, DBColumnType> selColumns = null;
        if(sel != null && sel.length > 0)
        {
            GeneralAttributesTableModel model = (GeneralAttributesTableModel)_jAttributesTable.getModel();
            // Keyed by name: if two columns share a name they collapse into one entry, and both
            // are reselected afterwards.
            selColumns = new HashMap<String, DBColumnType>(sel.length);
            for(int i=0;i< sel.length;i++)
            {
                DBColumnType column = (DBColumnType)model.getDataVector().get(sel[i]);
                selColumns.put(column.getName(), column);
            }
        }
        GeneralAttributesTableModel model;

        if (bTable)
            model = new TableAttributes(cachedDBAttributesObj.getDBAttribute());
        else 
            model = new ViewAttributes(cachedDBAttributesObj.getDBAttribute());
        setupItemsTable(model);
        // Nothing is reselected when no row was selected before the switch.
        if(selColumns != null)
        {
            Vector<Integer> selRows = new Vector<Integer>();
            Vector<DBColumnType> columns = model.getDataVector();
            for(int i=0; i<columns.size();i++)
            {
                DBColumnType column = columns.get(i);
                if(null != selColumns.get(column.getName()))
                {
                    selRows.add(i);
                }
            }
            if(!selRows.isEmpty())
            {
                // Copies the collected Integer indexes into the int array that
                // setSelectedRowsInModel takes.
                int selRowsArr[] = new int[selRows.size()];
                Integer[] tmp = selRows.toArray(new Integer[selRows.size()]);
                for(int i=0;i<tmp.length;i++)
                {
                    selRowsArr[i] = tmp[i].intValue();
                }
                _jAttributesTable.setSelectedRowsInModel(selRowsArr);
            }
        }
    }

    /**
     * Builds the edit and remove buttons and adds them to the control bar; both act on
     * cachedDBAttributesObj.
     */
    private void installItemFilterActions(ControlBar bar)
    {
        _editBtn = new JButton(_editIcon);
        String text = InspectorArb.getString(25);
        _editBtn.setToolTipText(text);
        _editBtn.getAccessibleContext().setAccessibleName(InspectorArb.getString(23));
        _editBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // The dialog works on cachedDBAttributesObj itself; it opens only when the
                    // node's parent is an AbstractDataNode, and otherwise the click does nothing.
                    CreateTableNode ctnode = (CreateTableNode)getData();

                    CreateTableAttributesDialog dlg = new CreateTableAttributesDialog(cachedDBAttributesObj);
                    AbstractNode parentNode = ctnode.findParentNode();
                    if (parentNode != null && parentNode instanceof AbstractDataNode)
                    {
                        boolean ok = dlg.invoke(_context, ctnode, (AbstractDataNode) parentNode);
                        // After a confirmed edit the current model is told its data changed,
                        // because it wraps the same list the dialog may have altered.
                        if (ok)
                        {
                            GeneralAttributesTableModel model = (GeneralAttributesTableModel)_jAttributesTable.getModel();
                            model.fireTableDataChanged();
                        }
                    }
                } catch (Exception ex)
                {
                    // A failure is printed to standard error; the table model is then not
                    // notified.
                    ex.printStackTrace();
                }
            }
        });

        
        bar.add(_editBtn);

        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(DataDialogsLrb.get("ATTRIBUTES_TOOLBAR_REMOVE_TOOLTIP"));
        _removeBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // Selected rows are mapped to column objects through the model's data vector; only
                // objects still in the cached list are removed, with one removeAll and one change
                // notification, and nothing happens when no row is selected.
                int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();
                if(selectedRows.length > 0)
                {
                    GeneralAttributesTableModel model = (GeneralAttributesTableModel)_jAttributesTable.getModel();
                    DBColumnType column;
                    List<DBColumnType> columns = new ArrayList<DBColumnType>();

                    for (int i = 0; i < selectedRows.length; i++)
                    {
                        column = model.getDataVector().get(selectedRows[i]);
                        if(cachedDBAttributesObj.getDBAttribute().contains(column))
                        {
                            columns.add(column);
                        }           
                    }          

                    if(!columns.isEmpty())
                    {
                        cachedDBAttributesObj.getDBAttribute().removeAll(columns);
                        model.fireTableDataChanged();
                    }
                }
            }
        }
        );
        bar.add(_removeBtn);

    }

    /**
     * Installs the model, sorts on column 0 and attaches a selection handler, the validity icon
     * renderer and the alias name editor; every layout switch and auto toggle comes through here.
     */
    private void setupItemsTable(GeneralAttributesTableModel model)
    {

        _jAttributesTable.setModel(model);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setSortColumn( 0, true );
        _jAttributesTable.getSelectionModel().addListSelectionListener( new SelectedItemSelectionHandler() );

        _jAttributesTable.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());

        // The alias column is index 4 in the table layout and 2 in the view layout; the choice
        // follows jRadioButtonTable, which must agree with the model type passed in.
        DBObjectNameEditor editor = new DBObjectNameEditor();
        TableColumn alias = null;
        if (jRadioButtonTable.isSelected() == true)
            alias = _jAttributesTable.getColumnModel().getColumn(4);
        else
            alias = _jAttributesTable.getColumnModel().getColumn(2);
        alias.setCellEditor(editor);

        setPreferredWidth(model);
    }

    /**
     * Sizes the columns: the name column gets the widest-text width plus 5 pixels plus the icon
     * width, the alias column the same text width plus 5, and the type, key and index columns
     * their header text width plus 5. Example: a longest name of 95 px and a 16 px icon give 116
     * for the name column and 100 for the alias column.
     */
    private void setPreferredWidth(GeneralAttributesTableModel model)
    {
        TableColumnModel tcm = _jAttributesTable.getColumnModel();
        // attribute_name column
        TableColumn tc = tcm.getColumn(0);
        // The metrics come from the base renderer under column 0's rollover renderer and are
        // reused to measure every column.
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)((RolloverTableRenderer)tc.getCellRenderer()).getBaseRenderer();
        FontMetrics metrics = renderer.getFontMetrics(renderer.getFont());
        // getMaxString picks the longest name by character count, so this width comes from that
        // name's pixel width, not from the widest name on screen.
        int maxWidth = metrics.stringWidth(model.getMaxString().toString())+5;
        int alias_width = maxWidth;

        tc.setPreferredWidth(maxWidth+_valid_attribue_icon.getIconWidth());

        // attribute_type column
        tc = tcm.getColumn(1);
        // The type column is sized from its header text alone, not from the type values; index 1
        // has the same title in both header arrays.
        maxWidth = metrics.stringWidth(_columnNames_table[1]) +5;
        tc.setPreferredWidth(maxWidth);

        if (jRadioButtonTable.isSelected() == true)
        {
            // attribute_key column
            tc = tcm.getColumn(2);
            maxWidth = metrics.stringWidth(_columnNames_table[2]) +5;
            tc.setPreferredWidth(maxWidth);
            // attribute_index column
            tc = tcm.getColumn(3);
            maxWidth = metrics.stringWidth(_columnNames_table[3]) +5;
            tc.setPreferredWidth(maxWidth);
            // attribute_alias column
            tc = tcm.getColumn(4);
            tc.setPreferredWidth(alias_width);
        }
        else
        {
            // attribute_alias column
            tc = tcm.getColumn(2);
            tc.setPreferredWidth(alias_width);
        }

        // Only the last column, the alias, takes up extra width or shrinks when the table is
        // resized.
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }

    /**
     * Rebuilds the cached list to follow upstream: order and membership come from
     * dataProviderAttributes, a name already cached keeps its existing object with its alias, key
     * and index, and a new name is built from the upstream attribute with key and index "No".
     * Example: cached [A with key Yes, X] and upstream [A, B] give [A with key Yes, B with No,
     * No]; X is dropped.
     */
    private void refreshAttributesFromDS()
    {
        //The attributes are tied to the upstream provider.
        List<DBColumnType> accumulator = new ArrayList<DBColumnType>();
        DBColumnType column;

        // Lookup by name; if the cache holds duplicate names, the last one wins.
        Map<String, DBColumnType> columns = new HashMap<String, DBColumnType>();
        //gather the previous data from cached attributes object
        for(DBColumnType item: cachedDBAttributesObj.getDBAttribute())
        {
            columns.put(item.getName(), item);
        }

        if(dataProviderAttributes != null)
        {
            for(AttributeType infoAttr : dataProviderAttributes)
            {
                DBColumnType prevColumn = columns.get(infoAttr.getName());
                if(null != prevColumn)
                {
                    accumulator.add(prevColumn);
                }else
                {
                    column = new DBColumnType();
                    column.setAlias(infoAttr.getAlias());
                    column.setAnnotation(infoAttr.getAnnotation());
                    column.setDataType(infoAttr.getDataType());
                    column.setName(infoAttr.getName());
                    column.setStatus(infoAttr.getStatus());
                    column.setKey("No");
                    column.setIndex("No");
                    accumulator.add(column);
                }
            }
            // The list is cleared and refilled in place rather than replaced, so every holder of
            // this list object, including the current model and the edit dialog, sees the new
            // contents.
            if(!cachedDBAttributesObj.getDBAttribute().isEmpty())
                cachedDBAttributesObj.getDBAttribute().clear();
            cachedDBAttributesObj.getDBAttribute().addAll(accumulator);
        }
    }
    
    /**
     * Base model over the live cached list: rows follow the list, getValueAt maps columns to
     * fields, setValueAt validates aliases and keeps key and index exclusive, and editability
     * depends on the auto checkbox and the Table button.
     */
    private abstract class GeneralAttributesTableModel extends GenericBaseTableModel
    {

        protected List<DBColumnType> _srcData;
        protected abstract int getAliasColumn();

        GeneralAttributesTableModel(List<DBColumnType> data)
        {
            _srcData = data;
            // getRowCount below reads the list size directly, so rows added or removed in the list
            // appear after fireTableDataChanged without another setRowCount.
            setRowCount(_srcData.size());
        }

        /**
         * Returns the longest name by character count, or an empty string for an empty list; on a
         * tie the earlier name is kept.
         */
        public String getMaxString ()
        {
            String retVal = "";

            for (int i = 0; i < _srcData.size(); i++)
            {
                String tmpStr = _srcData.get(i).getName();

                if (tmpStr.length() > retVal.length())
                {
                    retVal = tmpStr;
                }
            }

            return retVal;
        }

        public int getRowCount()
        {
            return (_srcData != null) ? _srcData.size() : 0;
        }

        /**
         * Each call returns a new Vector filled with the same column objects, so changing the
         * vector leaves the list alone, but changing a column changes the list's entry.
         */
        public Vector<DBColumnType> getDataVector()
        {
            Vector<DBColumnType> vec = new Vector<DBColumnType>();
            vec.addAll(_srcData);
            return vec;
        }

        public void clearRows()
        {
            _srcData.clear();
            setRowCount(0);
            fireTableDataChanged();
        }

        /**
         * Only the alias, index and key columns accept values; any other column is ignored.
         */
        public void setValueAt(Object aValue, int row, int column) 
        {
            if ((column == getAliasColumn()) || (column == ISINDEX) || (column == ISKEY))
            {
                // dataVec holds every other column, so the validator checks the new alias against
                // the rest of the list without the edited row itself.
                Vector<DBColumnType> dataVec = new Vector<DBColumnType>();
                DBColumnType col = _srcData.get(row);
                if (column == getAliasColumn())
                {
                    dataVec.addAll(_srcData);
                    dataVec.remove(col);
                    String newName = null;
                    String prevName = col.getAlias();
                    String colName = col.getName();
                    if (aValue != null)
                    {
                        newName = ((String)aValue).trim();
                    }

                    // When the new text is quoted, the old alias is quoted too, so the equality
                    // check below compares like with like. Example: old alias ABC and new text
                    // "ABC" in double quotes count as no change.
                    if (prevName != null)
                    {
                        if (StringUtils.isDoubleQuotedString(newName))
                            prevName = StringUtils.addDoubleQuotes(prevName);
                    }

                    // A non-empty alias is uppercased unless quoted, then validated against the
                    // other columns, and a rejected alias leaves the row unchanged. An empty entry
                    // that clears an existing alias validates the column's own name against the
                    // others instead.
                    if (newName.length() != 0)
                    {
                        //unquoted names are saved in uppercase
                        if(!(StringUtils.isDoubleQuotedString(newName)))
                            newName = newName.toUpperCase();

                        boolean ok = AttributeNameValidator.validateAttributeName(newName, dataVec, _context, true);
                        if (!ok)
                            return;
                    }
                    else
                    {
                        if ((prevName != null) && (prevName.length() != 0))
                        {
                            boolean ok = AttributeNameValidator.validateAttributeName(colName, dataVec, _context, true);
                            if (!ok)
                                return;
                        }
                    }

                    // An unchanged alias is not stored again; otherwise it is stored with its
                    // double quotes trimmed.
                    if ((prevName != null) && (prevName.compareTo(newName) == 0))
                        return;
                    col.setAlias(StringUtils.trimDoubleQuotes(newName));
                }
                else if (column == ISKEY)
                {
                    // Boolean.TRUE stores "Yes" and anything else "No"; switching key on turns
                    // index off and the index branch does the reverse, so a column never has both
                    // flags on, while switching one off leaves the other as it is.
                    col.setKey((aValue.equals(Boolean.TRUE)?"Yes":"No"));

                    //key and index are mutually exclusive
                    if (true == aValue.equals(true) && col.getIndex().equals("Yes"))
                        col.setIndex("No");
                }
                else if (column == ISINDEX)
                {
                    col.setIndex((aValue.equals(Boolean.TRUE)?"Yes":"No"));

                    //key and index are mutually exclusive
                    if (true == aValue.equals(true) && col.getKey().equals("Yes"))
                        col.setKey("No");
                } 
            }
        }

        /**
         * Returns "" for every cell while the list is empty, and "" for any null field. Key and
         * index show as Boolean only in table mode with a non-null value; in view mode they are
         * always "".
         */
        public Object getValueAt(int row, int column)
        {
            if (_srcData.isEmpty())
                return "";

            DBColumnType column_type = _srcData.get(row);
            Object retVal = null;

            if (column == NAME)
            {
                retVal = column_type.getName();
            }
            else if (column == getAliasColumn())
            {
                retVal = column_type.getAlias();
            }
            else if (column == DATA_TYPE)
            {
                retVal = column_type.getDataType();
            }
            else if (column == ISINDEX)
            {
                String value;
                boolean bTable = jRadioButtonTable.isSelected();

                value = column_type.getIndex();
                if (value != null && bTable)
                    retVal = value.equals("Yes");
                else
                    retVal = "";
            }
            else if (column == ISKEY)
            {
                String value;
                boolean bTable = jRadioButtonTable.isSelected();

                value = column_type.getKey();
                if (value != null && bTable)
                    retVal = value.equals("Yes");
                else
                    retVal = "";
            }
            else
            {
                assert(false): "Out of bounds column when accessing items";
            }

            return (retVal != null) ? retVal : "";
        }

        /**
         * The class comes from row 0's value, so in table mode key and index report Boolean and
         * other columns String; with an empty list every column reports String because getValueAt
         * returns "".
         */
        public Class getColumnClass(int column)
        {
            return getValueAt(0, column).getClass();
        }

        /**
         * Indexes are first turned into column objects and only then removed, so later indexes
         * still point at the right rows while collecting.
         */
        public void removeSelectedRows(int[] selRows)
        {
            Vector<DBColumnType> removeRows = new Vector<DBColumnType>();
            DBColumnType remCCI = null;

            // collect selected rows to be removed
            for (int i = 0; i < selRows.length; i++)
            {
                remCCI = _srcData.get(selRows[i]);
                removeRows.add(remCCI);
            }
            // now do actual removing here
            _srcData.removeAll(removeRows);
            setRowCount(_srcData.size());
            fireTableDataChanged();
        }

        public TableModel getModel()
        { 
            return this;
        }
        
        /**
         * The alias is always editable. Key and index are editable only when auto mode is off, the
         * column's data type is supported as a table key, and Table is selected; every other cell
         * is read-only.
         */
        public boolean isCellEditable(int rowIndex, int vColIndex) 
        {
            if(vColIndex == getAliasColumn()) //can always edit alias
                return true;

            //can only edit index and key if not in auto attributes mode
            //and if the data type is supported as a key
            if((vColIndex == ISINDEX) || (vColIndex == ISKEY))
            {
                if (jChkBoxAuto.isSelected() == true)
                    return false;

                DBColumnType col = _srcData.get(rowIndex);
                if(!DatabaseMetadataUtils.isTypeSupportedAsTableKey(col.getDataType()))
                    return false;
                
                boolean bTable = jRadioButtonTable.isSelected();
                return bTable;
            }

            return false;
        }
    }
    
    /**
     * Five-column layout with the key and index checkboxes and the alias at index 4.
     */
    private class TableAttributes extends GeneralAttributesTableModel
    {
        TableAttributes(List<DBColumnType> data)
        {
            super(data);
            setColumnIdentifiers(_columnNames_table);
            setColumnCount(COLUMN_COUNT_TABLE);
        }
        protected int getAliasColumn()
        {
            return ALIAS_TABLE;
        }
    }

    /**
     * Three-column layout: name, type and alias at index 2.
     */
    private class ViewAttributes extends GeneralAttributesTableModel
    {
        ViewAttributes(List<DBColumnType> data)
        {
            super(data);
            setColumnIdentifiers(_columnNames_view);
            setColumnCount(COLUMN_COUNT_VIEW);
        }
        protected int getAliasColumn()
        {
            return ALIAS_VIEW;
        }
    }

    /**
     * Shows the valid icon only when a cached column with the same name as the cell text has VALID
     * status; any other status, or a name not found, shows the invalid icon.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            boolean validColumn = false;
            for (Iterator iter = cachedDBAttributesObj.getDBAttribute().iterator(); iter.hasNext();) 
            {
                AttributeType column_info = (DBColumnType)iter.next();
                if(column_info.getName().equals(value.toString()))
                {
                    if(0 == column_info.getStatus().compareTo(AttributeStatus.VALID))
                    {
                        validColumn = true;
                        break;
                    }
                }
            }
            setIcon(validColumn?_valid_attribue_icon:_invalid_attribue_icon);
            return c;
        }
    }
    /**
     * Enables remove only when the selection is non-empty and auto mode is off; it never touches
     * the edit button.
     */
    class SelectedItemSelectionHandler
        implements ListSelectionListener
    {
        SelectedItemSelectionHandler()
        {
        }

        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel selModel = (ListSelectionModel)e.getSource();
            boolean empty = selModel.isSelectionEmpty();
            //empty dictates enabled or disabled
            _removeBtn.setEnabled((!jChkBoxAuto.isSelected() && !empty));
        }
    }
    
    /**
     * Returns false after showing an error if the name is empty, or, when it differs from
     * _originalTableName, if it is not unique or fails validation. Otherwise it saves the name
     * without quotes with the other settings in one transaction and returns true unless that
     * fails.
     */
    public boolean doWork()
    {
        //Validations for any global criteria about the data. 
        String tableName = jTextFieldName.getText().trim();

        //checking mandatory fields
        if (tableName.length() == 0)
        {
            // Shown over this panel; the duplicate-name error below is shown over the IDE main
            // window.
            MessageDialog.error(this, 
                                TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_NAME_MISSING"),
                                TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR_TITLE"), null); 
            return false;
        }

        //no quotes, saving uppercase
        if (!(StringUtils.isDoubleQuotedString(tableName)))
            tableName = tableName.toUpperCase();


        //checking constraints
        if (!(_originalTableName.equals(tableName)))
        {
            //validate name is unique & valid
            if (!TableNameValidator.isTableNameUnique(_context, tableName))
            {
                // Example: entering orders, which differs from the original, is uppercased to
                // ORDERS before the duplicate check, and the message inserts that uppercased name.
                String sMessage = null;
                String errMsg = DataDialogsLrb.get("TABLE_VALIDATION_ERROR_DUPLICATE");
                sMessage = MessageFormat.format(errMsg, tableName);                               
                MessageDialog.error(Ide.getMainWindow(), sMessage, DataDialogsLrb.get("TABLE_VALIDATION_ERROR_TITLE"), null); 
                return false;
            }

            if (!TableNameValidator.validateTableName(tableName, null, _context, true))
            {
                return false;
            }
        }

        //saving without quotes
        tableName = StringUtils.trimDoubleQuotes(tableName);

        // Properties for the node: auto flag as AutoSpecType, Table or View, the unquoted name and
        // the column list.
        boolean bOK = true;
        CreateTableNode cnode = (CreateTableNode)getData();
        Map<String, Object>  properties = new HashMap<String, Object>();

        properties.put("autoSpec", AutoSpecType.fromValue(jChkBoxAuto.isSelected()?"Yes":"No"));
        properties.put("isTable",jRadioButtonTable.isSelected());
        properties.put("tableName", tableName);

        // A new DBAttributes holding the panel's column objects, so the node receives the edited
        // columns themselves.
        DBAttributes dbAttributes = new DBAttributes();
        dbAttributes.getDBAttribute().addAll(cachedDBAttributesObj.getDBAttribute());
        properties.put(CreateTableNode.INPUT_COLUMNS, dbAttributes);

        try
        {
            // Setting the state, the undoable properties and validation all happen in one
            // transaction, which is ended only after validate returns.
            CommandProcessor.getInstance().beginTrans(NodeMessagesLrb.get("CREATE_TABLE_PROPERTIES"));
            cnode.setState(NodeStatusType.READY);
            List<Property> undoRedoProps = new ArrayList<Property>();

            // Push properties to undo filter.
            undoRedoProps.add(new Property("createTableProperties", null,
                                           properties,
                                           null, null));

            undoRedoProps.add(new Property("SQL_EXPRESSION", null, 
                                           "SQL_EXPRESSION_GENERATE",null,null));

            // Two properties are registered for undo and redo: the settings map and a marker that
            // asks for the SQL expression to be generated.
            OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)this.getData().getUndoFilter();
            undoFilter.prepareUndoPropertyList(cnode, getContext(), undoRedoProps);

            cnode.validate(true);        
            CommandProcessor.getInstance().endTrans();
        }
        catch(Exception ee){
            // Any exception in the transaction aborts it and makes doWork return false.
            ee.printStackTrace();
            CommandProcessor.getInstance().abortTrans();
            bOK = false;
        }

        return bOK;
    }
}
