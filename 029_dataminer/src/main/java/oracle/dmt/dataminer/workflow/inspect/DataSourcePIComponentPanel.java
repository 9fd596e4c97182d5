/*
 * Shows a data source node's source table and attribute list in an inspector panel, and turns
 * edits made there into property changes sent to the node's property model. The constructor copies
 * the node's attributes into _data, then initComponents builds the layout, initRes loads text and
 * icons, and initUI wires the table, buttons and search field, in that order. The table always
 * shows an AttributesTableModel holding its own copies, either of all of _data or of a filtered
 * subset. Alias edits, refresh and remove do not rewrite the node directly: each builds a list of
 * Property objects, including one that asks for the SQL expression to be regenerated, and hands it
 * to _model.setValueAt. updateUI reloads _data from the node and rebuilds the table, keeping
 * selection, scroll position and column widths.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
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

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.runner.RunManagerLrb;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceWizard;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Inspector panel for a data source node: a read-only source table field with a wizard button
 * above a titled, filterable attribute table with refresh, edit and remove actions.
 */
public class DataSourcePIComponentPanel extends PIComponentPanel
{
    //
    //Column Info
    //
    private static final int COLUMN_COUNT = 3;
    /**
     * Model column index of the attribute name; also the column the table sorts on and the column
     * that gets the status icon renderer.
     */
    private static final int NAME = 0;
    /**
     * Model column index of the alias, the only column AttributesTableModel lets the user edit.
     */
    private static final int ALIAS = 1;
    /**
     * Model column index of the attribute's data type; read-only.
     */
    private static final int DATA_TYPE = 2;
    
    /**
     * Column headers in NAME, ALIAS, DATA_TYPE order; the same resource strings label the search
     * categories and are matched in translateSearchCategoryToConstant.
     */
    private String[] _columnNames =
        {PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN"), PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_ALIAS_COLUMN"), PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN")};

    /**
     * Attribute table; its model is replaced by setupItemsTable on every filter change and every
     * updateUI.
     */
    private GenericTable _jAttributesTable = new GenericTableTooltip();
    /**
     * Unfiltered attribute list, holding the objects from the node's own attribute list; filters
     * read from it, and updateTable clears and refills it from the node.
     */
    private Vector<AttributeType> _data = new Vector<AttributeType>();

    private JButton _refreshBtn;
    private JButton _editBtn;
    private JButton _removeBtn;
    private SearchField _searchField;
    private Component _findPane;

    /**
     * Icons are static and shared by all panels; initRes loads each one only while it is still
     * null.
     */
    private static Icon _refreshIcon;
    private static Icon _editIcon;
    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;

    /**
     * Proxy model set in initUI and updateUI; the renderer, the button listeners and the alias
     * editor use it to find the target node and to submit changes.
     */
    private WorkflowDataSourceNodePropertyProxyModel _model;

    /**
     * Filter codes for getFilteredAttributesTableModel; their values match the column indices
     * NAME, ALIAS and DATA_TYPE.
     */
    public static final int FILTER_ATTRIBUTE_NAME = 0;
    public static final int FILTER_ATTRIBUTE_ALIAS = 1;
    public static final int FILTER_ATTRIBUTE_TYPE = 2;
    /**
     * Column the search text is matched against; translateSearchCategoryToConstant sets it before
     * each processFilter call reads it.
     */
    private int _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
    /**
     * Name category; the same instance is both added and selected in setupFilterCtl, so name
     * filtering is the starting choice.
     */
    private SearchCategory _defaultSearchCategory =
        new SearchCategory(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN"));
        
    /**
     * Constructor.
     */
    public DataSourcePIComponentPanel(PropertyModel model)
    {
        // The parent keeps the property model; getTargetNode and getContext below read from it.
        super(model);

        // Without a data source node the constructor returns at once, so none of the child
        // components or buttons are created.
        DataSourceNode node = (DataSourceNode)getTargetNode(model, DataSourceNodeType.class);

        if(node == null)
            return;

        DataSourceNodeType dataNodeType = (DataSourceNodeType)node.getData();        
        List<AttributeType> attributes = dataNodeType.getAttributes().getAttribute();

        // Takes the node's attribute objects as they are; AttributesTableModel makes its own
        // copies for display.
        _data.addAll(attributes);

        // initComponents must run first because initRes and initUI set text on the label and field
        // it creates.
        initComponents();
        // initRes must run before initUI, since installItemFilterActions builds the refresh and
        // edit buttons from the icons loaded here.
        initRes();

        initUI(model);
    }
    
    /**
     * Creates the label, read-only table field, "..." wizard button and titled attribute
     * container, then lays out the first three on one baseline row above the container, which
     * takes the rest of the width and height.
     */
    private void initComponents()
    {
        jLabelTable = new JLabel();
        jTextFieldTable = new JTextField();
        jButtonEditor = new JButton();
        jAttributesComponent = new ComponentWithTitlebar();

        // Placeholder text; initRes replaces it with the localized label.
        jLabelTable.setText("Source Table:");

        // The source table is changed only through the wizard behind jButtonEditor, not by typing
        // here.
        jTextFieldTable.setEditable(false);

        jButtonEditor.setText("...");

        // A 1000 pixel minimum height makes the attribute area claim most of the panel's vertical
        // space.
        jAttributesComponent.setMinimumSize(new Dimension(500, 1000));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jAttributesComponent, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(jLabelTable, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextFieldTable, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonEditor, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelTable).addComponent(jButtonEditor).addComponent(jTextFieldTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 1000, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Sets the localized table label and loads the shared icons once per class; later panels reuse
     * the static values.
     */
    public void initRes()
    {
        jLabelTable.setText(PropertyLrb.get("PI_ATTRIBUTES_GROUP_SOURCE_TABLE"));
            
        if (_editIcon == null)
        {
            _editIcon = InspectorArb.getIcon(24);
            _refreshIcon = OracleIcons.getIcon("refresh.png");
        }

        if (_valid_attribue_icon == null)
        {
            _valid_attribue_icon =
                    UIResourceHelper.getImageIcon(this.getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALID_ATTRIBUTE_ICON"));
        }

        if (_invalid_attribue_icon == null)
        {
            _invalid_attribue_icon =
                    UIResourceHelper.getImageIcon(this.getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_WARNING_ATTRIBUTE_ICON"));
        }
    }

    /**
     * Fills the table field and builds the table, control bar and search field; the model must be
     * a WorkflowDataSourceNodePropertyProxyModel or the cast fails.
     */
    public void initUI(final PropertyModel model)
    {
        _model = (WorkflowDataSourceNodePropertyProxyModel)model;

        // Reads the node data from the first element of the current selection, which must be a
        // WorkflowNodeInspectorElement.
        NodeType data =
            ((WorkflowNodeInspectorElement)getContext(model).getSelection()[0].getData()).getNode().getData();

        if (data instanceof DataSourceNodeType)
        {
            DataSourceNodeType ds = (DataSourceNodeType)data;

            // Shows the source table as a TablePropertyValue built from schema and table name,
            // using its toString text.
            AbstractDataNode.TablePropertyValue tbl =
                new AbstractDataNode.TablePropertyValue(ds.getSourceTable().getSchema(), ds.getSourceTable().getName());

            jTextFieldTable.setText(tbl.toString());
        }

        // Writability is read once here and captured for the wizard button and table model;
        // updateTable and the filter read isWritable again when they rebuild the model.
        final boolean canEdit = isWritable();

        // The wizard button reopens DataSourceWizard for the node; any exception is only printed
        // to standard output.
        jButtonEditor.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    try
                    {
                        Context context = getContext(model);
                        DataSourceNode node = (DataSourceNode)getTargetNode(model, DataSourceNodeType.class);
                        DataSourceWizard wizard = new DataSourceWizard();
                        wizard.runWizard(Ide.getMainWindow(), context, node);
                    }
                    catch (Exception e)
                    {
                        System.out.println(e.getMessage());
                    }
                }
            });

        // Initial model holds copies of every attribute in _data.
        AttributesTableModel jItemsTableModel = new AttributesTableModel(_data);

        jItemsTableModel.setWritable(canEdit);
        
        setupItemsTable(jItemsTableModel);

        JScrollPane scrollpane = new JScrollPane(_jAttributesTable);

        jAttributesComponent.setComponent(scrollpane);
        
        jAttributesComponent.setLabel(new JLabel(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE")));

        /* add control bar actions */
        ControlBar controlBar = new ControlBar();

        // Creates _editBtn and _removeBtn, so this call has to come before their setEnabled calls
        // below.
        installItemFilterActions(controlBar);

        jAttributesComponent.setControlBar(controlBar);
        
        // Lets the table fill the scroll pane's viewport even with few or no rows.
        _jAttributesTable.setFillsViewportHeight(true);
        
        // All three edit controls follow the writability read at the start of initUI.
        jButtonEditor.setEnabled(canEdit);
        _editBtn.setEnabled(canEdit);
        _removeBtn.setEnabled(canEdit);
    }

    /**
     * Builds the search box for the control bar: the search field and its three categories, fixed
     * at 250 pixels wide with a 120 pixel minimum.
     */
    protected Component createFindPane()
    {
        Box bFindPanel = new Box(BoxLayout.LINE_AXIS);

        // Find Field
        _searchField = searchField();

        // setupFilterCtl works on _searchField, so the field must be assigned first.
        setupFilterCtl();

        bFindPanel.setName("Find"); //Not localized

        bFindPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        bFindPanel.add(_searchField);

        // The box's own preferred height is kept; only the width is replaced by the fixed values
        // below.
        Dimension d = bFindPanel.getPreferredSize();

        Dimension pref = derive(d, 250);
        Dimension min = derive(d, 120);

        bFindPanel.setPreferredSize(pref);
        bFindPanel.setMaximumSize(pref);
        bFindPanel.setMinimumSize(min);

        return bFindPanel;
    }

    /**
     * Returns a size with width x and d's height; for example d = 400x24 and x = 250 gives 250x24.
     */
    private Dimension derive(Dimension d, int x)
    {
        return new Dimension(x, d.height);
    }

    /**
     * Creates a filter-style search field that reports while the user types and triggers
     * processFilter for both text and category changes.
     */
    private SearchField searchField()
    {
        // Create the search field
        final SearchField searchField = new SearchField();

        // Configure the default options
        searchField.setStyle(SearchField.Style.FILTER); //Search Field Style
        searchField.setAutoFind(true); //Notify as we type

        searchField.setPrompt(InspectorArb.getString(34));

        // Reporting empty searches means clearing the text re-runs the filter with "", which
        // matches every attribute and restores the full list.
        searchField.setNotifyOnEmptySearch(true);

        searchField.addSearchListener(new SearchListener()
            {
                public void searchPerformed(SearchEvent e)
                {
                    String strUserPattern = e.getSearchText();
                    SearchCategory sc = searchField.getSelectedCategory();

                    // The category is translated first because processFilter reads
                    // _currentSearchCategory to pick the column.
                    translateSearchCategoryToConstant(sc);
                    processFilter(strUserPattern);
                }

                // Switching category re-filters the current text against the newly chosen column.
                public void searchCategoryChanged(SearchEvent e)
                {
                    translateSearchCategoryToConstant(e.getSearchCategory());

                    String strUserPattern = e.getSearchText();

                    processFilter(strUserPattern);
                }
            });

        return searchField;
    }

    /**
     * Adds the name, alias and data type categories and selects name; the labels are the strings
     * translateSearchCategoryToConstant compares against.
     */
    private void setupFilterCtl()
    {
        _currentSearchCategory = FILTER_ATTRIBUTE_NAME;

        // Name Column
        _searchField.addCategory(_defaultSearchCategory);
        
        // Attribute Alias Column
        SearchCategory sc = new SearchCategory(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_ALIAS_COLUMN"));

        _searchField.addCategory(sc);
        
        // Attribute Type Column
        sc = new SearchCategory(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN"));

        _searchField.addCategory(sc);
        
        _searchField.setSelectedCategory(_defaultSearchCategory);
    }

    /**
     * Rebuilds the table from the full _data list with the given pattern, so each new pattern
     * starts from all attributes rather than narrowing the previous result; failures are shown in
     * an exception dialog.
     */
    private void processFilter(String m)
    {
        try
        {
            AttributesTableModel model = (AttributesTableModel)_jAttributesTable.getModel();

            if (model != null)
            {
                // The new model holds fresh copies of the matching attributes; _data itself is not
                // changed by filtering.
                model = getFilteredAttributesTableModel(_data, m, _currentSearchCategory);

                setupItemsTable(model);
            }
        }
        catch (Exception ex)
        {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"), null);
        }
    }

    /**
     * Maps a category to a filter code by comparing its label to the localized column names; an
     * unknown label leaves the current code unchanged unless assertions are enabled.
     */
    private synchronized void translateSearchCategoryToConstant(SearchCategory sc)
    {
        if (sc.getLabel().equals(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN")))
        {
            _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
        }
        else if (sc.getLabel().equals(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_ALIAS_COLUMN")))
        {
            _currentSearchCategory = FILTER_ATTRIBUTE_ALIAS;
        }
        else if (sc.getLabel().equals(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN")))
        {
            _currentSearchCategory = FILTER_ATTRIBUTE_TYPE;
        }
        else
            assert (false) : "Invalid Search Category Code";
    }

    /**
     * Ignores models of any other type and missing nodes; otherwise refreshes the source table
     * text and reloads the attribute table.
     */
    public void updateUI(final PropertyModel model)
    {
        if (false == (model instanceof WorkflowDataSourceNodePropertyProxyModel))
            return;

        _model = (WorkflowDataSourceNodePropertyProxyModel)model;

        DataSourceNode itemNode = (DataSourceNode)getTargetNode(model, DataSourceNodeType.class);

        if(itemNode == null)
            return;

        NodeType data =
            ((WorkflowNodeInspectorElement)getContext(model).getSelection()[0].getData()).getNode().getData();

        if (data instanceof DataSourceNodeType)
        {
            DataSourceNodeType ds = (DataSourceNodeType)data;

            AbstractDataNode.TablePropertyValue tbl =
                new AbstractDataNode.TablePropertyValue(ds.getSourceTable().getSchema(), ds.getSourceTable().getName());

            jTextFieldTable.setText(tbl.toString());
        }

        updateTable(itemNode);
    }


    /**
     * Reloads the table from the node while keeping the user's view: it records selected attribute
     * names, the visible rectangle and column widths, refills _data, installs a new model, then
     * restores all three.
     */
    private void updateTable(DataSourceNode itemNode)
    {
        //
        //Remember Selected Rows
        //
        int[] selActivationIndices = _jAttributesTable.getSelectedRowsInModel();
        Map<String, AttributeType> selectedAttrMap = null;

        if ((selActivationIndices != null) && (selActivationIndices.length > 0))
        {
            AttributesTableModel model = (AttributesTableModel)_jAttributesTable.getModel();

            selectedAttrMap = new HashMap<String, AttributeType>(selActivationIndices.length);

            for (int i = 0; i < selActivationIndices.length; i++)
            {
                AttributeType at = model.getDataVector().get(selActivationIndices[i]);
                // Selection is remembered by attribute name, so it survives reordering; two
                // selected rows with the same name give one map entry.
                selectedAttrMap.put(at.getName(), at);
            }
        }

        //
        //Remember Visible Rect
        //
        Rectangle rect = _jAttributesTable.getVisibleRect();
        Rectangle yRect = null;

        //
        //Remember Column Width
        //
        TableColumnModel columnModel = _jAttributesTable.getColumnModel();
        int cols = columnModel.getColumnCount();
        int[] colWidths = new int[cols];
        TableColumn column;

        for (int i = 0; i < cols; i++)
        {
            column = columnModel.getColumn(i);
            colWidths[i] = column.getPreferredWidth();
        }

        //
        //Update Table Model & UI
        //
        DataSourceNodeType nodeType = (DataSourceNodeType)itemNode.getData();
        
        List<AttributeType> attributes = nodeType.getAttributes().getAttribute();

        // _data is refilled in place, keeping the same Vector that filtering reads.
        _data.clear();

        _data.addAll(attributes);

        //
        //Remove the old model
        //
        AttributesTableModel jLasTableModel = new AttributesTableModel(_data);

        jLasTableModel.setWritable(isWritable());

        setupItemsTable(jLasTableModel);

        //
        //Retrieve Selected Rows
        //
        if (selectedAttrMap != null)
        {
            Vector<Integer> rowVector = new Vector<Integer>();
            int i = 0;

            Vector<AttributeType> vt = jLasTableModel.getDataVector();
            AttributeType item = null;

            // Reselects rows by name: if AGE and INCOME were selected and INCOME is gone after the
            // reload, only the AGE row is selected again.
            for (i = 0; i < vt.size(); i++)
            {
                item = vt.get(i);

                if (null != selectedAttrMap.get(item.getName()))
                {
                    rowVector.add(i);
                }
            }

            if (!rowVector.isEmpty())
            {
                // Unboxes the collected row numbers into the int[] that setSelectedRowsInModel
                // takes.
                Integer[] obj = rowVector.toArray(new Integer[rowVector.size()]);
                int[] indices = new int[obj.length];

                for (i = 0; i < obj.length; i++)
                    indices[i] = obj[i];

                _jAttributesTable.setSelectedRowsInModel(indices);
            }
        }

        //
        //Restore Visible Rect
        //
        if (!_data.isEmpty())
        {
            _jAttributesTable.scrollRectToVisible(rect);
        }

        //
        //Restore Column Width
        //
        columnModel = _jAttributesTable.getColumnModel();

        cols = columnModel.getColumnCount();

        // Widths are restored only when the new column model has as many columns as were recorded,
        // so positions still line up.
        if (cols == colWidths.length)
        {
            for (int i = 0; i < cols; i++)
            {
                column = columnModel.getColumn(i);
                column.setPreferredWidth(colWidths[i]);
            }
        }
    }

    /**
     * Installs a model with sorting on the name column, all-column resizing and a selection
     * listener that drives the remove button; for an empty model it returns before installing the
     * name renderer and alias editor.
     */
    private void setupItemsTable(AttributesTableModel m)
    {
        _jAttributesTable.setModel(m);
        // add sorter and list selection support 
        _jAttributesTable.setSorted(true);

        _jAttributesTable.setSortColumn(NAME, true);
        
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        ListSelectionModel selectionModel = _jAttributesTable.getSelectionModel();

        // Each call attaches a new handler to the table's current selection model.
        selectionModel.addListSelectionListener(new SelectedItemSelectionHandler());

        if (m.getRowCount() == 0)
        {
            return;
        }

        /* configure cell rendered and editor for each column */

        // set customCellRendered
        _jAttributesTable.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());

        DBObjectNameEditor dbObjectNameEditor = new DBObjectNameEditor();      
        // alias column
        _jAttributesTable.getColumnModel().getColumn(1).setCellEditor(dbObjectNameEditor);

    }

    /**
     * Renders name cells with a warning icon for attributes whose status is anything other than
     * VALID, and no icon for valid ones.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            boolean isValid = false;
            
            // Looks up the node on every paint; rows are drawn only when the node has at least one
            // attribute.
            DataSourceNode itemNode = (DataSourceNode)getTargetNode(_model, DataSourceNodeType.class);
            
            DataSourceNodeType nodeType= (DataSourceNodeType) itemNode.getData();
            
            List<AttributeType> attributes = nodeType.getAttributes().getAttribute();
            
            if(!attributes.isEmpty()) {
        
                // The table is sorted, so the view row is converted to a model row before indexing
                // the model's data vector, which may be a filtered subset.
                row =  ((GenericTable)table).convertRowIndexToModel(row);
                AttributeType typeOfTarget =  ((AttributesTableModel) _jAttributesTable.getModel()).getDataVector().get(row);

                if(typeOfTarget.getStatus() == AttributeStatus.VALID){
                    isValid = true;
                }

                setIcon(isValid ? _valid_attribue_icon : _invalid_attribue_icon);

                // This call decides the icon that is shown: none for VALID, the warning icon for
                // any other status.
                setIcon(isValid ? null : _invalid_attribue_icon);
            }           
            return comp;
        }
    }
    
    /**
     * Creates the refresh, edit and remove buttons and the search pane, and adds them to the given
     * control bar in that order with a separator before the search.
     */
    private void installItemFilterActions(ControlBar panelControlsBar)
    {
        /* buttons */
        _refreshBtn = new JButton(_refreshIcon);

        String refreshTip = RunManagerLrb.get("REFRESH_TIP");

        _refreshBtn.setToolTipText(refreshTip);
        _refreshBtn.getAccessibleContext().setAccessibleName(refreshTip);

        // Refresh rechecks each attribute against the source table's current columns and submits
        // the changed list together with a request to regenerate the SQL expression.
        _refreshBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {                    
                    NodeType nodeType =
                        ((WorkflowNodeInspectorElement)getContext(_model).getSelection()[0].getData()).getNode().getData();
                    
                    if (nodeType instanceof DataSourceNodeType)
                    {
                        
                        // Copies are taken before any status is changed below, so the recorded old
                        // data holds the statuses from before the refresh.
                        Attributes oldAttrs = new Attributes();
                        
                        List<AttributeType> list = oldAttrs.getAttribute();
                        
                        for (AttributeType t: _data)
                        {
                                AttributeType wrapper = new AttributeType();
                    
                                AttributeTypeHelper.copyAttribute(wrapper, t);
                                
                                list.add(wrapper);
      
                        }
                        DataSourceNode node = (DataSourceNode)getTargetNode(_model, DataSourceNodeType.class);
                        
                        DataSourceNodeType dsNodeType= (DataSourceNodeType)nodeType;
                        
                        // Maps the table's available columns by attribute name; a null or empty
                        // map is treated as the table being missing.
                        Map<String, AttributeType> modelAttributes = getAvailableAttributes(dsNodeType);

                        if(modelAttributes != null && !modelAttributes.isEmpty())
                        {
                            AttributeType acolType;
                            
                            // Sets each attribute's status from the table: with _data AGE and
                            // INCOME and only AGE in the table, AGE takes AGE's status from the
                            // map and INCOME becomes MISSING.
                            for (AttributeType t: _data)
                            {
                                acolType = modelAttributes.get(t.getName());
                                               
                                if (null == acolType)
                                {
                                    t.setStatus(AttributeStatus.MISSING);
                                }
                                else
                                {
                                    t.setStatus(acolType.getStatus());
                                }
                            }
                        }
                        else
                        {
                            TableType tbl= dsNodeType.getSourceTable();
                            String schema= tbl.getSchema();
                            String table= tbl.getName();
                            String msg = MessageFormat.format(DataDialogsLrb.get("TABLE_VALIDATION_ERROR_MISSING"), schema+"."+table);
                                // Offers the wizard for a missing table; if the wizard reports
                                // success, the refresh ends here without recording a change.
                                if(MessageDialog.confirm(Ide.getMainWindow(), msg, DataDialogsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"), null))
                                {                            
                                    DataSourceWizard wizard = new DataSourceWizard();
                                    wizard.setTableExists(false);
                                    if( wizard.runWizard(Ide.getMainWindow(), getContext(_model), node))
                                    {
                                        return;   
                                    }
                                }
                                //if user hits cancel, set all attributes to missing
                            for (AttributeType t: _data)
                            {
                                t.setStatus(AttributeStatus.MISSING);
                            }
                        }               
                        
                        
                        Attributes newAttrs = new Attributes();
                        // The new list holds the objects from _data whose statuses were just
                        // updated.
                        newAttrs.getAttribute().addAll(_data);      
                                                       
                          List<Property> propertyList = new ArrayList<Property>();
                          
                          ComplexProperty dsTblChangeValue = new ComplexProperty("dataSourceAttributes", newAttrs);
                          // Old data is the snapshot taken before the statuses were changed.
                          dsTblChangeValue.setOldData(oldAttrs);
                          Property propertyInternal =  new Property(String.valueOf(DataSourceNodePropertyModel.RowIndex.DATA_SOURCE_TABLE_CONTENTS),
                                                            null, dsTblChangeValue, null, null);
                          propertyList.add(propertyInternal);
                          
                          ComplexProperty newSql = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                          // Stores the node's current SQL expression as old data alongside the
                          // request to generate a new one.
                          newSql.setOldData(node.getSQLExpression());
                          propertyInternal =  new Property(String.valueOf(DataSourceNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                            null, newSql, null, null);
                          propertyList.add(propertyInternal);
                          // Both properties are sent in a single setValueAt call under the
                          // "attributes refreshed" label.
                          _model.setValueAt(PropertyLrb.get("PI_DATA_SOURCE_NODE_ATTRIBUTES_REFRESHED"), node, propertyList);
                    }
                }
            });

        panelControlsBar.add(_refreshBtn);

        _editBtn = new JButton(_editIcon);

        String toolTip = InspectorArb.getString(25);

        _editBtn.setToolTipText(toolTip);
        _editBtn.getAccessibleContext().setAccessibleName(InspectorArb.getString(23));

        // Edit opens DataSourceAttributesDialog with the underlying-table check on; if that fails
        // with a message, the user either runs the wizard with the table marked missing or reopens
        // the dialog without the check.
        _editBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        Context context = getContext(_model);
                        
                        DataSourceAttributesDialog dialog = new DataSourceAttributesDialog();
                        
                        dialog.setCheckForUnderlyingTable(true);
                        DataSourceNode node = (DataSourceNode)getTargetNode(_model, DataSourceNodeType.class);

                        DataSourceNodeType nodeType= (DataSourceNodeType)node.getData();
                        // Nothing more happens when the dialog succeeds or fails without an error
                        // message.
                        if (! dialog.invoke(context, node))
                        {
                           String msg = dialog.getErrorMessage();
                           
                           if(null != msg)
                           {
                               if(MessageDialog.confirm(Ide.getMainWindow(), msg, DataDialogsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"), null))
                               {
                               
                                    DataSourceWizard wizard = new DataSourceWizard();
                                    wizard.setTableExists(false);
                                    
                                    wizard.runWizard(Ide.getMainWindow(), context, node);
                               }
                               else
                               {
                                   DataSourceAttributesDialog dialog1 = new DataSourceAttributesDialog();
                                   dialog1.setCheckForUnderlyingTable(false);
                                   dialog1.invoke(context, node);
                               }
                               
                           }
                        }
                        
                    }
                    catch (Exception ex)
                    {
                        // Exceptions from the dialogs or wizard are only printed.
                        ex.printStackTrace();        
                    }
                }
            });

        panelControlsBar.add(_editBtn);

        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));

        // Remove submits the selected attributes as removed, plus a regenerate-SQL request; the
        // table shows the result only after the model reports back, for example through updateUI.
        _removeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Selected rows are model indices into the current, possibly filtered, model,
                    // so the values collected are that model's copies.
                    int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();

                    // With no selection the button does nothing.
                    if (selectedRows.length > 0)
                    {
                        AttributesTableModel m = (AttributesTableModel)_jAttributesTable.getModel();

                        List<AttributeType> values = new Vector<AttributeType>();

                        for (int i = 0; i < selectedRows.length; i++)
                        {
                            values.add(m.getDataVector().get(selectedRows[i]));
                        }
                        
                        DataSourceNode node = (DataSourceNode)getTargetNode(_model, DataSourceNodeType.class);
                        
                        List<Property> propertyList = new ArrayList<Property>();
                        
                        ComplexProperty dsTblChangeValue = new ComplexProperty("dataSourceTableContentRemoved", "dataSourceTableContentAdded", values);
                        
                        
                        Property propertyInternal =  new Property(String.valueOf(DataSourceNodePropertyModel.RowIndex.DATA_SOURCE_TABLE_CONTENTS),
                                                              null, dsTblChangeValue, null, null);
                        propertyList.add(propertyInternal);
                        
                        ComplexProperty newSql = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                        newSql.setOldData(node.getSQLExpression());
                        propertyInternal =  new Property(String.valueOf(DataSourceNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                          null, newSql, null, null);
                        propertyList.add(propertyInternal);
                        
                        _model.setValueAt(PropertyLrb.get("PI_DATA_SOURCE_NODE_ATTRIBUTES_REMOVED"),
                                          node, propertyList);
                     
                    }
                }
            });

        panelControlsBar.add(_removeBtn);

        ListSelectionModel selectionModel = _jAttributesTable.getSelectionModel();

        // Starting state; afterwards SelectedItemSelectionHandler updates it on every selection
        // change.
        _removeBtn.setEnabled(!selectionModel.isSelectionEmpty() && isWritable());

        _findPane = createFindPane();

        panelControlsBar.addSeparator();
        panelControlsBar.add(_findPane);
    }

    /**
     * Enables the remove button only while at least one row is selected and the panel is writable.
     */
    class SelectedItemSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();

            _removeBtn.setEnabled(!lsm.isSelectionEmpty() && isWritable());
        }
    }

    /**
     * Returns a new model holding copies of the attributes whose chosen field contains the
     * pattern; an empty pattern keeps every attribute, and a null field never matches.
     */
    public AttributesTableModel getFilteredAttributesTableModel(Vector<AttributeType> data, String filterPattern,
                                                                int intAttributeType) throws Exception
    {

        Vector<AttributeType> filteredAttributeValues = new Vector<AttributeType>();

        boolean bMatchFound = false;

        SearchMatcher sm = SearchMatcher.getSubstringMatcher((String)filterPattern, true);
        String strMatchElem;

        try
        {
            // The loop's update step resets bMatchFound for each item before the pattern test.
            for (Iterator<AttributeType> i = data.iterator(); i.hasNext(); bMatchFound = false)
            {
                AttributeType item = i.next();
                // An empty pattern marks the item as matched and skips the field test entirely.
                bMatchFound = (filterPattern.length() > 0) ? bMatchFound : true;
                if (!bMatchFound)
                {
                    strMatchElem = "";
                    
                    switch (intAttributeType)
                    {
                    case FILTER_ATTRIBUTE_NAME:
                    {

                        strMatchElem = item.getName();
                    }
                        break;
                    case FILTER_ATTRIBUTE_ALIAS:
                    {
                        strMatchElem  = item.getAlias();
                    }
                        break;
                    case FILTER_ATTRIBUTE_TYPE:
                    {
                        strMatchElem = item.getDataType();
                    }
                        break;
                    default:
                        assert false : "Invalid item filter category.";
                        strMatchElem = null;
                    }

                    if (null == strMatchElem)
                    {
                        bMatchFound = false;
                    }
                    else
                    {
                        // Substring test: with pattern "INC" on names AGE, INCOME and CUST_INCOME,
                        // only INCOME and CUST_INCOME are kept.
                        bMatchFound = sm.matches(strMatchElem);
                    }
                }

                if (bMatchFound)
                {
                    filteredAttributeValues.add(item);
                }
            }// for 
        }// try
        catch (Exception ex)
        {
            throw ex;
        }
        AttributesTableModel filteredTableModel = new AttributesTableModel(filteredAttributeValues);

        filteredTableModel.setWritable(isWritable());

        return filteredTableModel;
    }
    
    /**
     * Delegates with the source table's schema and name; the refresh action reads the result as a
     * map keyed by attribute name.
     */
    protected Map<String, AttributeType> getAvailableAttributes(DataSourceNodeType nodeType)
    {
        
        TableType tbl= nodeType.getSourceTable();
        return getAvailableAttributes(tbl.getSchema(), tbl.getName());
    }

    /**
     * Table model over its own copies of the attributes, so editing a cell changes a copy and the
     * node changes only through _model.setValueAt; only the alias column is editable, and only
     * when writable.
     */
    class AttributesTableModel extends GenericBaseTableModel
    {
        private Vector<AttributeType> _srcData;
        private boolean writable;
        
        /**
         * Copies each attribute with MetaDataHelper.copyMetadataObject, then sets headers, row
         * count and column count to match the copies.
         */
        AttributesTableModel(Vector<AttributeType> values)
        {
            _srcData = new Vector<AttributeType>(values.size());

            // Make a local copy of all items 
            for (AttributeType item : values)
            {
                AttributeType copy = (AttributeType)MetaDataHelper.copyMetadataObject(item);
                _srcData.add(copy);
            }

            writable = true;
            
            setColumnIdentifiers(_columnNames);

            setRowCount(_srcData.size());
            setColumnCount(COLUMN_COUNT);
        }

        /**
         * Same as the Vector constructor but for any List; passing a Vector selects the more
         * specific Vector constructor.
         */
        AttributesTableModel(List<AttributeType> list)
        {
            _srcData = new Vector<AttributeType>(list.size());

            // Make a local copy of all items 
            for (AttributeType item : list)
            {
                AttributeType copy = (AttributeType)MetaDataHelper.copyMetadataObject(item);
                _srcData.add(copy);
            }

            writable = true;
            
            setColumnIdentifiers(_columnNames);

            setRowCount(_srcData.size());
            setColumnCount(COLUMN_COUNT);
        }

        /**
         * Row count comes from the copied list, and is 0 while that list is not set.
         */
        public int getRowCount()
        {
            return _srcData != null ? _srcData.size() : 0;
        }

        /**
         * Returns the live list, which callers index by model row.
         */
        public Vector<AttributeType> getDataVector()
        {
            return _srcData;
        }

        public void clearRows()
        {
            _srcData.clear();

            setRowCount(0);

            fireTableDataChanged();
        }

        /**
         * Applies an alias edit: only the alias column is handled, the text is trimmed, uppercased
         * unless double-quoted, validated against the other attribute names, stored on the row's
         * copy, then sent with a regenerate-SQL request.
         */
        public void setValueAt(Object value, int row, int column)
        {
            if (column != ALIAS)
                return;

            DataSourceNode itemNode = (DataSourceNode)getTargetNode(_model, DataSourceNodeType.class);
            
            if(itemNode == null)
                return;
            
            if (_srcData.isEmpty())
                return;

            // Row is a model index into this model's copies.
            AttributeType attr = _srcData.get(row);

            //Create a set of standard attribute names, excluding the one to be changed
            Vector<AttributeType> standardNames = new Vector<AttributeType>();
            // Names are checked against the full _data list, not this model's rows, so attributes
            // hidden by a filter still count for duplicates.
            for (AttributeType at : _data)
            {
                if (!at.getName().equals(attr.getName()))
                    standardNames.add(at);
            }

            String oldAttrName = attr.getName();

            if (!(null == value))
            {
                value = (Object)((String)value).trim();
            }

            String oldAlias = attr.getAlias();
          
            String name = (String)value;

            //If input is a quoted string, allow non-Oracle DB names
            // and convert oldAlias to a double quoted string if needed
            if (oldAlias != null)
            {
                // Typing a quoted alias such as "\"cust age\"" turns an old alias AGE into
                // "\"AGE\"" so the two compare in the same form.
                if (StringUtils.isDoubleQuotedString(name))
                    oldAlias = StringUtils.addDoubleQuotes(oldAlias);
            }
            
            if (name.length() != 0)
            {
                if (!StringUtils.isDoubleQuotedString(name))
                {
                    // Unquoted names are stored in upper case
                    name = ((String)value).toUpperCase();
                }

                //If the name has not changed, exit
                if (oldAlias != null && oldAlias.compareTo(name) == 0)
                {
                    return;
                }
                else
                {
                    if (!AttributeNameValidator.validateAttributeName(name, standardNames,
                                                                      getContext(_model), true))
                    {
                        return;
                    }
                }
            }
            else
            {
                //The name was a zero length string; it's OK if the old name is also 
                // empty string or null.    
                if (oldAlias != null && oldAlias.length() != 0)
                {
                    // Clearing the alias is checked by validating the attribute's own name, since
                    // that name takes the alias's place.
                    if (!AttributeNameValidator.validateAttributeName(oldAttrName, standardNames,
                                                                      getContext(_model), true))
                    {
                        return;
                    }
                }
            }

            //If the name has not changed, exit
            if (oldAlias != null && oldAlias.compareTo(name) == 0)
            {
                return;
            }

            //Trim any included double quote chars before saving the alias
            String attrAlias = StringUtils.trimDoubleQuotes(name);

            // Setting the alias on the copy lets the cell show the new value at once, before the
            // model processes the change.
            attr.setAlias(attrAlias);

            DataSourceNodeType dsNodeType= ((DataSourceNodeType)itemNode.getData()); 
            
            List<AttributeType> attributes = dsNodeType.getAttributes().getAttribute();

            AttributeType oldAttr= null;
            AttributeType newAttr = null;
            boolean matchFound = false;

            for (AttributeType atCopy : attributes)
            {
                // The node's attribute is found by both name and data type; the old and new copies
                // differ only in alias.
                if ((atCopy.getName()).equals(attr.getName()) && (atCopy.getDataType()).equals(attr.getDataType()))
                {
                    matchFound = true;
                    //Store old metadata copy
                    oldAttr = (AttributeType)MetaDataHelper.copyMetadataObject(atCopy);  
                    //Store new metadata copy
                    newAttr = (AttributeType)MetaDataHelper.copyMetadataObject(atCopy);
                    newAttr.setAlias(attrAlias);

                    break;
                }
            }            

            // If no node attribute matches, only the table copy has changed and nothing is sent to
            // the model.
            if (matchFound)
            {
                List<Property> propertyList = new ArrayList<Property>();
                ComplexProperty dsTblChangeValue = new ComplexProperty("dataSourceTableAliasChange", newAttr);
                dsTblChangeValue.setOldData(oldAttr);
                Property propertyInternal =  new Property(String.valueOf(DataSourceNodePropertyModel.RowIndex.DATA_SOURCE_TABLE_ALIAS_CHANGED),
                                                          null, dsTblChangeValue, null, null);
                propertyList.add(propertyInternal);
                
                ComplexProperty newSql = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                newSql.setOldData(itemNode.getSQLExpression());  
                propertyInternal =  new Property(String.valueOf(DataSourceNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                  null, newSql, null, null);
                propertyList.add(propertyInternal);
              
                _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_DS_CONTENT_ALIAS"),
                                  itemNode, propertyList);
            }
        }

        /**
         * Returns null when the model has no rows, and otherwise the name, alias or data type
         * text, with "" in place of a null value.
         */
        public Object getValueAt(int row, int column)
        {
            if (getRowCount() == 0)
            {
                return null;
            }
            else
            {
                assert (column >= 0 && column < getColumnCount()) : "column out of bounds!";
                assert (row >= 0 && row < getRowCount()) : "row out of bounds!";

                AttributeType item = _srcData.get(row);

                String val = null;

                switch (column)
                {
                case NAME:
                {
                    val = item.getName();
                }
                    break;
                case ALIAS:
                {
                    val  = item.getAlias();
                }
                    break;
                case DATA_TYPE:
                {
                    val = item.getDataType();
                }
                    break;
                default:
                    assert false : "Out of bounds column when accessing items";
                }

                return (val != null ? val : "");
            }
        }

        /**
         * Removes the given model rows from this model's copies only; collecting the objects first
         * avoids the index shifts that removing by position one at a time would cause.
         */
        public void removeSelectedRows(int[] selectedRows)
        {
            Vector<AttributeType> removeVect = new Vector<AttributeType>();
            AttributeType val = null;

            for (int i = 0; i < selectedRows.length; i++)
            {
                val = _srcData.elementAt(selectedRows[i]);
                removeVect.add(val);
            }

            _srcData.removeAll(removeVect);
            setRowCount(_srcData.size());
            fireTableDataChanged();
        }
        
        public TableModel getModel()
        {
            return this;
        }
        
        public void setWritable(boolean w)
        {
            this.writable = w;      
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the alias column can be edited, and only when the model is writable.
            if(columnIndex == ALIAS)
                return writable;
            else
                return false;
            
        }
    }

    /**
     * Created in initComponents; the titled container that holds the scroll pane and the control
     * bar.
     */
    private ComponentWithTitlebar<JComponent> jAttributesComponent;
    private JButton jButtonEditor;
    private JLabel jLabelTable;
    private JTextField jTextFieldTable;
}// class
